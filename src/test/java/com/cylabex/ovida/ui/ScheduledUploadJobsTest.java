package com.cylabex.ovida.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cylabex.ovida.Ovida;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.V24Pane;
import com.cylabex.ovida.util.ConfigurationManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.device.CpeDevice;

/**
 * The scheduled upload of continual mode (framework.Schedule): Flash upload > PBX system software
 * takes a schedule file, whose line connects over V24 to the stand-in exchange's serial line and
 * uploads the image with the reset deferred until the exchange's lines are free. Runs the program
 * in a JVM of its own, since continual mode is read at start.
 */
class ScheduledUploadJobsTest {

    @TempDir
    Path dir;

    private static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < 20 * seconds && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private static Component find(Container c, Predicate<Component> test) {
        for (Component child : c.getComponents()) {
            Component found = test.test(child) ? child : child instanceof Container ? find((Container) child, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Component shown(Predicate<Component> test) throws Exception {
        Component[] found = new Component[1];
        await(() -> {
            for (Window w : Window.getWindows()) {
                Component c = w.isShowing() ? find(w, test) : null;
                found[0] = c != null ? c : found[0];
            }
            return found[0] != null;
        }, 20);
        return found[0];
    }

    /**
     * The program in continual mode, connected over V24 to the stand-in exchange (settings file
     * args[0]): Flash upload > PBX system software with the schedule file args[1], whose image is
     * args[2]. Ends with 0 once the exchange runs that image after a deferred reset and the
     * schedule is finished.
     */
    static class ScheduleHost {
        public static void main(String[] args) throws Exception {
            Properties settings = CpeDevice.settings(new File(args[0]));
            settings.setProperty("port", "0");
            settings.setProperty("serial.port", "0");
            CpeDevice device = new CpeDevice(settings, new File(args[0]).getParentFile());
            device.start();
            Files.writeString(Path.of(args[1]), "0 V24:tcp:127.0.0.1:" + device.getSerialPort() + " " + args[2] + " RESET_LATER\n");
            byte[] image = Files.readAllBytes(Path.of(args[2]));
            try (ServerSocket free = new ServerSocket(0)) {
                ConfigurationManager.getInstance().getProperties().setProperty("process_manager_port", "" + free.getLocalPort());
            }
            // Server-based continual mode: its loop connects only for a next-transaction file, and
            // there is none, so only the schedule connects. (The time-based loop's poll period is
            // negative outside the hours 0 and 1 and 12 and 13, and it would then run without pause.)
            continual_mode_statics.server_based_mode = true;
            String port = "tcp:127.0.0.1:" + device.getSerialPort();
            System.setProperty("serial.ports", port);
            Ovida.main(new String[0]);
            OvidaActionContainer actions = OvidaActionContainer.ovidaActionContainer_;

            SwingUtilities.invokeLater(() -> actions.connectAction_.actionPerformed(null));
            Container v24 = (Container) shown(V24Pane.class::isInstance);
            Window dialog = SwingUtilities.getWindowAncestor(v24);
            SwingUtilities.invokeAndWait(((AbstractButton) find(dialog, c -> "v24RadioButton_".equals(c.getName())))::doClick);
            AbstractButton connect = (AbstractButton) find(v24, c -> c instanceof AbstractButton && "Connect".equals(((AbstractButton) c).getText()));
            SwingUtilities.invokeLater(connect::doClick);
            await(actions.pbxSystemUpload_::isEnabled, 60);

            SwingUtilities.invokeLater(() -> actions.pbxSystemUpload_.actionPerformed(null));
            JFileChooser chooser = (JFileChooser) shown(JFileChooser.class::isInstance);
            SwingUtilities.invokeAndWait(() -> {
                chooser.setSelectedFile(new File(args[1]));
                chooser.approveSelection();
            });

            boolean done = await(() -> device.flash().restarts(0) == 1 && "later".equals(device.flash().reset(0))
                && Arrays.equals(image, device.flash().running(0))
                && OvidaActionContainer.ovidaUi.getUsersession().getSchedule().isFinished(), 90);
            System.exit(done ? 0 : 3);
        }
    }

    @Test
    void scheduledUploadConnectsUploadsAndLeavesTheResetToTheExchange() throws Exception {
        copyRunDirectory();
        Files.writeString(dir.resolve("optional.properties"), "\ncontinual_mode=true\n", StandardOpenOption.APPEND);
        byte[] image = new byte[512 * 3];
        new Random(3).nextBytes(image);
        Path olp = Files.write(dir.resolve("system.olp"), image);
        List<String> cmd = List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Dovida.config.file=config.properties", "-cp", System.getProperty("java.class.path"), ScheduleHost.class.getName(),
            Path.of(System.getProperty("basedir", "../.."), "stubs", "device.properties").toAbsolutePath().toString(),
            dir.resolve("schedule.txt").toString(), olp.toString());
        Path out = dir.resolve("out.txt");
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        if (!p.waitFor(150, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
        }
        assertEquals(0, p.exitValue(), Files.readString(out));
    }

    /** Copies the run directory (the working directory of the tests) into the test's folder. */
    private void copyRunDirectory() throws Exception {
        Path run = Path.of("").toAbsolutePath();
        try (Stream<Path> files = Files.walk(run)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = dir.resolve(run.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to);
                }
            }
        }
    }
}
