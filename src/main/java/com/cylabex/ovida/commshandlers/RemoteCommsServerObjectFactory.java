/*
 * RMI factory for remote PSTN device handlers on a named port; unlike the PSTN factory, it
 * declares no initialisation failure, only NoPstnModemOnPortException.
 */
package com.cylabex.ovida.commshandlers;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCommsServerObjectFactory extends Remote
{
    public RemotePstnCommsDeviceHandler createPstnCommsDeviceHandler(String portName, RemoteCommsDataInEventListener commsDataInEventListener)
    throws NoPstnModemOnPortException, RemoteException;
    
}
