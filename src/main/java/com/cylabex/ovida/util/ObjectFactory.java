package com.cylabex.ovida.util;

import com.cylabex.ovida.commshandlers.CommsDeviceHandler;
import com.cylabex.ovida.commshandlers.RemoteCommsDataInEventListener;

/**
     * <p>A Factory for instantiating objects</p>
     *
     */

public class ObjectFactory
{

    /*
     *
     *  These constants provide a look-up if required - prime candidates are those which change between
     *  Local and Remote models and getInstance() needs to know about these in order to return an
     *  instance of the appropriate class.
     *
     */
    public static final String COMMS_DEVICE_HANDLER_CLASS = "com.cylabex.ovida.commshandlers.CommsDeviceHandler" + ".class";
    /**
     * Compared with the system property ignoring case, so the configured value may differ in
     * letter case from these names.
     */
    public static final String V24_COMMS_DEVICE_HANDLER_CLASS = "com.cylabex.ovida.commshandlers.V24CommsDeviceHandler";
    public static final String DUMMY_COMMS_HANDLER_CLASS = "com.cylabex.ovida.commshandlers.DummyCommsDeviceHandler";

    public ObjectFactory() {}
    
    /**
     * Get an instance.
     * <p/>
     *
     * @param clazz {@link Class} object representing the class we want an instance of.
     *
     */
    public static Object getInstance(Class clazz) throws java.lang.ClassNotFoundException
    {
        //
        // work on the functionality in the String version - as it needs to know about the actual class
        // that we want. This version is less useful - to start with at least.
        //
        throw new ClassNotFoundException("This method is not yet implemented!");
    }
    
    /**
     * <p>Get an instance of the class with the specified name.</p>
     *
     * @param fullyQualifiedClassName name of the {@link Class}
     * <p> e.g. com.cylabex.ovida.commshandlers.CommsDeviceHandler</p>
     *
     *
     */
    public static Object getInstance(String fullyQualifiedClassName)
        throws ClassNotFoundException
    {
        //
        // Ensure that this is not called until necessary.
        //
        throw new CommentedOutException();
    }
    

    /**
     * Picks a handler from the system property whose name is COMMS_DEVICE_HANDLER_CLASS, including
     * its ".class" ending. An unset property throws NullPointerException, and the V24 class throws
     * NotImplementedException. The dummy class returns null, and any other value throws
     * ClassNotFoundException, so this never returns a non-null handler.
     */
    public static CommsDeviceHandler getV24CommsDeviceHandlerInstance(String portName, int baud_rate,
        RemoteCommsDataInEventListener rcdiel)
        throws java.lang.ClassNotFoundException, java.lang.NullPointerException
    {
        Object handler = null;

        String commsDeviceClass_ = System.getProperty(COMMS_DEVICE_HANDLER_CLASS);
        if (commsDeviceClass_ == null)
        {
            throw new NullPointerException("(TestHelper).getV24CommsDeviceHandlerInstance: The " +
                            COMMS_DEVICE_HANDLER_CLASS + " system property was null.");
        }


        if (commsDeviceClass_.equalsIgnoreCase(V24_COMMS_DEVICE_HANDLER_CLASS))
        {
            throw new NotImplementedException("Integration Tests need to be refactored to take into account " +
                "remote/local devices!!");
        }
        else if (commsDeviceClass_.equalsIgnoreCase(DUMMY_COMMS_HANDLER_CLASS))
        {
            // Callers that select the dummy handler receive null and must allow for it.
            handler = null;
        }
        else
        {
            throw new ClassNotFoundException("(TestHelper)" + ".getV24CommsDeviceHandlerInstance; " +
                            "Failed to create Comms Handler: " + commsDeviceClass_);
        }

        return (CommsDeviceHandler) handler;
    }
}
