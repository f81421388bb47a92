package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsDataInEventListener;
import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.logging.LogManager;

/**
 * Data in layer for Protocol stack.
 */
class LocalDataInLayer implements DataInLayer
{
    /**
     * Every method of this class forwards to this ReliabilityLayer. The device classes reach it
     * through getDelegate after casting their DataInLayer to this type.
     */
    ReliabilityLayer delegate=null;

    /**
     * Constructor.
     *
     * Default for ease of use - no message dispatcher / parser assigned.
     *
     */
    public LocalDataInLayer()
    {
        super();
        // Created with no comms device or multiplex handler; the setters below supply them.
        delegate = new ReliabilityLayer();
    }

    /**
     * Pass in translator and error handler.
     *
     * @param commsDevice Translator for data to devices.
     * @param multiplexHandler Handler of received messages.
     */
    public LocalDataInLayer(CommsDevice commsDevice, MultiplexHandler multiplexHandler)
    {
        super();
        delegate = new ReliabilityLayer(commsDevice,multiplexHandler);
    }
  
//////////////////////   commsDataIn implementation   /////////////////////////////////////////////////

    /**
     * Convert received data into a frame.
     *
     * @param data frame to process.
     */
    public boolean processFrame(byte[] data)
    {
        LogManager.debug("LocalDataInLayer.processFrame()");
        // Returns the result of the delegate unchanged.
        return delegate.processFrame(data);        
    }


    /**
     * Reset the on all channels.
     */
    public void reset()
    {
        delegate.reset();
    }


    /**
     * Get the aggregation size for a comms medium.
     *
     * @param commsMediumType The comms medium to get the max. aggregation size for.
     *
     * @return The max. aggregation size.
     */
    public int getAggSize(byte commsMediumType)
    {
        return delegate.getAggSize(commsMediumType);
    }

    /**
     * Accepts a message from a protocol message sender APE and encapsulates it
     * in the appropriate frame.
     *
     * @param message   a message from a Protocol Message sender APE.
     */
    public void sendViaReliability(Message message)
    {
        delegate.sendViaReliability(message);
    }

    /**
     * Set the device to communicate over.
     *
     * @param commsDeviceHandler Handle to comms device.
     */
    public void setCommsDeviceHandler(CommsDevice commsDeviceHandler)
    {
        delegate.setCommsDeviceHandler(commsDeviceHandler);
        
    }


    /**
     * @see DataInLayer
     */
    public void setIgnoreFrames(boolean ignore)
    {
        delegate.setIgnoreFrames(ignore);
    }


    /**
     * Set who frames will be passed to.
     *
     * @param handler Handler to receive frames.
     */
    public void setMultiplexHandler(MultiplexHandler handler)
    {
        delegate.setMultiplexHandler(handler);
    }

    /**
     * Synchronise SNDV & RCV sequence counters
     *
     * @param force Force if true.
     *
     */
    public void synchronise(boolean force)
    {
        delegate.synchronise(force);
    }

    /**
     * Called by reliability timer timeout mechanism
     */
    public void timerHasExpired()
    {
        delegate.timerHasExpired();
    }

    /**
     * Add an observer to the delegate.
     *
     * @param obs Observer to add.
     */
    public void addObserver(Observe obs)
    {
        delegate.addObserver(obs);
    }

    /**
     * Generate text format string.
     *
     * @return Formatted string.
     */
    public String toString()
    {
        // The text is the ReliabilityLayer's own, with nothing added for this wrapper.
        return delegate.toString();
    }

    /**
     * For friendly classes only
     * @return CommsDataInEventListener
     */
    CommsDataInEventListener getDelegate()
    {
        // Package-private so only classes in this package can hand the ReliabilityLayer to a comms
        // handler as its event listener.
        return delegate;
    }
    
}
