package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;

/**
 * CpeSession calls reset() before a connect handshake, then synchronise(true) so incoming frames
 * are no longer ignored. Every control message to the CPE goes through sendViaReliability.
 */
public interface DataInLayer
{
    int	getAggSize(byte commsMediumType);
    /**
     * Parses frames recieved from the CPE.
     * @param	dataIn	the frame of bytes received form the CPE
     * @return	set the frameAvailable flag to true when frame has been
     processed.
     */
    boolean	processFrame(byte[] dataIn);
	/**
     * Set the events handler.
     * @param	handler	the Event Handler
     */
    void setMultiplexHandler(MultiplexHandler handler);
    /**
     * If synchronisation is not required set to ignore frames.
     * @param	ignore	Default is "false"
     */
    void setIgnoreFrames(boolean ignore);
	/**
     * Send a message to the device via the reliability layer
     * @param	message the message to be sent
     */
    void sendViaReliability(Message message);
	/**
     * Reset the layer.
     * Set indexs to zero and clear buffer.
     * Stop timers (application dependant)
     */
    void reset();
	/**
     * Tell the layer it is synchronised with the CPE.
     * @param	synchFlag	has layer been synchronised
     */
    void synchronise(boolean synchFlag);
	/**
     * Set the device handler.
     * @param	commsDevice	CommsDevice
     */
    void setCommsDeviceHandler(CommsDevice commsDevice);
	/**
     * Add observer class.
     * @param	observer	the observer class
     */
    void addObserver(Observe observer);

	/**
	* Handle an expired timer
	*
	*/
	void timerHasExpired();


}
