/*
 * Server-side RMI skeleton that routes remote calls on RemoteIsdnCommsDeviceHandlerImpl to eight
 * methods: cancel, connect, disconnect, two registerCommsEventListener overloads, sendFrame,
 * shutdown and submitConnectionInformation. dispatch first turns the call into an operation
 * number. Each case then reads that method's arguments from the call's input stream, releases the
 * stream, invokes the server and opens a result stream to signal a normal void return. Operation
 * numbers are indexes into the operations table, which getOperations returns as a copy.
 */
package com.cylabex.ovida.rcs;

import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.RemoteCommsEventListenerInterface;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteIsdnCommsDeviceHandlerImpl_Skel
  implements Skeleton
{
  /**
   * Entries follow the order of switch cases 0 to 7, so reordering this array would also require
   * renumbering the cases and the hash mapping in dispatch.
   */
  private static final Operation[] operations = { new Operation("void cancel()"), new Operation("void connect(java.lang.String, java.lang.String)"), new Operation("void disconnect()"), new Operation("void registerCommsEventListener(com.cylabex.ovida.framework.CommsEventListener)"), new Operation("void registerCommsEventListener(com.cylabex.ovida.framework.RemoteCommsEventListenerInterface)"), new Operation("void sendFrame(byte[])"), new Operation("void shutdown()"), new Operation("void submitConnectionInformation(com.cylabex.ovida.commshandlers.ConnectionInformation)") };

  /**
   * Checked only for calls that supply a non-negative opnum.
   */
  private static final long interfaceHash = 5502271720784730072L;

  public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
    throws Exception
  {
    if (opnum < 0)
    {
      // Each known method hash maps to the index of its entry in operations; an unknown hash is
      // rejected before the server is touched.
      if (hash == -5791435866744698102L)
        opnum = 0;
      else if (hash == -6314444987138103875L)
        opnum = 1;
      else if (hash == 306233591116227310L)
        opnum = 2;
      else if (hash == 1743765692403195271L)
        opnum = 3;
      else if (hash == 1041658330318355970L)
        opnum = 4;
      else if (hash == 3142949713909169653L)
        opnum = 5;
      else if (hash == -7207851917985848402L)
        opnum = 6;
      else if (hash == 8338491480834887761L)
        opnum = 7;
      else
        throw new UnmarshalException("invalid method hash");
    }
    else if (hash != interfaceHash)
    {
      // An operation index is trusted only when the client's interface hash matches, so a stub
      // from a different interface version is refused.
      throw new SkeletonMismatchException("interface hash mismatch");
    }
    // The cast assumes the exported object is this implementation class; any other type fails here
    // with ClassCastException.
    RemoteIsdnCommsDeviceHandlerImpl server = (RemoteIsdnCommsDeviceHandlerImpl)remote;
    switch (opnum)
    {
    case 0:
      // Methods without arguments release the input stream at once, since there is nothing to
      // read.
      call.releaseInputStream();
      server.cancel();
      try
      {
        // For a void method the result stream is still opened with true to tell the client the
        // call returned normally; nothing is written to it.
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 1:
      String first;
      String second;
      try
      {
        ObjectInput connectIn = call.getInputStream();
        // The two strings are read in the order the client wrote them, and the first read becomes
        // connect's first argument.
        first = (String)connectIn.readObject();
        second = (String)connectIn.readObject();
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
        // Released in finally so the input side is let go even when reading an argument fails.
        call.releaseInputStream();
      }
      // Exceptions from the server method are not caught here; they leave dispatch as they are
      // rather than becoming a MarshalException.
      server.connect(first, second);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 2:
      call.releaseInputStream();
      server.disconnect();
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 3:
      CommsEventListener listener;
      try
      {
        ObjectInput listenerIn = call.getInputStream();
        listener = (CommsEventListener)listenerIn.readObject();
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
        call.releaseInputStream();
      }
      // Cases 3 and 4 reach different registerCommsEventListener overloads, picked at compile time
      // by the declared type of the local variable passed in.
      server.registerCommsEventListener(listener);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 4:
      RemoteCommsEventListenerInterface remoteListener;
      try
      {
        ObjectInput remoteListenerIn = call.getInputStream();
        remoteListener = (RemoteCommsEventListenerInterface)remoteListenerIn.readObject();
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
        call.releaseInputStream();
      }
      server.registerCommsEventListener(remoteListener);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 5:
      byte[] frame;
      try
      {
        ObjectInput frameIn = call.getInputStream();
        // The whole frame arrives as one serialized byte array and is passed to sendFrame
        // unchanged.
        frame = (byte[])frameIn.readObject();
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
        call.releaseInputStream();
      }
      server.sendFrame(frame);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 6:
      call.releaseInputStream();
      server.shutdown();
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 7:
      ConnectionInformation information;
      try
      {
        ObjectInput informationIn = call.getInputStream();
        information = (ConnectionInformation)informationIn.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        // A ClassNotFoundException means the argument's class could not be resolved on the server
        // side, and it is reported as an UnmarshalException.
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      server.submitConnectionInformation(information);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    default:
      // Any opnum outside 0 to 7 can arrive only together with the right interface hash, and it
      // ends the call with an UnmarshalException.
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
