/*
 * Signals a failed connect attempt; as a CommsFailedException, it carries a CommsExceptionType
 * reason.
 */
package com.cylabex.ovida.commshandlers;

import java.io.Serializable;

public class CommsConnectionFailedException extends CommsFailedException implements Serializable
{
    public CommsConnectionFailedException(String message, CommsExceptionType reason)
    {
        super(message, reason);
    }
}
