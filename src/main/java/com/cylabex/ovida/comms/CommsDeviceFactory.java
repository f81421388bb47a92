package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.NoPstnModemOnPortException;
import com.cylabex.ovida.commshandlers.RemoteNoPstnModemOnPortException;
import com.cylabex.ovida.logging.LogManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketException;
import java.rmi.ConnectException;
import java.rmi.RemoteException;

/**
 * Provides access to the different back end CommsDevice instances. RCSClientConfig is consulted to decide if local or remote comm
 * methods are to be used.
 */
public class CommsDeviceFactory {
    
    /**
     * Both class names are fixed once, when this class is loaded, from RCSClientConfig.USE_RCS. A
     * later change to that flag does not switch between local and remote devices.
     */
    private static String pstnClassName = null; // Name of class for the
                                                // configured PSTN device
    private static String isdnClassName = null; // Name of class for the
                                                // configured ISDN device

    // Classes used to instantiate the comm devices
    private static Class pstnClass = null;
    /**
     * These are static but only assigned by the constructor, so they stay null until instance()
     * has succeeded once.
     */
    private static Class isdnClass = null;

    private static CommsDeviceFactory theFactory = null; // the factory

    static {

        // Sort which CommsDevice to instantiate.
        pstnClassName = getPstnClassName();
        isdnClassName = getIsdnClassName();
    }

    /**
     * The constructor is private, so instances only come from instance(). If it throws, theFactory
     * stays null and the next instance() call tries again.
     */
    private CommsDeviceFactory() throws CommsInitialisationFailedException {

        // Load the classes; exception points to problems setting up, so we make
        // this a fatal dead on start error.
        try {
            // Both classes must be loadable. If either is missing, construction fails and no PSTN
            // or ISDN device can be created.
            pstnClass = Class.forName(pstnClassName);
            isdnClass = Class.forName(isdnClassName);
        } catch (ClassNotFoundException e) {
            String error = "Could not find class <" + pstnClassName + ">";
            LogManager.fatal(error, e);
            throw new CommsInitialisationFailedException(e.getMessage() + error, CommsExceptionType.InternalOvidaError);
        }
    }

    /**
     * Get the factory.
     * 
     * @return the factory
     * 
     */
    public static CommsDeviceFactory instance() throws CommsInitialisationFailedException {
        // The factory is created on the first call, and every later call returns the same one.
        if (theFactory == null) {
            theFactory = new CommsDeviceFactory();
        }

        return theFactory;
    }

    /**
     * Instantiate a PSTN CommsDevice. For a local object this is a LocalPstnDevice. For the remote object this is a RemotePstnDevice.
     * 
     * @param comPort The com port on which to find the modem.
     * @param reliabilityLayer The reliability level to use
     * @return A CommsDevice representing the configured method.
     * 
     */
    synchronized public CommsDevice createPstnCommsDevice(String comPort, DataInLayer reliabilityLayer)
            throws NoPstnModemOnPortException, CommsInitialisationFailedException {

        CommsDevice instance = null;
        try {
            // The parameter classes are looked up once and cached in static fields. The array must
            // match the device constructor exactly, (String, DataInLayer), or getConstructor
            // throws NoSuchMethodException.
            Class[] pstnParameters = { stringClass == null ? (stringClass=classForName("java.lang.String")) : stringClass,
                    dataInLayerClass == null ? (dataInLayerClass = classForName("com.cylabex.ovida.comms.DataInLayer")) : dataInLayerClass };

            // getConstructor finds only public constructors, so the device class must declare this
            // one public.
            Constructor ctor = pstnClass.getConstructor(pstnParameters);

            // Instantiate an instance of the communications interface.
            instance = (CommsDevice) ctor.newInstance(new Object[] { comPort, reliabilityLayer });

            LogManager.debug("DeviceFactory created:" + instance.getClass().toString());
        } catch (InstantiationException e) {
            String error = " Exception instantiating " + pstnClassName;
            LogManager.fatal(error, e);
            throw new CommsInitialisationFailedException(error + e.getMessage(), CommsExceptionType.InternalOvidaError);
        } catch (IllegalAccessException e) {
            String error = " Exception while instantiating " + pstnClassName;
            LogManager.fatal(error, e);
            throw new CommsInitialisationFailedException(error + e.getMessage(), CommsExceptionType.InternalOvidaError);
        } catch (IllegalArgumentException e) {
            String error = " Exception while instantiating " + pstnClassName;
            LogManager.fatal(error, e);
            throw new CommsInitialisationFailedException(error + e.getMessage(), CommsExceptionType.InternalOvidaError);
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside the device constructor arrive wrapped. Unwrapping them lets
            // callers see the modem and initialisation failures as originally thrown.
            Throwable target = e.getTargetException();
            if (target instanceof NoPstnModemOnPortException) {
                throw (NoPstnModemOnPortException) target;
            }
            // This type is not in the throws clause, so for this to compile it must be unchecked
            // or a subtype of a declared exception.
            if (target instanceof RemoteNoPstnModemOnPortException) {
                throw (RemoteNoPstnModemOnPortException) target;
            }
            if (target instanceof CommsInitialisationFailedException) {
                throw (CommsInitialisationFailedException) target;
            }

            String error = "Exception while instantiating " + pstnClassName;
            // RMI failures reaching the remote comms server are reported as CommsMisConfig rather
            // than InternalOvidaError.
            if (target instanceof ConnectException || target instanceof RemoteException) {
                throw new CommsInitialisationFailedException(error + ".Unable to connect to RemoteCommsServer." + target.getMessage(),
                        CommsExceptionType.CommsMisConfig);
            }

            // Any other failure, including unchecked ones, is wrapped as CommsMisConfig and is not
            // logged here.
            throw new CommsInitialisationFailedException(error + target.getMessage(), CommsExceptionType.CommsMisConfig);

        } catch (NoSuchMethodException e) {
            String error = " Exception while instantiating " + pstnClassName;
            LogManager.fatal(error, e);
            throw new CommsInitialisationFailedException(e.getMessage() + error, CommsExceptionType.InternalOvidaError);
        }

        return instance;
    }

