/*
 * Turns '|'-separated result lines from the CPE's CLS command into counter objects holding
 * identifier, size and title strings. The array overload runs each line through the single-line
 * parser, which splits the line, logs the tokens and picks three fixed positions.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Utilities;

import java.util.StringTokenizer;

/**
 * This class represents a counter returned from the CPE over the CLS command.
 *
*/
public class DiagnosticCounter  {

	private String identifier = null;
	private String size = null;
	private String title = null;
	
	/**
	 * Zero-based positions in the token array. StringTokenizer drops empty tokens, so "a||b" gives
	 * two tokens, not three. Example: "a|b|xID|xSZ|c|d|T" yields identifier "ID", size "SZ" and
	 * title "T".
	 */
	private static final int IDENTIFIER_POS = 2;
	private static final int SIZE_POS = 3;
	private static final int TITLE_POS = 6;
	
	
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Parses the specified '|' separated data into a counter.
	 * @param data - the information to parse into a DiagnosticCounter object.
	 * @return the information, parsed into a DiagnosticCounter.
	 * 
	 */
	public static DiagnosticCounter parseClsResult( String data ) throws Exception {
		data = data.trim();
		StringTokenizer st = new StringTokenizer( data, "|" );
		String[] temp = new String[ st.countTokens() ];
		int i = 0;
		while( st.hasMoreTokens() )
			temp[ i++ ] = st.nextToken();

		LogManager.debug( "DiagnosticCounter.parseClsResult; parsed result: " +
						  Utilities.stringArrayToString( temp ) );
		DiagnosticCounter counter = new DiagnosticCounter();
		String identifier = null;

		try {
			// substring(1) drops the first character of the token. A line with fewer than three
			// tokens is rethrown with the raw data in the message.
			identifier = temp[IDENTIFIER_POS].substring( 1 );
		} catch( ArrayIndexOutOfBoundsException aioob ) {
			throw new ArrayIndexOutOfBoundsException( "DiagnosticCounter.parseClsResult; " +
													 "parsing the identifier failed; the value being " +
													 "parsed was: " + data );
		}
		counter.setIdentifier( identifier );
		// A line with three to six tokens throws a plain ArrayIndexOutOfBoundsException here or on
		// the next line.
		counter.setSize( temp[SIZE_POS].substring( 1 ) );
		counter.setTitle( temp[TITLE_POS] );
		return counter;
	}

	public static DiagnosticCounter[] parseClsResult( String data[] ) throws Exception {
		// The output keeps input order and length, and one line that fails to parse aborts the
		// whole call.
		DiagnosticCounter[] counters = new DiagnosticCounter[data.length];

		for( int i = 0; i<data.length; i++ )
			counters[i] = parseClsResult( data[i] );
		return counters;
	}
}
