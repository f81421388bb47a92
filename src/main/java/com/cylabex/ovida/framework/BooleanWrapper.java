package com.cylabex.ovida.framework;

/**
 * A mutable boolean. DebugCommandHandler also waits on it for a reply and its text receiver
 * notifies through it.
 */
public class BooleanWrapper
{
    private boolean value_ = false;

    public BooleanWrapper()
    {
    }

    public synchronized void setValue( boolean value )
    {
        value_ = value;
    }

    public synchronized boolean getValue()
    {
        return value_;
    }
}
