/*
 * Tagged by type 0x0A; the constructor discards the bytes it is given.
 */
package com.cylabex.ovida.comms.lcs.messages;

public class LcsServiceDeniedMessage extends LcsMessage {
	public static final byte LCS_SERVICE_DENIED_MESSAGE = 0x0A;
	public LcsServiceDeniedMessage(byte[] data) {
		super();
	}

	public byte[] toByteArray() {
		return super.toByteArray();
	}
}
