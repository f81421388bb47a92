package com.cylabex.ovida.framework;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This is a remote Comms Event Listener, which allows events to occur across
 * a RMI socket.
 *
 */
public class RemoteCommsEventListener
	extends UnicastRemoteObject
	implements RemoteCommsEventListenerInterface
{
	private CommsEventListener commsEventListener_;
	
	/**
	 * @param commsEventListener the listener which receives the events.
	 * @throws RemoteException if exporting the object fails.
	 */
	public RemoteCommsEventListener( CommsEventListener commsEventListener )
		throws RemoteException
	{
		// The implicit UnicastRemoteObject constructor exports this object, which is where the
		// RemoteException comes from.
		commsEventListener_ = commsEventListener;
	}

	/**
	 * @see com.cylabex.ovida.framework.RemoteCommsEventListenerInterface#sendEvent(CommsEvent)
	 */
	public void sendEvent( CommsEvent event )
		throws RemoteException
	{
		// Invoked by RMI on its own dispatch thread, so the wrapped listener is called from
		// outside the caller's thread.
		commsEventListener_.eventOccured( event );
	}

}
