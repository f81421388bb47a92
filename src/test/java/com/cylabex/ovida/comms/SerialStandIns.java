package com.cylabex.ovida.comms;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.rcs.RemoteCommsServer;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import standin.device.CpeDevice;
import standin.modem.HayesModem;

/**
 * Test helper: the stand-in device with its serial line, stand-in Hayes modems that dial it, and
 * the ISDN driver's settings, all on free loopback ports as the README starts them; programs run
 * in JVMs of their own in a copy of the run directory.
 */
public final class SerialStandIns implements AutoCloseable {

    public static final String NUMBER = "5551234", BUSY = "5550000", WRONG = "5559999", ISDN_NUMBER = "5556789";

    static final Path STUBS = Path.of(System.getProperty("basedir", "../.."), "stubs").toAbsolutePath();

    public final CpeDevice device;

    final Path dir;

    private final List<HayesModem> modems_ = new ArrayList<>();

    private final List<Process> processes_ = new ArrayList<>();

    public SerialStandIns(Path dir) throws Exception {
        this.dir = dir;
        Properties settings = CpeDevice.settings(STUBS.resolve("device.properties").toFile());
        settings.setProperty("port", "0");
        settings.setProperty("serial.port", "0");
        device = new CpeDevice(settings, STUBS.toFile());
        device.start();
        OvidaHarness.copyRunDirectory(dir);
    }

    /** A javax.comm port name for a loopback port. */
    static String port(int tcpPort) {
        return "tcp:127.0.0.1:" + tcpPort;
    }

    /** The device's serial port name. */
    public String devicePort() {
        return port(device.getSerialPort());
    }

    /** A modem of stubs/modem.properties whose number reaches the device's serial line; extra settings as key=value. */
    public HayesModem modem(String... settings) throws Exception {
        Properties p = new Properties();
        try (var in = Files.newInputStream(STUBS.resolve("modem.properties"))) {
            p.load(in);
        }
        p.setProperty("port", "0");
        p.setProperty("number." + NUMBER, "127.0.0.1:" + device.getSerialPort());
        for (String s : settings) {
            p.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        }
        HayesModem modem = new HayesModem(p);
        modem.start();
        modems_.add(modem);
        return modem;
    }

    /**
     * Starts the Remote Comms Server of rcs.properties, logging as rcs_log4j.properties says (to
     * rcs.log), lending the modems and the number of ISDN lines; returns its RMI registry port
     * once both factories are bound.
     */
    public int server(int lines, HayesModem... modems) throws Exception {
        return server(List.of(), lines, modems);
    }

    /** As server(lines, modems); the first modems are lent under the device names given (javax.comm.port.<name>). */
    public int server(List<String> names, int lines, HayesModem... modems) throws Exception {
        int registry;
        try (ServerSocket free = new ServerSocket(0)) {
            registry = free.getLocalPort();
        }
        List<String> ports = new ArrayList<>();
        List<String> jvmOptions = new ArrayList<>(List.of("-Dovida.config.file=rcs.properties", "-Drcs.logging.properties=rcs_log4j.properties"));
        for (int i = 0; i < modems.length; i++) {
            ports.add(i < names.size() ? names.get(i) : port(modems[i].getPort()));
            if (i < names.size()) {
                jvmOptions.add("-Djavax.comm.port." + names.get(i) + "=" + port(modems[i].getPort()));
            }
        }
        set("rcs.properties", "rcs.serialPortList=" + String.join(",", ports),
            "rcs.maxPstnResourceCount=" + modems.length, "rcs.libCapiCommand=" + STUBS.resolve("isdn-driver.sh"),
            "rcs.isdnconnectioncount=" + lines, "rcs.isdnStartingPort=" + freeUdpPorts(2 * lines),
            "rcs.pstnHost=localhost:" + registry, "rcs.isdnHost=localhost:" + registry);
        start(jvmOptions, RemoteCommsServer.class, "-p", "PstnFactory", "-i", "IsdnFactory", "-r", "" + registry);
        if (OvidaHarness.within(60, () -> {
            try {
                return Arrays.asList(LocateRegistry.getRegistry("localhost", registry).list()).containsAll(List.of("PstnFactory", "IsdnFactory"));
            } catch (java.rmi.RemoteException e) {
                return false; // not up yet
            }
        })) {
            return registry;
        }
        throw new AssertionError("server not bound\n" + output(RemoteCommsServer.class));
    }

