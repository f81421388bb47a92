package com.cylabex.ovida.rcs;

import com.cylabex.ovida.framework.CommsEvent;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.RemoteCommsEventListenerInterface;
import com.cylabex.ovida.logging.Log;

import java.rmi.RemoteException;

/**
 * This class passes on events passed to it by the originating object.
 */
public class RemoteCommsEventListenerImpl
  implements CommsEventListener
{
    /**
     * Every event received is forwarded to this single remote listener.
     */
    RemoteCommsEventListenerInterface remoteCommsEventListener_;

    /**
     * Create an instance of this class that forwards events to
     * <code>remoteCommsEventListener</code>.
     * @param remoteCommsEventListener The remote listener who will receive the events.
     * @throws RemoteException if a remote error occurs.
     */
    public RemoteCommsEventListenerImpl(RemoteCommsEventListenerInterface remoteCommsEventListener)
      throws RemoteException
    {
      remoteCommsEventListener_ = remoteCommsEventListener;
    }

    /**
     * The callback called back when the event occurs.
     * @param evt The event that has occurred.
     */
    public void eventOccured(CommsEvent evt)
    {
      // A failed remote call is logged and the event dropped. It is not retried, and the caller
      // sees no exception.
      try
      {
        remoteCommsEventListener_.sendEvent(evt);
      }
      catch (RemoteException e)
      {
        Log.rcs.error("RemoteCommsEventListenerImpl::eventOccured() failed to send event to remote listener. ", e);
      }
    }
}
