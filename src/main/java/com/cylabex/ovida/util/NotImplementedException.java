package com.cylabex.ovida.util;

/**
 * Unchecked, so methods may throw it without declaring it.
 */
public class NotImplementedException extends RuntimeException
{
    /**
     * Constructor.
     * @param msg the exception message or <code>null</code> if none is required.
     */
    public NotImplementedException(String msg)
    {
        super(msg);
    }
}
