/*
 * RMI contract for driving a PSTN device handler from another JVM, on top of
 * BaseCommsDeviceHandler. It mirrors the ISDN interface, except that sendFrame may also throw
 * CommsFailedException, while connect may throw CommsConnectionFailedException.
 */
package com.cylabex.ovida.commshandlers;

import com.cylabex.ovida.framework.RemoteCommsEventListenerInterface;

import java.rmi.RemoteException;

public interface RemotePstnCommsDeviceHandler extends BaseCommsDeviceHandler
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
        throws RemoteException, CommsFailedException;
        
    public void registerCommsEventListener(RemoteCommsEventListenerInterface handler)
        throws RemoteException;
}
