package com.cylabex.ovida.comms;

/**
 * ProgressListener interface is registered with an application class (call handling) to receive debug messages during the application phase.
 */
public interface ProgressListener {

    /**
     * Receives one progress text per call during the application phase.
     */
    public void progress(String xprogress);
}
