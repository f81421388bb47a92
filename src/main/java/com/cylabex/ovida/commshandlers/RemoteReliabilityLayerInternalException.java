/*
 * RMI exception carrying only a message, for internal failures in the reliability layer.
 */
package com.cylabex.ovida.commshandlers;

import java.rmi.RemoteException;

public class RemoteReliabilityLayerInternalException extends RemoteException
{    
    public RemoteReliabilityLayerInternalException( String message )
    {
        super( message );
    }
}
