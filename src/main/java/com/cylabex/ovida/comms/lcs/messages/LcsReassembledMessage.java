package com.cylabex.ovida.comms.lcs.messages;

/**
 * Collects the payloads of a multi-segment message by appending each accepted segment.
 */
public class LcsReassembledMessage extends LcsMessage {
	private int lastSegmentNumber_;
	public LcsReassembledMessage(int totalSegments, int currentSegmentNumber, byte[] payload) {
		// The last segment accepted so far; only the next number is accepted after it.
		this.lastSegmentNumber_ = currentSegmentNumber;
		super.setTotalSegmentNumber(totalSegments);
		super.setCurrentSegmentNumber(currentSegmentNumber);
		super.setPayload(payload);
	}

	public LcsMessage addMessage(LcsMessage lcsMsg) {
		int segment = lcsMsg.getCurrentSegmentNumber();
		// Segments with a different total, a number other than the next one after the last, or a
		// number beyond range are ignored and give null.
		if (lcsMsg.getTotalSegmentNumber() == super.getTotalSegmentNumber()
				&& segment == this.lastSegmentNumber_ + 1
				&& segment < super.getTotalSegmentNumber()) {
			this.lastSegmentNumber_ = segment;
			// Add Message to Reassembled
			byte[] currentData = super.getPayload();
			byte[] appendData = lcsMsg.getPayload();
			byte[] newData = new byte[currentData.length + appendData.length];
			System.arraycopy(currentData, 0, newData, 0, currentData.length);
			System.arraycopy(appendData, 0, newData, currentData.length, appendData.length);
			super.setPayload(newData);
			// Check to see if we are the last part
			if (lcsMsg.getCurrentSegmentNumber() == (lcsMsg.getTotalSegmentNumber() - 1)) {
				// Fix the data portion of this baby
				super.setTotalSegmentNumber(1);
				super.setCurrentSegmentNumber(0);
				currentData = super.toByteArray();
				currentData[PAYLOAD_TYPE_POSITION] = super.getPayloadType();
				System.arraycopy(super.getPayload(), 0, currentData, PAYLOAD_TYPE_POSITION + LCS_PAYLOAD_TYPE_LENGTH, 
					super.getPayload().length);
				return LcsMessage.createLcsMessage(currentData);

			}
		}
		return null;
	}
}
