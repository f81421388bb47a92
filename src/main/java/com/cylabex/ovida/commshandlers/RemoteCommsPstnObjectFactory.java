/*
 * RMI factory that opens a remote PSTN device handler on a named port for a remote frame listener,
 * declaring NoPstnModemOnPortException and initialisation failures besides RemoteException.
 */
package com.cylabex.ovida.commshandlers;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCommsPstnObjectFactory extends Remote
{
    public RemotePstnCommsDeviceHandler createPstnCommsDeviceHandler(String portName, RemoteCommsDataInEventListener commsDataInEventListener) 
    throws NoPstnModemOnPortException, CommsInitialisationFailedException, RemoteException;
    
}
