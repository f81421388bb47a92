package com.cylabex.ovida.framework;

/**
 * This interface defines a general interface for frame events.
 *
 */
public interface FramesReceivedEventListener 
{
    /**
     * Triggered when a set of frames are received from the cpe.
     @param data the data received in the framery.
     */
    void framesReceived( byte[][] data );
}
