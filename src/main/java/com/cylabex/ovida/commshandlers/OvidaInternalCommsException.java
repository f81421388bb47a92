/*
 * Unchecked exception that carries a message and, optionally, an original throwable.
 */
package com.cylabex.ovida.commshandlers;

public class OvidaInternalCommsException extends RuntimeException
{
    public OvidaInternalCommsException(String message)
    {
        super(message);
    }

    public OvidaInternalCommsException(String message, Throwable original)
    {
        super(message);
        // Kept only in orig for getOriginal; this constructor does not set getCause.
        this.orig = original;
    }

    public Throwable getOriginal()
    {
        return orig;
    }

    Throwable orig = null;
}
