/*
 * Parses a revocation payload: byte zero is the revoked channel, read unsigned, and byte one is
 * the cause, kept raw. Either field stays zero when the payload is null or too short.
 */
package com.cylabex.ovida.comms.lcs.messages;

public class LcsServiceRevokedMessage extends LcsMessage {
	public static final byte SERVICE_REVOKED_MESSAGE_DEFINITION = 0x08;
	private static final int CHANNEL_REVOKED_POSITION = 0;
	private static final int CAUSE_POSITION = 1;
	private int channelRevoked_;
	private byte cause_;
	public LcsServiceRevokedMessage(byte[] data) {
		super();
		if (data != null && data.length > CHANNEL_REVOKED_POSITION) {
			this.channelRevoked_ = LcsMessage.unsignedByteToInt(data[CHANNEL_REVOKED_POSITION]);
		}
		if (data != null && data.length > CAUSE_POSITION) {
			this.cause_ = data[CAUSE_POSITION];
		}
	}
	/**
	 * @return Returns the channelRevoked.
	 */
	public int getChannelRevoked() {
		return channelRevoked_;
	}
	/**
	 * @return Returns the cause.
	 */
	public byte getCause() {
		return cause_;
	}
}
