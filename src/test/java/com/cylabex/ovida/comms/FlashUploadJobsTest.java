/*
 * Drives the main window's flash upload actions from start to finish against the device held by
 * UdpDeviceHarness. Each test writes an image file into a temporary directory, fires a menu action
 * on the event thread, answers the file chooser and, for system uploads, the reset question, then
 * checks what the device's flash has burned, is running or has received. Events and one-off
 * listeners record UI events, so a test can tell when an upload ended and what progress was
 * reported along the way.
 */
package com.cylabex.ovida.comms;

import static com.cylabex.ovida.OvidaHarness.awaitShown;
import static com.cylabex.ovida.OvidaHarness.button;
import static com.cylabex.ovida.OvidaHarness.choose;
import static com.cylabex.ovida.OvidaHarness.find;
import static com.cylabex.ovida.comms.UdpDeviceHarness.actions;
import static com.cylabex.ovida.comms.UdpDeviceHarness.awaitText;
import static com.cylabex.ovida.comms.UdpDeviceHarness.awaitTrue;
import static com.cylabex.ovida.comms.UdpDeviceHarness.click;
import static com.cylabex.ovida.comms.UdpDeviceHarness.onEdt;
import static com.cylabex.ovida.comms.UdpDeviceHarness.readEquipment;
import static com.cylabex.ovida.comms.UdpDeviceHarness.settings;
import static com.cylabex.ovida.comms.UdpDeviceHarness.ui;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.dialogs.DownloadTypeDialog;
import com.cylabex.ovida.ui.dialogs.ErrorDialog;
import com.cylabex.ovida.util.Localiser;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The flash upload jobs of the main window against the stand-in exchange, run as a user runs them:
 * menu item, file chooser, the reset question, then the device's flash.
 */
class FlashUploadJobsTest {

    /**
     * JUnit gives each test a fresh directory; image writes its files here and upload resolves the
     * chosen file name against it.
     */
    @TempDir
    Path dir;

    /** A system image as the upload reads it: whole 512-byte blocks, any content. */
    private byte[] image(String name, int blocks) throws Exception {
        // The length is always a whole number of 512-byte blocks, e.g. 4 blocks gives 2048 bytes;
        // the wrong-length test writes its 1000 bytes directly instead.
        byte[] image = new byte[512 * blocks];
        // Seeding with the block count makes the content repeatable for a given size, so a failed
        // comparison can be rerun on the same bytes.
        new Random(blocks).nextBytes(image);
        // The file on disk and the returned array hold the same bytes, so tests compare the
        // device's flash against exactly what was uploaded.
        Files.write(dir.resolve(name), image);
        return image;
    }

    /** Runs the menu item (which must be enabled) and answers its file chooser. */
    private void upload(Action action, String file) throws Exception {
        // A disabled action would do nothing and no chooser would appear, so this check fails at
        // once instead of waiting.
        assertTrue(action.isEnabled());
        // The action is queued on the event thread because it goes on to show a chooser that this
        // thread must then answer with choose.
        SwingUtilities.invokeLater(() -> action.actionPerformed(null));
        choose(dir.resolve(file).toFile());
    }

    /** Answers the reset question with the button of that text. */
    private static void answerResetQuestion(String answer) throws Exception {
        // The tests answer this dialog with Reset Now, No Reset or Cancel.
        DownloadTypeDialog question = awaitShown(DownloadTypeDialog.class);
        click(button(question.getContentPane(), answer));
    }

