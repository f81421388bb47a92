/*
 * Serializes a wrapped message and, when the frame is longer than the maximum payload plus the
 * six-byte header, cuts everything after the header into chunks of at most that size. Each chunk
 * goes under a fresh header carrying the channel, the segment count and the segment index.
 */
package com.cylabex.ovida.comms.lcs.messages;

public class LcsSegmentedMessage extends LcsMessage {
	private LcsMessage originalMessage_;
	public LcsSegmentedMessage(LcsMessage message) {
		this.originalMessage_ = message;
	}
	public byte[][] toSegmentedByteArray() {
		byte[] fullData = originalMessage_.toByteArray();
		byte[][] returnData = null;
		if (fullData.length > (LcsMessage.MAXIMUM_PAYLOAD_SIZE + LCS_HEADER_SIZE)) {
			int offset = 0;
			int totalSize = fullData.length - LCS_HEADER_SIZE;
			// Ceiling division: a 907-byte frame leaves 901 bytes, giving segments of 400, 400 and
			// 101, with the type byte leading the first chunk.
			int segmentCount = totalSize / LcsMessage.MAXIMUM_PAYLOAD_SIZE;
			if ((totalSize % LcsMessage.MAXIMUM_PAYLOAD_SIZE) > 0) {
				segmentCount++;
			}
			returnData = new byte[segmentCount][];
			for (int i = 0; i < returnData.length; i++) {
				byte[] segmentData = null;
				int mySize = 0;
				if ((totalSize - offset) > MAXIMUM_PAYLOAD_SIZE) {
					mySize = MAXIMUM_PAYLOAD_SIZE;
				} else {
					mySize = (totalSize - offset);
				}
				segmentData = new byte[LCS_HEADER_SIZE + mySize];
				segmentData[CHANNEL_ID_POSITION] = (byte) originalMessage_.getChannelId();
				segmentData[TOTAL_SEGMENT_NUMBER_POSITION] = (byte) segmentCount;
				segmentData[CURRENT_SEGMENT_NUMBER_POSITION] = (byte) i;
				System.arraycopy(fullData, LCS_HEADER_SIZE + offset, segmentData, LCS_HEADER_SIZE, mySize);
				returnData[i] = segmentData;
				offset += mySize;
			}
		} else {
			returnData = new byte[1][];
			returnData[0] = fullData;
		}
		
		return returnData;
	}
}
