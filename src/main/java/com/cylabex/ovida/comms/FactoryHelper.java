package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.RemoteCommsIsdnObjectFactory;
import com.cylabex.ovida.commshandlers.RemoteCommsPstnObjectFactory;
import com.cylabex.ovida.logging.LogManager;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;

/**
* This class is used to get references to the Comms Factory objects.
 */
class FactoryHelper {

  //  References to the remote RMI factories
  private static RemoteCommsPstnObjectFactory remotePstnFactory = null;
  private static RemoteCommsIsdnObjectFactory remoteIsdnFactory = null;

  /**
  * This method is used to get a reference to the remote PSTN factory.
  *
  * @return a reference to the remote PSTN factory.
  *
  * @exception CommsInitialisationFailedException if this method cannot complete the task and obtain the 
  * remote Pstn reference.
  */
  public static synchronized RemoteCommsPstnObjectFactory getPstnReference() throws CommsInitialisationFailedException {

    //  Save cycles if we can.
    if (remotePstnFactory != null) return remotePstnFactory;
    
    // The name has the form //host/factory. Host A and factory B give //A/B.
    String pstnName = getPstnName();

    try {

      // The security manager is installed only if none exists, and it then applies to the whole
      // JVM.
      if (System.getSecurityManager() == null) {
        System.setSecurityManager(new OvidaRmiSecurityManager());
      }
      
      //  Lookup remote reference to PSTN factory
      remotePstnFactory = (RemoteCommsPstnObjectFactory) Naming.lookup(pstnName);

      LogManager.debug("Looked up remote factory and found:" + pstnName);
      
    }
    catch (NotBoundException ex) {
      String message = ("The name '"+pstnName+"' is not bound to an object."); 
      LogManager.warning(message, ex);
      throw new CommsInitialisationFailedException(message
          ,CommsExceptionType.CommsMisConfig );
    }
    catch (MalformedURLException ex) {
      String message = ("bad name :" + pstnName+". Failed to get remote reference");
      LogManager.warning(message, ex);
      throw new CommsInitialisationFailedException(message
          ,CommsExceptionType.CommsMisConfig );
    }
    catch (UnknownHostException ex) {
      // UnknownHostException here is java.rmi.UnknownHostException, a subclass of RemoteException.
      // It must be caught before the RemoteException handler below.
      String message = "The host '" +
                       RCSClientConfig.RCS_PSTNHOST_NAME +
                       "' is not known.";
      LogManager.warning(message, ex);
      throw new CommsInitialisationFailedException(message
          ,CommsExceptionType.CommsMisConfig );
    }
    catch (RemoteException ex) {
      String message = ("RemoteException from Server:");
      LogManager.warning(message, ex);
      throw new CommsInitialisationFailedException(message
            +ex.getMessage()
          ,CommsExceptionType.CommsMisConfig );
    }
    catch (Throwable t) {
      // Catching Throwable also covers a ClassCastException when the bound object is not a PSTN
      // factory, as well as any Error.
      String message = ("Unexpected condition: Check log for detail." );
      LogManager.warning(message, t);
      
      throw new CommsInitialisationFailedException(message
          ,CommsExceptionType.UnexpectedSysState);
    }

    // A successful lookup is stored in remotePstnFactory, so later calls return it without another
    // lookup.
    if (remotePstnFactory == null) {

      throw new CommsInitialisationFailedException(
          "Unable to obtain a reference to the PSTN Factory '" +
          RCSClientConfig.RCS_PSTN_FACTORY_NAME+
          "'"
          ,CommsExceptionType.UnexpectedSysState);

    }
    
    return remotePstnFactory;

  }

  /**
  * This method is used to get a reference to the remote ISDN factory.
  *
  * @return a reference to the remote ISDN factory.
  *
  * @exception CommsInitialisationFailedException if this method cannot complete the task and obtain the 
  * remote Isdn reference.
  */
  public static synchronized RemoteCommsIsdnObjectFactory getIsdnReference() throws CommsInitialisationFailedException {
    
    //  Save cycles if we can.
    if (remoteIsdnFactory != null) return remoteIsdnFactory;
  
    // Calls are serialised by the class lock, so a slow lookup makes other callers of either
    // method wait.
    String isdnName = getIsdnName();
  
    RemoteCommsIsdnObjectFactory tmpFactory = null;
    try {
      
      if (System.getSecurityManager() == null) {
        System.setSecurityManager(new OvidaRmiSecurityManager());
      }
      
      //  Lookup remote reference to ISDN factory
      tmpFactory = (RemoteCommsIsdnObjectFactory) Naming.lookup(isdnName);

      LogManager.debug("Looked up remote factory and found:" + isdnName);
      
    }
    catch (NotBoundException ex) {
      String message = ("The name '"+isdnName+"' is not bound to an object."); 
      LogManager.warning(message, ex);
      throw new CommsInitialisationFailedException(message
          ,CommsExceptionType.CommsMisConfig );
    }
    catch (MalformedURLException ex) {
      String message = ("bad name :" + isdnName+". Failed to get remote reference");
      LogManager.warning(message, ex);
      throw new CommsInitialisationFailedException(message
          ,CommsExceptionType.CommsMisConfig );
    }
    catch (UnknownHostException ex) {
      String message = "The host '" +
                       RCSClientConfig.RCS_ISDNHOST_NAME +
                       "' is not known.";
      LogManager.warning(message, ex);
      throw new CommsInitialisationFailedException(message
          ,CommsExceptionType.CommsMisConfig );
    }
    catch (RemoteException ex) {
      String message = ("RemoteException from Server:");
      LogManager.warning(message, ex);
      throw new CommsInitialisationFailedException(message
            +ex.getMessage()
          ,CommsExceptionType.CommsMisConfig );
    }
    catch (Exception ex) {
      // Only Exception is caught here, so an Error propagates to the caller unchanged.
      String message = ("Unexpected:");
      LogManager.warning(message, ex);
      throw new CommsInitialisationFailedException(message
        +ex.getMessage()
        ,CommsExceptionType.UnexpectedSysState);
    }

    if (tmpFactory == null) {
    
      throw new CommsInitialisationFailedException(
          "Unable to obtain a reference to the ISDN Factory '" +
          RCSClientConfig.RCS_ISDN_FACTORY_NAME+
          "'"
          ,CommsExceptionType.UnexpectedSysState);
    
    }
    
    return tmpFactory;
  
  }


  /**
  * This method gets the name of the PSTN factory.
  *
  * @return the name of the PSTN factory from Config.
  */
  private static String getPstnName() {
  
    return "//" +
           RCSClientConfig.RCS_PSTNHOST_NAME +
           "/" +
           RCSClientConfig.RCS_PSTN_FACTORY_NAME;
  
  }
  
  /**
  * This method gets the name of the ISDN factory.
  *
  * @return the name of the ISDN Factory from Config.
  */
  private static String getIsdnName() {

    return "//" +
           RCSClientConfig.RCS_ISDNHOST_NAME +
           "/" +
           RCSClientConfig.RCS_ISDN_FACTORY_NAME;

  }

}
