package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.EncapsulationUtility;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This object provides an interface to download files. The four byte address of each block is prepended to the
 * block's binary contents. In other words the flash/patch file is re-formatted into the appropriate contiguous blocks.
 */
public class DownloadImage {
	/**
	 * Each control message is four bytes: three 0xFF bytes followed by a code byte.
	 */
	public final static byte[] EXPECT_SYSTEM_SOFTWARE_DOWNLOAD = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x00};

	public final static byte[] EXPECT_SYSTEM_PATCH_DOWNLOAD = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x01};

	public final static byte[] OK_TO_DOWNLOAD = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x02};

	public final static byte[] NOT_OK_TO_DOWNLOAD = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x03};

	public final static byte[] RESET_MESSAGE = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x04};

	public final static byte[] END_OF_FLASH_FILE = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

	private final byte[] CRC_PRESENTATION = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x05};

	public final static byte[] CRC_OK = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x06};

	public final static byte[] CRC_NOK = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x07};

	public final static byte[] BURN_OK = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x08};

	public final static byte[] BURN_NOK = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x09};

	public final static byte[] ERASE_NOK = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x0A};

	public final static byte[] CPE_RESETTING = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x0B};

	public final static byte[] RESET_NOW = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x0C};

	public final static byte[] DEFER_RESET = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x0D};

	public final static byte[] DO_NOT_RESET = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x0E};

	public final static byte[] RESET_ACKNOWLEDGED = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x0F};

	public final static int SYSTEM_SOFTWARE = 1;

	public final static int PATCH_SOFTWARE = 2;

	public final static int BLOCK_SIZE = 512;

	public final static int ADDRESS_SIZE = 4;

	private int flashOrPatch_;

	private byte tei_;

	private long currentAddress_ = 0;

	private long patchAddress_ = 0;

	private int reset_;

	private int blocksSent_ = 0;

	private int blockCount_ = 0;

	File imageFile_;

	byte[] fileBytes;

	ByteArrayInputStream byteArrayInputStream_;

	/**
	 * The constructor validates the file and extracts the address.
	 * 
	 * @throws FileNotFoundException
	 *             if the file cannot be opened.
	 * @throws DownloadFileFormatException
	 *             if the file has a bad length or cannot be read.
	 */
	public DownloadImage(File imageFile, int flashOrPatch, byte tei, int reset) throws FileNotFoundException, DownloadFileFormatException {
		tei_ = tei;
		reset_ = reset;
		imageFile_ = imageFile;
		flashOrPatch_ = flashOrPatch;
		// Any type other than SYSTEM_SOFTWARE is checked against the patch rule. The length must
		// be 4 more than a multiple of 512, for example 1028 = 4 + 2 * 512.
		if (flashOrPatch_ == SYSTEM_SOFTWARE) {
			if (imageFile.length() % BLOCK_SIZE != 0) {
				throw new DownloadFileFormatException("Bad file length in system software file");
			}
		} else {
			if (imageFile.length() % BLOCK_SIZE != ADDRESS_SIZE) {
				throw new DownloadFileFormatException("Bad file length in patch file");
			}
		}
		// Integer division drops the four address bytes of a patch, so a 1028-byte patch counts as
		// 2 blocks.
		blockCount_ = (int) (imageFile.length() / BLOCK_SIZE);
		// A patch file starts with its four byte load address, which is not part of the image data.
		fileBytes = new byte[(int) imageFile.length() - (flashOrPatch_ == PATCH_SOFTWARE ? ADDRESS_SIZE : 0)];
		FileInputStream fileInputStream = new FileInputStream(imageFile_);
		int totalBytes = 0;
		try {
			byte addressPresentationBytes[] = new byte[ADDRESS_SIZE];
			if (flashOrPatch_ == PATCH_SOFTWARE) {
				if (fileInputStream.read(addressPresentationBytes, 0, ADDRESS_SIZE) == -1) {
					throw new DownloadFileFormatException("Could not read from downloadFile.");
				}
				totalBytes += ADDRESS_SIZE;
				// The load address read here is kept in patchAddress_ so that getNextBlock can
				// rewind to it.
				currentAddress_ = ByteArrayUtils.convertSignedFourByteArrayToInt(addressPresentationBytes);
				patchAddress_ = currentAddress_;
			}
			if (fileInputStream.read(fileBytes, 0, (int) imageFile.length() - totalBytes) == -1) {
				throw new DownloadFileFormatException("Could not read from downloadFile.");
			}
		} catch (Exception e) {
			LogManager.error("Error reading from Flash file", e);
			throw new DownloadFileFormatException("Could not read from downloadFile.");
		} finally {
			try {
				fileInputStream.close();
			} catch (IOException e) {
				LogManager.warning("Failed to close the file", e);
			}
		}
	}

	/**
	 * Get the file name. (The file name is provided for debugging purposes.)
	 * 
	 * @return the file name.
	 */
	public String getFileName() {
		return imageFile_.getName();
	}

	/**
	 * This method returns the array of bytes represented by the CRC presentation packet. This object already knows the
	 * name of the file, so it opens the file locally, performs the CRC calculation and constructs the CRC presentation
	 * packet.
	 * 
	 * @return a six-byte array, four bytes of header followed by two bytes of CRC.
	 */
	public byte[] createCrc() throws FileNotFoundException, IOException {
		// The result is six bytes: the four-byte presentation header followed by two CRC bytes.
		byte[] crcMessage = new byte[2 + CRC_PRESENTATION.length];
		System.arraycopy(CRC_PRESENTATION, 0, crcMessage, 0, CRC_PRESENTATION.length);
		EncapsulationUtility encapsulationUtility = new EncapsulationUtility(new byte[0]);
		FileInputStream fileInputStream = new FileInputStream(imageFile_);
		// The CRC covers the whole file as stored on disk, including the address prefix of a patch
		// file.
		byte imageBytes[] = new byte[(int) imageFile_.length()];
		try {
			fileInputStream.read(imageBytes);
		} finally {
			fileInputStream.close();
		}
		int crc = encapsulationUtility.calcCrc(imageBytes);
		// The low byte comes first. A CRC of 0x1234 gives byte 4 = 0x34 and byte 5 = 0x12.
		crcMessage[4] = (byte) ((crc & 0x0000FFFF));
		crcMessage[5] = (byte) ((crc >>> 8) & 0xFF);
		return crcMessage;
	}

	/**
	 * This method returns the type of reset desired.
	 * 
	 * @return the type of reset desired.
	 */
	public int getResetType() {
		return reset_;
	}

	/**
	 * Get the next block from the file.
	 * 
	 * @return a block of bytes, or null once the whole file has been returned.
	 */
	public byte[] getNextBlock() throws FileNotFoundException, IOException {
		// Each block is 516 bytes: a four-byte big-endian load address followed by 512 data bytes.
		byte[] block = new byte[BLOCK_SIZE + ADDRESS_SIZE];
		// For example, address 0x00010200 is written as 00 01 02 00.
		block[0] = (byte) ((currentAddress_ & 0xFF000000) >>> 24);
		block[1] = (byte) ((currentAddress_ & 0x00FF0000) >>> 16);
		block[2] = (byte) ((currentAddress_ & 0x0000FF00) >>> 8);
		block[3] = (byte) ((currentAddress_ & 0x000000FF) >>> 0);

		if (byteArrayInputStream_ == null) {
			byteArrayInputStream_ = new ByteArrayInputStream(fileBytes);
		}
		// At end of data the method returns null. It also resets the stream, the block counter and
		// the address, so the next call starts again from the first block.
		if (byteArrayInputStream_.read(block, ADDRESS_SIZE, BLOCK_SIZE) == -1) {
			byteArrayInputStream_.close();
			byteArrayInputStream_ = null;
			blocksSent_ = 0;
			block = null;
			if (flashOrPatch_ == PATCH_SOFTWARE) {
				currentAddress_ = patchAddress_;
			} else {
				currentAddress_ = 0;
			}
		} else {
			// The address advances by 512 per block, so the second block of a system file starts
			// at 0x200.
			currentAddress_ += BLOCK_SIZE;
			blocksSent_++;
		}
		return block;
	}

	public int getFlashOrPatch() {
		return flashOrPatch_;
	}

	public byte getTei() {
		return tei_;
	}

	public String getPercentageComplete() {
		// The result is truncated: 3 of 8 blocks gives "37". With zero blocks, 0/0 is NaN, and the
		// int cast gives "0". After the final null block the count is reset, so this reads "0"
		// again.
		return Integer.toString((int) ((double) blocksSent_ / ((double) blockCount_) * 100.0));
	}
}
