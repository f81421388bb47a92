package com.cylabex.ovida.framework;

/**
 * An exception which represents something that occurred while attempting to
 * parse a CPE stream from it's byte array form to it's actual UI componenet 
 * form and vice-versa.
 *
 */
public class ParseException extends Exception {

	/**
	 * Constructs a new parse exception
	 */
	public ParseException() {
		// Not java.text.ParseException; both share a simple name, so a file importing both must
		// qualify one.
		super();
	}

	/**
	 * Constructs a parse exception with an added detailed String
	 */
	public ParseException(String str) {
		super(str);
	}
}
