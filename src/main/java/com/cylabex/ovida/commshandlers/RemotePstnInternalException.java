/*
 * RMI exception carrying only a message, for internal failures on the PSTN side.
 */
package com.cylabex.ovida.commshandlers;

import java.rmi.RemoteException;

public class RemotePstnInternalException extends RemoteException
{
    public RemotePstnInternalException( String message )
    {
        super( message );
    }
}
