/*
 * Checked, serializable exception carrying only the message passed to its constructor.
 */
package com.cylabex.ovida.commshandlers;

public class NoPstnModemOnPortException extends Exception implements java.io.Serializable
{
    public NoPstnModemOnPortException(String s)
    {
          super(s);

    }
}
