/*
 * RMI factory that creates a remote ISDN device handler for a given remote frame listener,
 * declaring initialisation failures besides RemoteException.
 */
package com.cylabex.ovida.commshandlers;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCommsIsdnObjectFactory extends Remote
{
    public RemoteIsdnCommsDeviceHandler createIsdnCommsDeviceHandler(RemoteCommsDataInEventListener commsDataInEventListener) 
        throws RemoteException, CommsInitialisationFailedException;
}
