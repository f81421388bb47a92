package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.BaseCommsDeviceHandler;
import com.cylabex.ovida.logging.LogManager;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 *
 * This class uses a shutdown hook to disconnect a device (commsDevice)
 * when a JVM shuts down normally.
 * Register a device by calling the static method addDevice(commsDevice).
 * Call removeDevice(commsDevice) when the device disconnects normally.
 *
 */
class DisconnectionAtShutdown {

	static {
		// The hook is registered when the class is first initialised, for example by the first
		// addDevice call. It runs only at JVM shutdown, after connections has been assigned.
		Thread t = new ShutdownThread();
		Runtime.getRuntime().addShutdownHook(t);
		connections = new java.util.Vector(10);
	}

	/**
	 * Adds the specified device to the list of devices to be disconnected
	 * at shutdown.
	 *
	 * @param commsDevice - the device to be disconnected.
	 */
	public static void addDevice(BaseCommsDeviceHandler commsDevice) {
		 connections.addElement(commsDevice);
	}

	/**
	 * Removes the specified device from the list of devices to be disconnected
	 *
	 * @param commsDevice - the device to be removed.
	 */
	public static void removeDevice(BaseCommsDeviceHandler commsDevice) {
		 connections.removeElement(commsDevice);
	}

	static Vector connections;

  /**
	 * An extension of the Thread class to be used as the shutdown thread.
   *
   * When the JVM initiates shutdown, this disconnects all connections in
   * the list of devices to be disconnected. It catches and logs all RemoteExceptions
   * which occur.
   *
	 */
  private static class ShutdownThread extends Thread {


	  public ShutdownThread() {}

	  public void run() {

			LogManager.info("Shutting down...");

			// The size is read once, and devices are then disconnected by index.
			int nDevices = connections.size();

			if (nDevices > 0) {
			  //  Print out a warning if necessary
			  LogManager.warning("Ovida still has remote connections. Attempting to disconnect...");
			}

			BaseCommsDeviceHandler nextDevice;
			for (int i=0; i<nDevices; i++) {
				try {
					nextDevice = (BaseCommsDeviceHandler)connections.elementAt(i);
					nextDevice.disconnect();
				} catch (RemoteException ex) {
					LogManager.info("Warning on Shutdown",ex);
				}
			}
			LogManager.info("Shutdown complete.");

	  }

  }



}
