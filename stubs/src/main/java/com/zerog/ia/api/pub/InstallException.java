/*
 * Stand-in for com.zerog.ia.api.pub.InstallException of the installer's custom-code API (the
 * installer runtime supplies the real one; no registry serves it). Compile and test use only.
 */
package com.zerog.ia.api.pub;

public class InstallException extends Exception
{
	public InstallException(String message)
	{
		super(message);
	}
}
