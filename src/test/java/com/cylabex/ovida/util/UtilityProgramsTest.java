package com.cylabex.ovida.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.comms.SerialConnectJobsTest;
import com.cylabex.ovida.comms.SerialStandIns;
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
        Path javaDir = Files.createDirectories(dir.resolve("src/main/java/com/cylabex/ovida/util"));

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

    @Test
    void rcsServerSessionCountsTheModemSessionsOfALogTheServerWrote() throws Exception {
        Path server = dir.resolve("server");
        try (SerialStandIns s = new SerialStandIns(server)) {
            int registry = s.server(List.of("/dev/E/0401"), 0, s.modem());
            s.set("config.properties", "use_comms_server=true", "rcs.pstnHost=localhost:" + registry);
            s.run(List.of(), SerialConnectJobsTest.ConnectHost.class, "PSTN", SerialStandIns.NUMBER, "COM1");
        }
        Files.writeString(dir.resolve("f:\\versatility_list3.txt"), "number,site,version\n" + SerialStandIns.NUMBER + ",Leeds,256\n");
        Files.copy(server.resolve("rcs.log"), Files.createDirectories(dir.resolve("g:\\")).resolve("rcs.log"));

        String out = run("", "com.cylabex.ovida.logging.analysis.RcsServerSession");

        assertTrue(out.contains("Size: 1\nNumber:  ATDT" + SerialStandIns.NUMBER + "\nConnections: 1\nSpeed:  CONNECT 33600\n"
            + "Version: null\nDisconnect Sent: true\nRace version: 256\n"), out);
        assertTrue(out.endsWith("256 Connections:0\n346 Connections:0\n256 MLD: 0\n346 MLD: 0\n"
            + "256 No Connect: 1\n346 No Connect: 0\nBusy: 0\n"), out);
    }

    @Test
    void preInstallActionMovesTheUserFolderIntoADatedBackup() throws Exception {
        Path user = Files.createDirectories(dir.resolve("user/profiles"));
        Files.writeString(dir.resolve("user/settings.properties"), "a=1\n");
        InstallerProxy host = new InstallerProxy(dir.toString());

        new OvidaCustomPreInstallAction().install(host);

        Calendar now = Calendar.getInstance();
        Path backup = dir.resolve("user/user_" + now.get(Calendar.DATE) + "_" + (now.get(Calendar.MONTH) + 1)
            + "_" + now.get(Calendar.YEAR));
        assertTrue(Files.isDirectory(backup.resolve("profiles")));
        assertEquals("a=1\n", Files.readString(backup.resolve("settings.properties")));
        assertEquals(List.of(backup.toFile()), Arrays.asList(dir.resolve("user").toFile().listFiles()));
        assertFalse(Files.exists(user));

        new OvidaCustomPreInstallAction().install(host);
        assertEquals("Backup directory creation failed : " + backup, host.getLogText());
    }
}
