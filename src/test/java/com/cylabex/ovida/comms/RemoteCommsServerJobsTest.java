/*
 * Tests the Remote Comms Server through SerialStandIns, which starts the server with a given set
 * of modems and returns the port of its RMI registry. The server is reached three ways: through
 * RCSClient's pool test, through its PSTN and ISDN factories looked up directly over RMI, and
 * through the main program's connect host configured to use the server. The checks are that each
 * pool hands out lines up to its size, refuses the next request with NoConnectionAvailable, and
 * takes a line back once its handler disconnects.
 */
package com.cylabex.ovida.comms;

import static com.cylabex.ovida.comms.SerialStandIns.ISDN_NUMBER;
import static com.cylabex.ovida.comms.SerialStandIns.NUMBER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.RemoteCommsIsdnObjectFactory;
import com.cylabex.ovida.commshandlers.RemoteCommsPstnObjectFactory;
import com.cylabex.ovida.commshandlers.RemotePstnCommsDeviceHandler;
import com.cylabex.ovida.rcs.RemoteCommsServer;

import java.nio.file.Path;
import java.rmi.Naming;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Remote Comms Server (a program of its own, with its RMI registry on a free loopback port)
 * lending the stand-in modems and ISDN lines: to its test client RCSClient, to clients of its
 * factories, and to the main program with use_comms_server=true.
 */
class RemoteCommsServerJobsTest {

    /**
     * Each test gives its SerialStandIns a fresh directory.
     */
    @TempDir
    Path dir;

    @Test
    void rcsClientsPoolTestSeesBothPoolsExhausted() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            s.server(1, s.modem());
            // The "-t true" arguments run RCSClient's pool test against the server started with
            // the rcs.properties config file.
            s.start(List.of("-Dovida.config.file=rcs.properties"), RCSClient.class, "-t", "true");
            s.expect(RCSClient.class, "All Pstn connections [1] in use.");
            s.expect(RCSClient.class, "All Isdn connections in use");
        }
    }

    @Test
    void aSecondClientGetsTheNextLineAndTheOneAfterIsRefused() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            int registry = s.server(2, s.modem(), s.modem());
            // The lookup names combine the returned registry port with the bound names PstnFactory
            // and IsdnFactory.
            RemoteCommsPstnObjectFactory pstn = (RemoteCommsPstnObjectFactory) Naming.lookup("//localhost:" + registry + "/PstnFactory");
            RemoteCommsIsdnObjectFactory isdn = (RemoteCommsIsdnObjectFactory) Naming.lookup("//localhost:" + registry + "/IsdnFactory");

            // Each request is given the delegate of a new RemoteDataInLayer of its own.
            RemotePstnCommsDeviceHandler first = pstn.createPstnCommsDeviceHandler("", new RemoteDataInLayer().getDelegate());
            pstn.createPstnCommsDeviceHandler("", new RemoteDataInLayer().getDelegate());
            // With two modems lent, the third request throws, and its reason field must say that
            // no connection is available.
            assertEquals(CommsExceptionType.NoConnectionAvailable, assertThrows(CommsInitialisationFailedException.class,
                () -> pstn.createPstnCommsDeviceHandler("", new RemoteDataInLayer().getDelegate())).reason);
            // Disconnecting the first handler returns its line to the pool, so the next request
            // succeeds again.
            first.disconnect();
            pstn.createPstnCommsDeviceHandler("", new RemoteDataInLayer().getDelegate());

            // The ISDN pool is used up in the same way: two handlers succeed and a third is
            // refused.
            isdn.createIsdnCommsDeviceHandler(new RemoteDataInLayer().getDelegate());
            isdn.createIsdnCommsDeviceHandler(new RemoteDataInLayer().getDelegate());
            assertEquals(CommsExceptionType.NoConnectionAvailable, assertThrows(CommsInitialisationFailedException.class,
                () -> isdn.createIsdnCommsDeviceHandler(new RemoteDataInLayer().getDelegate())).reason);
        }
    }

    @Test
    void mainProgramConnectsThroughTheServerOverPstnAndIsdn() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            int registry = s.server(1, s.modem());
            // Points both the PSTN and ISDN hosts at this server's registry, so the main program's
            // connections go through it.
            s.set("config.properties", "use_comms_server=true", "rcs.pstnHost=localhost:" + registry, "rcs.isdnHost=localhost:" + registry);
            s.set("optional.properties", "isdn_connection_enabled=true");
            s.run(List.of(), SerialConnectJobsTest.ConnectHost.class, "PSTN", NUMBER, "COM1");
            s.run(List.of(), SerialConnectJobsTest.ConnectHost.class, "ISDN", ISDN_NUMBER);
            assertFalse(s.device.isLoggedIn());
            // After both runs the device must be logged out and the server must have logged the
            // PSTN line's return to the pool; its output is shown if this fails.
            assertTrue(s.output(RemoteCommsServer.class).contains("PSTN Device back in the pool"), s.output(RemoteCommsServer.class));
        }
    }
}
