/*
 * Exposes an ISDN device handler to remote callers over RMI. The constructor binds the supplied
 * data-in listener to this object and then builds a local IsdnCommsDeviceHandler on the given port
 * pair; connect, sendFrame, disconnect, shutdown, cancel and listener registration are forwarded
 * to that delegate. Runtime exceptions from the delegate are turned into checked exceptions whose
 * text holds the device log name and the host name. Both disconnect paths remove this object from
 * RemoteCommsIsdnObjectFactoryImpl, so the device is dropped from the factory even when the
 * delegate fails.
 */
package com.cylabex.ovida.rcs;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsDataInEventListener;
import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.commshandlers.IsdnCommsDeviceHandler;
import com.cylabex.ovida.commshandlers.RemoteCommsDeviceInternalException;
import com.cylabex.ovida.commshandlers.RemoteIsdnCommsDeviceHandler;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.RemoteCommsEventListenerInterface;
import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.Logger;
import com.cylabex.ovida.util.Utilities;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;

public class RemoteIsdnCommsDeviceHandlerImpl extends UnicastRemoteObject 
	implements RemoteIsdnCommsDeviceHandler,  Unreferenced{
	
	/**
	 * Set only by the public constructor; the protected no-argument constructor leaves it null.
	 */
	private IsdnCommsDeviceHandler delegate=null;

	private Logger log = Log.rcs;
	/**
	 * Log name copied from the delegate once it is built. If the delegate constructor throws, this
	 * is still null, so the initialisation error text then begins with "null".
	 */
	private String deviceName=null;
	protected IsdnPortPair portPair=null;
	/**
	 * The listener is bound to this object before the delegate is created, so it already knows its
	 * device when the delegate receives it. A null rdiel raises a NullPointerException inside the
	 * try, which becomes a CommsInitialisationFailedException.
	 */
	public RemoteIsdnCommsDeviceHandlerImpl(IsdnPortPair portPair, RemoteDataInEventListener rdiel)
	throws RemoteException, CommsInitialisationFailedException{
		
		if (Log.debugOn)
		{
			log.debug("Creating  isdn device:"+portPair.javaPort+
						", driver port:"+portPair.nativePort);
		}
		
		
		this.portPair=portPair;
		
		try
		{
			rdiel.setBoundingDevice(this);
			delegate=new IsdnCommsDeviceHandler(RCSServerConfig.LIB_CAPI_COMMAND, portPair.javaPort,portPair.nativePort, rdiel);
			deviceName=delegate.getLogName();
			if (Log.debugOn)
			{
				log.debug("Created isdn device OK!");
			}
		}
		catch (RuntimeException e)
	  	{
	  		// The runtime exception is neither logged nor chained here; only this text and the
	  		// InternalOvidaError type reach the caller.
	  		String er=deviceName + " initialising isdn device on host:"+
	  			Utilities.getHostname()+"]";
	  			
	  		throw new CommsInitialisationFailedException(er, CommsExceptionType.InternalOvidaError );
	  	}	
		return;
		
	}

	
	public IsdnPortPair getPortPair(){
		return this.portPair;
	}

	 /**
	  * Unlike the other operations, a runtime failure here surfaces as
	  * CommsConnectionFailedException with the original message appended, not through
	  * throwOnRuntimeException.
	  */
	 public void connect(String number, String CIP)
		throws
			RemoteException,
			CommsConnectionFailedException{
		
		if (Log.debugOn)
		{
			log.debug("connecting via isdn to number:"+number);
		}
		
		try
		{
			delegate.connect(number, CIP);
			
			if (Log.debugOn)
			{
				log.debug("connect isdn device OK!");
			}
		}
		catch (RuntimeException e)
	  	{
	  		String er=deviceName + " connecting."+
	  			Utilities.getHostname()+"]";
	  			
	  		throw new CommsConnectionFailedException(er
	  			+e.getMessage(), CommsExceptionType.InternalOvidaError );
	  	}	
		return;
	}
	

 	/**
 	 * The finally block removes this device from the factory whether delegate.disconnect succeeds
 	 * or throws. The delegate is not shut down here, unlike in simpleDisconnectNoThrowOnPingFail.
 	 */
 	public void disconnect() throws RemoteException
 	{
 		if (Log.debugOn)
		{
			log.debug("disconnecting via isdn:");
		}
		
		try
		{
			delegate.disconnect();
			
			if (Log.infoOn)
			{
				log.info("disconnected isdn device OK!");
			}
		}
		catch (RuntimeException e)
	  	{
	  		String er=deviceName + " disconnecting."+
	  			Utilities.getHostname()+"]";
	  			
	  		throwOnRuntimeException(e, er );
	  	}	
	  	finally
	  	{
	  		RemoteCommsIsdnObjectFactoryImpl.removeDevice(this);
	  	}
		return;
 	
 	}
 		
 	
 	public void shutdown() throws RemoteException{
 		
 		if (Log.debugOn)
		{
			log.debug("shutdown isdn device.");
		}
		
		try
		{
			delegate.shutdown();
			
			
			if (Log.debugOn)
			{
				log.debug("Shutdown isdn device OK!");
			}
		}
		catch (RuntimeException e)
	  	{
	  		String er=deviceName + " shut down."+
	  			Utilities.getHostname()+"]";
	  			
	  		throwOnRuntimeException(e, er);
	  	}	
		return;
		
 	}
	
	/**
	 * Calls a static method on IsdnCommsDeviceHandler, so the information is not tied to this
	 * instance's delegate.
	 */
	public void submitConnectionInformation(ConnectionInformation connectionInformation) throws  RemoteException
	{
		if (Log.debugOn)
		{
			log.debug("submitting connection info for isdn device.");
		}
		
		try
		{
			IsdnCommsDeviceHandler.submitConnectionInformation( connectionInformation);
			
			
			if (Log.debugOn)
			{
				log.debug("submitted connection info for isdn device OK!");
			}
		}
		catch (RuntimeException e)
	  	{
	  		String er=deviceName + " connection info."+
	  			Utilities.getHostname()+"]";
	  			
	  		throwOnRuntimeException(e, er);
	  	}
	 	  
	}
	  	 
 
 	public void sendFrame(byte[] _frame) 
 		throws RemoteException
	{
		if (Log.debugOn)
		{
			log.debug("sending frame for isdn:");
		}
		try
		{
			delegate.sendFrame(_frame);
			if (Log.debugOn)
			{
				log.debug("sent frame isdn device OK!:");
			}
		}
		catch (RuntimeException e)
	  	{
	  		String er=deviceName + " sending frame."+
	  			Utilities.getHostname()+"]";
	  		throwOnRuntimeException(e, er );
	  	}	
	 	  
	}


 	/**
 	 * Nothing is released when RMI reports that no remote references remain. In this class the
 	 * device leaves the factory only through disconnect or simpleDisconnectNoThrowOnPingFail.
 	 */
 	public void unreferenced() {
		}

	

	/**
	 * Package-private access to the delegate's data-in layer for other classes in this package.
	 */
	CommsDataInEventListener getDataInLayer(){
	 return delegate.getDataInLayer();
	}


	/**
	 * Runs when a client ping fails: it disconnects and then shuts down the delegate, removes the
	 * device from the factory on both the success and failure paths, and swallows every Throwable
	 * so the caller never sees an error.
	 */
	public void simpleDisconnectNoThrowOnPingFail()
	{
	
		try
		{
			if (Log.debugOn)
			{
				log.debug("Client ping failed. Assuming client dead. Releasing connection.");
			}
			delegate.disconnect();
			delegate.shutdown();		
		}
		catch (Throwable  t)
		{
			// If disconnect throws, shutdown is skipped, but the device is still removed from the
			// factory before returning.
			try{
				RemoteCommsIsdnObjectFactoryImpl.removeDevice(this);
			}
			catch (Throwable th)
			{
			}
			return;
		}
		try{
			RemoteCommsIsdnObjectFactoryImpl.removeDevice(this);
		}
		catch (Throwable th)
		{
		}
	}
 	
	/**
	 * Exports the object with delegate, portPair and deviceName all left null.
	 */
	protected RemoteIsdnCommsDeviceHandlerImpl() throws RemoteException{
		
		return;
	}

		/* (non-Javadoc)
	 * @see com.cylabex.ovida.commshandlers.RemoteIsdnCommsDeviceHandler#cancel()
	 */
	public void cancel() throws RemoteException
	{
 		if (Log.debugOn)
		{
			log.debug("cancel isdn device.");
		}
		
		try
		{
			delegate.cancel();
			
			
			if (Log.debugOn)
			{
				log.debug("isdn device cancelled OK!");
			}
		}
		catch (RuntimeException e)
	  	{
	  		String er=deviceName + " cancelled."+
	  			Utilities.getHostname()+"]";
	  			
	  		throwOnRuntimeException(e, er);
	  	}	
		return;
		

	}

	/**
	 * This overload wraps the remote listener in RemoteCommsEventListenerImpl before handing it to
	 * the delegate; the overload below passes a local listener straight through.
	 */
	public void registerCommsEventListener(RemoteCommsEventListenerInterface remoteCommsEventListener) throws RemoteException {

		if (Log.debugOn)
		{
			log.debug("register event listener with isdn device.");
		}
		
		try
		{
			delegate.registerCommsEventListener( new RemoteCommsEventListenerImpl(remoteCommsEventListener));
			
			
			if (Log.debugOn)
			{
				log.debug("isdn device event listener registeredOK!");
			}
		}
		catch (RuntimeException e)
	  	{
	  		String er=deviceName + " event listener registered."+
	  			Utilities.getHostname()+"]";
	  			
	  		throwOnRuntimeException(e, er);
	  	}	
	}

	
	public void registerCommsEventListener(CommsEventListener commsEventListener) throws RemoteException {

		if (Log.debugOn)
		{
			log.debug("register event listener with isdn device.");
		}
		
		try
		{
			
			delegate.registerCommsEventListener( commsEventListener);
			
			
			if (Log.debugOn)
			{
				log.debug("isdn device event listener registeredOK!");
			}
		}
		catch (RuntimeException e)
	  	{
	  		String er=deviceName + " event listener registered."+
	  			Utilities.getHostname()+"]";
	  			
	  		throwOnRuntimeException(e, er);
	  	}	
	}


	/**
	 * Always throws. It logs the original Throwable at error level and then throws
	 * RemoteCommsDeviceInternalException without the cause attached. Example: with deviceName
	 * "isdn0", the sendFrame message gives "isdn0. Internal error in ISDN Device.isdn0 sending
	 * frame.host1]".
	 */
	private void throwOnRuntimeException(
		Throwable t,
		String message )
	throws RemoteCommsDeviceInternalException {
		
		String er=deviceName + ". Internal error in ISDN Device.";
		if (Log.errorOn)
		{
			log.error("RTE:"+er+message,t);
		}
		throw new RemoteCommsDeviceInternalException(er+message);
	}
	 	
}
