package com.cylabex.ovida.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.olutil.install.OvidaCustomPreInstallAction;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The utility programs and the installer action, each run as its README line runs it (its main in
 * a JVM of its own, in a working directory made here) on input made here.
 */
class UtilityProgramsTest {

    @TempDir
    Path dir;

    /** Runs a main class with the test class path (plus extra entries) in dir; returns its output. */
    private String run(String extraCp, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path") + extraCp));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    private static Properties load(Path file) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file.toFile())) {
            p.load(in);
        }
        return p;
    }

    @Test
    void propertyChangeSetsTheKeyInTheNamedFileBelowTheDirectory() throws Exception {
        Path cfg = Files.createDirectories(dir.resolve("conf/site")).resolve("Config.properties");
        Files.writeString(cfg, "# main\nlanguage=en\ncountry=GB\n");
        Path other = Files.writeString(dir.resolve("other.properties"), "language=fr\n");

        String out = run("", "-DstartupDir=conf", "-DName=language", "-DValue=de",
            "-DfileName=config.properties", "com.cylabex.PropertyChange");

        assertTrue(out.contains("Updating file : " + cfg.toAbsolutePath()), out);
        assertEquals("de", load(cfg).getProperty("language"));
        assertEquals("GB", load(cfg).getProperty("country"));
        assertEquals("language=fr\n", Files.readString(other));
    }

    @Test
    void propertyChangeLeavesAFileWithoutTheKeyUnchanged() throws Exception {
        Path file = Files.writeString(dir.resolve("pstn.properties"), "dial_prefix=ATDT\nspeed=9600\n");
        Properties before = load(file);

        String out = run("", "-DstartupDir=.", "-DName=language", "-DValue=de", "-DwildCards=pstn",
            "com.cylabex.PropertyChange");

        assertTrue(out.contains("Updating file : "), out);
        assertEquals(before, load(file));
    }

    @Test
    void localisationCodeGeneratorPrintsAManagerClassForTheBundle() throws Exception {
        Files.writeString(dir.resolve("demo.properties"), "greeting=Hello\nfarewell=Goodbye\n");

        String out = run(File.pathSeparator + dir, "com.cylabex.ovida.util.LocalisationCodeGenerator",
            "-o", "Demo.java", "-b", "demo");

        assertTrue(out.startsWith("public class DEMO extends LocalisationManager {"), out);
        assertTrue(out.contains("public String greeting = null;"), out);
        assertTrue(out.contains("public static final String farewell_key = \"farewell\";"), out);
        assertTrue(out.contains("greeting = localise (\"greeting\", bundle);"), out);
        assertTrue(out.contains("logLocalisationFailure (\"farewell\", x);"), out);
        assertFalse(Files.exists(dir.resolve("Demo.java")));
    }

    @Test
    void constantsGeneratorWritesTheNodeConstantsOfTheModel() throws Exception {
        Files.writeString(Files.createDirectories(dir.resolve("xml")).resolve("VersatilityPABXModel.xml"),
            "<officeLink nodeID=\"0\" version=\"256\">\n"
            + " <systemSettings nodeID=\"1\"><extensionName nodeID=\"2\" default=\"\"/></systemSettings>\n"
            + " <extension nodeID=\"3\" index=\"1:8\"><divertOnBusy nodeID=\"4\" default=\"0\"/></extension>\n"
            + " <divertOnNoAnswer nodeID=\"4\" default=\"0\"/>\n"
            + "</officeLink>\n");
        Path javaDir = Files.createDirectories(dir.resolve("src/com/cylabex/ovida/util"));

        String out = run("", "com.cylabex.ovida.util.ConstantsGenerator");

        assertTrue(out.contains("Duplicated Node ID found: 4"), out);
        String h = Files.readString(dir.resolve("constants.h"));
        assertTrue(h.matches("(?s)#define SYSTEM_SETTINGS_NODE +1\n#define EXTENSION_NAME_NODE +2\n"
            + "#define EXTENSION_NODE +3 // Index Node\n#define DIVERT_ON_NO_ANSWER_NODE +4\n"), h);
        String java = Files.readString(javaDir.resolve("NodeConstants.java"));
        assertTrue(java.matches("(?s).*public static final int   EXTENSION_NODE +=\\s*3; // Index Node\n.*"), java);
        assertTrue(java.contains("NODE_COUNT =   4;") && java.contains("MAX_NODE_NUMBER =   4;"), java);
    }

    @Test
    void charMapPrinterListsTheFirst256Codes() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            CharMapPrinter.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buf.toString(StandardCharsets.UTF_8);
        assertTrue(text.startsWith("0 : \u0000\n1 : \u0001\n"), text);
        assertTrue(text.contains("\n40 : @\n41 : A\n"), text);
        assertTrue(text.endsWith("\nfe : \u00fe\nff : \u00ff\n"), text);
    }

    /**
     * A Remote Comms Server log as log4j writes it (%d %r %p [%t] %c - %m): the [RCS] category of
     * RemotePstnCommsDeviceHandlerImpl and the [pstn:port] category of the modem handler.
     */
    private static final String RCS_LOG = String.join("\n",
        "2004-02-11 09:00:01,100 1100 INFO [RMI TCP Connection(7)-10.1.2.3] [RCS] -  initialised pstn device 'pstn:/dev/E/0401'OK",
        "2004-02-11 09:00:01,200 1200 INFO [RMI TCP Connection(7)-10.1.2.3] [RCS] -  connecting pstn device 'pstn:/dev/E/0401'",
        "2004-02-11 09:00:01,300 1300 INFO [RMI TCP Connection(7)-10.1.2.3] [pstn:/dev/E/0401] - MODEM-CONNECT: String sent to modem: ATDT0161496000\r",
        "2004-02-11 09:00:19,400 19400 INFO [RMI TCP Connection(7)-10.1.2.3] [pstn:/dev/E/0401] - MODEM-CONNECT: Result of connect from modem: CONNECT 33600",
        "2004-02-11 09:00:19,500 19500 DEBUG [RMI TCP Connection(8)-10.1.2.3] [pstn:/dev/E/0401] - Sending data to device.Outgoing data bytes:0x7e 0x0 0x7f 0x3e 0x7e ",
        "2004-02-11 09:00:19,900 19900 DEBUG [Thread-12] [pstn:/dev/E/0401] - Actually processing the frame:0x7e 0x0 0x0 0x24 0x52 0x3a 0x3a 0x20 0x32 0x35 0x36 0x2e 0x31 0x30 0x7e ; 15 bytes",
        "2004-02-11 09:03:10,000 190000 DEBUG [RMI TCP Connection(9)-10.1.2.3] [pstn:/dev/E/0401] - Sending data to device.Outgoing data bytes:0x7e 0x0 0x80 0x66 0x1 0x1 0x4 0x84 0xaa 0x7e ",
        "2004-02-11 09:03:10,300 190300 INFO [RMI TCP Connection(9)-10.1.2.3] [RCS] -  disconnecting pstn device 'pstn:/dev/E/0401'",
        "2004-02-11 09:05:00,100 300100 INFO [RMI TCP Connection(11)-10.1.2.3] [RCS] -  initialised pstn device 'pstn:/dev/E/0402'OK",
        "2004-02-11 09:05:00,300 300300 INFO [RMI TCP Connection(11)-10.1.2.3] [pstn:/dev/E/0402] - MODEM-CONNECT: String sent to modem: ATDT0161496111\r",
        "2004-02-11 09:05:17,000 317000 INFO [RMI TCP Connection(11)-10.1.2.3] [pstn:/dev/E/0402] - MODEM-CONNECT: Result of connect from modem: CONNECT 28800",
        "2004-02-11 09:05:17,100 317100 DEBUG [RMI TCP Connection(12)-10.1.2.3] [pstn:/dev/E/0402] - Sending data to device.Outgoing data bytes:0x7e 0x0 0x7f 0x3e 0x7e ",
        "2004-02-11 09:05:17,600 317600 DEBUG [Thread-14] [pstn:/dev/E/0402] - Actually processing the frame:0x7e 0x0 0x0 0x24 0x52 0x3a 0x3a 0x20 0x33 0x34 0x36 0x2e 0x32 0x30 0x7e ; 15 bytes",
        "2004-02-11 09:06:40,000 400000 WARN [Thread-14] [RCS] -  disconnecting pstn device 'pstn:/dev/E/0402'",
        "2004-02-11 09:07:00,100 420100 INFO [RMI TCP Connection(13)-10.1.2.3] [RCS] -  initialised pstn device 'pstn:/dev/E/0401'OK",
        "2004-02-11 09:07:00,300 420300 INFO [RMI TCP Connection(13)-10.1.2.3] [pstn:/dev/E/0401] - MODEM-CONNECT: String sent to modem: ATDT0161496222\r",
        "2004-02-11 09:07:09,000 429000 INFO [RMI TCP Connection(13)-10.1.2.3] [pstn:/dev/E/0401] - MODEM-CONNECT: Result of connect from modem: BUSY",
        "2004-02-11 09:07:09,100 429100 INFO [RMI TCP Connection(13)-10.1.2.3] [RCS] -  disconnecting pstn device 'pstn:/dev/E/0401'",
        "2004-02-11 09:07:09,200 429200 INFO [RMI TCP Connection(13)-10.1.2.3] [RCS] - pingClients: 0 dead clients",
        "");

    @Test
    void rcsServerSessionCountsTheModemSessionsOfTheLog() throws Exception {
        Files.writeString(dir.resolve("f:\\versatility_list3.txt"),
            "number,site,version\n0161496000,Leeds,256\n0161496111,York,no data\n0161496222,Hull,346\n");
        Files.writeString(Files.createDirectories(dir.resolve("g:\\")).resolve("rcs.log"), RCS_LOG);

        String out = run("", "com.cylabex.ovida.logging.analysis.RcsServerSession");

        assertTrue(out.contains("Size: 3"), out);
        assertTrue(out.contains("Number:  ATDT0161496000\nConnections: 1\nSpeed:  CONNECT 33600\nVersion: 256\n"
            + "Disconnect Sent: true\nRace version: 256\n"), out);
        assertTrue(out.contains("Number:  ATDT0161496222\nConnections: 1\nSpeed:  BUSY\nVersion: null\n"), out);
        assertTrue(out.endsWith("256 Connections:1\n346 Connections:1\n256 MLD: 0\n346 MLD: 1\n"
            + "256 No Connect: 0\n346 No Connect: 0\nBusy: 1\n"), out);
    }

    @Test
    void preInstallActionMovesTheUserFolderIntoADatedBackup() throws Exception {
        Path user = Files.createDirectories(dir.resolve("user/profiles"));
        Files.writeString(dir.resolve("user/settings.properties"), "a=1\n");
        InstallerProxy host = new InstallerProxy(dir.toString());

        new OvidaCustomPreInstallAction().install(host);

        Calendar now = Calendar.getInstance();
        Path backup = dir.resolve("user/user_" + now.get(Calendar.DATE) + "_" + now.get(Calendar.MONTH)
            + "_" + now.get(Calendar.YEAR));
        assertTrue(Files.isDirectory(backup.resolve("profiles")));
        assertEquals("a=1\n", Files.readString(backup.resolve("settings.properties")));
        assertEquals(List.of(backup.toFile()), Arrays.asList(dir.resolve("user").toFile().listFiles()));
        assertFalse(Files.exists(user));

        new OvidaCustomPreInstallAction().install(host);
        assertEquals("Backup directory creation failed : " + backup, host.getLogText());
    }
}
