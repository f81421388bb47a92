/*
 * Client-side proxy that forwards each call on the remote PSTN comms device handler interface to a
 * server over Java RMI. A static initializer picks one of two calling styles once per class load
 * and records the choice in useNewInvoke, alongside cached reflective Method objects. Each public
 * method then does one of two things. It either passes its Method, its arguments and a fixed hash
 * to RemoteRef.invoke, or it opens a RemoteCall by index into the operations table, writes its
 * arguments to the call stream, and invokes and completes the call. Failures reach the caller as a
 * RuntimeException, a RemoteException, a declared checked exception, or an UnexpectedException
 * wrapping anything else.
 */
package com.cylabex.ovida.rcs;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.commshandlers.RemotePstnCommsDeviceHandler;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.RemoteCommsEventListenerInterface;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Holds no instance state of its own; the inherited ref is the only per-stub field, and every call
 * goes through it.
 */
public final class RemotePstnCommsDeviceHandlerImpl_Stub
    extends RemoteStub
    implements RemotePstnCommsDeviceHandler, Remote
{
    /**
     * Signatures for the index-based path. The position of each entry is the opnum its method
     * passes to newCall, from cancel at 0 to submitConnectionInformation at 7, so reordering or
     * inserting entries would route calls to the wrong remote method.
     */
    private static final Operation[] operations = {
        new Operation("void cancel()"),
        new Operation("void connect(java.lang.String, java.lang.String)"),
        new Operation("void disconnect()"),
        new Operation("void registerCommsEventListener(com.cylabex.ovida.framework.CommsEventListener)"),
        new Operation("void registerCommsEventListener(com.cylabex.ovida.framework.RemoteCommsEventListenerInterface)"),
        new Operation("void sendFrame(byte[])"),
        new Operation("void shutdown()"),
        new Operation("void submitConnectionInformation(com.cylabex.ovida.commshandlers.ConnectionInformation)")
    };
    
    /**
     * Passed with every index-based call through newCall; the reflective path does not use it.
     */
    private static final long interfaceHash = 5502271720784730072L;
    
    /**
     * Fixes the serialized form of the stub, which is itself passed between JVMs as a serialized
     * object.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Written only by the static initializer. True selects RemoteRef.invoke with a Method and a
     * hash; false selects the operations table with newCall, invoke and done.
     */
    private static boolean useNewInvoke;
    /**
     * Set only while the reflective path is being prepared; any of these may stay null when
     * useNewInvoke ends up false, and they are then never read.
     */
    private static java.lang.reflect.Method $method_cancel_0;
    private static java.lang.reflect.Method $method_connect_1;
    private static java.lang.reflect.Method $method_disconnect_2;
    private static java.lang.reflect.Method $method_registerCommsEventListener_3;
    private static java.lang.reflect.Method $method_registerCommsEventListener_4;
    private static java.lang.reflect.Method $method_sendFrame_5;
    private static java.lang.reflect.Method $method_shutdown_6;
    private static java.lang.reflect.Method $method_submitConnectionInformation_7;
    
    /**
     * Class objects loaded by name through loadClass on first use and cached, so a repeated type
     * such as String for connect is looked up once.
     */
    static Class classRemoteRef;
    static Class classRemote;
    static Class classMethod;
    static Class arrayObject;
    static Class classBaseCommsDeviceHandler;
    static Class classString;
    static Class classCommsEventListener;
    static Class classRemotePstnCommsDeviceHandler;
    static Class classRemoteCommsEventListenerInterface;
    static Class arrayByte;
    static Class classConnectionInformation;
    
    // Use the reflective invoke form when RemoteRef provides it, else fall back to the operation table.
    static {
	// This first lookup only probes whether RemoteRef declares invoke(Remote, Method, Object[],
	// long). If it does not, getMethod throws NoSuchMethodException and none of the handler
	// methods below are resolved.
	try {
		(classRemoteRef != null ? classRemoteRef
				     : (classRemoteRef =
					loadClass("java.rmi.server.RemoteRef")))
		.getMethod("invoke",
			   new Class[] { (classRemote != null
					  ? classRemote
					  : (classRemote =
					     loadClass("java.rmi.Remote"))),
					 (classMethod != null
					  ? classMethod
					  : (classMethod =
					     loadClass("java.lang.reflect.Method"))),
					 (arrayObject != null
					  ? arrayObject
					  : (arrayObject =
					     loadClass("[Ljava.lang.Object;"))),
					 Long.TYPE });
	    // Set before the handler methods are resolved. If any later getMethod fails, the catch
	    // below resets it, so the reflective path is used only when all eight Method fields are
	    // filled.
	    useNewInvoke = true;
	    // Six methods are resolved on BaseCommsDeviceHandler: cancel, connect, disconnect, the
	    // CommsEventListener overload, sendFrame and shutdown. The other two come from
	    // RemotePstnCommsDeviceHandler.
	    $method_cancel_0 = ((classBaseCommsDeviceHandler != null
				 ? classBaseCommsDeviceHandler
				 : (classBaseCommsDeviceHandler
				    = loadClass("com.cylabex.ovida.commshandlers.BaseCommsDeviceHandler")))
				    .getMethod("cancel", new Class[] { }));
	    $method_connect_1
		= ((classBaseCommsDeviceHandler != null
		    ? classBaseCommsDeviceHandler
		    : (classBaseCommsDeviceHandler
		       = loadClass("com.cylabex.ovida.commshandlers.BaseCommsDeviceHandler")))
		       .getMethod("connect",
				  new Class[] { (classString != null
						 ? classString
						 : (classString
						    = loadClass("java.lang.String"))),
						(classString != null
						 ? classString
						 : (classString
						    = loadClass("java.lang.String"))) }));
	    $method_disconnect_2
		= ((classBaseCommsDeviceHandler != null
		    ? classBaseCommsDeviceHandler
		    : (classBaseCommsDeviceHandler
		       = loadClass("com.cylabex.ovida.commshandlers.BaseCommsDeviceHandler")))
		       .getMethod("disconnect", new Class[] { }));
	    $method_registerCommsEventListener_3
		= ((classBaseCommsDeviceHandler != null
		    ? classBaseCommsDeviceHandler
		    : (classBaseCommsDeviceHandler
		       = loadClass("com.cylabex.ovida.commshandlers.BaseCommsDeviceHandler")))
		       .getMethod("registerCommsEventListener",
				  new Class[] { (classCommsEventListener != null
						 ? classCommsEventListener
						 : (classCommsEventListener
						    = loadClass("com.cylabex.ovida.framework.CommsEventListener"))) }));
	    // Same name as the overload above but a different parameter type, so the two get separate
	    // Method objects, hashes and opnums (3 and 4).
	    $method_registerCommsEventListener_4
		= ((classRemotePstnCommsDeviceHandler != null
		    ? classRemotePstnCommsDeviceHandler
		    : (classRemotePstnCommsDeviceHandler
		       = loadClass("com.cylabex.ovida.commshandlers.RemotePstnCommsDeviceHandler")))
		       .getMethod("registerCommsEventListener",
				  new Class[] { (classRemoteCommsEventListenerInterface
						 != null
						 ? classRemoteCommsEventListenerInterface
						 : (classRemoteCommsEventListenerInterface
						    = loadClass("com.cylabex.ovida.framework.RemoteCommsEventListenerInterface"))) }));
	    // "[B" is the JVM binary name of byte[], just as "[Ljava.lang.Object;" above names
	    // Object[].
	    $method_sendFrame_5
		= ((classBaseCommsDeviceHandler != null
		    ? classBaseCommsDeviceHandler
		    : (classBaseCommsDeviceHandler
		       = loadClass("com.cylabex.ovida.commshandlers.BaseCommsDeviceHandler")))
		       .getMethod("sendFrame",
				  new Class[] { (arrayByte != null ? arrayByte
						 : (arrayByte
						    = loadClass("[B"))) }));
	    $method_shutdown_6
		= ((classBaseCommsDeviceHandler != null
		    ? classBaseCommsDeviceHandler
		    : (classBaseCommsDeviceHandler
		       = loadClass("com.cylabex.ovida.commshandlers.BaseCommsDeviceHandler")))
		       .getMethod("shutdown", new Class[] { }));
	    $method_submitConnectionInformation_7
		= ((classRemotePstnCommsDeviceHandler != null
		    ? classRemotePstnCommsDeviceHandler
		    : (classRemotePstnCommsDeviceHandler
		       = loadClass("com.cylabex.ovida.commshandlers.RemotePstnCommsDeviceHandler")))
		       .getMethod("submitConnectionInformation",
				  new Class[] { (classConnectionInformation != null
						 ? classConnectionInformation
						 : (classConnectionInformation
						    = loadClass("com.cylabex.ovida.commshandlers.ConnectionInformation"))) }));
	} catch (NoSuchMethodException e) {
	    // Any missing method lands here, whether it is invoke on RemoteRef or one of the handler
	    // methods, and it switches every call to the operations-table path.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Leaves the inherited ref unset, so a stub built this way cannot reach a server until a
     * RemoteRef has been supplied.
     */
    public RemotePstnCommsDeviceHandlerImpl_Stub() {
	super();
    }
    
    /**
     * The given RemoteRef does all transport for the methods below.
     */
    public RemotePstnCommsDeviceHandlerImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Takes no arguments, so the reflective form passes null for the argument array and the
     * index-based form writes nothing to the call stream.
     */
    public void cancel() throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The long is the method hash RemoteRef sends to identify cancel remotely; it must stay
		// paired with $method_cancel_0.
		ref.invoke(this, $method_cancel_0, null,
			   -5791435866744698102L);
	    } else {
		// Opnum 0 must match the position of "void cancel()" in operations.
		RemoteCall call = ref.newCall(this, operations,
					      0, interfaceHash);
		ref.invoke(call);
		// done runs only after invoke returns normally; when invoke throws, it is skipped and the
		// exception goes to the handlers below.
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    // RuntimeException and RemoteException are caught before Exception so they are rethrown
	    // unwrapped. Any other checked exception becomes UnexpectedException, because cancel
	    // declares only RemoteException.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Class.forName resolves the name with the loader that defined this stub. A missing class
     * becomes NoClassDefFoundError, an Error that escapes the static initializer and makes
     * initialization of the stub fail.
     */
    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    /**
     * Arguments go out in declared order, remoteDeviceId then myModemTelephoneNumber, in both the
     * Object array and the stream; the two paths must keep that same order.
     */
    public void connect(String remoteDeviceId, String myModemTelephoneNumber)
	throws RemoteException, CommsConnectionFailedException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_connect_1,
			   (new Object[]
			    { remoteDeviceId, myModemTelephoneNumber }),
			   -6314444987138103875L);
	    } else {
		RemoteCall call = ref.newCall(this, operations,
					      1, interfaceHash);
		try {
		    // Every argument must be written to this stream before ref.invoke(call) sends the
		    // call.
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(remoteDeviceId);
		    out.writeObject(myModemTelephoneNumber);
		} catch (IOException e) {
		    // MarshalException is a RemoteException, so the RemoteException handler below rethrows
		    // it without wrapping it again.
		    throw new MarshalException("error marshalling arguments",
					       e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CommsConnectionFailedException e) {
	    // A CommsConnectionFailedException coming back through invoke is rethrown as is, because
	    // connect declares it.
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void disconnect() throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_disconnect_2, null,
			   306233591116227310L);
	    } else {
		RemoteCall call = ref.newCall(this, operations,
					      2, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Uses opnum 3 and the Method for the CommsEventListener parameter; the listener is written as
     * a single object.
     */
    public void registerCommsEventListener(CommsEventListener eventListen)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_registerCommsEventListener_3,
			   new Object[] { eventListen }, 3852454642879608331L);
	    } else {
		RemoteCall call = ref.newCall(this, operations,
					      3, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(eventListen);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments",
					       e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Java picks the overload from the argument's static type at the call site. A
     * RemoteCommsEventListenerInterface reference therefore uses opnum 4 and its own hash, not
     * those of the CommsEventListener version.
     */
    public void registerCommsEventListener(RemoteCommsEventListenerInterface
					       eventListen)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_registerCommsEventListener_4,
			   new Object[] { eventListen }, -8676274609333226291L);
	    } else {
		RemoteCall call = ref.newCall(this, operations,
					      4, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(eventListen);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments",
					       e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * The frame is sent as one serialized byte[] object. A CommsFailedException raised remotely is
     * rethrown unchanged, and other checked failures are wrapped in UnexpectedException.
     */
    public void sendFrame(byte[] frame)
	throws RemoteException, CommsFailedException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_sendFrame_5, new Object[] { frame },
			   3142949713909169653L);
	    } else {
		RemoteCall call = ref.newCall(this, operations,
					      5, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(frame);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments",
					       e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (CommsFailedException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Same shape as cancel and disconnect: no arguments, with opnum 6 on the index-based path.
     */
    public void shutdown() throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_shutdown_6, null,
			   -7207851917985848402L);
	    } else {
		RemoteCall call = ref.newCall(this, operations,
					      6, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Uses opnum 7, the last entry in operations, and the Method resolved on
     * RemotePstnCommsDeviceHandler rather than BaseCommsDeviceHandler.
     */
    public void
	submitConnectionInformation(ConnectionInformation connectionInfo)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_submitConnectionInformation_7,
			   new Object[] { connectionInfo },
			   -4308907501912643259L);
	    } else {
		RemoteCall call = ref.newCall(this, operations,
					      7, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // An IOException while writing connectionInfo surfaces as MarshalException before
		    // ref.invoke is reached.
		    out.writeObject(connectionInfo);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments",
					       e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
