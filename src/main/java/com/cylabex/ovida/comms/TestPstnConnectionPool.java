/*
 * A thread that makes 50 rounds of work. Each round creates a data-in layer through the
 * DataInLayerFactory singleton, passes an empty string and that layer's delegate to the remote
 * PSTN factory to create a device handler, then pauses for 500 ms.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.RemoteCommsPstnObjectFactory;
import com.cylabex.ovida.logging.LogManager;

/* package private */ class TestPstnConnectionPool extends Thread {
  public TestPstnConnectionPool(RemoteCommsPstnObjectFactory factory) {
    this.remotePstnFactory = factory;
  }

  RemoteCommsPstnObjectFactory remotePstnFactory = null;

  public void run() {
    RemoteDataInLayer remoteDataInLayer = null;

    for(int i = 0; i < 50; i++) {
      try {
        remoteDataInLayer = (RemoteDataInLayer)DataInLayerFactory.instance().
          createDataInLayer();

        this.remotePstnFactory.createPstnCommsDeviceHandler("",
          remoteDataInLayer.getDelegate());

        // The pause sits inside the try block, so a round that fails skips it and the next attempt
        // starts at once; every failure is only logged at debug level.
        this.sleep(500);
      }
      catch(Exception exception) {
        LogManager.debug("woops:", exception);
      }
    }
  }
}
