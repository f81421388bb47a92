package com.cylabex.ovida.comms;

/**
 * ProtocolEventListener   This interface is implemented by objects which listen for traffic on the protocol.
 */
public interface ProtocolEventListener {

    /**
     * Both methods may throw AggDetectLinkDown, which callers must handle.
     */
    public void flush() throws AggDetectLinkDown;

    public void addInfoFrame(byte[] bytes, boolean forceSend) throws AggDetectLinkDown;

}