    /**
     * Instantiate an ISDN CommsDevice. For a local object this is an LocalIsdnDevice. For a remote object this is a RemoteIsdnDevice.
     * 
     * @param capiInterface The CAPI interface passed to the device
     * @param javaListenerPort The port this application listens on
     * @param isdnDriverPort The port the isdn-driver listens on
     * @param reliabilityLayer The reliability level to use
     * @return A CommsDevice representing the configured method.
     * 
     */
    synchronized public CommsDevice createIsdnCommsDevice(String capiInterface, int javaListenerPort, int isdnDriverPort, DataInLayer reliabilityLayer)
            throws CommsInitialisationFailedException {

        CommsDevice instance = null;

        try {
            // Integer is looked up, not int, so the device class must declare a public (String,
            // Integer, Integer, DataInLayer) constructor. One taking primitive ints would not be
            // found.
            Class[] isdnParameters = {
                    stringClass == null ? (stringClass=classForName("java.lang.String")) : stringClass,
                    integerClass == null ? (integerClass = classForName("java.lang.Integer")): integerClass,
                    integerClass == null ? (integerClass = classForName("java.lang.Integer")): integerClass,
                    dataInLayerClass == null ? (dataInLayerClass = classForName("com.cylabex.ovida.comms.DataInLayer")) : dataInLayerClass };

            Constructor ctor = isdnClass.getConstructor(isdnParameters);

            // Instantiate an instance of the communications interface.
            instance = (CommsDevice) ctor.newInstance(new Object[] { capiInterface, new Integer(javaListenerPort), new Integer(isdnDriverPort), reliabilityLayer });

            LogManager.debug("DeviceFactory created:" + instance.getClass().toString());
        } catch (InstantiationException e) {
            String error = " Exception instantiating " + isdnClass.getName();
            LogManager.fatal(error, e);
            throw new CommsInitialisationFailedException(e.getMessage() + error, CommsExceptionType.InternalOvidaError);
        } catch (IllegalAccessException e) {
            String error = " Exception while instantiating " + isdnClass.getName();
            LogManager.fatal(error, e);
            throw new CommsInitialisationFailedException(e.getMessage() + error, CommsExceptionType.InternalOvidaError);
        } catch (IllegalArgumentException e) {
            String error = " Exception while instantiating " + isdnClass.getName();
            LogManager.fatal(error, e);
            throw new CommsInitialisationFailedException(e.getMessage() + error, CommsExceptionType.InternalOvidaError);
        } catch (InvocationTargetException e) {
            // Unlike the PSTN case, no modem exception is passed through. Only
            // CommsInitialisationFailedException is rethrown unchanged, and only after the RMI
            // check.
            Throwable target = e.getTargetException();

            String error = "Exception while instantiating " + isdnClass.getName();
            if (target instanceof ConnectException || target instanceof RemoteException) {
                throw new CommsInitialisationFailedException(error + ".Unable to connect to RemoteCommsServer." + target.getMessage(),
                        CommsExceptionType.CommsMisConfig);
            }

            if (target instanceof CommsInitialisationFailedException) {
                throw (CommsInitialisationFailedException) target;
            }

            throw new CommsInitialisationFailedException(error + target.getMessage(), CommsExceptionType.CommsMisConfig);

        } catch (NoSuchMethodException e) {
            String error = " Exception while instantiating " + isdnClass.getName();
            LogManager.fatal(error, e);
            throw new CommsInitialisationFailedException(e.getMessage() + error, CommsExceptionType.InternalOvidaError);
        }

        return instance;
    }

