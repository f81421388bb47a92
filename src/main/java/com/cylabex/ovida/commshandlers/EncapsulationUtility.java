package com.cylabex.ovida.commshandlers;

import java.io.ByteArrayOutputStream;

/**
 * Frames data for the serial (V.24 and PSTN) links: a 0x7e flag, the frame and its 16-bit FCS
 * (RFC 1662, low byte first), both byte stuffed, and a closing 0x7e flag. A 0x7e or 0x7d inside
 * the flags is sent as 0x7d followed by the byte xor 0x20, so the receiver can split the stream at
 * every 0x7e.
 */
public class EncapsulationUtility {

	private static final int ESCAPE = 0x7d;

	private static final int ESCAPE_XOR = 0x20;

	private static final int FCS_INIT = 0xffff;

	/** the FCS register after running over a frame followed by its own good FCS */
	private static final int FCS_GOOD = 0xf0b8;

	/**
	 * Every caller passes an empty array, and nothing shows a use for it, so it is not kept.
	 */
	public EncapsulationUtility(byte[] unused) {
	}

	/**
	 * @return a new array holding the flags, the stuffed frame and the stuffed FCS; frame is
	 *         left unchanged.
	 */
	public byte[] encapsulate(byte[] frame) {
		int crc = calcCrc(frame);
		ByteArrayOutputStream out = new ByteArrayOutputStream(frame.length * 2 + 6);
		out.write(CommonCommsConstants.FRAME_DELIMITER);
		for (int i = 0; i < frame.length; i++) {
			writeStuffed(out, frame[i] & 0xff);
		}
		writeStuffed(out, crc & 0xff);
		writeStuffed(out, (crc >>> 8) & 0xff);
		out.write(CommonCommsConstants.FRAME_DELIMITER);
		return out.toByteArray();
	}

	/**
	 * @param buf holds one frame in buf[0..len-1], including the opening and closing flags.
	 * @return the frame without flags, stuffing and FCS, or null if the FCS does not match.
	 */
	public byte[] decapsulate(byte[] buf, int len) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(len);
		boolean escaped = false;
		for (int i = 1; i < len - 1; i++) {
			int b = buf[i] & 0xff;
			if (escaped) {
				out.write(b ^ ESCAPE_XOR);
				escaped = false;
			} else if (b == ESCAPE) {
				escaped = true;
			} else {
				out.write(b);
			}
		}
		byte[] unstuffed = out.toByteArray();
		// A frame too short to hold an FCS, or ending in a lone escape, fails the check too.
		if (escaped || unstuffed.length < 2 || fcs(unstuffed) != FCS_GOOD) {
			return null;
		}
		byte[] frame = new byte[unstuffed.length - 2];
		System.arraycopy(unstuffed, 0, frame, 0, frame.length);
		return frame;
	}

	/**
	 * @return the FCS-16 of data, in the low 16 bits.
	 */
	public int calcCrc(byte[] data) {
		return fcs(data) ^ 0xffff;
	}

	private static int fcs(byte[] data) {
		int fcs = FCS_INIT;
		for (int i = 0; i < data.length; i++) {
			fcs ^= data[i] & 0xff;
			for (int bit = 0; bit < 8; bit++) {
				fcs = ((fcs & 1) != 0) ? (fcs >>> 1) ^ 0x8408 : fcs >>> 1;
			}
		}
		return fcs;
	}

	private static void writeStuffed(ByteArrayOutputStream out, int b) {
		if (b == (CommonCommsConstants.FRAME_DELIMITER & 0xff) || b == ESCAPE) {
			out.write(ESCAPE);
			out.write(b ^ ESCAPE_XOR);
		} else {
			out.write(b);
		}
	}
}
