package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.commshandlers.RemoteCommsDataInEventListener;
import com.cylabex.ovida.commshandlers.RemoteReliabilityLayerInternalException;
import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Utilities;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exports itself for RMI via UnicastRemoteObject and passes every call on to a local
 * ReliabilityLayer created in the constructor.
 */
public class RemoteReliabilityLayerImpl
    extends UnicastRemoteObject
    implements RemoteCommsDataInEventListener {
 
  /**
   * The delegate object.
   */
  private ReliabilityLayer delegate = null;

  /**
   * Constructor.
   *
   * @throws RemoteException If an exception occurs during communication
   * with the remote object.
   */
  public RemoteReliabilityLayerImpl() throws RemoteException {
    // The UnicastRemoteObject constructor exports this object, so getRef() below already has a
    // remote reference to log.
    super();
    LogManager.debug("RemoteReliabilityLayerImpl.ctor:" +
      this.getRef());

    // A RuntimeException while building the delegate is rethrown as a checked remote exception, so
    // the constructor never returns with a null delegate.
    try {
      this.delegate = new ReliabilityLayer();
    }
    catch(RuntimeException rte) {
      this.throwOnRuntimeException(
        rte,
        "[Default Initialisation RemoteLayer on host:" + Utilities.getHostname() + "]");
    }
  }

  /**
   * Constructor.
   */
  public RemoteReliabilityLayerImpl(CommsDevice deviceHandler,
                                    MultiplexHandler multiplexHandler) throws RemoteException {
    super();
    LogManager.debug("RemoteReliabilityLayerImpl.ctor:" +
      this.getRef());
                                      
    try {
      this.delegate = new ReliabilityLayer(deviceHandler, multiplexHandler);
    }
    catch(RuntimeException rte) {
      this.throwOnRuntimeException(
        rte,
        "[Initialising RemoteLayer on host:" + Utilities.getHostname() + "]");
    }   
  }

  /**
   * Deliver the frame.
   *
   * @param frame The frame as a byte array.
   * @return The receipt state.
   */
  public boolean processFrame(byte[] frame) throws RemoteException {
    // Stays false for a null or empty frame, which is logged and never reaches the delegate.
    boolean result = false;

    if(Log.debugOn) {
      LogManager.debug("processFrame() On host:" + Utilities.getHostname());
    }

    if((frame != null) && (frame.length != 0)) {
      if(Log.debugOn) {
        LogManager.debug("Received " + frame.length + " of data:");
      }
      // Runtime failures in the delegate go back to the remote caller as
      // RemoteReliabilityLayerInternalException instead of a raw RuntimeException.
      try {
        result = this.delegate.processFrame(frame);
      }
      catch(RuntimeException rte) {
        this.throwOnRuntimeException(
          rte,
          "[Processing frame on host:" + Utilities.getHostname() + "]");
      }
    }
    else {
      LogManager.warning("Received empty frame.");
    }

    return result;
  }

  /**
   * Ping the object.
   *
   * @return The result of the ping.
   */
  public boolean ping() {
    if(LogManager.debugOn()) {
      LogManager.debug("ping!");
    }

    // True whenever a delegate exists; the delegate's own state is not checked.
    return(this.delegate != null);
  }

  /**
   * Obtains the delegate object
   *
   * @return a ReliabilityLayer object
   */
  ReliabilityLayer getDelegate() {
    return this.delegate;
  }

  /**
   * A reset
   */
  public void reset() {
    // Unlike processFrame, this and the pass-through methods below do not wrap runtime exceptions
    // from the delegate.
    this.delegate.reset();
  }

  /**
   * A getter
   */
  public int getAggSize(byte commsMediumType) {
    return this.delegate.getAggSize(commsMediumType);
  }
    

  /**
   * Sends a message via the delegate.
   */
  public void sendViaReliability(Message message) {
    this.delegate.sendViaReliability(message);
  }

  /**
   * A setter
   */
  public void setCommsDeviceHandler(CommsDevice csh) {
    this.delegate.setCommsDeviceHandler(csh);
  }
   
  public void setIgnoreFrames(boolean f) {
    this.delegate.setIgnoreFrames(f);
  }
   
  public void setMultiplexHandler(MultiplexHandler mh) {
    this.delegate.setMultiplexHandler(mh);
  }
    
  public void synchronise(boolean received) {
    this.delegate.synchronise(received);
  }
    
  public void timerHasExpired() {
    this.delegate.timerHasExpired();
  }
    
  public void addObserver(Observe o) {
    this.delegate.addObserver(o);
  }

  /**
   * A toString
   */
  public String toString() {
    return this.delegate.toString();
  }
           
  /**
   * A checked exception must be an instance of RemoteException or one
   * of its children. We catch runtime exceptions and tunnel them
   * back via the remote exception. We throw a
   * RemoteReliabilityLayerInternalException - in turn tunneled back to the originator.
   *
   * @param rte The runtime exception to tunnel.
   * @param subUrl Optional information about the client
   */
  private void throwOnRuntimeException(RuntimeException rte,
                                       String subUrl) throws
    RemoteReliabilityLayerInternalException {
    // The original exception is only logged here; the thrown exception carries just the message
    // text, with no cause attached.
    String rteFailedMsg = "Internal error in ReliabilityLayer.";
    String msg = "RTE:" + rteFailedMsg + subUrl;

    LogManager.error(msg, rte);

    throw new RemoteReliabilityLayerInternalException(rteFailedMsg + subUrl);
  }
}
