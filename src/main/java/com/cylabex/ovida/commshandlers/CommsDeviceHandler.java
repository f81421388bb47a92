/*
 * Abstract base for a comms device handler that runs as its own thread. It redeclares the remote
 * methods without RemoteException, so local callers need not catch it.
 */
package com.cylabex.ovida.commshandlers;

import com.cylabex.ovida.framework.CommsEventListener;

//通讯设备句柄类。它继承了通讯设备框架接口，且实现了Thread线程
//同时，包含有内部Listener对象
public abstract class CommsDeviceHandler extends Thread implements BaseCommsDeviceHandler
{
	private CommsDataInEventListener relLayer_;

	public abstract void sendFrame(byte[] frame)  throws CommsFailedException;
	public abstract void disconnect();
	public abstract void connect(String portName, String dialString) throws CommsConnectionFailedException;
	public abstract void shutdown();

        //设置内部接口
	public void setEventListener(CommsDataInEventListener l)
	{
		// Keeps only one listener; a later call replaces the earlier one.
		relLayer_ = l;
	}

	public abstract void cancel();
	public abstract void registerCommsEventListener(CommsEventListener c);
}
