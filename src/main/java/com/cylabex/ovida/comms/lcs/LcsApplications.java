/*
 * Maps LCS application numbers to display names, with placeholder names for numbers 1 and 2.
 */
package com.cylabex.ovida.comms.lcs;

public abstract class LcsApplications
{
	public static final byte DATA_LOOPBACK = 0;
	public static final byte HTTP_PROXY = 3;	
	public static final byte TELNET_PROXY = 4;
	
	private static final String[] LcsAppNames = {
		"DataLoopBack",
		"UNDEF_01",
		"UNDEF_02",
		"HTTP_PROXY",
		"TELNET_PROXY"};
		
	public static String getAppName(byte appNum)
	{
		// Keeps the array index in range; for example, 7 or -1 returns the fallback name.
		if(appNum < DATA_LOOPBACK || appNum > TELNET_PROXY)
		{
			return "UnknownAppType";	
		}
		else
		{
			return LcsAppNames[appNum];
		}
	}
}
