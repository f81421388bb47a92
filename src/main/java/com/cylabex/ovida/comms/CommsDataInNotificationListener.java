package com.cylabex.ovida.comms;

/** This interface is implemented by any client that is interested
 *   in knowing when data is received from the TransportLayer
 */
public interface CommsDataInNotificationListener {

    public boolean processFrame(byte[] data);

}
