/*
 * Plain checked exception with a message; it is not a CommsFailedException, so it carries no
 * reason.
 */
package com.cylabex.ovida.commshandlers;

import java.io.Serializable;

public class ConnectionFailedException extends Exception implements java.io.Serializable
{
    public ConnectionFailedException(String message)
    {
        super(message);
    }
}
