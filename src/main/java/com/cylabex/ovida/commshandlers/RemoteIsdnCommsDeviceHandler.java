/*
 * RMI contract for driving an ISDN device handler from another JVM, on top of
 * BaseCommsDeviceHandler. Only connect adds a checked failure beyond RemoteException; unlike the
 * PSTN counterpart, sendFrame declares no CommsFailedException.
 */
package com.cylabex.ovida.commshandlers;

import com.cylabex.ovida.framework.RemoteCommsEventListenerInterface;

import java.rmi.RemoteException;

public interface RemoteIsdnCommsDeviceHandler extends BaseCommsDeviceHandler
{
    public void connect(String phoneNumber, String portName) 
            throws RemoteException, CommsConnectionFailedException;  
    
    public void disconnect() 
        throws RemoteException;
    
    public void shutdown()
        throws RemoteException;
    
    public void submitConnectionInformation(ConnectionInformation connectionInfo) 
        throws RemoteException;
    
    public void sendFrame(byte[] frame)
        throws RemoteException;
    
    public void registerCommsEventListener(RemoteCommsEventListenerInterface handler)
        throws RemoteException;
}
