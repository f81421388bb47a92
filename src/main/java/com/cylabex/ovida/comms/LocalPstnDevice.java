package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.NoPstnModemOnPortException;
import com.cylabex.ovida.commshandlers.PstnCommsDeviceHandler;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.logging.LogManager;

/**
 * Thin wrapper that forwards every call to a PstnCommsDeviceHandler. Construction can fail with
 * NoPstnModemOnPortException from the handler.
 */
class LocalPstnDevice implements CommsDevice
{
    private PstnCommsDeviceHandler delegate = null;

    
    /**
     * Constructor.
     *
     * @param label Identity of this device.
     * @param layer Data in layer that receives the frames.
     */
    public LocalPstnDevice(String label, DataInLayer layer) throws NoPstnModemOnPortException, CommsInitialisationFailedException
    {
        // layer must be a LocalDataInLayer or the cast throws ClassCastException.
        delegate = new PstnCommsDeviceHandler(label, ((LocalDataInLayer)layer).getDelegate());
    }

    /**
     * Transport the data to the destination
     * 
     * @param data byte array with information to be sent.
     */
    public void sendFrame(byte[] data) throws CommsFailedException
    {
        // The trace call is made only while debug logging is on, since this runs for every frame
        // sent.
        if (LogManager.debugOn())
        {
            LogManager.debug("LocalPstnDevice.sendFrame()");
        }
        // A CommsFailedException from the handler passes straight to the caller.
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
    private LocalPstnDevice()
    {}
    
}
