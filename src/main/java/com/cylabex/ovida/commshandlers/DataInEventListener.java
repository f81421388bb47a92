/*
 * Callback interface receiving an incoming frame as bytes; it is a separate type from
 * CommsDataInEventListener.
 */
package com.cylabex.ovida.commshandlers;

//单纯接口

public interface DataInEventListener
{
	public boolean processFrame(byte [] frame); //二进制码
}
