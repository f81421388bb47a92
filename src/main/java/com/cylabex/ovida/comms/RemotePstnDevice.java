/*
 * Client side of a PSTN modem port served over RMI, built the same way as the ISDN device. The
 * remote PSTN factory creates a handler for the named port and the reliability delegate,
 * DisconnectionAtShutdown tracks the handler, and each method forwards to it. Depending on the
 * method, remote failures become CommsInitialisationFailedException, CommsFailedException,
 * CommsConnectionFailedException or the unchecked OvidaInternalCommsException. disconnect reports
 * an unreachable server separately and always removes the handler from shutdown tracking.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.NoPstnModemOnPortException;
import com.cylabex.ovida.commshandlers.OvidaInternalCommsException;
import com.cylabex.ovida.commshandlers.RemoteCommsPstnObjectFactory;
import com.cylabex.ovida.commshandlers.RemotePstnCommsDeviceHandler;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.RemoteCommsEventListener;
import com.cylabex.ovida.logging.LogManager;

import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;

/**
 * Implements the client end of a remote PSTN device over rmi.
 */
class RemotePstnDevice implements CommsDevice
{
	private RemotePstnCommsDeviceHandler actualDevice = null;

	/**
	* Private no arg constructor.
	*/
	private RemotePstnDevice() {}

  /**
	* Creates the remote device handler through the PSTN factory.
	*/
	public RemotePstnDevice(
					String portName
					, DataInLayer dil) throws NoPstnModemOnPortException, CommsInitialisationFailedException
	{
			// Called outside the try, so any exception from obtaining the factory propagates
			// unchanged.
			RemoteCommsPstnObjectFactory pstn = FactoryHelper.getPstnReference();
			try
			{
				// dil must be a RemoteDataInLayer, or the cast throws ClassCastException.
				actualDevice = pstn.createPstnCommsDeviceHandler(portName, ((RemoteDataInLayer) dil).getDelegate());
				DisconnectionAtShutdown.addDevice(actualDevice);
			}catch(ConnectException ce)
			{
				// Clearing the RemoteException detail stops getMessage from appending the nested
				// exception's text, so the misconfiguration message carries only this exception's
				// own message.
				ce.detail = null;
				throwOnMisConfig(ce);
			}catch(UnknownHostException uhe)
			{
				uhe.detail = null;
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
			LogManager.debug("About to go remote:" + "RemotePstnDevice.sendFrame()");
		try
		{
			actualDevice.sendFrame(data);
		}catch(RemoteException re)
		{
			String MSG = "While sending Frame:";
			LogManager.warning(MSG, re);
			throw new CommsFailedException(MSG + re.getMessage(), CommsExceptionType.UnexpectedSysState);
		}
	}

	public void disconnect()
	{
		try
		{
			LogManager.debug("About to go remote:" + "RemotePstnDevice.disconnect()");
			actualDevice.disconnect();
		}catch(ConnectException re)
		{
			// Caught ahead of the general RemoteException, so an unreachable server gets its own
			// message asking for a restart.
			String MSG = "RemoteCommsServer is uncontactable. Restart Ovida."; 
			LogManager.warning(MSG, re);
			throw new OvidaInternalCommsException(MSG, re);
		}catch(RemoteException re)
		{
			String MSG = "Unable to disconnect properly.";
			LogManager.warning(MSG, re);
			throw new OvidaInternalCommsException(MSG, re);
		}finally
		{
			// Runs even on failure, so the handler never stays tracked after a disconnect attempt.
			DisconnectionAtShutdown.removeDevice(actualDevice);
		}
	}


	/**
	* Connects the link.
	*/
	public void connect(String localNumber
										, String remoteNumber) throws CommsConnectionFailedException
	{
		try
		{
			LogManager.debug("About to go Pstn remote: "
										+ "connect()");
			actualDevice.connect(localNumber, remoteNumber);
			LogManager.debug("connect()'ed OK!");
		}catch(CommsFailedException cfe)
		{
			// A failure reported by the remote handler is rethrown as a connection failure with
			// the same message and reason.
			throw new CommsConnectionFailedException(cfe.getMessage(), cfe.reason);
		}catch(RemoteException re)
		{
			// Any other remote failure loses its cause and is reported as an unexpected system
			// state.
			String msg = "While connecting remotely:";
			LogManager.warning(msg, re);
			throw new CommsConnectionFailedException(msg, CommsExceptionType.UnexpectedSysState);
		}
	}

	public void shutdown()
	{
		try
		{
			actualDevice.shutdown();
		}catch(RemoteException re)
		{
			String MSG = "While shutting down:";
			LogManager.warning(MSG, re);
			throw new OvidaInternalCommsException(MSG, re);
		}
	}

  /**
  * Throws a CommsInitialisationFailedException with a mis-config excep type, when inits
  * of comms layer fail.
  */
	private void throwOnMisConfig(Exception e) throws CommsInitialisationFailedException
	{
		String MSG = "Unable to contact RemoteCommsServer:";
		LogManager.warning(MSG, e);
		throw new CommsInitialisationFailedException(MSG + e.getMessage(), CommsExceptionType.CommsMisConfig);
	}

	//Cancels the link
	public void cancel()
	{
		LogManager.debug("Cancelling remote device");

		try
		{
			actualDevice.cancel();
		}catch(RemoteException re)
		{
			LogManager.error("Failed to cancel remote device", re);
			throw new OvidaInternalCommsException("While cancelling", re);
		}
	}

	//Registers for comms events.
	public void registerCommsEventListener(CommsEventListener listener)
	{
		LogManager.debug("Registering comms event listener with remote device");

		try
		{
			// Wraps the local listener so that the remote handler can call it back.
			RemoteCommsEventListener delegate = new RemoteCommsEventListener(listener);
			actualDevice.registerCommsEventListener(delegate);
		}catch(RemoteException re)
		{
			LogManager.error("Failed to register comms event listener with remote device", re);
			throw new OvidaInternalCommsException("While registering", re);
		}
	}
}
