package com.cylabex.ovida.ui;

import static com.cylabex.ovida.OvidaHarness.awaitShown;
import static com.cylabex.ovida.OvidaHarness.button;
import static com.cylabex.ovida.OvidaHarness.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.V24Pane;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.swing.AbstractButton;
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

    /**
     * The program in continual mode, connected over V24 to the stand-in exchange (settings file
     * args[0]): Flash upload > PBX system software with the schedule file args[1], whose image is
     * args[2]. Ends with 0 once the exchange runs that image after a deferred reset and the
     * schedule is finished.
     */
    static class ScheduleHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> run(args));
        }

        private static void run(String[] args) throws Exception {
            Properties settings = CpeDevice.settings(new File(args[0]));
            settings.setProperty("port", "0");
            settings.setProperty("serial.port", "0");
            CpeDevice device = new CpeDevice(settings, new File(args[0]).getParentFile());
            device.start();
            Files.writeString(Path.of(args[1]), "0 V24:tcp:127.0.0.1:" + device.getSerialPort() + " " + args[2] + " RESET_LATER\n");
            byte[] image = Files.readAllBytes(Path.of(args[2]));
            // Server-based continual mode: its loop connects only for a next-transaction file, and
            // there is none, so only the schedule connects. (The time-based loop's poll period is
            // negative outside the hours 0 and 1 and 12 and 13, and it would then run without pause.)
            continual_mode_statics.server_based_mode = true;
            String port = "tcp:127.0.0.1:" + device.getSerialPort();
            System.setProperty("serial.ports", port);
            OvidaHarness.startProgram();
            OvidaActionContainer actions = OvidaActionContainer.ovidaActionContainer_;

            SwingUtilities.invokeLater(() -> actions.connectAction_.actionPerformed(null));
            Container v24 = awaitShown(V24Pane.class);
            Window dialog = SwingUtilities.getWindowAncestor(v24);
            SwingUtilities.invokeAndWait(((AbstractButton) find(dialog, c -> "v24RadioButton_".equals(c.getName())))::doClick);
            AbstractButton connect = button(v24, "Connect");
            SwingUtilities.invokeLater(connect::doClick);
            OvidaHarness.within(60, actions.pbxSystemUpload_::isEnabled);

            SwingUtilities.invokeLater(() -> actions.pbxSystemUpload_.actionPerformed(null));
            OvidaHarness.choose(new File(args[1]));

            if (!OvidaHarness.within(90, () -> device.flash().restarts(0) == 1 && "later".equals(device.flash().reset(0))
                    && Arrays.equals(image, device.flash().running(0))
                    && OvidaActionContainer.ovidaUi.getUsersession().getSchedule().isFinished())) {
                throw new AssertionError("the schedule did not finish with the image running after a deferred reset");
            }
        }
    }

    @Test
    void scheduledUploadConnectsUploadsAndLeavesTheResetToTheExchange() throws Exception {
        OvidaHarness.copyRunDirectory(dir);
        Files.writeString(dir.resolve("optional.properties"), "\ncontinual_mode=true\n", StandardOpenOption.APPEND);
        byte[] image = new byte[512 * 3];
        new Random(3).nextBytes(image);
        Path olp = Files.write(dir.resolve("system.olp"), image);
        Path out = dir.resolve("out.txt");
        Process p = OvidaHarness.jvm(dir, out, List.of(), ScheduleHost.class,
            Path.of(System.getProperty("basedir", "../.."), "stubs", "device.properties").toAbsolutePath().toString(),
            dir.resolve("schedule.txt").toString(), olp.toString()).start();
        OvidaHarness.ended(p, 150);
        assertEquals(0, p.exitValue(), Files.readString(out));
    }
}
