package com.cylabex.ovida.comms;

/**
 * an exception thrown to indicate that link has gone down
 */
public class AggDetectLinkDown extends Exception
{
	/**
	 * Carries only a message; addInfoFrame and flush declare it.
	 */
	public AggDetectLinkDown(String msg)
	{
		super(msg);
	}
}
