/*
 * RMI exception carrying only a message, for internal failures of a remote comms device.
 */
package com.cylabex.ovida.commshandlers;

import java.rmi.RemoteException;

public class RemoteCommsDeviceInternalException extends RemoteException
{   
    public RemoteCommsDeviceInternalException( String message )
    {
        super( message );
    }
}
