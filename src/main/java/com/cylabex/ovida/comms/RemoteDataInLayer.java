/*
 * Implements DataInLayer by forwarding every call to a RemoteReliabilityLayerImpl created in the
 * constructor. Remote failures during construction become CommsInitialisationFailedException, and
 * processFrame turns a RemoteException into a false result. The device classes cast a DataInLayer
 * to this type and hand getDelegate to the remote factories, so the server side works with the
 * delegate directly.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.commshandlers.RemoteCommsDataInEventListener;
import com.cylabex.ovida.logging.LogManager;

import java.rmi.RemoteException;

/**
 *	A thin-wrapper/delegator for the actual remote reliability layer.
 */
class RemoteDataInLayer 
				implements DataInLayer
{
	/**
	 * Assigned only in the constructors; if creation fails, throwOn throws, so no instance exists
	 * with a null delegate.
	 */
	private RemoteReliabilityLayerImpl delegate = null;

  /**
	* Creates the delegate without a device or multiplex handler.
	*/
	public RemoteDataInLayer() throws CommsInitialisationFailedException
	{
		try
		{
			delegate = new RemoteReliabilityLayerImpl();
		}catch(RemoteException e)
		{
			throwOn(e);
		}
	}

  /**
	* Intialises  multiplexhandler reference and wraps it in a remote wrapper class.
	*/
	public RemoteDataInLayer(CommsDevice actualDevice, MultiplexHandler mph) throws CommsInitialisationFailedException
	{
		try
		{
			delegate =  new RemoteReliabilityLayerImpl(actualDevice, mph);
		}catch(RemoteException e)
		{
			throwOn(e);
		}
	}

	public boolean processFrame(byte[] frame)
	{
		LogManager.debug("RemoteDataInLayer.processFrame()");
		boolean returnVal = false;
		try
		{			
			// A RemoteException here is logged and the method returns false.
			returnVal =  delegate.processFrame(frame);
		}catch(RemoteException e)
		{
			LogManager.warning("processing frame:", e);
		}

		return returnVal;
	}

	public void reset()
	{
		// This and the other forwarding methods catch nothing, since the delegate's versions
		// declare no RemoteException.
		delegate.reset();
	}

	public int getAggSize(byte commsMediumType)
	{
		return delegate.getAggSize(commsMediumType);
	}

	public void sendViaReliability(Message aggFrame)
	{
		delegate.sendViaReliability(aggFrame);
	}
  /**
   * Functionality delegated.
  */
  public void setCommsDeviceHandler(CommsDevice actualDevice)
  {
  	delegate.setCommsDeviceHandler(actualDevice);
  }
  /**
   * Functionality delegated.
  */
  public void setIgnoreFrames(boolean ignore)
  {
  	delegate.setIgnoreFrames(ignore);
  }
  /**
   * Functionality delegated.
  */
  public void setMultiplexHandler(MultiplexHandler mph)
  {
  	delegate.setMultiplexHandler(mph);
  }
  /**
   * Functionality delegated.
  */
  public void synchronise(boolean sendSynchCmd)
  {
  	delegate.synchronise(sendSynchCmd);
  }
  /**
   * Functionality delegated.
  */
  public void timerHasExpired()
  {
  	delegate.timerHasExpired();
  }
  /**
   * Functionality delegated.
  */
    public void addObserver(Observe observer) {
      delegate.addObserver(observer);
    }
	/**
	 * Functionality delegated.
	 */
	public String toString()
	{
		return delegate.toString();
	}


  /**
  * Needed for remote adding of the listener.
  */
	RemoteCommsDataInEventListener getDelegate()
	{
		// Typed as the listener interface that the PSTN and ISDN factories accept when creating
		// device handlers.
		return delegate;
	}

	private void throwOn(Exception e) throws CommsInitialisationFailedException
	{
		String MSG = "Initialising ReliabilityLayer: " + e.getMessage();
		LogManager.warning(MSG, e);
		// The original exception is only logged, not attached to the exception thrown.
		throw new CommsInitialisationFailedException(MSG, CommsExceptionType.UnexpectedSysState);
	}
}
