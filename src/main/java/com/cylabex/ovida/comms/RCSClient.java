/*
 * Command-line client that builds RMI URLs from RCSClientConfig and looks up the PSTN and ISDN
 * remote factories. It then either runs one connection-pool test thread per factory, or builds a
 * full PSTN comms stack and sends one command frame. The static initialiser brings up logging and
 * localisation before main runs. setupCommsStack stores the session and stack in static fields,
 * which main later uses to disconnect and shut down after a configurable wait. The nested Timer
 * measures the time from sending the frame until the listener receives an edg command.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.commshandlers.OvidaInternalCommsException;
import com.cylabex.ovida.commshandlers.RemoteCommsIsdnObjectFactory;
import com.cylabex.ovida.commshandlers.RemoteCommsPstnObjectFactory;
import com.cylabex.ovida.framework.CommandReceivedEventListener;
import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.Utilities;

import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;

/**
 * Command line test client for the remote comms server.
 */
public class RCSClient {
	/**
	 * Set by setupCommsStack and read again at the end of main for disconnection; stays null if
	 * the stack was never set up.
	 */
	private static CpeSession session_ = null;

	private static DataInLayer dil_ = null;

	/**
	 * Replaced on each retry in setupCommsStack, so only the last successfully created stack is
	 * shut down by main.
	 */
	private static CommunicationsStack commsStack_ = null;
	
	static {
		// just bring logging up and stuff.
		ConfigurationManager cm = ConfigurationManager.getInstance();
		// A failure to load the logging properties is only reported, and the client continues with
		// the logging defaults.
		try
		{
			LogManager.initialise(cm.load("logmanager.properties"));
		}
		catch (Exception e)
		{
			System.out.println("Warning: Unable to load properties file for LogManager. Using defaults.");
			e.printStackTrace();
		}
		
		// A localiser failure is printed and logged but does not stop the client.
		try
		{
			Localiser.initialise();
		}
		catch (Localiser.LocaliserException le)
		{
			System.out.println("Error: initialising the localiser failed.");
			le.printStackTrace(System.out);
			LogManager.error("Initialising the localiser failed.", le);
		}
	}
	
  /**
	* Looks up the remote factories and either tests the RMI connection pools
	* or sends a command through a full comms stack.
	*/
  public static void main(String[] args) {
			LogManager.debug("Starting command line client:");
			// The instance is discarded; main then reads the parsed options through static
			// ClientOptions fields.
			new ClientOptions(args);

			// RMI needs a security manager before it can load remote stubs; one that is already
			// installed is kept.
			if (System.getSecurityManager() == null) {
				System.setSecurityManager(new RMISecurityManager());
			}

			// Gives an RMI URL of the form //host/binding for Naming.lookup.
			String pstnName = "//" + RCSClientConfig.RCS_PSTNHOST_NAME
					+ "/"
					+ RCSClientConfig.RCS_PSTN_FACTORY_NAME;
			String isdnName = "//" + RCSClientConfig.RCS_ISDNHOST_NAME
					+ "/"
					+ RCSClientConfig.RCS_ISDN_FACTORY_NAME;
			LogManager.debug("Looking up :" + pstnName);

			try {
				// Both lookups happen before the mode is chosen, so a failed ISDN lookup also
				// stops the PSTN work.
				RemoteCommsPstnObjectFactory pstnFactory = (RemoteCommsPstnObjectFactory) Naming.lookup(pstnName);
				RemoteCommsIsdnObjectFactory isdnFactory = (RemoteCommsIsdnObjectFactory) Naming.lookup(isdnName);
				
				LogManager.debug("Looked up remote factory and found:" + pstnName);
				if (ClientOptions.TEST_RMI_ONLY) {
					LogManager.debug("Testing RMI only...");

					Thread tp = new TestPstnConnectionPool(pstnFactory);
					tp.start();
					
					Thread ti = new TestIsdnConnectionPool(isdnFactory);
					ti.start();

					// Joining both threads makes main wait for both pool tests; the return that
					// follows skips the disconnect wait and shutdown below.
					tp.join();
					ti.join();
					return;
				} else {
					LogManager.debug("Testing all...");

					// Blocks until a PSTN stack has been created and the session connected.
					DbaseApe dbApe = setupCommsStack("342081", ClientOptions.RCS_PORT);

					byte[] toSend;
					toSend = new ConfigUiCommand('G',52,1).toByteArray();
					LogManager.debug("Bytes being send1: " + ByteArrayUtils.toHexString(toSend));
					LogManager.debug("********** Timer Started **********");
					// Started just before the frame goes out, so the time logged by
					// edgCommandReceived covers the span up to that reply.
					Timer.start();

					dbApe.addInfoFrame(toSend, true);
				}

			}
			catch (RemoteException re) {
				LogManager.error("Ignoring Exception:At RMI comms layer." + re.getMessage(), re);
			} catch (Exception e) {
				LogManager.error("Unexpected Exception: " + e.getMessage(), e);
			}

			// Also reached after either caught exception, so the shutdown below still runs after
			// the wait.
			RCSClient.sleep(ClientOptions.RCS_DISCONNECT);

			LogManager.debug("Shutting down the comms stack...");
			// The null checks cover an exception thrown before setupCommsStack assigned these
			// fields.
			if (session_ != null) {
				session_.disconnect();
			}
			if (commsStack_ != null) {
				commsStack_.shutdown();
			}
			LogManager.debug("Done!");
		}

