package com.cylabex.ovida.comms.lcs;

import com.cylabex.ovida.comms.lcs.messages.LcsMessage;

public interface LcsMessageListener 
{
	/**
	 * LcsApe calls this for every message received on the channel the listener is registered for.
	 */
	public void dataReceived(LcsMessage data);
	/**
	 * Noted that the channel is expected to keep track of all
	 * data sent and received so it knows when to free resources
	 * and close down the LCS connection.
	 * @param bytesSent
	 */
	public void dataSent(int bytesSent);
}
