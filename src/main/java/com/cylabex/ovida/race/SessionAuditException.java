/*
 * Checked exception that tags a failure with a numeric reason code, whose text form is looked up
 * in a parallel description table.
 */
package com.cylabex.ovida.race;

public class SessionAuditException extends Exception
{
    private static final String REASON = "reason code: ";
    private static final String DETAIL = "detail: ";
    public static final int  UNKNOWN                        = 0;
    public static final int  NULL_SESSION                   = 1;
    public static final int  IO_EXCEPTION                   = 2;
    public static final int  FILE_ALREADY_EXISTS            = 3;
    public static final int  START_INVOKED_MORE_THAN_ONCE   = 4;
    public static final int  NO_SESSION_ESTABLISHED         = 5;
    public static final int  NULL_POINTER_EXCEPTION         = 6;
    public static final int  FILE_DOESNT_EXIST              = 7;
    public static final int  SECURITY_EXCEPTION             = 8;
    public static final int  FILE_NOT_FOUND_EXCEPTION       = 9;
    /**
     * Indexed by reason code, so the entry order must match the constants above, e.g. index 7 is
     * file doesn't exist.
     */
    private static final String[] descriptions = {"unknown", "null session", "I/O exception", "file already exists", "start invoked more than once", "no session established", "null pointer exception", "file doesn't exist", "security exception", "file not found"};

    private int reason = UNKNOWN;

    public SessionAuditException(String message, int reasonCode)
    {
        super(message);
        reason = reasonCode;
    }


    public SessionAuditException(String message, Throwable cause, int reasonCode)
    {
        // Folds the cause's text into the message instead of chaining it, so cause must be
        // non-null or the call to toString throws NullPointerException.
        super(message + "(cause: " + cause.toString() + ")");
        reason = reasonCode;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String describe(int reason)
    {
         // Codes 1 to 9 map to their own entry. Zero, negatives and anything past the table fall
         // back to unknown, e.g. describe(12) gives unknown.
         return (reason < descriptions.length && reason > 0 ? descriptions[reason] : descriptions[UNKNOWN]);
    }

    public String toString()
    {
         // Looks up the stored reason by direct index, with no range fallback.
         return super.toString() + ", " + REASON + descriptions[reason];
    }
}
