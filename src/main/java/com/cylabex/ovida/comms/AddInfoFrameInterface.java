package com.cylabex.ovida.comms;

/**
 * Implemented by AggregationLayer, which passes each frame to its AggregationSender for the given
 * PD.
 */
public interface AddInfoFrameInterface{
	
	/**
	 * add an information frames to a buffer
	 * @param infoFrame
	 * @param pd
	 * @param highPriority if high priority is true it indicates that the message should be sent with priority
	 */
	public void addInfoFrame(byte[] infoFrame, byte pd, boolean highPriority) throws AggDetectLinkDown;	
}// interface
