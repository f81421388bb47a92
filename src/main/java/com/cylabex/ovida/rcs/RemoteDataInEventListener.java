package com.cylabex.ovida.rcs;

import com.cylabex.ovida.commshandlers.CommsDataInEventListener;
import com.cylabex.ovida.commshandlers.RemoteCommsDataInEventListener;
import com.cylabex.ovida.logging.Log;

import java.rmi.RemoteException;
import java.rmi.server.Unreferenced;

/**
 * Local listener handed to a device handler. It forwards frames and pings to the remote client and
 * turns remote failures into a false result.
 */
class RemoteDataInEventListener implements CommsDataInEventListener {

	RemoteCommsDataInEventListener remoteReliabilityLayer = null; 
	Unreferenced boundingDevice = null;

	public RemoteDataInEventListener (RemoteCommsDataInEventListener dataInLayerIn) {
		remoteReliabilityLayer = dataInLayerIn;
	}

	public boolean processFrame(byte[] data) {
	
		if ( Log.debugOn ) {
			Log.rcs.debug("About to go remote: processFrame()");
		}
		
		boolean retVal = false;
		
		try {
			retVal=remoteReliabilityLayer.processFrame(data);
			if ( Log.debugOn ) {
				Log.rcs.debug("processed frame OK");
			}
		} catch (RemoteException e) {
			// bailing PSTN device, as it is no longer in use.
			Log.rcs.warning("Unable to process frame." +
				"Setting unreferenced because reliability layer could not processFrame.",e);
			// setBoundingDevice must have been called before a remote failure, or this throws
			// NullPointerException.
			boundingDevice.unreferenced();
		}
		return retVal; /* no reconnect required.. */
	}
	
	public void setBoundingDevice(Unreferenced device) {
		boundingDevice = device;
	}

	/*
	 * Method ping.
	 *
	 * Used to dial in to any connected remote clients
	 * to see whether they are alive.
	 * Returns true if ping is ok.
	 */
	public boolean ping() {
		// Any failure, remote or not, returns false, so callers treat the client as dead.
		boolean value = false;
		try {
			value = remoteReliabilityLayer.ping();
		} catch (RemoteException e) {
			Log.rcs.warning("Ping of client failed.",e);
		} catch (Throwable t) {
			Log.rcs.warning("Ping of client failed.",t);
		}
		return value;
	}
	
}
