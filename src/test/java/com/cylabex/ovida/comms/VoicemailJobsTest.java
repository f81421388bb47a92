/*
 * Each test connects over UDP through UdpDeviceHarness and then drives the VM manager dialog or
 * the menu gate in front of it. The backup test sets a voice box on the device and backs it up to
 * a file, checking the file by loading it into a fresh CpeConfigModel. It then changes the voice
 * box and the date on the device and restores from the file, checking that both come back and that
 * node 275 is "1" during the backup and "0" after the restore. The other two tests show that
 * readEquipment re-evaluates the menu gate, which disables the item when the flash build is below
 * the minimum version or when no voice module is present.
 */
package com.cylabex.ovida.comms;

import static com.cylabex.ovida.OvidaHarness.awaitShown;
import static com.cylabex.ovida.OvidaHarness.button;
import static com.cylabex.ovida.OvidaHarness.choose;
import static com.cylabex.ovida.OvidaHarness.find;
import static com.cylabex.ovida.comms.UdpDeviceHarness.actions;
import static com.cylabex.ovida.comms.UdpDeviceHarness.awaitTrue;
import static com.cylabex.ovida.comms.UdpDeviceHarness.click;
import static com.cylabex.ovida.comms.UdpDeviceHarness.onEdt;
import static com.cylabex.ovida.comms.UdpDeviceHarness.readEquipment;
import static com.cylabex.ovida.comms.UdpDeviceHarness.session;
import static com.cylabex.ovida.comms.UdpDeviceHarness.settings;
import static com.cylabex.ovida.comms.UdpDeviceHarness.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.ui.dialogs.VMManagerDialog;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** System > VM backup/restore against the stand-in exchange: its voice boxes (node 285), its date (50), VM access (275). */
class VoicemailJobsTest {

    /**
     * JUnit gives each test a fresh directory for the backup file.
     */
    @TempDir
    Path dir;

    private static String text(String key) {
        // Buttons are found by the label they show, looked up here from the misc bundle.
        return Localiser.getBundle(Localiser.MISC_BUNDLE).getString(key);
    }

    /** Sets a value on the device through the program, as the configuration screens do. */
    private static void set(UdpDeviceHarness h, int node, String value, int... indices) throws Exception {
        ui().sendCommandsToUserSession(new ConfigUiCommand[] {new ConfigUiCommand('S', node, indices, value, value)});
        // This waits for the device itself to hold the value and then for the task's end, so the
        // next job is not dropped.
        awaitTrue(() -> value.equals(h.device.value(node, indices)), node + " set");
        h.await("EdgAck Received");
    }

    /** The value a saved backup holds, read with the program's model; null while it is not (yet) readable. */
    private static String inBackup(Path file, int node, int... indices) {
        try {
            // A fresh model with the session's equipment and the basic_ol_model keeps the check
            // apart from the window's own model.
            CpeConfigModel model = new CpeConfigModel();
            model.setCpeEquipment(session().getCpeEquipment());
            model.loadModelFromProperty("basic_ol_model");
            return model.loadInstance(file.toString()) ? model.findNode(node, indices).getText() : null;
        } catch (Exception e) {
            // Any failure gives null, for example while the file is still being written, so
            // awaitTrue keeps polling.
            return null;
        }
    }

    /** Runs the menu item, once its gate lets it, and returns the manager it opens. */
    private static VMManagerDialog openManager() throws Exception {
        // UDP skips the extents and equipment read that follows a login on other links, and the
        // action's enabled state comes from that read.
        readEquipment();
        awaitTrue(actions().vmConfigurationAction_::isEnabled, "VM manager enabled");
        // invokeLater leaves the test thread free to wait for the dialog that the action shows.
        SwingUtilities.invokeLater(() -> actions().vmConfigurationAction_.actionPerformed(null));
        return awaitShown(VMManagerDialog.class);
    }

