/*
 * Client side of an ISDN line served over RMI. The constructor asks the remote ISDN factory for a
 * device handler, passing the reliability delegate taken from a RemoteDataInLayer, and registers
 * the handler with DisconnectionAtShutdown. Each method then forwards to that handler. A
 * RemoteException becomes CommsInitialisationFailedException during construction,
 * CommsFailedException in sendFrame, and the unchecked OvidaInternalCommsException elsewhere;
 * disconnect always deregisters the handler, even when the remote call fails.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.OvidaInternalCommsException;
import com.cylabex.ovida.commshandlers.RemoteCommsIsdnObjectFactory;
import com.cylabex.ovida.commshandlers.RemoteIsdnCommsDeviceHandler;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.RemoteCommsEventListener;
import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.LogManager;

import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;

/**
 * Implements the client end of a remote ISDN device over rmi.
 */
class RemoteIsdnDevice
				implements CommsDevice
{
	/**
	 * Null only after the private constructor; public construction either sets it or throws.
	 */
	private RemoteIsdnCommsDeviceHandler actualDevice = null;


	/**
	* Private no arg constructor.
	*/
	private RemoteIsdnDevice() {}

  /**
	* Creates the remote device handler through the ISDN factory.
	*/
	public RemoteIsdnDevice(String interfaceNumber
												, Integer NT2N0
												, Integer NT2N1
												, DataInLayer dil) throws CommsInitialisationFailedException
	{
			try
			{
				RemoteCommsIsdnObjectFactory isdn = FactoryHelper.getIsdnReference();
				// dil must be a RemoteDataInLayer, or the cast throws ClassCastException.
				actualDevice = isdn.createIsdnCommsDeviceHandler(((RemoteDataInLayer) dil).getDelegate());
				// Tracked so that DisconnectionAtShutdown can reach the handler; disconnect
				// removes it again.
				DisconnectionAtShutdown.addDevice(actualDevice);
			}catch(ConnectException ce)
			{
				// ConnectException and UnknownHostException are caught ahead of their superclass
				// RemoteException, so they are reported as misconfiguration rather than an
				// unexpected state.
				throwOnMisConfig(ce);
			}catch(UnknownHostException uhe)
			{
				throwOnMisConfig(uhe);
			}catch(CommsInitialisationFailedException cife)
			{
				// Passed on unchanged so that its own exception type is kept.
				throw cife;
			}catch(RemoteException re)
			{
				String MSG = "Creating remote device:";
				LogManager.warning(MSG, re);
				throw new CommsInitialisationFailedException(MSG, CommsExceptionType.UnexpectedSysState);
			}
	}

	public void sendFrame(byte[] data) throws CommsFailedException
	{
		if(Log.debugOn)
			LogManager.debug("About to go remote:" + "RemoteIsdnDevice.sendFrame()");
		try
		{
			actualDevice.sendFrame(data);
		}catch(RemoteException re)
		{
			String MSG = "While shuuting down:";
			LogManager.warning(MSG, re);
			throw new CommsFailedException(MSG + re.getMessage(), CommsExceptionType.UnexpectedSysState);
		}
	}

  /**
   * Disconnects the link.
	*/
	public void disconnect()
	{
		try
		{
			if(Log.debugOn)LogManager.debug("About to go remote:" + "RemoteIsdnDevice.disconnect()");
			actualDevice.disconnect();
		}catch(RemoteException re)
		{
			String MSG = "While shuuting down:";
			LogManager.warning(MSG, re);
			// Thrown from a method with no throws clause, so OvidaInternalCommsException is
			// unchecked.
			throw new OvidaInternalCommsException(MSG, re);
		}finally
		{
			// Runs even when the remote call throws, so a failed disconnect still removes the
			// handler from shutdown tracking.
			DisconnectionAtShutdown.removeDevice(actualDevice);
		}
	}

	/**
	 *  Connects the link.
	 */
	public void connect(String localNumber, String remoteNumber) throws CommsConnectionFailedException
	{
		try
		{
			LogManager.debug("About to go remote: "
										+ "connect()");
			actualDevice.connect(localNumber, remoteNumber);
			LogManager.debug("connect()'ed OK!");
		}catch(RemoteException re)
		{
			String msg = "While connecting remotely:";
			LogManager.warning(msg, re);
			throw new OvidaInternalCommsException(msg, re);
		}
	}

	/**
	 * Shuts down the device.
	 */
	public void shutdown()
	{
		try
		{
			actualDevice.shutdown();
		}catch(RemoteException re)
		{
			String MSG = "While shuuting down remote isdn device:";
			LogManager.warning(MSG, re);
			throw new OvidaInternalCommsException(MSG, re);
		}
	}

	/**
	 * Cancels the link
	 */
	public void cancel()
	{
		LogManager.debug("About to go remote: "
									+ "cancel()");

		try
		{
			actualDevice.cancel();
		}catch(RemoteException re)
		{
			String MSG = "While cancelling remote isdn device:";
			LogManager.error(MSG, re);
			throw new OvidaInternalCommsException(MSG, re);
		}
	}

  /**
	* Registers a comms stack with this device.
	*/
	public void registerCommsEventListener(CommsEventListener listener)
	{
		LogManager.debug("About to go remote: "
									+ "registerCommsEventListener()");

		try
		{
			// Wraps the local listener so that the remote handler can call it back.
			RemoteCommsEventListener delegate = new RemoteCommsEventListener(listener);
			actualDevice.registerCommsEventListener(delegate);
		}catch(RemoteException re)
		{
			String MSG = "While registering with remote isdn device:";
			LogManager.error(MSG, re);
			throw new OvidaInternalCommsException(MSG, re);
		}
	}

  /**
  * Throws a CommsInitialisationFailedException with a mis-config excep type,
  * when inits of comms layer fail.
  */
	private void throwOnMisConfig(Exception e) throws CommsInitialisationFailedException
	{
		String MSG = "Unable to contact RemoteCommsServer:";
		LogManager.warning(MSG, e);
		// The message includes the cause's text, and the type marks the failure as
		// misconfiguration.
		throw new CommsInitialisationFailedException(MSG + e.getMessage(), CommsExceptionType.CommsMisConfig);
	}

}
