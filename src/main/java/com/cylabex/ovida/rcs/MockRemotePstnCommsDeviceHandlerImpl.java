/*
 * Device handler that stands in for a PSTN modem. It keeps only the modem name and discards the
 * listener. Its send, configure, connect and shutdown calls do nothing. Disconnecting passes the
 * handler to the PSTN factory's removeDevice.
 */
package com.cylabex.ovida.rcs;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.commshandlers.NoPstnModemOnPortException;

import java.rmi.RemoteException;

public class MockRemotePstnCommsDeviceHandlerImpl
  extends RemotePstnCommsDeviceHandlerImpl
{
  public MockRemotePstnCommsDeviceHandlerImpl(String modem, RemoteDataInEventListener listener)
    throws NoPstnModemOnPortException, CommsInitialisationFailedException, RemoteException
  {
    // Only the modem name is stored, in the inherited portName field, and the implicit no-arg
    // superclass constructor runs.
    portName = modem;
  }

  public void sendFrame(byte[] frameData)
    throws RemoteException,CommsFailedException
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
    // Disconnect is the one call with an effect: it hands this handler to
    // RemoteCommsPstnObjectFactoryImpl.removeDevice.
    RemoteCommsPstnObjectFactoryImpl.removeDevice(this);
  }

  public void connect (String callingNumber, String calledNumber)
    throws RemoteException, CommsConnectionFailedException
  {
  }
}
