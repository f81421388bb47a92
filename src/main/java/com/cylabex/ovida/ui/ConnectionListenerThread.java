/*
 * Watches the connection from a background thread, waking every 5 seconds. While disconnected, it
 * registers the UI's continual mode manager, if one exists, for comms events and asks it to
 * reconnect. While connected, it sends a debug command through debug ape 0 with a 5000 ms handler
 * timeout. The loop never ends: an interrupt is logged and the next pass follows.
 */
package com.cylabex.ovida.ui;

import com.cylabex.ovida.comms.DebugApe;
import com.cylabex.ovida.framework.DebugCommandHandler;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.logging.LogManager;

class ConnectionListenerThread extends Thread {

	private final OvidaUi ovidaUi;

	ConnectionListenerThread(OvidaUi ovidaUi) {
		this.ovidaUi = ovidaUi;
	}
	
	public void run() {
		while (true) {
			try {
				Thread.sleep(5000);
				if (!ovidaUi.userSession_.isConnected()) {
					if(ovidaUi.continualModeManager_ != null)
					{
						// register the continual mode manager for comms events before reconnecting
						ovidaUi.userSession_.getConnectionManager().registerCommsEventListener(ovidaUi.continualModeManager_);
						ovidaUi.continualModeManager_.reConnect();
					}
				} else {
					// If we are connected, send a debug command every five seconds.
	                DebugUiCommand dgc = new DebugUiCommand("aMa:1");
	                DebugApe debug = ovidaUi.userSession_.getCommunicationsStack().getDebugApe((byte) 0);
	                DebugCommandHandler dch = new DebugCommandHandler(debug, 5000);
	                dch.sendCommand(dgc);
				}
			}
			catch (InterruptedException e) {
				LogManager.error("OvidaUi::startConnectionListener() Thread was interrupted", e);
			}
		}
	}
}
