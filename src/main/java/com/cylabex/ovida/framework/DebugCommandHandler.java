package com.cylabex.ovida.framework;

import com.cylabex.ovida.comms.DebugApe;
import com.cylabex.ovida.comms.TextReceivedEventListener;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;

/**
 *	<p>This class is responsible for sending debug command to the CPE, then waiting
 * for a response from the cpe and returning a result set of debug stream data
 * that is requested from the cpe as a result of the command.</p>
 */
public class DebugCommandHandler
{
    public static final String REPORT_END = "Report End";

    /**
     * Default completion signal for each receiver; it is matched as a substring, so any line
     * containing it ends the wait.
     */
    public static final String OK_STRING = "Ok";

    /**
    * A reference to the DebugApe.
    */
    private DebugApe debugApe_;


    /**
    * A boolean wrapper which is passed to the event listener which actually
    * receives the text from the socket.
    */
    private final BooleanWrapper booleanWrapper_;

    /**
    * An event reciever which listens for text over the socket.
    */
    private DebugStreamTextReceiver textReceiver = null;

    /**
    * The current result set. This value is set during the lifetime of the
    * sendCommand() method call.
    */
    private String[] currentResults = null;

    /**
    * The time, in milliseconds, to wait before giving up on the CPE for
    * a response.
    */
    private int timeout_ = SHORT_TIMEOUT;

    /**
     * Stream names used to filter received text; null or empty keeps every line.
     */
    private String[] streams_ = null;

    /**
     * Timeouts are in milliseconds; SHORT_TIMEOUT equals the field's default of 20000.
     */
    public static final int LONG_TIMEOUT = 90000;

    public static final int SHORT_TIMEOUT = 20000;

    /**
    * Constructs a new debug command listener.
    * @param debugApe the DebugApe which listens to the debug stream over the connection.
    * @param timeout the time to wait for a response from the CPE, before failing.
    */
    public DebugCommandHandler(DebugApe debugApe, int timeout)
    {
        debugApe_ = debugApe;
        timeout_ = timeout;
        // The wrapper must exist before the receiver, whose constructor rejects a null wrapper.
        booleanWrapper_ = new BooleanWrapper();
        textReceiver = new DebugStreamTextReceiver( booleanWrapper_ );
    }


    /**
    * Sends the specified command to the cpe and waits until the signal is
    * received, an unknown response arrives, or the timeout elapses.
    @param command the command to send to the cpe.
    @return true if the send and receive phase was successful.
    */
    public boolean sendCommand( DebugUiCommand command )
    {
        // Fails before registering the listener or sending, so nothing is left registered when the
        // link is down.
        if( !OvidaActionContainer.ovidaUi.getUsersession().isConnected() )
        {
            LogManager.error( "DebugCommandHandler.sendCommand;" +
                                                    "Manager link down. Failed " +
                                                    "sending the command : " +
                                                    command );
            return false;
        }

        // Reset before registering, so a flag or lines left from the previous command cannot count
        // toward this one.
        booleanWrapper_.setValue( false );
        textReceiver.clear();
        currentResults = null;

        // Registered before the send so that no reply line arrives unheard.
        debugApe_.registerTextReceivedEventListener( textReceiver );
        // The send happens while holding the monitor, so the receiver's notify blocks until wait()
        // releases it and cannot be lost before the wait begins.
        synchronized( booleanWrapper_ )
        {
            // send the message
            debugApe_.sendInfoFrame( command.toByteArray() );

            try
            {
                if( OvidaActionContainer.ovidaUi.getUsersession().isConnected() )
                {
                    LogManager.debug( "DebugCommanHanlder::sendCommand() " +
                                                     "Waiting for: " + timeout_ );
                    // Returns on the signal, an unknown reply, timeout or a spurious wakeup; only
                    // the wrapper's value tells success from the rest.
                    booleanWrapper_.wait( timeout_ );
                    LogManager.debug( "DebugCommanHanlder::sendCommand() " +
                                                     "Finished waiting" );
                }
                else
                {
                    LogManager.error( "DebugCommandHandler.sendCommand;" +
                                                    "Manager link down. Failed " +
                                                    "sending the command : " +
                                                    command );
                }
            }
            catch(Exception e)
            {
                // On interrupt the method carries on and reports whatever the flag holds.
                LogManager.error( "thread interrupted", e );
            }
        }

        // Unregistered on every path, so later text never reaches this receiver.
        debugApe_.unregisterTextReceivedEventListener( textReceiver );
        boolean value = booleanWrapper_.getValue();

        if( value )
        {
            // Results are kept only when the signal arrived; a timeout or an unknown reply leaves
            // them null.
            currentResults = textReceiver.getResults();
        }
        else
        {
            currentResults = null;
        }

        return value;
    }

    /**
    * Returns the current result set, which is the result of the most recent
    * sendCommand() call; this method will always return the current result
    * set, trimmed of any extra information. In addition ot the trimmed array
    * available from this method, the full results are available via the
    * getCompleteResults()
    * method.
    @return the current result set.
    */
    public String[] getResults()
    {
        // Builds a new array on each call. Example: "x|y|12" becomes "12"; a line with no '|' is
        // returned whole because lastIndexOf gives -1.
        if( currentResults!= null )
        {
            // trim the result of extra data; everything up to and including
            // the last '|' is considered extra.
            String[] trimmed = new String[ currentResults.length ];

            for(int i = 0; i < trimmed.length; i++)
            {
                int lastIndexOf = currentResults[ i ].lastIndexOf( "|" );
                trimmed[ i ] = currentResults[ i ].substring( lastIndexOf + 1 );
            }
            return trimmed;
        }
        return currentResults;
    }

