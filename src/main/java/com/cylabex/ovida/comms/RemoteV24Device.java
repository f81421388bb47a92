/*
 * A package-private CommsDevice that does no device work: every method, connect included, throws
 * the same shared NotImplementedException instance, so any use of this device fails immediately.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.util.NotImplementedException;

/* package-private */ class RemoteV24Device implements CommsDevice {
  /**
   * Built once when the class loads and rethrown by all six methods, so every throw carries the
   * stack trace from that creation point, not from the failing call.
   */
  private static RuntimeException notImplemented =
    new NotImplementedException("RemoteV24Device is not implemented");

  public void sendFrame(byte[] frame) {
    throw notImplemented;
  }

  public void disconnect() {
    throw notImplemented;
  }

  /**
   * CommsConnectionFailedException is declared but never thrown here; callers get the unchecked
   * exception instead.
   */
  public void connect(String remoteNumber, String localNumber)
    throws CommsConnectionFailedException {
    throw notImplemented;
  }

  public void shutdown() {
    throw notImplemented;
  }

  public void cancel() {
    throw notImplemented;
  }

  public void registerCommsEventListener(CommsEventListener commsEventListener) {
    throw notImplemented;
  }
}
