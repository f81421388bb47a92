/*
 * Defines the frame layout that the channel messages share, a seven-byte header followed by the
 * payload, and converts between frames and message objects. createLcsMessage parses a received
 * frame into either a reassembly piece, when the total segment count exceeds one, or a typed
 * single message chosen by the payload type byte. toByteArray writes the same layout in reverse,
 * and the subclasses that override it fill in their payload first.
 */
package com.cylabex.ovida.comms.lcs.messages;

public abstract class LcsMessage {
	public static final int CHANNEL_ID_POSITION = 0;
	protected static final int TOTAL_SEGMENT_NUMBER_POSITION = 1;
	protected static final int CURRENT_SEGMENT_NUMBER_POSITION = 2;
	protected static final int RESERVED1_POSITION = 3;
	protected static final int RESERVED2_POSITION = 4;
	protected static final int RESERVED3_POSITION = 5;
	protected static final int PAYLOAD_TYPE_POSITION = 6;
	/**
	 * The header size stops before the type byte, so segments after the first, which carry no type
	 * byte, use this as their payload offset.
	 */
	public static final int LCS_HEADER_SIZE = PAYLOAD_TYPE_POSITION;
	public static final int LCS_PAYLOAD_TYPE_LENGTH = 1;
	private int channelId_;
	/**
	 * Defaults to one segment, so a message built locally serializes as unsegmented.
	 */
	private int totalSegmentNumber_ = 1;
	private int currentSegmentNumber_;
	private byte payloadType_;
	private byte[] payload_;
	/**
	 * Caps the bytes carried per segment when a frame is split.
	 */
	protected static int MAXIMUM_PAYLOAD_SIZE = 400;
	public LcsMessage() {
		super();
	}
	public static LcsMessage createLcsMessage(byte[] data) {
		// Frames shorter than seven bytes give null.
		if (data == null || data.length < LCS_HEADER_SIZE + LCS_PAYLOAD_TYPE_LENGTH) {
			return null;
		}
		int channelId = unsignedByteToInt(data[CHANNEL_ID_POSITION]);
		int totalSegments = unsignedByteToInt(data[TOTAL_SEGMENT_NUMBER_POSITION]);
		int currentSegment = unsignedByteToInt(data[CURRENT_SEGMENT_NUMBER_POSITION]);
		byte[] payload = null;

	// Only the first segment carries the payload type byte
	if (currentSegment > 0) {
		payload = new byte[data.length - LCS_HEADER_SIZE];
		System.arraycopy(data, LCS_HEADER_SIZE, payload, 0, payload.length);
	} else {
		// For example, a 10-byte first-segment frame yields a 3-byte payload.
		payload = new byte[data.length - (LCS_HEADER_SIZE + LCS_PAYLOAD_TYPE_LENGTH)];
		System.arraycopy(data, LCS_HEADER_SIZE + LCS_PAYLOAD_TYPE_LENGTH, payload, 0, payload.length);
	}
		LcsMessage lcsMessage = null;
		if (totalSegments > 1) {
			lcsMessage = new LcsReassembledMessage(totalSegments, currentSegment, payload);
			lcsMessage.setPayloadType(data[PAYLOAD_TYPE_POSITION]);
			lcsMessage.setChannelId(channelId);
		} else {
			switch (data[PAYLOAD_TYPE_POSITION]) {
				case LcsServiceGrantedMessage.SERVICE_GRANTED_MESSAGE_DEFINITION:
					lcsMessage = new LcsServiceGrantedMessage(payload);
					lcsMessage.setChannelId(channelId);
					break;
				case LcsServiceRevokedMessage.SERVICE_REVOKED_MESSAGE_DEFINITION:
					lcsMessage = new LcsServiceRevokedMessage(payload);
					lcsMessage.setChannelId(channelId);
					break;
				case LcsServiceDeniedMessage.LCS_SERVICE_DENIED_MESSAGE:
					lcsMessage = new LcsServiceDeniedMessage(payload);
					lcsMessage.setChannelId(channelId);
					break;
				case LcsDataMessage.DATA_MESSAGE_LCS_DEFINITION:
					lcsMessage = new LcsDataMessage(payload);
					lcsMessage.setChannelId(channelId);
					break;
				// Unknown types leave the result null after the console line.
				default:
					System.out.println("Unknown Message Type");
			}
		}
		return lcsMessage;
	}
	/**
	 * @return Returns the channelId.
	 */
	public int getChannelId() {
		return channelId_;
	}
	/**
	 * @param channelId The channelId to set.
	 */
	public void setChannelId(int channelId) {
		this.channelId_ = channelId;
	}
	/**
	 * @return Returns the totalSegmentNumber.
	 */
	public int getTotalSegmentNumber() {
		return totalSegmentNumber_;
	}
	/**
	 * @param totalSegmentNumber The totalSegmentNumber to set.
	 */
	public void setTotalSegmentNumber(int totalSegmentNumber) {
		this.totalSegmentNumber_ = totalSegmentNumber;
	}
	/**
	 * @return Returns the currentSegmentNumber.
	 */
	public int getCurrentSegmentNumber() {
		return currentSegmentNumber_;
	}
	/**
	 * @param currentSegmentNumber The currentSegmentNumber to set.
	 */
	public void setCurrentSegmentNumber(int currentSegmentNumber) {
		this.currentSegmentNumber_ = currentSegmentNumber;
	}
	/**
	 * @return Returns the payloadType.
	 */
	public byte getPayloadType() {
		return payloadType_;
	}
	/**
	 * @param payloadType The payloadType to set.
	 */
	public void setPayloadType(byte payloadType) {
		this.payloadType_ = payloadType;
	}
	/**
	 * @return Returns the payload.
	 */
	public byte[] getPayload() {
		return payload_;
	}
	/**
	 * @param payload The payload to set.
	 */
	public void setPayload(byte[] payload) {
		this.payload_ = payload;
	}
	public byte[] toByteArray() {
		// The frame is seven header bytes plus the payload; the int fields are cast to bytes, so
		// only their low eight bits are kept.
		byte[] data = new byte[PAYLOAD_TYPE_POSITION + LCS_PAYLOAD_TYPE_LENGTH + payload_.length];
		data[CHANNEL_ID_POSITION] = (byte) channelId_;
		data[TOTAL_SEGMENT_NUMBER_POSITION] = (byte) totalSegmentNumber_;
		data[CURRENT_SEGMENT_NUMBER_POSITION] = (byte) currentSegmentNumber_;
		data[RESERVED1_POSITION] = 0x55;
		data[RESERVED2_POSITION] = 0x55;
		data[RESERVED3_POSITION] = 0x55;
		data[PAYLOAD_TYPE_POSITION] = payloadType_;
		System.arraycopy(payload_, 0, data, PAYLOAD_TYPE_POSITION + LCS_PAYLOAD_TYPE_LENGTH, payload_.length);

		return data;
	}

	/**
	 * The base class never splits and returns itself as the only element.
	 */
	public LcsMessage[] segmentMessage() {
		return new LcsMessage[] {this};
	}
	
	/**
	 * Widens without sign extension, so (byte) 0xF0 gives 240 rather than -16.
	 */
	public static int unsignedByteToInt(byte b) {
		return (int) b & 0xFF;
	}
}
