/*
 * RMI callback that receives incoming frames and answers liveness pings; either call may fail
 * remotely.
 */
package com.cylabex.ovida.commshandlers;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCommsDataInEventListener extends Remote
{
    public boolean processFrame(byte[] aFrame) throws RemoteException;
    
    public boolean ping() throws RemoteException;    
}
