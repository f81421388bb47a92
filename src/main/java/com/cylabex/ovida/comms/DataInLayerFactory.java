/*
 * Picks one DataInLayer implementation class by name, RemoteDataInLayer when
 * RCSClientConfig.USE_RCS is set and LocalDataInLayer otherwise, and loads it once when the
 * factory is first built. Callers get the factory through instance() and then call a
 * createDataInLayer method. The two-argument method builds the loaded class by reflection. The
 * no-argument method always returns a new RemoteDataInLayer. Any class-loading or reflection
 * failure is logged as fatal and rethrown as CommsInitialisationFailedException.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.logging.LogManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
*
*   Creates the DataInLayer implementation selected by the RCS configuration.
*/
public class DataInLayerFactory
{

    private static String dataInClassName = null;

    /**
     * Set only by the private constructor and shared by every createDataInLayer(CommsDevice,
     * Object) call.
     */
    private static Class dataInClass = null;

    private static DataInLayerFactory theFactory = null;

    /**
    *   Lazily resolved constructor parameter classes.
    */
    static Class commsDeviceClass;
    static Class multiplexHandlerClass;

    private DataInLayerFactory() throws CommsInitialisationFailedException
    {
        dataInClassName = getDataInClassName();

        try
        {
          dataInClass = Class.forName(dataInClassName);
        }
        catch(ClassNotFoundException cnfe)
        {
          String exMsg = " Could not find class <"  + dataInClassName +
              ">";

          LogManager.fatal(exMsg, cnfe);

          throw new CommsInitialisationFailedException(cnfe.getMessage() + exMsg, CommsExceptionType.InternalOvidaError);
        }
    }

    /**
     * The first call builds the factory and caches it, so the USE_RCS choice read then holds for
     * all later calls.
     */
    public static DataInLayerFactory instance() throws CommsInitialisationFailedException
    {
        if(theFactory == null)
        {
           theFactory = new DataInLayerFactory();
        }

        return theFactory;
    }

    /*
     *   Creates a data in layer
     *   for use by the RCS, to be returned to caller
     *   ReliabilityLayer...
     */
    public synchronized DataInLayer createDataInLayer() throws CommsInitialisationFailedException
    {
        // the constructor is no-arg...
        return new RemoteDataInLayer();
    }

	/*
     *   Creates a data in layer
     *   (usually for use by the ReliabilityLayer)
     */
    public synchronized DataInLayer createDataInLayer(CommsDevice commsDevice, Object frameHandler)
        throws CommsInitialisationFailedException
    {
        DataInLayer result = null;

		try
		{
            // The parameter classes are resolved on first use and cached. A missing class becomes
            // a NoClassDefFoundError, which none of the catch blocks below handle.
            if( commsDeviceClass == null )
            {
              commsDeviceClass = classForName( "com.cylabex.ovida.comms.CommsDevice" );
            }
            if( multiplexHandlerClass == null )
            {
              multiplexHandlerClass = classForName( "com.cylabex.ovida.comms.MultiplexHandler");
            }
            // The loaded class must have a public constructor taking exactly (CommsDevice,
            // MultiplexHandler). If frameHandler is not a MultiplexHandler, newInstance throws
            // IllegalArgumentException.
            Constructor constructor =
              dataInClass.getConstructor( new Class[] { commsDeviceClass, multiplexHandlerClass} );
            result=(DataInLayer)constructor.newInstance( new Object[] { commsDevice, frameHandler } );
		}
		catch (InstantiationException ie)
		{
            throwOn(ie);
        }
		catch (IllegalAccessException iae)
		{
            throwOn(iae);
        }
		catch (IllegalArgumentException iae2)
		{
            throwOn(iae2);
        }
		catch (InvocationTargetException ite)
		{
            throwOn(ite);
        }
		catch (NoSuchMethodException nsme)
        {
            throwOn(nsme);
        }
		// Every catch block calls throwOn, which always throws, so execution reaches this return
		// only after the constructor succeeds.
		return result;
    }

    private String getDataInClassName()
    {
        return RCSClientConfig.USE_RCS ? "com.cylabex.ovida.comms.RemoteDataInLayer" :
            "com.cylabex.ovida.comms.LocalDataInLayer";
    }

    /**
     * Always throws. The message names the class by reading USE_RCS again rather than using the
     * cached name.
     */
    private void throwOn(Exception exception) throws CommsInitialisationFailedException
    {
        String exMsg = " Exception while instantiating " + getDataInClassName();

        LogManager.fatal(exMsg, exception);

        throw new CommsInitialisationFailedException(exMsg, CommsExceptionType.InternalOvidaError);
    }


    static Class classForName( String className )
    {
        try
        {
          return Class.forName( className );
        }
        catch( ClassNotFoundException cnfe )
        {
          throw new NoClassDefFoundError( cnfe.getMessage() );
        }
    }


}