    /**
    * Returns the complete, non-trimmed result set. This is the untrimmed data
    * that was emitted by the cpe itself.
    @return the complete non-trimmed data from the cpe.
    */
    public String[] getCompleteResults()
    {
        return currentResults;
    }

    /**
    * Returned the signal being used to determine when the command has finished.
    @return the signal being used to determine when the command has finished.
    */
    public String getSignal()
    {
        return textReceiver.getSignal();
    }

    /**
    * Sets the signal that will be used to determine when the command has
    * finished.
    @param signal the signal that will be used to determine when the command has
    *finished.
    */
    public void setSignal( String signal )
    {
        textReceiver.setSignal( signal );
    }

    /**
    * Trims the response array of any elements which contain the specified
    * token.
    @return a response trimmed by the above rules.
    */
    public static String[] trim( String[] list, String token )
                                                    throws Exception
    {
        // An empty list is rejected just like a null one, and a null element throws
        // NullPointerException. Removal is by substring, so token "a" also removes "cat".
        if( null!= list &&
            list.length != 0)
        {
            ArrayList trimmed = new ArrayList();

            for(int i = 0; i < list.length; i++)
            {
                String value = list[i];

                // only add items which do not have the token in them.
                if( value.lastIndexOf( token ) == -1)
                {
                    trimmed.add( value);
                }
            }
            return Utilities.castToStringArray( trimmed.toArray());
        }
        else
            throw new NullPointerException(
                "DebugCommandHandler.trim; the list was null." );
    }

    /**
    * Returns the timeout time, in milliseconds.
    @return the timeout time, in milliseconds.
    */
    public int getTimeout()
    {
        return timeout_;
    }

    public void setTimeout(int timeout)
    {
        timeout_ = timeout;
    }

    public String[] getStreams()
    {
        return streams_;
    }

    public void setStreams( String stream )
    {
        streams_ = new String[]
        {
            stream
        };
    }

    public void setStreams( String[] streams )
    {
        streams_ = streams;
    }

    /**
     * True when no streams are set, or when data contains any stream name anywhere in it.
     */
    private boolean isWanted( String data )
    {
        boolean isWanted = false;

        if( null == streams_ ||
            streams_.length == 0)
        {
            isWanted = true;
        }
        else
        {
            for( int i = 0; i < streams_.length; i++)
            {
                String stream = streams_[ i];

                if( data.lastIndexOf( stream ) != -1)
                {
                    isWanted = true;
                    break;
                }
            }
        }

        return isWanted;
    }

    /**
    * Returns true if the specified data contains the "unknown" value which
    * happens when the UX100 does not recognize the command.
    * @param data the data to check in for the unknown value.
    * @return true if the specified data contains the "unknown" value which
    * happens when the UX100 does not recognize the command.
    */
    public boolean isUnknown( String data)
    {
        // Substring test, so the marker may appear anywhere in the line.
        if( data.indexOf( "dBgLibPrsr|UnKnown" ) == -1)
            return false;
        else
            return true;
    }


    /**
     * Inner class, so it filters with the enclosing handler's current streams_ and unknown check.
     */
    class DebugStreamTextReceiver implements TextReceivedEventListener
    {
        private ArrayList results_;

        private BooleanWrapper booleanWrapper_ = null;

        private String signal_ = OK_STRING;

        public DebugStreamTextReceiver( BooleanWrapper booleanWrapper )
                                        throws NullPointerException
        {
            results_ = new ArrayList();

            if( booleanWrapper == null)
                throw new NullPointerException( "The booleanWrapper param " +
                                "cannot be null." );

            booleanWrapper_ = booleanWrapper;
        }

        public void textReceived( String[] text )
        {
            for( int i = 0; i < text.length; i++)
                textReceived( text[i] );
        }

        public void textReceived( String text )
        {
            // only add text which is desired
            if( isWanted(text) )
            {
                // Neither the signal line nor any unwanted line is ever stored.
                if( text.indexOf( signal_ ) == -1)
                {
                    results_.add( text );
                }
            }

            // Checked outside the stream filter, so an unwanted line carrying the signal still
            // completes the command.
            if(text.indexOf(signal_) != -1)
            {
                synchronized
                ( booleanWrapper_ )
                {
                    // Set under the same lock sendCommand waits on, so the value is visible once
                    // wait() returns.
                    booleanWrapper_.setValue( true );
                    booleanWrapper_.notifyAll();
                }
            }
            else if(isUnknown(text))
            {
                synchronized(booleanWrapper_)
                {
                    LogManager.debug(
                                "DebugCommandHandler$DebugStreamTextReceiver::textReceived() unknown response: " +
                                text);
                    // Wakes the waiter without setting the flag, so sendCommand returns false at
                    // once instead of after the full timeout.
                    booleanWrapper_.notifyAll();
                }
            }
        }

        public String[] getResults()
        {
            return Utilities.castToStringArray( results_.toArray() );
        }

        public void clear()
        {
            results_.clear();
        }

        public String getSignal()
        {
            return signal_;
        }

        /**
         * Takes effect from the next line received; a null signal makes indexOf throw.
         */
        public void setSignal( String signal )
        {
            signal_ = signal;
        }
    }
}
