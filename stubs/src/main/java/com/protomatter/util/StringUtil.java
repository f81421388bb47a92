/*
 * Stand-in for com.protomatter.util.StringUtil of the Protomatter library (not served by any
 * registry here). Only the member the project calls: pad.
 */
package com.protomatter.util;

public class StringUtil
{
	/**
	 * Appends s to b, then spaces until width characters have been appended. Longer text is not
	 * cut.
	 */
	public static void pad(StringBuffer b, String s, int width)
	{
		b.append(s);
		for (int i = String.valueOf(s).length(); i < width; i++)
		{
			b.append(' ');
		}
	}
}
