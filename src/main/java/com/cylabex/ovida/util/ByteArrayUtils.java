/*
 * Static helpers that render byte arrays as hex text for logging and convert between decimal
 * strings, ints and big-endian byte arrays of two or four bytes. The two-byte and single-byte
 * conversions work through the four-byte ones, truncating or zero-padding. Further helpers join
 * two arrays or copy a slice. No state is held apart from the shared static map.
 */
package com.cylabex.ovida.util;

import com.cylabex.ovida.logging.LogManager;

import java.util.HashMap;

public class ByteArrayUtils {

	/**
	 * Indexes within a four-byte big-endian array, where index 0 holds the most significant byte;
	 * the matching BIT_POSITION constants give the shift for each (MSB_A is bits 24 to 31).
	 */
	public static final int MSB_A = 0;
	public static final int MSB_B = 1;
	public static final int LSB_A = 2;
	public static final int LSB_B = 3;

	public static final int MSB_A_BIT_POSITION = 3*8;
	public static final int MSB_B_BIT_POSITION = 2*8;
	public static final int LSB_A_BIT_POSITION = 1*8;
	public static final int LSB_B_BIT_POSITION = 0*8;

	public static final int BIT_MASK = 0xFF;

	private static final String NULL = "null";
	private static final String OX = "0x";
	private static final String SPACE = " ";
	/**
	 * Works out to 1 + 2 + 4 = 7 and is added to the initial buffer capacity in toHexString.
	 */
	private static final int LEN = SPACE.length() + OX.length() + NULL.length();

	public static final HashMap byteToStringMap = new HashMap();

	public ByteArrayUtils() {
	}


	/**
	 * Logs the first size bytes through LogManager.debug as "0x" plus unpadded hex, so 0x0A prints
	 * as "0xa ". A size larger than array.length throws ArrayIndexOutOfBoundsException.
	 */
	public static void printBytesAsHex( byte[] array, int size ) {

		StringBuffer strBuf = new StringBuffer();

		if ( array != null ) {

			for( int i=0; i<size; ++i ) {

				// Masking turns the signed byte into 0 to 255, so (byte)-1 becomes 255 and prints
				// "ff" rather than "ffffffff".
				int j = 0x000000FF & array[i];
				strBuf.append( "0x" + Integer.toHexString(j) + SPACE );

			}

		}
		else {
			strBuf.append( NULL );
		}

		LogManager.debug( strBuf );
	}


	public static void printBytesAsHex( byte[] array ) {

		if ( array != null ) {

			printBytesAsHex( array, array.length );

		}
		else {
			LogManager.debug( NULL );
		}
	}


	/**
	 * Unlike printBytesAsHex, this pads each byte to two digits: {0x05, (byte)0xAB} gives "0x05
	 * 0xab ". Every entry, including the last, is followed by a space.
	 */
	public static String toHexString( byte[] array, int size ) {

        if ( array == null ) {
            return NULL;
        }

		StringBuffer strBuf = new StringBuffer( size+LEN );

		if ( array != null ) {

			for( int i=0; i<size; ++i ) {

				int j = 0x000000FF & array[i];
				String s = Integer.toHexString(j);

				{
					String s0 = new String( OX + "0" );

					// Integer.toHexString of a value from 0 to 255 gives one or two digits, and
					// only the one-digit case keeps the extra "0".
					if ( s.length() == 2 ) {
						s0 = OX;
					}

					strBuf.append( s0 ).append( s ).append(SPACE);

					s = null;
					s0 = null;
				}
			}

		}
		else {
			strBuf.append( NULL );
		}

		String str = strBuf.toString();

		strBuf = null;

		return str;
	}


	public static String toHexString( byte b ) {

		byte[] bArray = new byte[1];

		bArray[0] = b;

		return toHexString( bArray, bArray.length );
	}

	public static String toHexString( byte[] array ) {

		return toHexString( array, array.length );
	}

	/**
	 * Renders each inner array on its own line, joined by "\n" with no trailing newline; a null
	 * row prints as "null".
	 */
	public static String toHexString( byte[][] array ) {

		if ( array == null ) {
			return NULL;
		}

		StringBuffer buf = new StringBuffer( );
		for ( int i=0; i<array.length; ++i ) {
			if ( array[i] == null ) {
				buf.append( NULL );
			}
			else {
				buf.append( toHexString(array[i]) );
			}
			if ( i != (array.length-1) ) {
				buf.append( "\n" );
			}
		}

		return buf.toString();
	}

	/**
	 * Parses a decimal string, swaps its two low bytes and drops any higher bits, so "258"
	 * (0x0102) becomes 0x0201 = 513. A non-numeric string throws NumberFormatException.
	 */
	public static int stringToInvertedEndianInt(String s) {
        int integerValue;
        int lsbValue = 0x000000FF;
        int msbValue = 0x0000FF00;
        int newIntValue = 0x00000000;

        integerValue = Integer.parseInt(s);

        newIntValue =
            (((integerValue & msbValue) >> 8) |
                (integerValue & lsbValue) << 8);

        return newIntValue;
    }