  /**
  * just helper
  */
	private static void sleep(long ms) {
		// An interruption is logged and ends the wait early.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ie) {
			LogManager.fatal("(RCSClient.sleep)", ie);
		}
	}

  /**
  * Builds the PSTN comms stack, retrying every 10 seconds until it succeeds,
  * then connects the session.
  */
	private static DbaseApe setupCommsStack(String pabxNumber, String port) {
		boolean got = false;

		// The session is built once and reused for every retry, while each attempt creates a fresh
		// config model and stack.
		session_ = new CpeSession((byte) 0, (byte) 0, Message.MGT_PD, Message.MGT_PD);

		// Loops without limit until createPstnStack returns without throwing; nothing else ends
		// the loop.
		while (!got) {
			try {
				CpeConfigModel mod = new CpeConfigModel();
				commsStack_ = new CommunicationsStack(session_, mod);
				commsStack_.createPstnStack(pabxNumber, port);

				got = true;
			} catch (OvidaInternalCommsException oice) {
				LogManager.warning(oice.getMessage(), oice.getOriginal());
				LogManager.info(
						"Failed to get a connection. Will try again in 10 seconds.");
				try {
					// An interrupt during the wait is ignored and the next attempt starts at once.
					Thread.currentThread().sleep(10000);
				} catch (java.lang.InterruptedException ie) {
				}
				LogManager.info("Attempting to get a connection");
			} catch (Throwable t) {
				// Catches everything else, Errors included, and retries in the same way.
				LogManager.warning(t.getMessage(), t);
				LogManager.info(
						"Failed to get a connection. Will try again in 10 seconds.");
				try {
					Thread.currentThread().sleep(10000);
				} catch (java.lang.InterruptedException ie) {
				}
				LogManager.info("Attempting to get a connection");
			}
		}

		DbaseApe retVal = commsStack_.getDbaseApe((byte) 0);

		// The listener only logs what it receives, and it is registered before the session
		// connects.
		retVal.registerCommandReceivedEventListener(new CommandReceivedEventListener() {
			public void swapCommandReceived(String barcode) {
				LogManager.debug("**********Swap: " + barcode);
			}
			public void ackCommandReceived(String s) {
				LogManager.debug("**********ack: " + s);
			}
			// Timer.stop reads the elapsed time without resetting it, so repeated edg commands
			// report the time since the same start.
			public void edgCommandReceived() {
				LogManager.debug(
						"**********edg: Timer Stopped:***********:"
								+ Timer.stop());
			}
			public void setCommandReceived(String cpmName, int[] pathName, String val) {
				LogManager.debug(
						"**********Set: "
								+ cpmName
								+ "; "
								+ Utilities.intArrayToString(pathName)
								+ "; "
								+ val);
			}
			public void unknownCommandReceived(String badCommand) {
			}
		});

		session_.connect("Buy a BMW 525i");

		return retVal;
	}


	/**
	 * Timer functionality for client code. Works across calls to static methods.
	 */
	public static class Timer {

		/**
		 * Shared by every caller; a stop before any start returns the milliseconds since the
		 * epoch, because this is still 0.
		 */
		private static long start_ = 0;

		public static void start() {
			start_ = System.currentTimeMillis();
		}

		/**
		 * For a start at 1000 ms and a stop at 1250 ms, this returns 250.
		 */
		public static long stop() {
			return System.currentTimeMillis() - start_;
		}
	}

}
