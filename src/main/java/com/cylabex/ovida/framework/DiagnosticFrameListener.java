package com.cylabex.ovida.framework;

/**
 * An interface for classes wishing to receive Diagnostic frames from a
 * ProtocolEventHandler.
 */
public interface DiagnosticFrameListener {
    /**
     * Acts as a callback for ProtocolEventHandlers to use whenever an
     * individual Diagnostic Frame is received from the remote end.
     * @param frame an individual Diagnostic Frame.
     */
    public void diagnosticFrameReceived(byte[] frame);
}
