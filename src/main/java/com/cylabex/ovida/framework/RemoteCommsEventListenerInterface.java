package com.cylabex.ovida.framework;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This defines the interface for RMI events, which listen for events over the
 * socket. 
 *
 */
public interface RemoteCommsEventListenerInterface
    extends Remote
{
    /**
     * CommsEvent must be serializable so RMI can pass it by value.
     */
    void sendEvent( CommsEvent event )
        throws RemoteException;
}
