package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.framework.CommsEventListener;

/**
 * Device that accepts every call and does nothing. No data leaves, connect never fails and no
 * listener is kept.
 */
class LocalDummyDevice implements CommsDevice
{

    
    /**
     * Constructor; the arguments are ignored.
     *
     * @param dummy Unused.
     * @param layer Unused.
     */
    public LocalDummyDevice(Object dummy, DataInLayer layer)
    {
    }

    /**
     * Does nothing; the data is discarded.
     * 
     * @param data byte array with information to be sent.
     */
    public void sendFrame(byte[] data)
    {
    }
    
    /**
     * Does nothing.
     */
    public void disconnect()
    {
    }

    /**
     * Does nothing; the connection always succeeds.
     * 
     * @param label an identity label that this end connects to. Implementation specific.
     * @param connectionData Implementation-dependent data. e.g. com port, phone number.
     *
     * @exception CommsConnectionFailedException Never thrown by this device.
     */
    public void connect(String label, String connectionData) throws CommsConnectionFailedException
    {
    }

    /**
     * Does nothing.
     */
    public void shutdown()
    {
    }


    /**
     * Does nothing.
     */
    public void cancel()
    {
    }


    /**
     * Does nothing; the listener is not registered.
     */
    public void registerCommsEventListener(CommsEventListener listener)
    {
    }
    
    /**
     * Private, so the two-argument constructor is the only one callers can use.
     */
    private LocalDummyDevice()
    {}
    
}
