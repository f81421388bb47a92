/*
 * Checked exception that BoundedQueue throws for a negative size, a full bounded queue or an empty
 * one.
 */
package com.cylabex.ovida.comms;

/**
 * A <code>BoundedQueueException</code>.
 */
public class BoundedQueueException extends Exception
{

    public BoundedQueueException()
    {
    }

    public BoundedQueueException(String message)
    {
        super(message);
    }
}
