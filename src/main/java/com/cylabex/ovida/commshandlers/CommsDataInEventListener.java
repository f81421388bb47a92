/*
 * Callback interface through which an incoming frame is handed over as bytes.
 */
package com.cylabex.ovida.commshandlers;

//内部数据接收类接口
public interface CommsDataInEventListener
{
	public boolean processFrame(byte [] frame);
}