    /** The first of count consecutive free UDP ports. */
    private static int freeUdpPorts(int count) {
        for (int base = 20000 + new Random().nextInt(30000); ; base += count) {
            List<DatagramSocket> held = new ArrayList<>();
            try {
                for (int p = base; p < base + count; p++) {
                    held.add(new DatagramSocket(p));
                }
                return base;
            } catch (SocketException e) {
                // taken: try the next ones
            } finally {
                held.forEach(DatagramSocket::close);
            }
        }
    }

    /** The ISDN driver's settings: ISDN_NUMBER reaches the device's UDP port, BUSY is engaged. */
    Path driverSettings() throws IOException {
        return Files.writeString(dir.resolve("isdn-driver.properties"), "number." + ISDN_NUMBER + "=127.0.0.1:"
            + device.getPort() + "\nbusy=" + BUSY + "\nlog=" + dir.resolve("isdn-driver.log") + "\n");
    }

    /** The stand-in capi2032 library's folder, built beside the run directory (java.library.path). */
    static Path nativeDir() {
        Path dir = Path.of("").toAbsolutePath().resolveSibling("native");
        if (!Files.exists(dir.resolve("libcapi2032.so"))) {
            throw new AssertionError("no " + dir.resolve("libcapi2032.so") + ": build it with gcc -shared -fPIC -o "
                + dir.resolve("libcapi2032.so") + " stubs/native/capi2032.c");
        }
        return dir;
    }

    /** A free UDP port number (for the program's and the driver's sockets). */
    static int freeUdpPort() throws IOException {
        try (DatagramSocket s = new DatagramSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Sets keys of a .properties file of the run directory copy (appended: the last one counts). */
    public void set(String file, String... keyValues) throws IOException {
        Files.writeString(dir.resolve(file), "\n" + String.join("\n", keyValues) + "\n", StandardOpenOption.APPEND);
    }

    /** Starts a class of the class path in a JVM of its own, in the run directory copy, with the ISDN driver's environment. */
    Process start(List<String> jvmOptions, Class<?> main, String... args) throws IOException {
        List<String> options = new ArrayList<>(List.of("-Djava.security.policy=ovida.policy"));
        options.addAll(jvmOptions);
        ProcessBuilder pb = OvidaHarness.jvm(dir, dir.resolve(main.getSimpleName() + ".out"), options, main, args);
        Map<String, String> env = pb.environment();
        env.put("ISDN_DRIVER_CLASSPATH", System.getProperty("java.class.path"));
        env.put("ISDN_DRIVER_SETTINGS", driverSettings().toString());
        Process p = pb.start();
        processes_.add(p);
        return p;
    }

    /** Runs the class to its end (at most 3 minutes) and returns its output; fails unless it ends with 0. */
    public String run(List<String> jvmOptions, Class<?> main, String... args) throws Exception {
        Process p = start(jvmOptions, main, args);
        boolean ended = OvidaHarness.ended(p, 180);
        String out = output(main);
        if (!ended || p.exitValue() != 0) {
            throw new AssertionError(main.getSimpleName() + (ended ? " ended with " + p.exitValue() : " did not end")
                + "\n" + out + log());
        }
        return out;
    }

    /** Types lines at a program started with start(), as a user at its prompt. */
    static void type(Process p, String... lines) throws IOException {
        for (String line : lines) {
            p.getOutputStream().write((line + "\n").getBytes());
        }
        p.getOutputStream().flush();
    }

    /** Waits (at most 60 s) until the program started with start() has printed the text; returns all it printed. */
    String expect(Class<?> main, String text) throws Exception {
        OvidaHarness.within(60, () -> output(main).contains(text));
        String out = output(main);
        if (!out.contains(text)) {
            throw new AssertionError("not printed: " + text + "\n" + out);
        }
        return out;
    }

    public String output(Class<?> main) throws IOException {
        return Files.readString(dir.resolve(main.getSimpleName() + ".out"));
    }

    /** The program's log in the run directory copy. */
    public String log() throws IOException {
        Path log = dir.resolve("ovida_log.txt");
        return Files.exists(log) ? Files.readString(log) : "";
    }

    public void close() throws Exception {
        for (Process p : processes_) {
            p.destroyForcibly().waitFor();
        }
        for (HayesModem m : modems_) {
            m.close();
        }
        device.close();
    }
}
