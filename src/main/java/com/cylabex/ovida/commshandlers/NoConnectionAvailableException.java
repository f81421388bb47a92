/*
 * Checked remote exception whose only state is the message passed in.
 */
package com.cylabex.ovida.commshandlers;

public class NoConnectionAvailableException extends java.rmi.RemoteException
{
    public NoConnectionAvailableException(String s)
    {
          super(s);

    }
}
