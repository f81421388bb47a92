package com.cylabex.ovida.comms;

import static com.cylabex.ovida.comms.SerialStandIns.ISDN_NUMBER;
import static com.cylabex.ovida.comms.SerialStandIns.port;
import static com.cylabex.ovida.comms.SerialStandIns.type;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.commshandlers.EncapsulationUtility;
import com.cylabex.ovida.olutil.DebugApplication;
import com.cylabex.ovida.olutil.NewParserApplication;
import com.cylabex.ovida.olutil.RaceTestParserApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.modem.HayesModem;

/**
 * The CPE consoles over UDP, V24 and ISDN, their refresh and file mode, and the serial bridge, each
 * a program of its own against the stand-in device, used as their users use them.
 */
class CpeConsoleJobsTest {

    @TempDir
    Path dir;

    /** The console started with the model it loads, connected at its prompt. */
    private static Process connectedConsole(SerialStandIns s, String... args) throws Exception {
        Files.createDirectories(s.dir.resolve("xml"));
        Files.copy(s.dir.resolve("basic_ol_model.xml"), s.dir.resolve("xml/basicOfficeLinkModel.xml"), REPLACE_EXISTING);
        Process console = s.start(List.of(), NewParserApplication.class, args);
        type(console, "connect");
        s.expect(NewParserApplication.class, "CPE session established.");
        return console;
    }

    /** The console at its prompt: connect, G command lines of a node and an indexed node, their replies shown, shutdown. */
    private static void getThroughConsole(SerialStandIns s, String... args) throws Exception {
        Process console = connectedConsole(s, args);
        type(console, "command", "G 45", "S 10 2 \"2020\"", "G 10 2", "q");
        s.expect(NewParserApplication.class, "CPE R> + S 45 \"1|2|3|");
        s.expect(NewParserApplication.class, "CPE R> + S 10 2 \"2020\"");
        s.expect(NewParserApplication.class, "CPE R> + E");
        type(console, "shutdown");
        assertTrue(console.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, console.exitValue());
    }

    @Test
    void newParserConsoleOverUdpShowsTheDevicesReplies() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            getThroughConsole(s, "-u", "127.0.0.1", "" + s.device.getPort());
        }
    }

    @Test
    void newParserConsoleOverV24ShowsTheDevicesReplies() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            getThroughConsole(s, "-v", s.devicePort(), "115200");
        }
    }

    @Test
    void newParserConsoleOverIsdnThroughTheCommsServerShowsTheDevicesReplies() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            int registry = s.server(1);
            s.set("config.properties", "use_comms_server=true", "rcs.isdnHost=localhost:" + registry);
            getThroughConsole(s, "-i", ISDN_NUMBER);
        }
    }

    /** Refresh sends the instance generated from the model; at the end of its input the console ends. */
    @Test
    void refreshSendsTheInstanceGeneratedFromTheModel() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            Process console = connectedConsole(s, "-u", "127.0.0.1", "" + s.device.getPort());
            type(console, "command", "S 32 1 \"1\"", "q", "refresh", "command", "G 32 1", "q");
            s.expect(NewParserApplication.class, "CPE R> + S 32 1 \"0\"");
            console.getOutputStream().close();
            assertTrue(console.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, console.exitValue());
        }
    }

    /**
     * A missing input file or output name is reported and the console goes on; a file's replies,
     * blank lines skipped, go to the output file.
     */
    @Test
    void fileModeWritesTheDevicesRepliesToTheOutputFile() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            Files.writeString(dir.resolve("in.txt"), "S 47 3 \"2\"\n\nG 47 3\n\n");
            Process console = connectedConsole(s, "-u", "127.0.0.1", "" + s.device.getPort());
            type(console, "file -i nosuch.txt -o out.txt");
            s.expect(NewParserApplication.class, "File Access Problem");
            type(console, "file -i in.txt -o");
            s.expect(NewParserApplication.class, "the output file name was null.");
            type(console, "file -i in.txt -o out.txt");
            String expected = "** Start of File **\nS 47 3 \"2\"\nE\n";
            OvidaHarness.within(60, () -> Files.exists(dir.resolve("out.txt")) && Files.readString(dir.resolve("out.txt")).equals(expected));
            assertEquals(expected, Files.readString(dir.resolve("out.txt")));
        }
    }

    /** The debug console prints the text of each debug frame that arrives. */
    @Test
    void theDebugConsoleShowsTheTextOfEachFrame() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buf, true));
        try {
            new DebugApplication().framesReceived(new byte[][] {"aMa:1 ok".getBytes()});
        } finally {
            System.setOut(out);
        }
        assertEquals("CpeDebug>aMa:1 ok", buf.toString().trim());
    }

    @Test
    void raceConsoleOverV24LogsInOnlyThroughRace() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            Process console = s.start(List.of(), RaceTestParserApplication.class, "-v", s.devicePort(), "115200");
            type(console, "connect");
            s.expect(RaceTestParserApplication.class, "Failed to establish session.");
            type(console, "command");
            s.expect(RaceTestParserApplication.class, "No session has been established with the CPE");
            type(console, "shutdown");
            assertTrue(console.waitFor(60, TimeUnit.SECONDS));
        }
    }

    @Test
    void passThroughBridgesACallToTheModemToTheDevice() throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            HayesModem modem = s.modem("answer.port=0");
            s.start(List.of(), PstnToV24PassThrough.class, "-m", port(modem.getPort()), "-c", s.devicePort());
            EncapsulationUtility framing = new EncapsulationUtility(new byte[0]);
            byte[] ua = null;
            for (int i = 0; i < 100 && ua == null; i++) {
                // a call to the modem, answered once the bridge holds its serial side: SABME in, UA back
                try (Socket call = new Socket("127.0.0.1", modem.getAnswerPort())) {
                    call.setSoTimeout(5000);
                    call.getOutputStream().write(framing.encapsulate(new byte[] {0, 0x30, 0, 2, 1}));
                    ua = frame(call.getInputStream(), framing);
                }
                Thread.sleep(ua == null ? 200 : 0);
            }
            assertArrayEquals(new byte[] {(byte) 0xF0, 0x31, 0, 1}, ua);
        }
    }

    /** The first frame that passes its check, or null when the line closes first. */
    private static byte[] frame(InputStream in, EncapsulationUtility framing) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            buf.write(b);
            if (b == 0x7E && buf.size() > 2) {
                byte[] frame = framing.decapsulate(buf.toByteArray(), buf.size());
                if (frame != null) {
                    return frame;
                }
                buf.reset();
                buf.write(b);
            }
        }
        return null;
    }
}
