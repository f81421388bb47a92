/*
 * Checked RemoteException subclass whose only state is the message passed in.
 */
package com.cylabex.ovida.commshandlers;

import java.rmi.RemoteException;

public class NoPstnConnectionAvailableException extends RemoteException
{
    public NoPstnConnectionAvailableException(String s)
    {
          super(s);

    }
}
