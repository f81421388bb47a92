/*
 * Defines LCS platform numbers and returns a printable name for each, with a fallback for any
 * other byte.
 */
package com.cylabex.ovida.comms.lcs;

public class LcsPlatforms 
{
	public static final byte OVIDA_PLATFORM = 0;
	public static final byte PBX_PLATFORM = 1;
	public static final byte ROUTER_PLATFORM = 2;
	public static final byte NOT_A_PLATFORM = 15;

	public static String getPltfrmName(byte Pltfrm)
	{
		String lPltfrmName;

		switch(Pltfrm)
		{
			// Short names are padded with trailing spaces to six characters.
			case OVIDA_PLATFORM : lPltfrmName="Ovida ";
									break;

			case PBX_PLATFORM : lPltfrmName="PBX   ";
									break;

			case ROUTER_PLATFORM : lPltfrmName="Router";
									break;

			case NOT_A_PLATFORM : lPltfrmName = "NotAPlatform";
									break;

			default : lPltfrmName = "UNKNOWN PLATFORM";
		}

		return lPltfrmName;
	}
}
