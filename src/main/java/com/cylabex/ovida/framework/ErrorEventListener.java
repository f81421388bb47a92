package com.cylabex.ovida.framework;

/**
 * This interface defines basic classes which receive error events from various
 * other classes.
 */
public interface ErrorEventListener
{
    /**
     * Throws an error in the specified class; this error is to be expected to
     * be recovered from, or at least output as an error message.
     @param error the error which has occurred in the other class.
     */
    void errorOccurred( Error error );
}
