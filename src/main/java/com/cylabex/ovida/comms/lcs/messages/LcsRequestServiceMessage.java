package com.cylabex.ovida.comms.lcs.messages;

/**
 * Service request whose 3-byte payload is built from its fields at serialization.
 */
public class LcsRequestServiceMessage extends LcsMessage {
	public static final byte REQUEST_SERVICE_LCS_DEFINITION = 0x01;
	private static final int DESTINATION_PLATFORM_POSITION = 0;
	private static final int SOURCE_PLATFORM_POSITION = 1;
	private static final int APPLICATION_TYPE_POSITION = 2;
	private byte destinationPlatform_;
	private byte sourcePlatform_;
	private byte applicationType_;
	public LcsRequestServiceMessage(byte destinationPlatform, byte applicationType) {
		super();
		super.setPayloadType(REQUEST_SERVICE_LCS_DEFINITION);
		// Source platform is 0 unless set later.
		this.sourcePlatform_ = 0x00;
		this.destinationPlatform_ = destinationPlatform;
		this.applicationType_ = applicationType;
	}
	/**
	 * @return Returns the destinationPlatform.
	 */
	public byte getDestinationPlatform() {
		return destinationPlatform_;
	}
	/**
	 * @param destinationPlatform The destinationPlatform to set.
	 */
	public void setDestinationPlatform(byte destinationPlatform) {
		this.destinationPlatform_ = destinationPlatform;
	}
	/**
	 * @return Returns the sourcePlatform.
	 */
	public byte getSourcePlatform() {
		return sourcePlatform_;
	}
	/**
	 * @param sourcePlatform The sourcePlatform to set.
	 */
	public void setSourcePlatform(byte sourcePlatform) {
		this.sourcePlatform_ = sourcePlatform;
	}
	/**
	 * @return Returns the applicationType.
	 */
	public byte getApplicationType() {
		return applicationType_;
	}
	/**
	 * @param applicationType The applicationType to set.
	 */
	public void setApplicationType(byte applicationType) {
		this.applicationType_ = applicationType;
	}
	/**
	 * Rebuilds the payload from the fields on every call, replacing any payload set earlier; the
	 * frame is 10 bytes.
	 */
	public byte[] toByteArray() {
		byte[] myPayload = new byte[3];
		myPayload[DESTINATION_PLATFORM_POSITION] = destinationPlatform_;
		myPayload[SOURCE_PLATFORM_POSITION] = sourcePlatform_;
		myPayload[APPLICATION_TYPE_POSITION] = applicationType_;
		
		// Set up our Payload and get Message Byte Array
		this.setPayload(myPayload);
		return super.toByteArray();
	}
}
