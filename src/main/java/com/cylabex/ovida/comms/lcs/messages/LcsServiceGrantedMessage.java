/*
 * Reads the allocated channel from the first payload byte and leaves it zero for a null or empty
 * payload; the byte is widened with its sign.
 */
package com.cylabex.ovida.comms.lcs.messages;

public class LcsServiceGrantedMessage extends LcsMessage {
	public static final byte SERVICE_GRANTED_MESSAGE_DEFINITION = 0x04;
	private static final int CHANNEL_ID_POSITION = 0;
	private int allocatedChannelId_;
	public LcsServiceGrantedMessage(byte[] data) {
		super();
		if (data != null && data.length > CHANNEL_ID_POSITION) {
			this.allocatedChannelId_ = data[CHANNEL_ID_POSITION];
		}
	}
	/**
	 * @return Returns the allocatedChannelId.
	 */
	public int getAllocatedChannelId() {
		return allocatedChannelId_;
	}
}
