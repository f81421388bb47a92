package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.UdpCommsDeviceHandler;
import com.cylabex.ovida.framework.CommsEventListener;

import java.net.SocketException;

/**
 * Thin wrapper that forwards every call to a UdpCommsDeviceHandler for one host and port.
 */
class LocalUdpDevice implements CommsDevice
{
    private UdpCommsDeviceHandler delegate = null;

    
    /**
     * Constructor.
     *
     * @param udpHost Host to communicate with.
     * @param udpPort Port to communicate on.
     * @param layer   Data in layer that receives the frames.
     */
    public LocalUdpDevice(String udpHost, int udpPort, DataInLayer layer) throws SocketException
    {
        // A SocketException from building the handler passes to the caller. layer must be a
        // LocalDataInLayer or the cast throws ClassCastException.
        delegate = new UdpCommsDeviceHandler(udpHost, udpPort, ((LocalDataInLayer)layer).getDelegate());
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
     * @param connectionData Implementation-dependent data.
     *
     * @exception CommsConnectionFailedException This is thrown if the device fails to connect.
     */
    public void connect(String label, String connectionData) throws CommsConnectionFailedException
    {
        // Both arguments are handed on unchanged; this class does not read them.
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
     * Private so a device cannot exist without a handler.
     */
    private LocalUdpDevice()
    {}
    
}
