package com.cylabex.ovida.framework;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.mq.Message;
import com.cylabex.ovida.mq.SmartMessageQueue;
import com.cylabex.ovida.mq.Subscriber;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class repesents a static class, used by the application in order to
 * 'catch' errors. It's set routine is the errorOccurred() method, which is
 * ran in the event that an known error has occurred, These Errors are then
 * sent to any listeners in order to recover from the problem, and to present
 * the problem to the user.
 * <p>
 * This class also provides access to all error event listeners, so if
 * classes do not want to keep track of their own listeners, they can register
 * themselves and provide calls to errorOccurred().
 */
public class ErrorHandler
{
    /**
     * An identifying string for error messages in the SmartMessageQueue.
     */
    public final static String ERROR = "error";

    /**
     * One queue is shared by the whole application; every error passes through it to each
     * listener.
     */
    private static final SmartMessageQueue smq = new SmartMessageQueue();

    // static block
    static
    {
        try
        {
            // Each message is cast to Error, so only Error payloads may be sent; errorOccurred is
            // the only sender here.
            smq.subscribe( "ALL", new Subscriber() 
            {
                public void deliver( Message value )
                {
                    Error error = ( Error ) value.getMessage();

                    // errorListeners_ is assigned in the later static block; this works only
                    // because the list is read at delivery time, after both blocks have run.
                    for( Iterator it = errorListeners_.iterator(); it.hasNext(); )
                    {
                        ErrorEventListener listener = ( ErrorEventListener ) it.next();
                        listener.errorOccurred( error );
                    }
                }
            });
        }
        catch(Exception e)
        {
            // The failure is logged rather than thrown, so class initialisation still completes.
            LogManager.error( "ErrorHander.static; ", e );
        }
    }

    /**
     * The container which stores the current listeners to errors.
     */
    private static ArrayList errorListeners_;    

    static 
    {
        errorListeners_ = new ArrayList();    	
    }

    /**
     * Registers the specified event listener as being a valid recipient
     * for error messages.
     @param errorListener the listener to register.
     */
    public static void registerErrorEventListener( 
                                ErrorEventListener errorListener )
    {
        // There is no duplicate check, so a listener registered twice receives each error twice.
        errorListeners_.add( errorListener );
    }

    /**
     * Throws an error to be recovered from, or severity tracked, by the application.
	 @param error the error which has occurred.
	 */
    public static void errorOccurred( Error error )
    {
        Message message = new Message();
        message.setMessage( error );
        message.setType( ERROR );

        try
        {
            smq.send( message );
        }
        catch(Exception e)
        {
            // Send failures are only logged; the caller is not told.
            LogManager.error( "ErrorHandler.errorOccurred; ", e );
        }
    }

    /**
     * Flushes the SmartMessageQueue.
     */
    private final static void flush()
    throws NullPointerException, IllegalStateException, 
            InterruptedException, Exception 
    {
        smq.flush();
    }

    public static void start() throws Exception
    {
        smq.start();
    }

    public static void shutdown() throws Exception
    {
        smq.shutdown();
    }
}
