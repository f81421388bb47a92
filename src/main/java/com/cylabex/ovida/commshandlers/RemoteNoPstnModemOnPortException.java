/*
 * NoPstnModemOnPortException subtype for remote use, built from the port name alone.
 */
package com.cylabex.ovida.commshandlers;

public class RemoteNoPstnModemOnPortException extends NoPstnModemOnPortException
{
    public RemoteNoPstnModemOnPortException( String portName )
    {
        super( portName );
    }
}
