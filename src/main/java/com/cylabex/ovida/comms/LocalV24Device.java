package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.V24CommsDeviceHandler;
import com.cylabex.ovida.framework.CommsEventListener;

/**
 * Thin wrapper that forwards every call to a V24CommsDeviceHandler for the named serial line. Both
 * constructors take a label, so no no-argument form exists.
 */
class LocalV24Device implements CommsDevice
{
    private V24CommsDeviceHandler delegate = null;

    
    /**
     * Constructor.
     *
     * @param label Identity of this device.
     */
    public LocalV24Device(String label) throws CommsInitialisationFailedException
    {
        // Builds the handler from the label alone; no baud rate or data in layer is given to it
        // here.
        this.delegate = new V24CommsDeviceHandler(label);
    }

    /**
     * Constructor with a baud rate and a data in layer.
     *
     * @param label    Identity of this device.
     * @param baudRate Baud rate of the serial line.
     * @param layer    Data in layer that receives the frames.
     */
    public LocalV24Device(String label, int baudRate, DataInLayer layer) throws CommsInitialisationFailedException
    {
        // layer must be a LocalDataInLayer or the cast throws ClassCastException.
        delegate = new V24CommsDeviceHandler(label, baudRate, ((LocalDataInLayer)layer).getDelegate());
    }

    /**
     * Transport the data to the destination
     * 
     * @param data byte array with information to be sent.
     */
    public void sendFrame(byte[] data) throws CommsFailedException
    {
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


//////////////////////   end of CommsInterface implementation   //////////////////////////////////////
    
    /**
     * Cancels any action being carried out on the V24CommsDeviceHandler.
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
}
