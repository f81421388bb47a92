/*
 * Server-side RMI skeleton for RemoteReliabilityLayerImpl. dispatch picks an operation, reads any
 * arguments from the call, releases the input stream, calls the server object and writes its
 * boolean result to the result stream. Faults while reading become UnmarshalException and faults
 * while writing become MarshalException.
 */
package com.cylabex.ovida.comms;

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

public final class RemoteReliabilityLayerImpl_Skel implements Skeleton {
	private static final long interfaceHash = 5933092514463953437L;

	private static final Operation[] operations = {
		new Operation("boolean ping()"),
		new Operation("boolean processFrame(byte[])")
	};

	public Operation[] getOperations() {
		// Cloned so callers cannot change the shared operation table.
		return operations.clone();
	}

	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
		throws Exception
	{
		// A negative opnum means the method is named by its own hash, which is mapped to 0 or 1;
		// otherwise the caller's interface hash must equal interfaceHash.
		if (opnum < 0) {
			if (hash == 587447140426392889L) {
				opnum = 0;
			} else if (hash == 8242572806614565163L) {
				opnum = 1;
			} else {
				throw new UnmarshalException("invalid method hash");
			}
		} else {
			if (hash != interfaceHash)
				throw new SkeletonMismatchException("interface hash mismatch");
		}

		RemoteReliabilityLayerImpl server = (RemoteReliabilityLayerImpl) obj;
		switch (opnum) {
		case 0: // ping()
		{
			// ping takes no arguments, so the input stream is released before the server is
			// called.
			call.releaseInputStream();
			boolean $result = server.ping();
			try {
				ObjectOutput out = call.getResultStream(true);
				out.writeBoolean($result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;
		}

		case 1: // processFrame(byte[])
		{
			byte[] $param_arrayOf_byte_1;
			try {
				ObjectInput in = call.getInputStream();
				$param_arrayOf_byte_1 = (byte[]) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				// Released in finally so the stream is freed even when reading the array fails.
				call.releaseInputStream();
			}
			boolean $result = server.processFrame($param_arrayOf_byte_1);
			try {
				ObjectOutput out = call.getResultStream(true);
				out.writeBoolean($result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;
		}

		default:
			throw new UnmarshalException("invalid method number");
		}
	}
}
