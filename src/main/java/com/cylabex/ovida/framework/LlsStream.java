package com.cylabex.ovida.framework;

import com.cylabex.ovida.util.Utilities;

/**
 * A Stream which, in addition to the normal Stream information, also has
 * more UX100 specific information, which is encapsulated in this class.
 *
 */
public class LlsStream extends Stream
{
	
	/** A constant value for LLS streams; this number represents the position,
	 *in the token array, in which the header is positioned.
	 */
	public static final int HEADER = 0;
	
	/** A constant value for LLS streams; this number represents the position,
	 *in the token array, in which the index is positioned.
	 */
	public static final int INDEX = 2;	

	/** A constant value for LLS streams; this number represents the position,
	 *in the token array, in which the level is positioned.
	 */
	public static final int LEVEL = 3;
	
	/** 
     * A constant value for LLS streams; this number represents the 
     * position, in the token array, in which the destination TEI is positioned.
     */
	public static final int DEST_TEI = 4;
	
	/**
	 * A constant value for LLS streams; this number represents the position,
	 * in the token array, in which the protcol descriptor is positioned.
	 */
	public static final int PROTOCOL_DESCRIPTOR = 5;
	
	/**
	 * A constant value for LLS streams; this number represents the position,
	 * in the token array, in which the stream name is positioned.
	 */
	public static final int NAME = 7;
 


	/**
	 * Constructs a new LLS stream
	 * @param streamTokens the tokens of the stream; exactly 8 are expected.
	 * @throws StreamException if the number of tokens is not 8.
	 */
	public LlsStream( String[] streamTokens ) throws StreamException
	{
		// Java requires super first, so Stream's constructor sees the tokens before their count is
		// checked.
		super( streamTokens );
		 // Requiring exactly 8 tokens keeps every position constant, 0 to 7, in range; positions 1
		 // and 6 have no name here.
		 if( streamTokens.length != Stream.LLS_TOKEN_COUNT )
		 {
			throw new StreamException( "Wrong number of tokens; expected 8, but " +
										"received " + streamTokens.length + ", for " +
										"the stream: " +
										Utilities.stringArrayToString( streamTokens ) );
		 }
	}
	
	/**
	 * Returns the name of this LLS stream.
	 *
	 * @return java.lang.String.
	 */
	public String getName()
	{
		// Relies on the constructor's length check to keep index 7 in range.
		return stream[NAME];
	}
}
