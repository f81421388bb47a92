/*
 * Checked base exception for comms failures, pairing the message with a CommsExceptionType reason
 * held in a public field.
 */
package com.cylabex.ovida.commshandlers;

import java.io.Serializable;

public class CommsFailedException extends Exception implements Serializable
{
    public CommsExceptionType reason;

    public CommsFailedException(String message,
                                CommsExceptionType reason)
    {
        super(message);
        this.reason = reason;
    }
}
