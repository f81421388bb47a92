package com.cylabex.ovida.rcs;

import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.RemoteCommsDataInEventListener;
import com.cylabex.ovida.commshandlers.RemoteCommsIsdnObjectFactory;
import com.cylabex.ovida.commshandlers.RemoteIsdnCommsDeviceHandler;
import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.Logger;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is the dynamically hosted RemoteCommsDeviceHandler
 * object factory. It manages the pool of ISDN port pairs and the
 * creation of the individual device handlers.
 * 
 */

public class RemoteCommsIsdnObjectFactoryImpl
  extends UnicastRemoteObject
  implements RemoteCommsIsdnObjectFactory
{
  /**
   * These statics are assigned by the constructor, which getInstance runs only once per VM.
   */
  private static List devicesInUse = null;
  private static RemoteCommsIsdnObjectFactoryImpl theFactory = null;
  private static SimplePool availableIsdnPortPairs = null;
  private static Logger log = Log.rcs;

  /**
   * Constructor of the RemoteCommsIsdnObjectFactoryImpl
   * object. It initialises the variables/collections and fills the
   * pool with the configured ISDN port pairs.
   */
  private RemoteCommsIsdnObjectFactoryImpl() throws RemoteException
  {
    devicesInUse = new LinkedList();

    // Sized to the number of configured pairs, and every pair starts out free.
    availableIsdnPortPairs = new SimplePool(RCSServerConfig.ISDN_PORT_PAIR_LIST.length);

    for (int i = 0; i < RCSServerConfig.ISDN_PORT_PAIR_LIST.length; i++)
    {
      // put all configured ISDN ports into the pool to be handed
      // out on request
      availableIsdnPortPairs.put(RCSServerConfig.ISDN_PORT_PAIR_LIST[i]);
    }

    if (Log.infoOn)
    {
      log.info("ISDN Pool confguration:");
      log.info(RCSServerConfig.ISDN_PORT_PAIR_COUNT + " ISDN connections in pool.");
    }
  }

  /**
   * Static getInstance() method to restrict the number of instances
   * of the RemoteCommsIsdnObjectFactoryImpl object to one per VM. This
   * is achieved by creating the object one time, and returning that
   * object each subsequent time this method is called.
   * @return The RemoteCommsIsdnObjectFactoryImpl object.
   */
  public static synchronized RemoteCommsIsdnObjectFactoryImpl getInstance()
    throws RemoteException
  {
    // Construction exports the object over RMI, so it happens lazily and under the class lock.
    if (theFactory == null)
      theFactory = new RemoteCommsIsdnObjectFactoryImpl();

    return theFactory;
  }

  /**
   * Getter for a RemoteCommsDeviceHandler. Includes the hooks into
   * the pool of ISDN devices.
   *
   * @throws RemoteException if a remote error occurs.
   *
   */
  public synchronized RemoteIsdnCommsDeviceHandler createIsdnCommsDeviceHandler
    (RemoteCommsDataInEventListener listener)
    throws RemoteException, CommsInitialisationFailedException
  {
    // Order matters. Dead clients are released first, then orphaned pairs are recovered, and only
    // after both is the pool declared exhausted.
    RemoteIsdnCommsDeviceHandlerImpl handler = null;
    IsdnPortPair portPair = null;
    if (Log.infoOn)
    {
      log.info("Attempting to retrieving a IsdnDevice Resource.");
    }

    // Make sure all clients are still alive so that dead ones release their ports
    pingClients();

	//If we have no device ports available, try to recover failed ISDN devices
    if (availableIsdnPortPairs.size() == 0)
    {
    	// Only attempted on an empty pool, and it recovers at most one pair per call.
    	checkFailedIsdnDevices();
    }

    if (availableIsdnPortPairs.size() == 0)
    {
    	// Throws, so the code below runs only when the pool held at least one pair.
    	allConnectionsInUse();
    }

    // Get an available ISDN port pair
    portPair = getAnyAvailableIsdnPortPair();
    // still null?
    if (portPair == null)
    {
      if (Log.infoOn)
      {
    	log.info("portPair is null:");
      }

      // Also throws, so a null portPair never reaches createObject.
      allConnectionsInUse();
    }

    try
    {
      // The pair has already left the pool. After a successful creation it returns to the pool
      // only through removeDevice.
      handler = createObject(portPair, new RemoteDataInEventListener(listener));

      // add the Impl to the list of allocated devices
      synchronized (devicesInUse)
      {
        devicesInUse.add(handler);
      }
      if (Log.debugOn)
        log.debug("IsdnObjectFactory::createIsdnCommsDeviceHandler() Created handler. Devices in use: "
          + devicesInUse.size() + " Devices Free: " + availableIsdnPortPairs.size());

      return handler;
    }
    catch (RuntimeException e)
    {
      // Only a RuntimeException lands here. The pair is then neither pooled nor in use, which is
      // the state checkFailedIsdnDevices tries to recover.
      log.debug("removing port pair from pool");
      removePortPairFromPool(portPair);
      log.error(e);
      throw new CommsInitialisationFailedException(e.getMessage(),
      CommsExceptionType.InternalOvidaError);
    }
  }

  /**
   * Ping the clients and if one doesn't respond then treat it as dropped and
   * release its resource
   *
   */
  private void pingClients() {

	  if (Log.infoOn)
	  {
		  log.info("Pinging ISDN clients to see if any are dead");
	  }

	  // Copies devicesInUse under its own lock, so the loop works on a private snapshot.
	  List copyList;
	  synchronized (devicesInUse)
	  {
		  copyList = new LinkedList(devicesInUse);
	  }
	  synchronized (copyList)
	  {
		  Iterator iter = copyList.iterator();
		  // Live clients are skipped. The loop stops after the first dead client, so one call
		  // frees at most one device.
		  while ( iter.hasNext() ) {
			  RemoteIsdnCommsDeviceHandlerImpl isdnDev = (RemoteIsdnCommsDeviceHandlerImpl)iter.next();
			  try
			  {
				  RemoteDataInEventListener client = (RemoteDataInEventListener)isdnDev.getDataInLayer();
				  if (client.ping()) {
					  continue;
				  }
				  isdnDev.simpleDisconnectNoThrowOnPingFail();
			  }
			  catch (Throwable ex)
			  {
				  // A ping that throws is treated the same as a ping that returns false.
				  isdnDev.simpleDisconnectNoThrowOnPingFail();
			  }
			  // stop after the first dead client
			  break;
		  }
	  }


  }


  /*
	 Takes any free port pair from the pool, or null if none is available.
  */
  private IsdnPortPair getAnyAvailableIsdnPortPair()
  {
	return (IsdnPortPair)availableIsdnPortPairs.get();
  }

  /**
   * Puts the port pair of the passed in device handler back in the pool.
   * <b>NB</b> This call already uses a synchronized keyword.
   * @param device The device handler to release.
   */
  private void removeDeviceInternal(RemoteIsdnCommsDeviceHandlerImpl device)
  {
    //return the port pair to the pool and remove device from the list
    if (Log.infoOn)
      log.info("Putting device " + device.getPortPair() + " back in the pool");

    // The pair goes back to the pool and the device leaves the list under the same lock.
    synchronized (devicesInUse)
    {
      availableIsdnPortPairs.put(device.getPortPair());
      devicesInUse.remove(device);
      RemoteCommsDataInEventListener dataListener = null;
    }

    log.info("ISDN Device back in the pool");
  }

  /**
   * Adds back to list of available ISDN port pairs.
   * @param device The device handler whose device to relinguish.
   */
  public static synchronized void removeDevice(RemoteIsdnCommsDeviceHandlerImpl device)
  {
    // getInstance must already have run, because theFactory is used without a null check.
    theFactory.removeDeviceInternal(device);
  }

  /**
   * Drops the passed in port pair, which has already been taken from the
   * pool, without putting it back.
   * Typically this would be done to remove a
   * non-functioning port pair.
   *
   * @param portPair the port pair to remove.
   */
  private static void removePortPairFromPool(IsdnPortPair portPair)
  {
    if (Log.infoOn)
      log.info("Removing PortPair from pool." + portPair);

    // Only the parameter is cleared. The pair is simply never returned to the pool.
    portPair = null;
  }

  /**
   * This method throws an exception if the maximum number of calls have been created and are all in use.
   * @throws CommsInitialisationFailedException
   */
  private void allConnectionsInUse()
  throws CommsInitialisationFailedException
  {
    String errorText = "All Isdn connections [" + RCSServerConfig.ISDN_PORT_PAIR_COUNT + "] in use.";

    if (Log.warnOn)
    {
      log.warning(errorText);
    }

    // The configured count appears only in the log, not in the exception text.
    throw new CommsInitialisationFailedException("All Isdn connections in use",
      CommsExceptionType.NoConnectionAvailable);
  }

  /**
   * Tries to make a configured port pair that is neither in use nor in the pool available again
   */
  public void checkFailedIsdnDevices()
  {
	  if (Log.infoOn)
	  {
	    log.info("RemoteIsdnCommsDeviceHandlerImpl::checkFailedIsdnDevices() checking dead ISDN ports");
	  }

	  // Recovers at most one pair, because the method returns after the first successful creation.
	  for (int i = 0; i < RCSServerConfig.ISDN_PORT_PAIR_LIST.length; i++)
	  {
	    IsdnPortPair currentPair = RCSServerConfig.ISDN_PORT_PAIR_LIST[i];
	    if (isPortPairInUse(currentPair))
	    {
	    	if (Log.infoOn)
		    {
		      log.info("Device " + currentPair + " is in use");
		    }
	    }
	    else if (availableIsdnPortPairs.contains(currentPair))
	    {
	    	if (Log.infoOn)
		    {
		      log.info("Device " + currentPair + " has become available.");
		    }
	    }
	    else
	    {
	      if (Log.infoOn)
	      {
	        log.info("Device " + currentPair + " is not in use and is not available."
	        + " Attempting to make it available again");
	      }

	      RemoteIsdnCommsDeviceHandler handler = null;

	      try
	      {
	        //Create a dummy handler
	        RemoteCommsDataInEventListener dummyListener = new RemoteCommsDataInEventListener()
	        {
	          public boolean processFrame(byte[] frameData) throws RemoteException
	          {
	            if (Log.errorOn)
	              log.error("RemoteCommsIsdnObjectFactory::Dummy processFrame() invoked!" );
	            return false;
	          }
	          public boolean ping() throws RemoteException
	          {
	            if (Log.errorOn)
	              log.error("RemoteCommsIsdnObjectFactory::Dummy ping() invoked!" );
	            // Answers false so that this listener never counts as a live client.
	            return false;
	          }
	        };

	        // Creating the handler checks that the ports work. For the mock handler, disconnect
	        // then returns the pair to the pool through removeDevice.
	        handler= createObject(currentPair, new RemoteDataInEventListener(dummyListener));
	        handler.disconnect();

	        if (Log.infoOn)
	        {
	          log.info("Device "+ currentPair +" has been successfully created. Adding it to the list of available devices");
	        }

	        return;
	      }
	      catch (Throwable e)
	      {
	        // A failure is logged and the next orphaned pair is tried.
	        log.warning("Failed to create an Isdn device on : " + currentPair, e);
	      }
	    }
	  }
  }

  /**
   * Tells whether any device handler in use holds the passed in port pair.
   */
  private static boolean isPortPairInUse(IsdnPortPair pair)
  {
    synchronized (devicesInUse)
    {
      for (Iterator it = devicesInUse.iterator(); it.hasNext();)
      {
        RemoteIsdnCommsDeviceHandlerImpl dev = (RemoteIsdnCommsDeviceHandlerImpl)it.next();
        if (pair.equals(dev.getPortPair()))
          return true;
      }
    }
    return false;
  }

  /**
   * This method creates the specific type of RemoteIsdnCommsDeviceHandlerImpl required
   */
  private RemoteIsdnCommsDeviceHandlerImpl createObject(IsdnPortPair pair, RemoteDataInEventListener listener)
    throws RemoteException, CommsInitialisationFailedException
  {
	RemoteIsdnCommsDeviceHandlerImpl handler = null;

    // Mock handlers receive a null listener, while real handlers receive the wrapped client
    // listener.
    if (RCSServerConfig.MOCKUP_COMMSDEVICES)
    	handler = new MockRemoteIsdnCommsDeviceHandlerImpl(pair, null);
    else
    	handler = new RemoteIsdnCommsDeviceHandlerImpl(pair, listener);

    return handler;
  }
}