    public static String invertEndian(String s) {
        String returnValue = "65535";

        returnValue = String.valueOf(stringToInvertedEndianInt(s));

        return returnValue;
    }

    /**
     * Produces big-endian bytes, with b[0] the most significant: "258" gives {0, 0, 1, 2} and "-1"
     * gives four 0xFF bytes. Each cast keeps only the low 8 bits.
     */
    public static byte[] convertIntToSignedFourByteArray(String s) {
        int integerValue;
        byte[] b = new byte[4];

        integerValue = Integer.parseInt(s);
        b[3] = (byte) (integerValue);
        integerValue >>>= 8;
        b[2] = (byte) (integerValue);
        integerValue >>>= 8;
        b[1] = (byte) (integerValue);
        integerValue >>>= 8;
        b[0] = (byte) (integerValue);

        return b;
    }

    /**
     * Keeps only the low two bytes, so "70000" (0x11170) gives {0x11, 0x70} and the top bits are
     * lost.
     */
    public static byte[] convertIntToUnsignedTwoByteArray(String s) {
        byte[] translated = convertIntToSignedFourByteArray(s);

        byte[] newArray = new byte[2];

        newArray[0] = translated[2];
        newArray[1] = translated[3];

        return newArray;
    }

    /**
     * Reads the first four bytes big-endian. The 0xFF masks stop sign extension, and the shifted
     * parts never overlap, so += acts like OR: {FF, FF, FF, FE} gives -2.
     */
    public static int convertSignedFourByteArrayToInt(byte[] b) {
        int intValue = 0;

        intValue += (b[0] & 0xFF) << 24;
        intValue += (b[1] & 0xFF) << 16;
        intValue += (b[2] & 0xFF) << 8;
        intValue += (b[3] & 0xFF) << 0;

        return intValue;
    }

    public static String convertSignedFourByteArrayToString(byte[] b) {
        return String.valueOf(convertSignedFourByteArrayToInt(b));
    }

	/**
	 * Zero-padding the top two bytes keeps the result between 0 and 65535, so {0xFF, 0xFF} gives
	 * 65535 rather than -1.
	 */
	public static int convertUnsignedTwoByteArrayToInt(byte[] b) {

        byte newArray[] = new byte[4];

        newArray[0] = 0;
        newArray[1] = 0;
        newArray[2] = b[0];
        newArray[3] = b[1];

		return convertSignedFourByteArrayToInt(newArray);
	}

    /**
     * With the upper bytes zero, (byte)0x80 gives 128 rather than -128.
     */
    public static int convertUnsignedByteToInt(byte b) {

        byte newArray[] = new byte[4];

        newArray[0] = 0;
        newArray[1] = 0;
        newArray[2] = 0;
        newArray[3] = b;

        return convertSignedFourByteArrayToInt( newArray );
    }

	public static String convertUnsignedTwoByteArrayToString(byte[] b) {
		return String.valueOf(convertUnsignedTwoByteArrayToInt(b));
	}

	/**
	 *
	 * <code>appendBytes</code> - Joins two random density byte array objects to one array object.
	 *
	 * @param array1 - Initial target array. Can be null.
	 * @param array2 - Array to append to array1. Cannot be null.
	 *
	 * @return result_array - Array containing array1 with array2 appended. Returns array1 if array2 is null.
	 *
	 */
	public static byte[] appendBytes(byte[] array1, byte[] array2) {

		// When array2 is null, array1 is returned as it was, which may itself be null.
		byte[] result_array = array1;

		if ( (array2 != null) ) {

			byte[] new_array = new byte[ ((array1 != null) ? array1.length : 0) + array2.length];

			int start_here = 0;

			if ( array1 != null ) {

                System.arraycopy(array1, 0, new_array, 0, array1.length);
				start_here = array1.length;

			}

            System.arraycopy(array2, 0, new_array, start_here, array2.length);

			result_array = new_array;

		}

		return result_array;

	}

	/**
	 *
	 * <code>getBytesFromOffset</code> - Cuts out a chunk of byte array from the original array.
	 *
	 * @param array - array to cut chunk from
	 * @param offset - start position to take the chunk out from
	 * @param size - how many bytes to take
	 *
	 * @return array containing the chunk
	 *
	 */
	public static byte[] getBytesFromOffset(byte[] array, int offset, int size) {

		// Copies size bytes starting at offset. System.arraycopy throws IndexOutOfBoundsException
		// if offset + size passes the end, and a negative size throws NegativeArraySizeException.
		byte[] new_array = new byte[size];

        System.arraycopy(array, offset, new_array, 0, size);

		return new_array;

	}

	/**
	 * A one-byte array becomes {0, b}, ready for convertUnsignedTwoByteArrayToInt. Longer arrays
	 * come back as the same instance, and an empty array throws ArrayIndexOutOfBoundsException at
	 * in[0].
	 */
	public static byte[] expandToTwoBytes(byte[] in) {
		if (in.length > 1) {
             return in;
        }
        else {
			return new byte[] {0, in[0]};
		}
    }

	public static String bytesToString(byte[] bytes) {
		throw new RuntimeException("The bytesToString method does not currently work.");
	}


	public static String toString(String[] strings) {
        return null;	}
}
