package com.cylabex.ovida.race;

import com.cylabex.ovida.util.Utilities;

import java.io.IOException;

/**
 * A facade that provides access to a session.
 */
public class SessionRecorder
{
    /**
     * Separate from SessionAuditor: it has its own static session and shared record, and no write
     * counter.
     */
    private static Session session_ = null;
    private static final SessionRecord record = new SessionRecord();

    //Disallow instantiation.
    private SessionRecorder()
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
    public static void start()
       throws Exception,
              NullPointerException
    {
        // A missing session is reported as NullPointerException, not as SessionAuditException.
        if (session_ == null)
        {
            throw new NullPointerException("SessionRecorder.start; null session; the session should be set first using the setSession method.");
        }

        if (session_.isEstablished() == true)
        {
            throw new Exception("SessionRecorder.start; attempted to invoke start more than once on the same session.");
        }

        session_.start();

        // The flag is set only after the session's start returns, so a failed start can be
        // retried.
        session_.isEstablished(true);

    }

    /**
     * Attempts to terminate the current session.
     */
    public static void end()
       throws Exception,
              NullPointerException
    {
        if (session_ == null)
        {
            throw new NullPointerException("SessionRecorder.end; null session; the session should be set first using the setSession method.");
        }

        if (session_.isEstablished() == false)
        {
            throw new Exception("SessionRecorder.end; attempted to invoke start more than once on the same session.");
        }

        // If the session's end throws, established stays true, so end can be retried and start
        // stays blocked.
        session_.end();

        session_.isEstablished(false);

    }

    /**
     * Writes a message to the session.
     * @param record the record to write.
     * @exception Exception
     * @exception NullPointerException
     */
    public static void write(final SessionRecord record)
       throws Exception,
              NullPointerException
    {
        if (session_ == null)
        {
            //No session set; the write is silently skipped.
            return;
        }

        if (record == null)
        {
            throw new NullPointerException("SessionRecorder.write; null record; the record param cannot be null.");
        }

        if (session_.isEstablished() == false)
        {
            throw new Exception("SessionRecorder.write; attempted to write to a session that hasn't been started.");
        }

        /*
         * Ask the session to write itself.  The session object will know where it
         * should write to.
         */
        session_.write(record);

    }

    /**
     * Writes a message to the session.
     * @param message the message to write.
     * @exception Exception
     * @exception NullPointerException
     */
    public static void write(final String message)
       throws Exception,
              NullPointerException
    {
        if (session_ == null)
        {
            //No session set; the write is silently skipped.
            return;
        }

        // There is no null or established check here. The shared record's previous message is
        // overwritten and handed to the session, even before start.
        record.setMessage(message);

        session_.write(record);

    }

    /**
     * Passes each record of the array to the "write" method to
     * persist. It is a similar contract to the previous write method.
     *
     * @param records the array of records to write.
     * @exception Exception
     * @exception NullPointerException
     */
    public static void write(final SessionRecord[] records)
       throws Exception,
              NullPointerException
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

    }

    /**
     * Passes each message of the array to the "write" method to
     * persist. It is a similar contract to the other write method.
     *
     * @param messages the messages to write.
     * @exception Exception
     * @exception NullPointerException
     */
    public static void write(final String[] messages)
       throws Exception,
              NullPointerException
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

    }

    /**
     * resets the SessionRecorder
     */
    public static void reset()
       throws Exception,
              NullPointerException,
              IOException
    {
        if (session_ != null)
        {
            // If the session's reset throws, session_ is kept.
            session_.reset();
        }

        session_ = null;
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

    public String toString()
    {
        return "(" + this.getClass().getName() + ") "
                + "current session: " + Utilities.convertNull(session_);
    }
}
