package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.IsdnCommsDeviceHandler;
import com.cylabex.ovida.framework.CommsEventListener;

/**
 * Thin wrapper that forwards every call to an IsdnCommsDeviceHandler built in the constructor.
 */
class LocalIsdnDevice implements CommsDevice
{
    private IsdnCommsDeviceHandler delegate = null;

    
    /**
     * Constructor.
     *
     * @param label Identity of this device.
     * @param javaListenerPort  Port this application listens on, passed to the handler.
     * @param isdnDriverPort    Port the isdn-driver listens on, passed to the handler.
     * @param layer             Data in layer that receives the frames.
     */
    public LocalIsdnDevice(String label, Integer javaListenerPort, Integer isdnDriverPort, DataInLayer layer) throws CommsInitialisationFailedException
    {
        // layer must be a LocalDataInLayer or the cast throws ClassCastException. javaListenerPort
        // and isdnDriverPort are unboxed, so a null for either throws NullPointerException.
        delegate = new IsdnCommsDeviceHandler(label, javaListenerPort.intValue(), isdnDriverPort.intValue(),
                ((LocalDataInLayer)layer).getDelegate());
    }

    /**
     * Transport the data to the destination
     * 
     * @param data byte array with information to be sent.
     */
    public void sendFrame(byte[] data)
    {
        delegate.sendFrame(data);
    }
    
    /**
     * Stop sending and disconnect from destination.
     */
    public void disconnect()
    {
        delegate.disconnect();
    }

    /**
     * Connect to destination with supplied information.
     * 
     * @param label an identity label that this end connects to. Implementation specific.
     * @param connectionData Implementation-dependent data. e.g. com port, phone number.
     *
     * @exception CommsConnectionFailedException This is thrown if the device fails to connect.
     */
    public void connect(String label, String connectionData) throws CommsConnectionFailedException
    {
        delegate.connect(label, connectionData);
    }

    /**
     * Shut down the device.
     */
    public void shutdown()
    {
        delegate.shutdown();
    }


    /**
     * Set DataInLayer listener.
     *
     * @param commsDataInEventListener Listener to receive comms events.
     */
    public void setEventListener(DataInLayer commsDataInEventListener)
    {
        // The same cast applies here: any DataInLayer other than a LocalDataInLayer throws
        // ClassCastException.
        delegate.setEventListener(((LocalDataInLayer)commsDataInEventListener).getDelegate());
    }

    /**
     * Cancels any action being carried out on the device.
     */
    public void cancel()
    {
        delegate.cancel();
    }


    /**
     * Adds a CommsDeviceHandlerEventListener to the list of listeners that will be
     * notified when a comms event occurs.
     */
    public void registerCommsEventListener(CommsEventListener listener)
    {
        delegate.registerCommsEventListener(listener);
    }
    
    /**
     * Gives callers the handler itself, bypassing this wrapper.
     */
    public IsdnCommsDeviceHandler getDelegate()
    {
        return delegate;
    }
    
    /**
     * Private so a device cannot exist without a handler.
     */
    private LocalIsdnDevice()
    {}
    
}