    /** Waits for the program's "Flash upload complete" message and closes it. */
    private static void awaitUploadComplete() throws Exception {
        // Waits until some showing window contains a JOptionPane, which only appears once the
        // upload job has finished.
        awaitTrue(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && find(w, JOptionPane.class) != null), "message");
        JOptionPane done = awaitShown(JOptionPane.class);
        assertEquals("Flash upload complete", done.getMessage());
        click(button(done, "OK"));
    }

    /** Collects the UI events (description, then info) while it is registered. */
    private static class Events implements UiEventListener, AutoCloseable {
        /**
         * Copy-on-write because events are added from other threads while the test thread reads
         * the list.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        Events() throws Exception {
            ui().registerUiEventListener(this);
        }

        public void eventOccurred(UiEvent e) {
            // An entry is the description alone when info is null, otherwise description, colon
            // and info, e.g. "Flash progess: 50% large.olp"; the tests' contains checks match
            // these exact strings.
            seen.add(e.getDescription() + (e.getInfo() == null ? "" : ": " + e.getInfo()));
        }

        public void close() throws Exception {
            // Unregistering stops this list from being fed after the test that made it has ended.
            ui().unRegisterUiEventListener(this);
        }
    }

    @Test
    void pbxSystemUploadWithResetNowRestartsTheExchangeOnTheImage() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            byte[] image = image("system.olp", 4);

            upload(actions().pbxSystemUpload_, "system.olp");
            answerResetQuestion("Reset Now");
            awaitUploadComplete();
            // A Reset Now upload ends the session, so the disconnect is awaited before the device
            // is inspected.
            h.await("Disconnected");

            // The restart can lag behind the completion message, so it is polled rather than
            // asserted once.
            awaitTrue(() -> h.device.flash().restarts(0) == 1, "restarted");
            assertArrayEquals(image, h.device.flash().running(0));
            // The device records how the restart was requested, and Reset Now must record "now".
            assertEquals("now", h.device.flash().reset(0));
            assertFalse(h.device.isLoggedIn());
        }
    }

    @Test
    void noResetLeavesTheImageWaitingInFlash() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            byte[] image = image("system.olp", 2);

            upload(actions().pbxSystemUpload_, "system.olp");
            answerResetQuestion("No Reset");
            awaitUploadComplete();

            // With No Reset the image is burned but not running, and the session stays logged in.
            assertArrayEquals(image, h.device.flash().burned(0));
            assertNull(h.device.flash().running(0));
            assertTrue(h.device.isLoggedIn());
        }
    }

    @Test
    void routerUploadRestartsTheRouterOnTheImage() throws Exception {
        Properties settings = settings();
        // These settings make the device report a router, which is what enables the router upload
        // action awaited below.
        settings.setProperty("router", "basic");
        settings.setProperty("router.announce", "true");
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings)) {
            assertTrue(h.connect());
            awaitTrue(actions().routerSystemUpload_::isEnabled, "router reported");
            byte[] image = image("router.olr", 3);

            upload(actions().routerSystemUpload_, "router.olr");
            // No reset question is answered here; the router upload goes from the chooser straight
            // to the transfer.
            awaitUploadComplete();

            awaitTrue(() -> h.device.flash().restarts(5) == 1, "router restarted");
            assertArrayEquals(image, h.device.flash().running(5));
            // Flash 0, where the system uploads land, stays empty.
            assertNull(h.device.flash().burned(0));
        }
    }

    @Test
    void aimUploadInstallsTheSoftwareOnTheIpModule() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            readEquipment();
            byte[] software = image("aim.img", 3);

            upload(actions().aimSystemUpload_, "aim.img");
            awaitUploadComplete();

            // The software is checked through the device's aim() store rather than its flash.
            assertArrayEquals(software, h.device.aim().running());
        }
    }

    @Test
    void aCorruptedImageIsRefusedAndReported() throws Exception {
        Properties settings = settings();
        // With flash.damage set, the upload must end in the localised error below and leave flash
        // 0 unburned.
        settings.setProperty("flash.damage", "2");
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings)) {
            assertTrue(h.connect());
            image("system.olp", 3);

            upload(actions().pbxSystemUpload_, "system.olp");
            answerResetQuestion("No Reset");

            // The expected text comes from the error bundle, so it matches whatever locale the
            // program uses.
            awaitText(awaitShown(ErrorDialog.class), Localiser.getBundle(Localiser.ERROR_BUNDLE).getString("flash_upload_error_detail"));
            assertNull(h.device.flash().burned(0));
        }
    }

    @Test
    void aFileOfTheWrongLengthIsRefusedWithoutTheSuccessMessage() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings()); Events events = new Events()) {
            assertTrue(h.connect());
            // 1000 bytes is not a whole number of 512-byte blocks (one block plus 488 bytes), so
            // no block should reach the device.
            Files.write(dir.resolve("short.olp"), new byte[1000]);

            upload(actions().pbxSystemUpload_, "short.olp");
            answerResetQuestion("No Reset");

            awaitShown(ErrorDialog.class);
            // The EdgAck event marks the end of the upload job; only after it can the absence of
            // the success message be trusted.
            awaitTrue(() -> events.seen.contains("EdgAck Received"), "upload ended");
            // An empty task on the event thread runs after anything queued before it, so a success
            // message would already be showing by now.
            onEdt(() -> { });
            assertNull(OvidaHarness.shown(0, JOptionPane.class::isInstance));
            assertEquals(0, h.device.flash().blocks(0));
        }
    }

    @Test
    void progressReaches100PercentOnlyOnceTheDeviceHasTakenTheBlocks() throws Exception {
        Properties settings = settings();
        // The device pauses after block 120 of 150; the program reports progress every 75 blocks.
        settings.setProperty("flash.hold", "120");
        // Holding 800 ms after block 120 leaves a gap in which a 100% report sent before the
        // device had taken the later blocks would be caught.
        settings.setProperty("flash.hold_ms", "800");
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings); Events events = new Events()) {
            assertTrue(h.connect());
            byte[] image = image("large.olp", 150);
            // A one-element array lets the lambda store the device's block count each time an info
            // starts with "100%"; -1 means it was never seen.
            int[] takenAt100 = {-1};
            UiEventListener at100 = e -> {
                // String.valueOf turns a null info into "null", so events without info are skipped
                // instead of throwing.
                if (String.valueOf(e.getInfo()).startsWith("100%")) {
                    takenAt100[0] = h.device.flash().blocks(0);
                }
            };
            ui().registerUiEventListener(at100);

            upload(actions().pbxSystemUpload_, "large.olp");
            answerResetQuestion("No Reset");
            awaitUploadComplete();
            ui().unRegisterUiEventListener(at100);

            // 150 blocks reported every 75 gives a 50% event after block 75, followed by the file
            // name.
            assertTrue(events.seen.contains("Flash progess: 50% large.olp"), events.seen.toString());
            // A count above 120 shows that the hold had ended before 100% was reported.
            assertTrue(takenAt100[0] > 120, "blocks the device had taken at 100 %: " + takenAt100[0]);
            assertArrayEquals(image, h.device.flash().burned(0));
        }
    }

    @Test
    void cancelAtTheResetQuestionSendsNothing() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings()); Events events = new Events()) {
            assertTrue(h.connect());
            image("system.olp", 2);

            upload(actions().pbxSystemUpload_, "system.olp");
            answerResetQuestion("Cancel");
            onEdt(() -> { });

            // No "Sending" event, no blocks and nothing burned together show that Cancel stops the
            // job before any transfer.
            assertFalse(events.seen.contains("Sending"), events.seen.toString());
            assertEquals(0, h.device.flash().blocks(0));
            assertNull(h.device.flash().burned(0));
        }
    }
}
