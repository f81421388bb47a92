/*
 * Device handler created by the ISDN factory when RCSServerConfig.MOCKUP_COMMSDEVICES is set. It
 * keeps only its port pair and discards the listener. Sending, configuring, connecting and
 * shutting down do nothing. Disconnect returns the handler to the factory.
 */
package com.cylabex.ovida.rcs;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.ConnectionInformation;

import java.rmi.RemoteException;

public class MockRemoteIsdnCommsDeviceHandlerImpl
  extends RemoteIsdnCommsDeviceHandlerImpl
{
  /**
   * Neither argument reaches a superclass constructor, so the implicit no-arg superclass
   * constructor runs.
   */
  public MockRemoteIsdnCommsDeviceHandlerImpl(IsdnPortPair portPair,RemoteDataInEventListener listener)
    throws java.rmi.RemoteException,CommsInitialisationFailedException
  {
    this.portPair = portPair;
  }

  public void sendFrame(byte[] frameData)
    throws RemoteException
  {
  }

  public void submitConnectionInformation(ConnectionInformation connInfo)
    throws RemoteException
  {
  }

  public void shutdown()
  {
  }

  public void disconnect()
    throws RemoteException
  {
    // This is the only method with an effect: it returns the port pair to the factory pool and
    // drops this handler from the in-use list.
    RemoteCommsIsdnObjectFactoryImpl.removeDevice(this);
  }

  public void connect (String callingNumber, String calledNumber)
    throws RemoteException, CommsConnectionFailedException
  {
  }
}
