/*
 * Wraps raw bytes as a message of payload type 0x0B.
 */
package com.cylabex.ovida.comms.lcs.messages;

public class LcsDataMessage extends LcsMessage {
	public static final byte DATA_MESSAGE_LCS_DEFINITION = 0x0B;
	
	public LcsDataMessage(byte data[]) {
		setPayload(data);
		setPayloadType(DATA_MESSAGE_LCS_DEFINITION);
	}
}
