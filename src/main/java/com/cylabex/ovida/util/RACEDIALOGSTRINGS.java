/*
 * Holds a dialog's localised texts in public string fields that callers read directly once
 * configure has filled them from the bundle inherited from LocalisationManager. Each field is
 * loaded in its own try block using a key spelled like the field, so a failed lookup is logged and
 * that field alone gets the marker "<???>" while the rest still load.
 */
package com.cylabex.ovida.util;

public class RACEDIALOGSTRINGS extends LocalisationManager {
    public String contact_number = null;
    public String title_border2 = null;
    public String title_border1 = null;
    public String dial_number = null;
    public String empty_password = null;
    public String dial_type = null;
    public String password_mismatch = null;
    public String contact_location = null;
    public String contact_name = null;
    public String non_automatic_instructions = null;
    public String confirm_password = null;
    public String password = null;

    /**
     * this.bundle must be set before this runs; until then all twelve fields are null, and a
     * second call re-reads and overwrites each of them.
     */
    public void configure() {
        try {
            this.contact_number = localise("contact_number", this.bundle);
        } catch (Throwable cause) {
            logLocalisationFailure("contact_number", cause);
            // After a failure the field holds the marker rather than null, so readers still get a
            // printable string.
            this.contact_number = "<???>";
        }
        try {
            this.title_border2 = localise("title_border2", this.bundle);
        } catch (Throwable cause2) {
            logLocalisationFailure("title_border2", cause2);
            this.title_border2 = "<???>";
        }
        try {
            this.title_border1 = localise("title_border1", this.bundle);
        } catch (Throwable cause3) {
            logLocalisationFailure("title_border1", cause3);
            this.title_border1 = "<???>";
        }
        try {
            this.dial_number = localise("dial_number", this.bundle);
        } catch (Throwable cause4) {
            logLocalisationFailure("dial_number", cause4);
            this.dial_number = "<???>";
        }
        try {
            this.empty_password = localise("empty_password", this.bundle);
        } catch (Throwable cause5) {
            logLocalisationFailure("empty_password", cause5);
            this.empty_password = "<???>";
        }
        try {
            this.dial_type = localise("dial_type", this.bundle);
        } catch (Throwable cause6) {
            logLocalisationFailure("dial_type", cause6);
            this.dial_type = "<???>";
        }
        try {
            // Separate blocks keep password_mismatch, confirm_password and password independent,
            // so one can fall back while the others are translated.
            this.password_mismatch = localise("password_mismatch", this.bundle);
        } catch (Throwable cause7) {
            logLocalisationFailure("password_mismatch", cause7);
            this.password_mismatch = "<???>";
        }
        try {
            this.contact_location = localise("contact_location", this.bundle);
        } catch (Throwable cause8) {
            logLocalisationFailure("contact_location", cause8);
            this.contact_location = "<???>";
        }
        try {
            this.contact_name = localise("contact_name", this.bundle);
        } catch (Throwable cause9) {
            logLocalisationFailure("contact_name", cause9);
            this.contact_name = "<???>";
        }
        try {
            this.non_automatic_instructions = localise("non_automatic_instructions", this.bundle);
        } catch (Throwable cause10) {
            logLocalisationFailure("non_automatic_instructions", cause10);
            this.non_automatic_instructions = "<???>";
        }
        try {
            this.confirm_password = localise("confirm_password", this.bundle);
        } catch (Throwable cause11) {
            logLocalisationFailure("confirm_password", cause11);
            this.confirm_password = "<???>";
        }
        try {
            // Last of the twelve lookups; a new text needs a field and a block like this one, with
            // the same key in localise, in the log call and in the field name.
            this.password = localise("password", this.bundle);
        } catch (Throwable cause12) {
            logLocalisationFailure("password", cause12);
            this.password = "<???>";
        }
    }
}