    /**
     * Creates a UDP device. This type of device is always local.
     * 
     * @param hostname IP address of remote host the UDP packets will be sent to.
     * @param port The UDP port which the packets will sent. Both ends need to agree on this.
     * @param reliability The reliability layer to use; it must be a local one.
     * @return A CommsDevice representing the configured method.
     * @throws SocketException If unable to create UDP device
     * 
     */
    synchronized public static CommsDevice createUdpCommsDevice(String hostname, int port, DataInLayer reliability) throws SocketException {

        // A RemoteDataInLayer is refused with ClassCastException. A null reliability layer passes
        // the check.
        sanityCheck("UDP", reliability);
        return new LocalUdpDevice(hostname, port, reliability);
    }

    /**
     * Instantiates a local V24 communications device, but doesn't open the port.
     * 
     * @return A CommsDevice representing the configured method.
     * @throws CommsInitialisationFailedException If unable to instantiate CommsDevice
     */
    synchronized public static CommsDevice createV24CommsDevice() throws CommsInitialisationFailedException {
        // The port name is empty and the port is not opened. No reliability layer is given, so no
        // check is made.
        return new LocalV24Device("");
    }

    /**
     * Instantiates and opens a local V24 communications device.
     * 
     * @param comPort The local port to open.
     * @param comPortSpeed The speed to use on the local port.
     * @param reliability The reliability layer to use; it must be a local one.
     * @return A CommsDevice representing the configured method.
     * @throws CommsInitialisationFailedException If unable to instantiate CommsDevice
     * 
     */
    synchronized public static CommsDevice createV24CommsDevice(String comPort, int comPortSpeed, DataInLayer reliability)
            throws CommsInitialisationFailedException {
        sanityCheck("V24", reliability);

        return new LocalV24Device(comPort, comPortSpeed, reliability);
    }

    /**
     * Create a dummy device.
     * 
     * @param dataTarget The target for the data
     * @param reliability The Reliability layer to use
     * @return A Dummy device
     * 
     */
    synchronized public static CommsDevice createDummyCommsDevice(Object dataTarget, DataInLayer reliability) {
        // There is no sanityCheck here, so any reliability layer, local or remote, is accepted.
        return new LocalDummyDevice(dataTarget, reliability);
    }

    /**
     * Get the configured PSTN.
     * 
     * @return the name of the configured PSTN
     * 
     */
    private static String getPstnClassName() {
        return (RCSClientConfig.USE_RCS ? "com.cylabex.ovida.comms.RemotePstnDevice"
                : "com.cylabex.ovida.comms.LocalPstnDevice");
    }

    /**
     * Get the configured ISDN.
     * 
     * @return the name of the configured ISDN
     * 
     */
    private static String getIsdnClassName() {
        return (RCSClientConfig.USE_RCS ? "com.cylabex.ovida.comms.RemoteIsdnDevice"
                : "com.cylabex.ovida.comms.LocalIsdnDevice");
    }

    /**
     * Get the configured UDP.
     * 
     * @return the name of the configured UDP
     * 
     */
    private String getUdpClassName() {
        // UDP devices are always local
        return ("com.cylabex.ovida.comms.LocalUdpDevice");
    }

    private String getV24ClassName() {
        // V24 devices are always local
        return ("com.cylabex.ovida.comms.LocalV24Device");
    }

    /**
     * thing only names the device type in the error text.
     */
    private static void sanityCheck(String thing, DataInLayer reliability) {
        // Local devices need a local reliability layer

        if (reliability instanceof RemoteDataInLayer) {
            String error = "Can not use " + thing + " to go remote. A local Reliability layer is required to create a local " + thing
                    + " device";
            LogManager.fatal(error);
            throw new ClassCastException(error);
        }
    }

    /**
     * These static caches are shared by both create methods and are filled on first use inside the
     * synchronized methods.
     */
    static Class stringClass;
    static Class dataInLayerClass;
    static Class integerClass;
    /**
     * The checked ClassNotFoundException becomes an Error, so the lookup can sit inside an
     * expression with no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());

        }
    }
}
