package com.cylabex.ovida.ui;

/**
 * Provides a progress listening interface for developers wishing to perform
 * HTTP requests over logical channels.
 * 
 */
public interface HttpProgressListener
{
    /**
     * Called to indicate progress in a logical channel data-send.
     * (e.g. will be called if someone uses a HTTP Get or Post method for a file
     * upload across the wire to the AIM for a software update)
     * 
     * @param bytesSent
     * @param bytesTotal
     */
    public void dataSent(int bytesSent, int bytesTotal);
}
