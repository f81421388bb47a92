/*
 * Exposes a PSTN modem handler on a named port to remote callers over RMI. Connect, sendFrame,
 * cancel, disconnect and listener registration are forwarded to a local PstnCommsDeviceHandler
 * built in the constructor. Runtime failures are translated per operation:
 * CommsInitialisationFailedException at construction, CommsFailedException for sendFrame,
 * CommsConnectionFailedException for connect, and RemoteException for cancel and local listener
 * registration. A missing modem becomes RemoteNoPstnModemOnPortException. Disconnect, including
 * the ping-failure path, shuts the delegate down and removes this object from
 * RemoteCommsPstnObjectFactoryImpl; shutdown itself does nothing.
 */
package com.cylabex.ovida.rcs;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsDataInEventListener;
import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.commshandlers.NoPstnModemOnPortException;
import com.cylabex.ovida.commshandlers.PstnCommsDeviceHandler;
import com.cylabex.ovida.commshandlers.RemoteCommsDeviceInternalException;
import com.cylabex.ovida.commshandlers.RemoteNoPstnModemOnPortException;
import com.cylabex.ovida.commshandlers.RemotePstnCommsDeviceHandler;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.RemoteCommsEventListenerInterface;
import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.Logger;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.Utilities;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;

public class RemotePstnCommsDeviceHandlerImpl
extends UnicastRemoteObject 
implements  RemotePstnCommsDeviceHandler, Unreferenced {

	
	/**
	 * Assigned before the delegate is built, so the constructor's error messages can include it.
	 */
	protected String portName=null;
    private PstnCommsDeviceHandler delegate=null;
    
    private Logger log=Log.rcs;
    
   
    /**
     * Passes a null listener, which the main constructor allows by skipping setBoundingDevice.
     */
    public RemotePstnCommsDeviceHandlerImpl(String portName)
    throws NoPstnModemOnPortException, 
    CommsInitialisationFailedException,
    RemoteException{
        
    	this(portName, null);
    }
    
   
	/**
	 * Leaves portName and delegate null.
	 */
	protected RemotePstnCommsDeviceHandlerImpl() throws NoPstnModemOnPortException, 
    CommsInitialisationFailedException,
    RemoteException{
	}
    
    /**
     * A missing modem is reported as RemoteNoPstnModemOnPortException, separate from the
     * initialisation failure used for other runtime errors, so callers can tell the two apart.
     */
    public RemotePstnCommsDeviceHandlerImpl(String portName, RemoteDataInEventListener rdiel)
    throws NoPstnModemOnPortException, 
            CommsInitialisationFailedException,
            RemoteException{

    	if (Log.debugOn)
		{
			log.debug("Creating pstn device on port:"+portName);
		}

		this.portName = portName;
		try{
			if (rdiel != null)
			{
				rdiel.setBoundingDevice(this);
			}
			
			delegate=new PstnCommsDeviceHandler(portName, rdiel);
			
			if (Log.infoOn)
			{
				log.info(" initialised pstn device '"+delegate.getLogName()+"'OK");	
			}		
		
			log.debug("++Object:"+this);
		}catch( RuntimeException e)
	  	{
			String er=getPortName() + 
				"Initialising,"+
				" on host:"+Utilities.getHostname();
	  		
			if( Log.warnOn )
			{
				log.warning(er, e);
			}
			
			throw new CommsInitialisationFailedException
				(er, CommsExceptionType.InternalOvidaError 
			);
			
	  	}catch (NoPstnModemOnPortException e)
	  	{
	  		String er=getPortName()+
				", on host:"+Utilities.getHostname();
			
	  		if( Log.warnOn )
			{
				log.warning(er, e);
			}

	  		throw new RemoteNoPstnModemOnPortException (er);
	  	}
	}
    
    public void sendFrame(byte[] frame)
    throws RemoteException, 
    	CommsFailedException {
    	
    	// A null or empty frame only triggers a warning; it is still passed to the delegate.
    	if (frame==null || frame.length==0)
    	{
    		if (Log.warnOn)   
		 	{
		 		log.warning(" Sending empty frame.");
    		}
    	}	 
		 
    	// The null check keeps the hex dump from failing on a null frame, and the dump is limited
    	// to engineer debug level.
    	if (Log.engineerDebugOn && frame!=null)   
		{
		
		 	log.debug(" Sending "+frame.length+" of data:"+ByteArrayUtils.toHexString(frame));
		}
		try{
			delegate.sendFrame(frame);
		}catch (RuntimeException e)
	  	{
	  		// Converts the runtime failure into a CommsFailedException through throwOn.
	  		throwOn(e, getPortName() + "Sending frame"+ " to host to device on:"+
	  			 Utilities.getHostname());
	  	}	
    }  	  	

    public void connect(String number, String CIP )
    throws RemoteException, 
    	CommsConnectionFailedException {
    		
		if (Log.infoOn)   
		 {
		 	log.info(" connecting pstn device '"+delegate.getLogName()+"'");
		}
    	try
    	{	
    		delegate.connect(number, CIP);
	    
	    	if (Log.infoOn)   
		 	{
		 		log.info(" connected pstn device '"+delegate.getLogName()+"'OK");	
		 		
			 }
		 } catch (RuntimeException e)
		  {
		  
		  	// The dialled number is included in the message; the original exception is logged but
		  	// not chained.
		  	String er=getPortName() + 
				" Connecting with num:"+number+
				",host:"+Utilities.getHostname();
	  				
	  		if( Log.errorOn )
	  		{
	  			log.error( "Caught RTE: converting to CommsExcept and rethrow", e );
	  		}
	  		
	  		throw new CommsConnectionFailedException( er, CommsExceptionType.InternalOvidaError );
		 }
    }
    
    /**
     * Unlike the ISDN handler, this also shuts the delegate down. Runtime failures are only
     * logged, never rethrown, and if disconnect throws, shutdown is skipped. The finally block
     * removes the device from the factory in either case.
     */
    public void disconnect()
    throws RemoteException{
    
    	if (Log.infoOn)   
		 {
		 	log.info(" disconnecting pstn device '"+delegate.getLogName()+"'");
		}
		
    	try
    	{	
    		delegate.disconnect();
    		
    		delegate.shutdown();
        	
        	if (Log.infoOn)   
		 	{
		 		log.info(" disconnected pstn '"+delegate.getLogName()+"'OK.");	
			}
		}
		 catch (RuntimeException e)
		 {
	  	
		 	String er=getPortName() + 
				" Disconnecting"+
				" on host:"+Utilities.getHostname()+"]";
	  		
	  		if( Log.errorOn )
	  		{
	  			log.error( er, e );
	  		}
	  	} 
	  	finally
	  	{
	  		RemoteCommsPstnObjectFactoryImpl.removeDevice(this);
	  	}  		
    }

		
    /**
     * Does nothing; the delegate is shut down as part of disconnect instead.
     */
    public void shutdown()
    {

    }	
    

	/**
	 * Only logs the call; the information is ignored.
	 */
	public void submitConnectionInformation(ConnectionInformation connectionInformation) throws  RemoteException{
	
		if (Log.debugOn)   
		{
		 	log.debug(" submitConnectionInformation called remotely. This method is not supported on non-windows arch.");
		}
	}


	/**
	 * Forwards without logging or exception translation.
	 */
	public void setCommsDataInEventListener(CommsDataInEventListener commsEventListener) {
		delegate.setCommsDataInEventListener(commsEventListener);
		
	}


	public void cancel() throws RemoteException {
				
			 if (Log.infoOn)   
			 {
			 	log.info(" cancelling pstn device '"+delegate.getLogName()+"'");
			}
    		 try{
    		 	
    		 		
    		 	delegate.cancel();
    		 	
    		 	if (Log.infoOn)   
		 		{
		 			log.info(" cancelled pstn '"+delegate.getLogName()+"'OK.");	
			 	}
			    	
				return;
			 } catch (RuntimeException e){
			 	String er=getPortName() + 
				" canceling pstn on host:"+
				Utilities.getHostname()+"]";
				// The original exception is kept as the cause, unlike the throwOn helpers, which
				// drop it.
				throw new RemoteException(er, e);
			}	

	}




	/**
	 * No logging or translation here, so a runtime exception from the delegate propagates
	 * unchanged from this method.
	 */
	public void registerCommsEventListener(RemoteCommsEventListenerInterface remoteCommsEventListener) throws RemoteException {
	
		delegate.registerCommsEventListener(new RemoteCommsEventListenerImpl(remoteCommsEventListener));

	}

	public void registerCommsEventListener(CommsEventListener commsEventListener) throws RemoteException {
		
		if (Log.infoOn)   
		 {
		 	log.info(" registering event listener with pstn device '"+delegate.getLogName()+"'");
		}
    	try
    	{	
    		delegate.registerCommsEventListener(commsEventListener);
    		
    		if (Log.infoOn)   
		 	{
		 		log.info(" registered event listener with pstn '"+delegate.getLogName()+"'OK.");	
			 }
		 } catch (RuntimeException e)
		  {
		  
		  	String er=getPortName() + 
				" registering with pstn device on host:"+Utilities.getHostname()+"]";
	  			
	  		throw new RemoteException(er,e);
		 }
	}
	
	
	/**
	 * Nothing is released here; cleanup happens through disconnect or
	 * simpleDisconnectNoThrowOnPingFail.
	 */
	public void unreferenced() {
	}

	
	CommsDataInEventListener getDataInLayer(){
	      return delegate.getDataInLayer();
	}

	/**
	 * Same ping-failure cleanup as the ISDN handler: if disconnect throws, shutdown is skipped,
	 * yet the device is removed from the factory either way, and every Throwable is swallowed.
	 */
	public void simpleDisconnectNoThrowOnPingFail() {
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
			try{
				RemoteCommsPstnObjectFactoryImpl.removeDevice(this);
			}
			catch (Throwable th)
			{
			}
			return;
		}
		try{
			RemoteCommsPstnObjectFactoryImpl.removeDevice(this);
		}
		catch (Throwable th)
		{
		}
	}
	
	/**
	 * Always throws. Example: portName "COM1" and the sendFrame message give "COM1Internal error
	 * in PSTN Device.COM1Sending frame to host to device on:host1", with no separator after the
	 * port name.
	 */
	private void throwOn(
		Throwable t,
		String message )
	throws CommsFailedException {
		
		String er=getPortName() + "Internal error in PSTN Device.";
		if (Log.errorOn)
		{
			
			log.error("RTE:"+er+message,t);
		}
		throw new CommsFailedException(	er+message,
			CommsExceptionType.InternalOvidaError);
	}
	
	/**
	 * Same as throwOn, but it throws RemoteCommsDeviceInternalException, which carries no
	 * exception type.
	 */
	private void throwOnRuntimeException(
		Throwable t,
		String message )
	throws RemoteCommsDeviceInternalException {
		
		String er=getPortName() + "Internal error in PSTN Device.";
		if (Log.errorOn)
		{
			log.error("RTE:"+er+message,t);
		}
		throw new RemoteCommsDeviceInternalException(er+message);
	}
	
	
    public String getPortName(){
        return portName;
    }
}