    @Test
    void backupToAFileAndRestoreFromItPutsTheVoiceBoxesBack() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            set(h, 262, "1", 3);
            // The date is formatted as day, month and two-digit year, the form the backup is
            // expected to hold in node 50.
            String today = new SimpleDateFormat("ddMMyy").format(new Date());
            VMManagerDialog manager = openManager();
            Path backup = dir.resolve("vm.xml");

            SwingUtilities.invokeLater(button(manager.getContentPane(), text("vm_backup_save_btn"))::doClick);
            choose(backup.toFile());
            // The save button's file chooser has to be answered first; the backup button then
            // writes to the chosen file.
            SwingUtilities.invokeLater(button(manager.getContentPane(), text("vm_backup_btn"))::doClick);
            // Both the voice box (node 262 entry 3) and today's date must be in the file before
            // the test goes on.
            awaitTrue(() -> "1".equals(inBackup(backup, 262, 3)) && today.equals(inBackup(backup, 50)), "backed up");
            assertEquals("1", h.device.value(275));

            set(h, 262, "0", 3);
            set(h, 50, "010120");
            // Tab 1 holds the restore controls.
            onEdt(() -> ((JTabbedPane) find(manager.getContentPane(), JTabbedPane.class::isInstance)).setSelectedIndex(1));
            SwingUtilities.invokeLater(button(manager.getContentPane(), text("vm_restore_open_btn"))::doClick);
            choose(backup.toFile());
            AbstractButton backupDate = button(manager.getContentPane(), text("vm_file_date"));
            // The file date button shows once the chosen backup file has been read.
            awaitTrue(backupDate::isShowing, "dates shown");
            click(button(manager.getContentPane(), text("vm_restore_btn")));

            awaitTrue(() -> "1".equals(h.device.value(262, 3)), "voice box restored");
            // After the restore, node 275 goes from "1" back to "0".
            awaitTrue(() -> "0".equals(h.device.value(275)), "VM access enabled again");
            // The restore puts back the backup's date over the "010120" set before.
            assertEquals(today, h.device.value(50));
            click(button(manager.getContentPane(), text("vm_close_btn")));
        }
    }

    @Test
    void theManagerNeedsAFlashOfTheMinimumVersion() throws Exception {
        // The device's booted flash build (hardware.flash1) is 1904; this minimum is above it.
        Path run = Paths.get(System.getProperty("user.dir"));
        // A copy of the optional properties with a higher minimum is written to the working
        // directory, because the config names the file by its name alone (see the line that points
        // the config at it).
        Properties optional = ConfigurationManager.getInstance().load("optional_properties");
        optional.setProperty("vm_manager_min_version", "1905");
        Path file = Files.createTempFile(run, "optional", ".properties");
        optional.store(Files.newOutputStream(file), null);
        Properties config = ConfigurationManager.getInstance().getProperties();
        // The shipped file name is kept so the finally block can restore it.
        String shipped = config.getProperty("optional_properties");
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            readEquipment();
            // With the shipped properties, the gate lets the manager open.
            assertTrue(actions().vmConfigurationAction_.isEnabled());

            config.setProperty("optional_properties", file.getFileName().toString());
            // readEquipment re-evaluates the gate against the new minimum.
            readEquipment();

            assertFalse(actions().vmConfigurationAction_.isEnabled());
        } finally {
            // The config is restored and the copy deleted even when an assertion fails, so later
            // tests see the shipped properties.
            config.setProperty("optional_properties", shipped);
            Files.delete(file);
        }
    }

    @Test
    void theManagerNeedsAVoiceModule() throws Exception {
        Properties settings = settings();
        // An empty hardware.voicemail setting is how this device is set up without a voice module.
        settings.setProperty("hardware.voicemail", "");
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings)) {
            assertTrue(h.connect());
            // The module state is first forced to true, so only the equipment read can disable the
            // item.
            actions().setVMModuleState(true);

            readEquipment();

            assertFalse(actions().vmConfigurationAction_.isEnabled());
        }
    }
}
