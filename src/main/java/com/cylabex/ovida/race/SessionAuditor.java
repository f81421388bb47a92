package com.cylabex.ovida.race;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Utilities;

import java.io.File;
import java.io.IOException;

/**
 * A facade that provides access to a session.
 */
public class SessionAuditor
{
    public static final String UPLOADING_PATCH_FILE = "Uploading patch file: ";
    public static final String UPLOADING_SYSTEM_SOFTWARE_FILE = "Uploading flash file: ";
    public static final String PABX_WARM_RESET = "Pabx warm reset sent.";
    public static final String PABX_COLD_RESET = "Pabx cold reset sent.";
    public static final String PABX_FIRST_POWER_UP_RESET = "Pabx first powerup reset sent.";
    public static final String ROUTER_WARM_RESET = "Router warm reset sent.";
    public static final String ROUTER_COLD_RESET = "Router cold reset sent.";
    /**
     * Process-wide static state: all callers share one session and one counter.
     */
    private static Session session_ = null;
    /**
     * Reused by write(String), which overwrites its message on every call. A session that keeps
     * this object sees it change.
     */
    private static final SessionRecord record = new SessionRecord();
    /**
     * Counts writes since start or reset; hasAudited compares it with CHANGES_MADE.
     */
    private static long auditedWriteCount = 0;

    //Minimum number of audited writes for hasAudited() to return true.
    private static long CHANGES_MADE = 3;

    //Disallow instantiation.
    private SessionAuditor()
    {
    }

    public static Session getSession()
    {
        return session_;
    }

    /**
     * Allows the setting of the session to which records will be written.
     * @param session an instance of Session describing the session object of choice.
     */
    public static void setSession(final Session session)
    {
        session_ = session;
    }

    /**
     * Moves the session from a state of un-established into established.

     */
    public static void start() throws SessionAuditException
    {
        // Cleared before the checks below, so even a start that fails zeroes the count.
        auditedWriteCount = 0;
        LogManager.debug("SESSION-AUDIT: Session auditing started");

        if (session_ == null)
        {
            throw new SessionAuditException("SessionAuditor.start; the session was null.", SessionAuditException.NULL_SESSION);
        }

        if (session_.isEstablished() == true)
        {
            throw new SessionAuditException("SessionAuditor.start; attempted to invoke start more than once on the same session.", SessionAuditException.START_INVOKED_MORE_THAN_ONCE);
        }

        // The flag is set only after session_.start returns. If start throws, the session stays
        // un-established and start can be called again.
        session_.start();

        session_.isEstablished(true);

    }

    /**
     * Attempts to terminate the current session.
     */
    public static void end() throws SessionAuditException
    {
        if (session_ == null)
        {
            throw new SessionAuditException("SessionAuditor.end; null session; the session should be set first using the setSession method.", SessionAuditException.NULL_SESSION);
        }

        // Also fails when start was never called, not only on a second end.
        if (session_.isEstablished() == false)
        {
            throw new SessionAuditException("SessionAuditor.end; attempted to invoke end more than once on the same session.", SessionAuditException.NO_SESSION_ESTABLISHED);
        }

        try
        {
            session_.end();
        }
        catch (SessionAuditException exception)
        {
            // Cleared even when the session's end fails, so a later start is not blocked.
            session_.isEstablished(false);
            throw exception;
        }

        session_.isEstablished(false);

    }

    /**
     * Writes a message to the session.
     * @param record the record to write.
     * @exception SessionAuditException
     */
    public static void write(final SessionRecord record) throws SessionAuditException
    {
        // With no session every write is a silent no-op. With a session, writes before start
        // throw.
        if (session_ == null)
        {
            //No session set; the write is silently skipped.
            return;
        }

        if (record == null)
        {
            throw new SessionAuditException("SessionAuditor.write; null record; the record param cannot be null.", SessionAuditException.NULL_POINTER_EXCEPTION);
        }

        if (session_.isEstablished() == false)
        {
            throw new SessionAuditException("SessionAuditor.write; attempted to write to a session that hasn't been started.", SessionAuditException.NO_SESSION_ESTABLISHED);
        }

        /*
         * Ask the session to write itself.  The session object will know where it
         * should write to.
         */
        session_.write(record);

        // Counted only after session_.write returns, so a failed write is not counted.
        auditedWriteCount++;
    }

    /**
     * Writes a message to the session.
     * @param message the message to write.
     * @exception SessionAuditException
     */
    public static void write(final String message) throws SessionAuditException
    {
        if (session_ == null)
        {
            //No session set; the write is silently skipped.
            return;
        }

        // Unlike write(SessionRecord), there is no null or established check, so the shared record
        // reaches the session even before start.
        record.setMessage(message);

        session_.write(record);

        auditedWriteCount++;
    }

