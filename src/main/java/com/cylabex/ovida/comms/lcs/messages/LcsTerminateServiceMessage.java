/*
 * Carries the channel to revoke; each toByteArray call rebuilds a one-byte payload from its low
 * eight bits, so the payload stays unset until then.
 */
package com.cylabex.ovida.comms.lcs.messages;

public class LcsTerminateServiceMessage extends LcsMessage {
	public static final byte TERMINATE_SERVICE_MESSAGE_DEFINITION = 0x05;
	private int channelToRevoke_ = 0;
	public LcsTerminateServiceMessage(int channel) {
		super();
		super.setPayloadType(TERMINATE_SERVICE_MESSAGE_DEFINITION);
		this.channelToRevoke_ = channel;
	}
	
	public byte[] toByteArray() {
		byte[] myPayload = new byte[1];
		myPayload[0] = (byte) channelToRevoke_;
		
		this.setPayload(myPayload);
		return super.toByteArray();

	}
}
