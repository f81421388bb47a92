/*
 * Splits a string on a delimiter of any length, with each nextToken call returning the text from
 * just after the previous delimiter up to the next one.
 */
package com.cylabex.ovida.util;

/**
 * Splits a string on a delimiter string, which unlike
 * Java's StringTokenizer can be any customised text.
 * 
 */
public class CustomTokenizer {
	
	private String str = null;
	private String delimiter = null;
	private boolean valid = true;
	private int start = 0;
	private int index = -1;
	
	public CustomTokenizer(String str, String delimiter) {
		this.str =  str;
		this.delimiter = delimiter;
		
		// A null or blank string or delimiter, including a whitespace-only delimiter, makes every
		// nextToken call return null.
		if( (str == null) || (delimiter == null) || 
			(str.trim().length() <= 0) || (delimiter.trim().length() <= 0) ) {
			valid = false;
		} else {	
			start = 0;
			index = str.indexOf( delimiter, start );
		}
	}

	public String nextToken() {
		if( valid == false ) {
			return null;
		} else {
			// Only text that ends in a delimiter is returned: for "a,b,c" with "," the calls give
			// "a", then "b", then null.
			if( index >= 0 ) {
				String s = null;
				s = str.substring( start, index );
				start = index;
				if( start== index ) {
					start += delimiter.length();
				}
				index = str.indexOf(delimiter, start);
			
				return s;
			} 
		}
		return null;	
	}
	
	public int countTokens() {
		String s = str;
		int tokenCount = 0;
		int i = 0;
		
		if( (s == null) || (s.trim().length() <= 0) ) {
			return tokenCount;
		} else {
			// Counts delimiter occurrences from the start of the string, stepping one character at
			// a time, so overlapping matches count: "aaa" with "aa" gives 2.
			int pos = s.indexOf(delimiter,i);
			while(pos >= 0) {
				tokenCount++;
				i = pos;
				if( i == pos ) {
					i++;
				}
				pos = s.indexOf(delimiter, i);
			}
		}
		return tokenCount;
	}
	
	public boolean hasMoreElements() {
		if( (valid == true) && (index >= 0) ) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void main(String[] args) {
	}

}
