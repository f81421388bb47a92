/*
 * Server-side RMI skeleton that routes remote calls on RemoteCommsPstnObjectFactoryImpl to its one
 * operation, createPstnCommsDeviceHandler. dispatch resolves the operation from either a method
 * hash or an operation index checked against the interface hash. It then reads a port name string
 * and a listener from the call, invokes the server, and serializes the returned handler back to
 * the caller. getOperations hands out a copy of the operation table.
 */
package com.cylabex.ovida.rcs;

import com.cylabex.ovida.commshandlers.RemoteCommsDataInEventListener;
import com.cylabex.ovida.commshandlers.RemotePstnCommsDeviceHandler;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteCommsPstnObjectFactoryImpl_Skel
  implements Skeleton
{
  private static final Operation[] operations = { new Operation("com.cylabex.ovida.commshandlers.RemotePstnCommsDeviceHandler createPstnCommsDeviceHandler(java.lang.String, com.cylabex.ovida.commshandlers.RemoteCommsDataInEventListener)") };

  private static final long interfaceHash = -8683719528270112656L;

  public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
    throws Exception
  {
    if (opnum < 0)
    {
      // A negative opnum means the method is named by its hash; the only accepted hash maps to
      // operation 0.
      if (hash != 8596454063595160095L)
        throw new UnmarshalException("invalid method hash");
      opnum = 0;
    }
    else if (hash != interfaceHash)
    {
      // A non-negative opnum is accepted only with a matching interfaceHash, so a stub built from
      // another interface version is refused.
      throw new SkeletonMismatchException("interface hash mismatch");
    }
    RemoteCommsPstnObjectFactoryImpl server = (RemoteCommsPstnObjectFactoryImpl)remote;
    switch (opnum)
    {
    case 0:
      String portName;
      RemoteCommsDataInEventListener listener;
      try
      {
        ObjectInput in = call.getInputStream();
        // Arguments are read in the same order the client wrote them, port name first and listener
        // second; swapping the reads would fail the casts.
        portName = (String)in.readObject();
        listener = (RemoteCommsDataInEventListener)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        // Released in finally so the input side is let go on both success and failure, before the
        // server method is invoked.
        call.releaseInputStream();
      }
      // Exceptions thrown by createPstnCommsDeviceHandler are not caught here and propagate out of
      // dispatch.
      RemotePstnCommsDeviceHandler handler = server.createPstnCommsDeviceHandler(portName, listener);
      try
      {
        // Passing true marks a normal return; the handler is then written as the call's result.
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(handler);
        return;
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
    default:
      throw new UnmarshalException("invalid method number");
    }
  }

  public Operation[] getOperations()
  {
    try {
      // A copy is returned so the shared static table cannot be changed by callers.
      return operations.clone();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * The unchecked cast to T lets any Throwable be thrown without declaring it; the
   * RuntimeException return type only allows throw rethrow(t) at the call site.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
}