    /**
     * Passes each record of the array to the "write" method to
     * persist. It is a similar contract to the previous write method.
     *
     * @param records the array of records to write.
     * @exception SessionAuditException
     */
    public static void write(final SessionRecord[] records) throws SessionAuditException
    {
        if (session_ == null)
        {
            //No session set; the write is silently skipped.
            return;
        }

        // A null array throws NullPointerException. A failing element stops the loop, and earlier
        // elements stay written.
        for (int i = 0; i < records.length; i++)
        {
            write(records[i]);
        }

        // Adds one on top of one per element: two records raise the count by 3, which alone
        // reaches CHANGES_MADE. An empty array still adds 1.
        auditedWriteCount++;
    }

    /**
     * Passes each message of the array to the "write" method to
     * persist. It is a similar contract to the other write method.
     *
     * @param messages the messages to write.
     * @exception SessionAuditException
     */
    public static void write(final String[] messages) throws SessionAuditException
    {
        if (session_ == null)
        {
            //No session set; the write is silently skipped.
            return;
        }

        for (int i = 0; i < messages.length; i++)
        {
            write(messages[i]);
        }

        // Same counting as the record batch: two messages add 3, an empty array adds 1.
        auditedWriteCount++;
    }

    /**
     * resets the SessionAuditor
     */
    public static void reset() throws SessionAuditException
    {
        if (session_ != null)
        {
            // If the session's reset throws, session_ and the counter keep their values.
            session_.reset();
        }

        // After this, setSession must be called again before start.
        session_ = null;
        auditedWriteCount = 0;
    }

    public static boolean isEstablished()
    {
        boolean established = false;

        if (session_ != null)
        {
            established = session_.isEstablished();
        }

        return established;
    }

    public static boolean hasAudited()
    {
        // True after 3 or more counted writes, e.g. three single writes or one batch of two.
        return auditedWriteCount >= CHANGES_MADE;
    }

    /**
     * Builds the audit message for uploading a file.
     * @param file the file being uploaded
     * @param uploadType 2 for a patch file, 1 for a flash file
     * @param tei_byte 0 for the pbx, 5 for the router
     * @return the upload message
     */
    public static String createUploadMessage(File file, int uploadType, byte tei_byte)
    {
        String returnVal = null;

        // 2 selects the patch text and 1 the flash text. Any other value is logged and leaves
        // returnVal null, so the result then starts with "null".
        if (uploadType == 2)
        {
            returnVal = UPLOADING_PATCH_FILE;
        }
        else if (uploadType == 1)
        {
            returnVal = UPLOADING_SYSTEM_SOFTWARE_FILE;
        }
        else
        {
            LogManager.error("OvidaUi.upload; upload type unknown: " + uploadType);
        }

        String destinationDevice = null;

        // 0 maps to "pbx" and 5 to "router". Other values are logged and "null" appears as the
        // device name.
        if (tei_byte == 0)
        {
            destinationDevice = "pbx";
        }
        else if (tei_byte == 5)
        {
            destinationDevice = "router";
        }
        else
        {
            LogManager.error("OvidaUi.upload; tei unknown: " + tei_byte);
        }

        try
        {
            // If getCanonicalFile throws, only the prefix is returned, or null for an unknown
            // upload type.
            returnVal += (file.getCanonicalFile().toString() + " to the " + destinationDevice + ".");

        }
        catch (IOException ex)
        {
            LogManager.error("IOException on upload file", ex);
        }

        return returnVal;
    }

    public String toString()
    {
        // Reports the shared static session, since no instance can be created outside this class.
        return "(" + this.getClass().getName() + ") "
                + "current session: " + Utilities.convertNull(session_);
    }

    /**
     * Builds the audit message for uploading a flash file to the aim.
     * @param file the file being uploaded
     * @return the upload message
     */
    public static String createAimUploadMessage(File file)
    {
        // Same shape as createUploadMessage with flash text and "aim" as the device. Only the
        // prefix is returned if path resolution fails.
        String returnVal = null;

        returnVal = UPLOADING_SYSTEM_SOFTWARE_FILE;

        String destinationDevice = null;

        destinationDevice = "aim";

        try
        {
            returnVal += (file.getCanonicalFile().toString() + " to the " + destinationDevice + ".");

        }
        catch (IOException ex)
        {
            LogManager.error("IOException on upload file", ex);
        }

        return returnVal;
    }
}
