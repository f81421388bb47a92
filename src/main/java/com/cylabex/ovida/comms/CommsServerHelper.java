/*
 * Reports whether the remote comms server answers, by asking FactoryHelper for a PSTN factory
 * reference.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.RemoteCommsPstnObjectFactory;

public class CommsServerHelper {
    public static synchronized boolean isRcsReachable() {
        RemoteCommsPstnObjectFactory rcsFactory = null;
        try
        {
            rcsFactory = FactoryHelper.getPstnReference();
        }
        catch (Throwable e)
        {
            // any failure means the server is not reachable
        }
        // A null reference or any caught Throwable both yield false.
        return(rcsFactory != null);
    }
}
