/*
 * Hands out remote PSTN modem handlers over RMI, drawing each from a pool of configured serial
 * port names. A single lazily built instance holds three shared fields: the pool, the list of
 * handlers in use and a per-port fault count map. Each request first pings current clients and
 * disconnects the first dead one. If the pool is empty, it then probes configured ports that are
 * neither pooled nor in use. Only after that does it take a name from the pool and build a handler
 * on it. Handlers give their port back through the static removeDevice, which needs getInstance to
 * have run first.
 */
package com.cylabex.ovida.rcs;

import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.NoPstnModemOnPortException;
import com.cylabex.ovida.commshandlers.RemoteCommsDataInEventListener;
import com.cylabex.ovida.commshandlers.RemoteCommsPstnObjectFactory;
import com.cylabex.ovida.commshandlers.RemotePstnCommsDeviceHandler;
import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.Logger;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RemoteCommsPstnObjectFactoryImpl extends UnicastRemoteObject implements RemoteCommsPstnObjectFactory {

	/**
	 * Once the constructor runs, this is the same synchronized map object as deviceFaultRecord;
	 * keys are configured port names and values are cumulative fault counts starting at 0.
	 */
	Map faultMap = null;
	/**
	 * Handlers currently handed out, guarded by synchronizing on the list itself, because the
	 * factory lock does not cover calls made through the static removeDevice.
	 */
	private static List devicesInUse = null;
	private static RemoteCommsPstnObjectFactoryImpl theFactory = null;
	private static SimplePool availablePstnPortNames = null;

	private static Logger log = Log.rcs;
	private static Map deviceFaultRecord;

	/**
	 * Private, so instances come only from getInstance; it reassigns the static fields, so running
	 * it a second time would reset the pool and fault counts.
	 */
	private RemoteCommsPstnObjectFactoryImpl() throws RemoteException {
		devicesInUse = new LinkedList();

		deviceFaultRecord = Collections.synchronizedMap(new HashMap());
		faultMap = deviceFaultRecord;

		availablePstnPortNames = new SimplePool(RCSServerConfig.SERIAL_PORT_LIST.length);

		for (int i = 0; i < RCSServerConfig.SERIAL_PORT_LIST.length; i++) {

			String portName = RCSServerConfig.SERIAL_PORT_LIST[i];
			availablePstnPortNames.put(portName);
			// Seeding every port with 0 lets incrementFaultCount find a count for each configured
			// name.
			faultMap.put(portName, new Integer(0));
		}
		log.info(listFaults());

		if (Log.infoOn) {
			log.info("Pstn Pool confguration:");
			log.info(RCSServerConfig.SERIAL_PORT_LIST.length + " modem devices in list.");
			log.info("Pstn Pool size(rcs.maxPstnResourceCount) is " + RCSServerConfig.MAX_PSTN_RESOURCE_COUNT);
		}
	}

	/**
	 * Synchronized on the class, so two first callers cannot each build a factory and overwrite
	 * each other's static pool.
	 */
	static public synchronized RemoteCommsPstnObjectFactoryImpl getInstance() throws RemoteException {
		log.debug("something's changed - please!");
		if (theFactory == null) {
			theFactory = new RemoteCommsPstnObjectFactoryImpl();
		}
		return theFactory;
	}

	/**
	 * Synchronized on the factory, so requests are served one at a time; the ping and probe steps
	 * run inside that lock, so a request can wait on remote calls and port opens.
	 */
	public synchronized RemotePstnCommsDeviceHandler createPstnCommsDeviceHandler(
		String portRequested,
		RemoteCommsDataInEventListener dataIn)
		throws NoPstnModemOnPortException, CommsInitialisationFailedException, RemoteException {
		String message = null;
		String portName = null;

		if (Log.infoOn) {
			log.info("Attempting to retrieving a PstnDevice Resource.");
		}

		// Drop dead Server clients, to free up more modem resources.
		pingClients();

		// check for available modems - if all devices are in use
		// then check if someone has fixed one and can be added into
		// the available pool.
		if (availablePstnPortNames.size() == 0) {
			checkFailedPstnDevices();
		}

		if (availablePstnPortNames.size() == 0) {
			message = "All Pstn connections [" + RCSServerConfig.MAX_PSTN_RESOURCE_COUNT + "] in use.";

			if (Log.warnOn) {
				log.warning(message);
			}

			throw new CommsInitialisationFailedException(message, CommsExceptionType.NoConnectionAvailable);
		}

		// Get the port.
		portName = getAnyAvailableSerialPortName();

		// Check for a null object (Occurs if MAX connections reached)
		if (portName == null) {
			// A null from the pool is handled like an empty pool: probe once more and take one
			// more try before giving up.
			message = "MAX_PSTN_RESOURCE_COUNT is " + RCSServerConfig.MAX_PSTN_RESOURCE_COUNT;
			message += ". All devices in pool are in use. No connection available.";

			if (Log.warnOn) {
				log.warning(message);
			}

			checkFailedPstnDevices();
			// checked again now.
			portName = getAnyAvailableSerialPortName();
			if (portName == null) {
				throw new CommsInitialisationFailedException(
					"All Pstn connections in use",
					CommsExceptionType.NoConnectionAvailable);

			}
		}

		// Handlers get this wrapper rather than the client's listener, and pingClients casts
		// getDataInLayer back to this type, so handlers must always be given the wrapper.
		RemoteDataInEventListener dataInLayerProxy;
		RemotePstnCommsDeviceHandlerImpl createdDevice = null;
		try {
			// create an event listener to pass in on creation of the serial device
			dataInLayerProxy = new RemoteDataInEventListener(dataIn);

			createdDevice = createObject(portName, dataInLayerProxy);

			// The handler is added only after it is built, so a failed open never appears in the
			// in-use list.
			synchronized (devicesInUse) {
				devicesInUse.add(createdDevice);
			}

			if (Log.debugOn) {
				log.debug(
					"RemotePstnObjectFactory:: Device created, devices in use now: "
						+ devicesInUse.size()
						+ " Devices available: "
						+ availablePstnPortNames.size());
			}

			return createdDevice;
		} catch (NoPstnModemOnPortException e) {
			incrementFaultCount(portName);
			log.warning(listFaults());
			log.warning("Failed to create a Pstn device on : " + portName, e);
			throw e;
		} catch (CommsInitialisationFailedException e) {
			log.warning(e.reason.toString() + "Initialisation failed exception for Pstn device on : " + portName, e);
			// Other initialisation failures are passed on without counting a fault; only
			// NoModemOnPort is treated as a port fault.
			if (e.reason.equals(CommsExceptionType.NoModemOnPort)) {
				incrementFaultCount(portName);
				log.warning(listFaults());
			}
			throw e;
		} catch (RuntimeException e) {
			removeNameFromPool(portName);
			throw e;
		}

	}

	/**
	 * Checks the clients of handed-out handlers in list order and disconnects the first whose ping
	 * returns false or throws, then stops, so at most one handler is dropped per request; the
	 * wrapper's ping already returns false on a remote failure.
	 */
	private void pingClients() {

		if (Log.infoOn) {
			log.info("Pinging all current clients to see if any are dead.");
		}

		List snap;
		synchronized (devicesInUse) {
			// Pings run on a copy, so the shared list is not locked during remote calls and can
			// change while the loop runs.
			snap = new LinkedList(devicesInUse);
		}
		synchronized (snap) {
			for (Iterator iter = snap.iterator(); iter.hasNext();) {

				boolean success = true;
				RemotePstnCommsDeviceHandlerImpl pstnDevice =
					(RemotePstnCommsDeviceHandlerImpl) iter.next();

				try {
					
					RemoteDataInEventListener listener=(RemoteDataInEventListener)pstnDevice.getDataInLayer();
					success = listener.ping();

					if (success) {
						continue;
					}
					pstnDevice.simpleDisconnectNoThrowOnPingFail();

				} catch (Throwable t) {
					pstnDevice.simpleDisconnectNoThrowOnPingFail();
				}
				// stop after the first disconnected client
				break;
			}
		}
	}

	/**
	 * Builds a header line, then one line per port; for a port with 2 faults that line is the
	 * name, a space and a tab, then 2. A null map gives the fixed error text instead.
	 */
	private String listFaults() {
		String returnString = "Error: fault state not found";
		StringBuffer sb = new StringBuffer();
		sb.append("MODEM DEVICES WITH CUMULATIVE FAULT COUNTS:\n");

		if (faultMap != null) {
			try {
				String key = null;

				for (Iterator i = faultMap.keySet().iterator(); i.hasNext();) {
					key = (String) i.next();
					sb.append(key);
					sb.append(" \t");
					sb.append((Integer) faultMap.get(key));
					sb.append("\n");
				};
			} catch (Exception ex) {
				log.error("Fault in faultState() method (ironically): ", ex);
			}
			returnString = sb.toString();
		} else {
			log.error("Null faultMap in faultState() method.");
		}
		return returnString;
	}

	/**
	 * Returns the new count, so a stored 2 becomes 3 and 3 is returned; it returns -1 and stores
	 * nothing when the map is null or the port has no entry.
	 */
	private int incrementFaultCount(String portName) {
		int count = -1;
		if (faultMap != null) {
			Integer tmpCount = null;
			try {
				tmpCount = (Integer) faultMap.get(portName);
				if (tmpCount != null) {
					count = tmpCount.intValue();
					count++;
					faultMap.put(portName, new Integer(count));
				} else {
					log.error("Null fault count found for " + portName);
				}
			} catch (Exception ex) {
				log.error("Exception in RemoteCommsPstnObjectFactoryImpl.incrementFaultCount.", ex);
			}
		} else {
			log.error("Null faultMap found in RemoteCommsPstnObjectFactoryImpl.incrementFaultCount.");
		}
		return count;
	}

	private String getAnyAvailableSerialPortName() {
		return (String) availablePstnPortNames.get();
	}

	private boolean isPortInUse(String portName) {
		synchronized (devicesInUse) {
			for (Iterator iter = devicesInUse.iterator(); iter.hasNext();) {
				RemotePstnCommsDeviceHandlerImpl device = (RemotePstnCommsDeviceHandlerImpl) iter.next();
				if (portName.equals(device.getPortName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The name goes back to the pool and the handler leaves the list under one lock, so
	 * isPortInUse cannot run between the two steps.
	 */
	private void removeDeviceInternal(RemotePstnCommsDeviceHandlerImpl device) {

		if (Log.infoOn) {
			log.info("Putting device " + device.getPortName() + " back in the pool");
			log.debug("++Object:" + this);
		}
		synchronized (devicesInUse) {
			availablePstnPortNames.put(device.getPortName());
			devicesInUse.remove(device);
			device = null;
		}
		log.info("PSTN Device back in the pool");
	}

	/**
	 * Entry point for handlers giving their port back; theFactory must already exist, so
	 * getInstance must have run first.
	 */
	public static void removeDevice(RemotePstnCommsDeviceHandlerImpl device) {
		theFactory.removeDeviceInternal(device);
	}

	private static void removeNameFromPool(String name) {

		if (Log.infoOn) {
			log.info("Removing name from pool." + name);
		}
		name = null;
	}

	/**
	 * With the mock-up setting on, it returns a mock handler built with no listener, and the
	 * dataIn argument is ignored.
	 */
	private RemotePstnCommsDeviceHandlerImpl createObject(
		String portName,
		RemoteDataInEventListener dataIn)
		throws RemoteException, CommsInitialisationFailedException, NoPstnModemOnPortException {
		if (RCSServerConfig.MOCKUP_COMMSDEVICES) {
			return new MockRemotePstnCommsDeviceHandlerImpl(
				portName,
				null);

		} else {
			return new RemotePstnCommsDeviceHandlerImpl(portName, dataIn);
		}
	}

	/**
	 * Walks the configured ports in order and tries to open each one that is neither in use nor
	 * pooled, using a listener whose calls only log an error and return false. It returns after
	 * the first port that opens and disconnects without error; each port that fails gets a fault
	 * count and the walk moves on.
	 */
	public void checkFailedPstnDevices() {

		if (Log.infoOn) {
			log.info("RemotePstnCommsDeviceHandlerImpl::checkFailedPstnDevices() checking dead modems");
		}

		for (int i = 0; i < RCSServerConfig.SERIAL_PORT_LIST.length; i++) {

			String portName = RCSServerConfig.SERIAL_PORT_LIST[i];
			// check devices in use first...
			if (isPortInUse(portName)) {
				if (Log.infoOn) {
					log.info("Device " + portName + " is in use");
				}
			} else if (availablePstnPortNames.contains(portName)) {
				if (Log.infoOn) {
					log.info("Device " + portName + " has become available.");
				}
				continue;
			} else {
				if (Log.infoOn) {
					log.info(
						"Device "
							+ portName
							+ " is not in use and is not available."
							+ " Attempting to make it available again");
				}

				try {
					RemoteCommsDataInEventListener dataInLayerDummy =
						new RemoteCommsDataInEventListener() {
						public boolean processFrame(byte[] data) throws RemoteException {
							if (Log.errorOn) {
								log.error("RemoteCommsPstnObjectFactory::Dummy processFrame() invoked!");
							}
							return false; /* no reconnect required when device is broken */
						}

						public boolean ping() throws RemoteException {
							if (Log.errorOn) {
								log.error("RemoteCommsPstnObjectFactory::Dummy ping() invoked!");
							}
							return false; /* no reconnect required when device is broken */
						}
					};

					RemotePstnCommsDeviceHandlerImpl theDevice =
						createObject(portName, new RemoteDataInEventListener(dataInLayerDummy));

					// The trial handler only proves the port opens: it is closed straight away and
					// never added to devicesInUse.
					theDevice.disconnect();
					if (Log.infoOn) {
						log.info(
							"Device "
								+ portName
								+ " has been successfully created. Adding it to the list of available devices");
					}
					return;
				} catch (Throwable t) {
					// leave device alone - add fault count.
					incrementFaultCount(portName);
					log.warning(listFaults());

					log.warning("Failed to create a Pstn device on : " + portName, t);

				}
			}
		}
	}

}
