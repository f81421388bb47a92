/*
 * Starts the remote comms server: when the class loads it registers the configured serial port
 * names with javax.comm. main then installs an RMI security manager if none is set, creates or
 * reuses an RMI registry on PORT, and binds the PSTN and ISDN factories under their configured
 * names. Any startup failure logs a fatal or error message and ends the process with status 1.
 */
package com.cylabex.ovida.rcs;

import com.cylabex.ovida.logging.Log;

import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.security.AccessControlException;

import javax.comm.CommPortIdentifier;

public class RemoteCommsServer {

	public final static int DEFAULT_PORT = 1099;

	/**
	 * Registry port used by main; it starts at 1099, the standard RMI registry port, and because
	 * it is public and non-final it can be changed before main runs.
	 */
	public static int PORT = DEFAULT_PORT;
	private static Registry registry = null;

	static {
		// Runs once when the class loads, before main; a failure only prints a warning, and the
		// server keeps starting.
		try {

			// register the configured serial port names.
			for (int i = 0; i < RCSServerConfig.SERIAL_PORT_LIST.length; i++) {
				CommPortIdentifier.addPortName(
					RCSServerConfig.SERIAL_PORT_LIST[i],
					CommPortIdentifier.PORT_SERIAL,
					null);
			}
		} catch (Exception e) {
			System.out.println("Warning: Errors initialising port list for server.");
			e.printStackTrace();
		}
	}

	static class RmiRegistryStartupException extends Exception {
		public RmiRegistryStartupException() {
			super();
		}
		public RmiRegistryStartupException(String m) {
			super(m);
		}
	}
	
	/**
	 * Creates a registry on the port inside this JVM; if that throws, for example because another
	 * process already holds the port, it falls back to a reference to the registry there. It
	 * throws only when both steps fail, and main then exits.
	 */
	private static void startRmiRegistry(int port) throws RmiRegistryStartupException {

		try {
			// try to start the registry on the specified port ourself.
			if (Log.debugOn) {
				Log.rcs.debug("Creating the rmi registry on port " + port + ".");
			}
			registry = LocateRegistry.createRegistry(port);
			if (Log.debugOn) {
				Log.rcs.debug(
					"The registry (" + registry.toString() + ") has been successfully created.");
			}
		} catch (RemoteException e1) {
			// if creating the registry on the specified port fails
			// then attempt to get the registry on that port,
			// as if it was already up here.
			Log.rcs.error(
				"Creating the rmi registry on port "
					+ port
					+ " failed; attempting to get the registry running on that same port. ",
				e1);

			try {
				// getRegistry builds a reference without contacting the registry, so a wrong or
				// dead port usually shows up later as a ConnectException from rebind, which main
				// catches.
				registry = LocateRegistry.getRegistry(port);
				if (Log.debugOn) {
					Log.rcs.debug(
						"The registry ("
							+ registry.toString()
							+ ") has been successfully retrieved.");
				}
			} catch (RemoteException e2) {
				throw new RmiRegistryStartupException(
					"Attempting to create and get the rmi registry failed -- check that the port is not in use by some other application. (details: "
						+ e2.toString()
						+ ").");
			}
		}
	}

	public static void main(String[] argv) {

		// Instantiate server with args, but if
		// version info was requested, then don't start.
		RCSServerOptions rcsServerOptions = new RCSServerOptions(argv);

		// When version info is requested, main returns before any registry or security manager is
		// touched.
		if (rcsServerOptions.isVersionInfo()) {
			return;
		}

		Thread.currentThread().setName("RemoteCommsServerThread");

		try {
			// An existing security manager is kept; a missing policy grant shows up later as the
			// AccessControlException caught below.
			if (System.getSecurityManager() == null) {
				System.setSecurityManager(new RMISecurityManager());
			}
		} catch (AccessControlException ex) {
			Log.rcs.fatal("Unabe to load RMISecurityManager.");
			System.exit(1);
		}

		String pstnServerName = RCSServerOptions.RCS_PSTN_NAME;
		String isdnServerName = RCSServerOptions.RCS_ISDN_NAME;

		// create the registry for this instance.
		try {

			startRmiRegistry(PORT);
			String pstnURL = "rmi://localhost:" + PORT + "/" + pstnServerName;
			String isdnURL = "rmi://localhost:" + PORT + "/" + isdnServerName;

			// Each factory is bound only when its name is non-null and non-empty, so either one
			// can be left out by leaving its name blank.
			if (pstnServerName != null && !pstnServerName.equals("")) {
				RemoteCommsPstnObjectFactoryImpl factoryImpl = RemoteCommsPstnObjectFactoryImpl.getInstance();

				if (Log.debugOn) {
					Log.rcs.debug("Attempting to bind name '" + pstnURL + "' to pstn factory.");
				}
				// rebind replaces any object already bound under the name, where bind would fail.
				Naming.rebind(pstnURL, factoryImpl);

				if (Log.debugOn) {
					Log.rcs.debug("Bound OK");
				}
				Log.rcs.info(RCSServerOptions.RCS_PSTN_NAME + " waiting for connections.");
			}
			if (isdnServerName != null && !isdnServerName.equals("")) {
				RemoteCommsIsdnObjectFactoryImpl factoryImpl = RemoteCommsIsdnObjectFactoryImpl.getInstance();

				if (Log.debugOn) {
					Log.rcs.debug("Attempting to bind name '" + isdnURL + "' to isdn factory.");
				}

				Naming.rebind(isdnURL, factoryImpl);
				if (Log.debugOn) {
					Log.rcs.debug("Bound OK");
				}
				Log.rcs.info(RCSServerOptions.RCS_ISDN_NAME + " waiting for connections.");
			}

		} catch (AccessControlException ex) {
			Log.rcs.fatal(
				"Make Sure your 'java.policy' file for the RMISecurityManager has the correct policies",
				ex);
			System.exit(1);
		} catch (ConnectException ex) {
			String s = "Check the rmi registry port setting.";
			Log.rcs.fatal(s, ex);
			System.out.println(s);
			ex.printStackTrace();
			System.exit(1);
		} catch (RmiRegistryStartupException ex) {
			Log.rcs.fatal("Starting the rmi registry failed. ", ex);
			ex.printStackTrace();
			System.exit(1);
		} catch (Exception ex) {
			Log.rcs.error(ex.getMessage());
			ex.printStackTrace();
			System.exit(1);
		}
	}

}
