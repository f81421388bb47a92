/*
 * Server-side RMI skeleton for a remote listener with one operation, sendEvent(CommsEvent).
 * dispatch checks which method the caller means, reads the single CommsEvent argument from the
 * call, invokes the target, and opens an empty normal-return result.
 */
package com.cylabex.ovida.framework;

import java.rmi.MarshalException;
import java.rmi.UnmarshalException;

public final class RemoteCommsEventListener_Skel
    implements java.rmi.server.Skeleton
{

    private static final java.rmi.server.Operation operations[] = {
        new java.rmi.server.Operation("void sendEvent(com.cylabex.ovida.framework.CommsEvent)")
    };

    private static final long interfaceHash = -3722619640779289584L;

    public RemoteCommsEventListener_Skel()
    {
    }

    public void dispatch(java.rmi.Remote remote, java.rmi.server.RemoteCall remotecall, int opnum, long hash)
        throws java.lang.Exception
    {
        // A negative opnum means the caller identifies the method by its hash; only the hash for
        // sendEvent is accepted, and it maps to operation 0. A non-negative opnum instead requires
        // the whole-interface hash.
        if(opnum < 0)
        {
            if(hash != 2144485268093150466L)
                throw new UnmarshalException("invalid method hash");
            opnum = 0;
        } else
        if(hash != interfaceHash)
            throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        RemoteCommsEventListener remotecommseventlistener = (RemoteCommsEventListener)remote;
        switch(opnum)
        {
        case 0:
            CommsEvent commsevent;
            try
            {
                java.io.ObjectInput objectinput = remotecall.getInputStream();
                commsevent = (CommsEvent)objectinput.readObject();
            }
            catch(java.io.IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling arguments", ioexception);
            }
            catch(java.lang.ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
            }
            finally
            {
                // The argument stream is released in finally, whether unmarshalling succeeded or
                // failed, and before the target method runs.
                remotecall.releaseInputStream();
            }
            remotecommseventlistener.sendEvent(commsevent);
            try
            {
                // Passing true opens a normal-return result; sendEvent is void, so nothing is
                // written after it.
                remotecall.getResultStream(true);
            }
            catch(java.io.IOException ioexception1)
            {
                throw new MarshalException("error marshalling return", ioexception1);
            }
            break;

        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    public java.rmi.server.Operation[] getOperations()
    {
        // A copy is returned so callers cannot change the shared static array.
        return operations.clone();
    }
}
