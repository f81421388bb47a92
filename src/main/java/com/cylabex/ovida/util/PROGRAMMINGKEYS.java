/*
 * Holds the display strings for the telephone programming-key functions. configure looks up one
 * bundle key per field, each key spelled exactly like its field. Any failure is logged with the
 * key and replaced by "<???>", so the remaining keys are still loaded. An instance is kept by
 * Localiser, which gives it its bundle before calling configure.
 */
package com.cylabex.ovida.util;

public class PROGRAMMINGKEYS extends LocalisationManager
{
    /**
     * Each field stays null until configure runs; after that it holds either the value returned by
     * localise or the placeholder.
     */
    public String do_not_disturb = null;
    public String divert_all_calls = null;
    public String reset_the_phone = null;
    public String reminder_call = null;
    public String redial_last_no = null;
    public String group = null;
    public String extension_lock = null;
    public String open_the_door = null;
    public String line = null;
    public String individual_digits = null;
    public String voice_call = null;
    public String divert_when_busy = null;
    public String forward_recall = null;
    public String call_park = null;
    public String public_address = null;
    public String page_all_feature_phones = null;
    public String divert_on_no_answer = null;
    public String extensions = null;
    public String external_call_pickup = null;
    public String call_pickup = null;

    /**
     * Runs twenty separate lookups, one per field, each guarded on its own so that a single absent
     * entry only affects its own field.
     */
    public void configure()
    {
        try
        {
            // The key literal, the field name and the bundle entry must all agree; the log call
            // and the fallback repeat the same literal.
            do_not_disturb = localise("do_not_disturb", bundle);
        }
        catch(Throwable t)
        {
            // The key is logged before the fallback so the missing entry can be found in the log;
            // Throwable covers errors as well as exceptions.
            logLocalisationFailure("do_not_disturb", t);
            // The placeholder makes the gap visible in the interface instead of leaving a null
            // string.
            do_not_disturb = "<???>";
        }
        try
        {
            divert_all_calls = localise("divert_all_calls", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("divert_all_calls", t);
            divert_all_calls = "<???>";
        }
        try
        {
            reset_the_phone = localise("reset_the_phone", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("reset_the_phone", t);
            reset_the_phone = "<???>";
        }
        try
        {
            reminder_call = localise("reminder_call", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("reminder_call", t);
            reminder_call = "<???>";
        }
        try
        {
            redial_last_no = localise("redial_last_no", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("redial_last_no", t);
            redial_last_no = "<???>";
        }
        try
        {
            // Short keys such as group and line are still looked up by exactly these literals, so
            // the bundle needs entries with those exact names.
            group = localise("group", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("group", t);
            group = "<???>";
        }
        try
        {
            extension_lock = localise("extension_lock", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("extension_lock", t);
            extension_lock = "<???>";
        }
        try
        {
            open_the_door = localise("open_the_door", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("open_the_door", t);
            open_the_door = "<???>";
        }
        try
        {
            line = localise("line", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("line", t);
            line = "<???>";
        }
        try
        {
            individual_digits = localise("individual_digits", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("individual_digits", t);
            individual_digits = "<???>";
        }
        try
        {
            voice_call = localise("voice_call", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("voice_call", t);
            voice_call = "<???>";
        }
        // divert_all_calls, divert_when_busy and divert_on_no_answer are three separate keys;
        // merging them in the bundle would leave two of them as placeholders.
        try
        {
            divert_when_busy = localise("divert_when_busy", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("divert_when_busy", t);
            divert_when_busy = "<???>";
        }
        try
        {
            forward_recall = localise("forward_recall", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("forward_recall", t);
            forward_recall = "<???>";
        }
        try
        {
            call_park = localise("call_park", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("call_park", t);
            call_park = "<???>";
        }
        try
        {
            public_address = localise("public_address", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("public_address", t);
            public_address = "<???>";
        }
        // The block order does not matter to the results; it only sets the order of log entries
        // when several keys fail.
        try
        {
            page_all_feature_phones = localise("page_all_feature_phones", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("page_all_feature_phones", t);
            page_all_feature_phones = "<???>";
        }
        try
        {
            divert_on_no_answer = localise("divert_on_no_answer", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("divert_on_no_answer", t);
            divert_on_no_answer = "<???>";
        }
        try
        {
            extensions = localise("extensions", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("extensions", t);
            extensions = "<???>";
        }
        // external_call_pickup and call_pickup are separate entries, and each needs its own line
        // in the bundle.
        try
        {
            external_call_pickup = localise("external_call_pickup", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("external_call_pickup", t);
            external_call_pickup = "<???>";
        }
        // The last lookup; configure never throws, whichever lookups failed, because each failure
        // is caught in its own block.
        try
        {
            call_pickup = localise("call_pickup", bundle);
        }
        catch(Throwable t)
        {
            logLocalisationFailure("call_pickup", t);
            call_pickup = "<???>";
        }
    }
}
