/*
 * Contract for a link device: connect to a host with a key, send raw byte frames, report events to
 * a registered listener, and disconnect, cancel or shut down.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.framework.CommsEventListener;

public interface CommsDevice {

    public void registerCommsEventListener(CommsEventListener listener);

	public void sendFrame(byte[] aFrame) throws CommsFailedException;

	public void disconnect();

	public void connect(String hostname, String connectKey) throws CommsConnectionFailedException;

	public void shutdown();

	public void cancel();

}
