/*
 * Defines the operations of a comms device used over Java RMI: every method may throw
 * RemoteException, and sending or connecting may also fail with a typed comms exception.
 */
package com.cylabex.ovida.commshandlers;

import com.cylabex.ovida.framework.CommsEventListener;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface BaseCommsDeviceHandler extends Remote
{
  void sendFrame(byte[] frame)  throws RemoteException, CommsFailedException;
  void disconnect() throws RemoteException;
  void connect(String portName, String dialString) throws RemoteException, CommsConnectionFailedException;
  void shutdown() throws RemoteException;
  void cancel() throws RemoteException;
  void registerCommsEventListener(CommsEventListener c) throws RemoteException;
}
