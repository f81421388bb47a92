package com.cylabex.ovida.comms;

import static com.cylabex.ovida.OvidaHarness.all;
import static com.cylabex.ovida.OvidaHarness.button;
import static com.cylabex.ovida.OvidaHarness.find;
import static com.cylabex.ovida.comms.DiagnosticsJobsTest.diagnostics;
import static com.cylabex.ovida.comms.DiagnosticsJobsTest.open;
import static com.cylabex.ovida.comms.UdpDeviceHarness.actions;
import static com.cylabex.ovida.comms.UdpDeviceHarness.awaitText;
import static com.cylabex.ovida.comms.UdpDeviceHarness.awaitTrue;
import static com.cylabex.ovida.comms.UdpDeviceHarness.click;
import static com.cylabex.ovida.comms.UdpDeviceHarness.onEdt;
import static com.cylabex.ovida.comms.UdpDeviceHarness.readEquipment;
import static com.cylabex.ovida.comms.UdpDeviceHarness.settings;
import static com.cylabex.ovida.comms.UdpDeviceHarness.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.ConnectionDialog;
import com.cylabex.ovida.ui.dialogs.V24Pane;
import com.cylabex.ovida.ui.panels.DChannelSignallingPanel;
import com.cylabex.ovida.ui.panels.ResetPriPanel;
import com.cylabex.ovida.ui.panels.T1CasStatesPanel;
import com.cylabex.ovida.ui.panels.T1ErrorReportsPanel;
import com.cylabex.ovida.ui.panels.T1LoopBackPanel;
import com.cylabex.ovida.ui.panels.T1StatusPanel;
import com.cylabex.ovida.util.Localiser;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The T1 / PRI jobs of the Diagnostics menu against the stand-in exchange's T1 line, with the
 * equipment read (PRI card fitted) as the program reads it after a login.
 */
class T1JobsTest {

    private static Properties line(String alarm, String errors) throws Exception {
        Properties settings = settings();
        settings.setProperty("t1.alarm", alarm);
        settings.setProperty("t1.errors", errors);
        return settings;
    }

    /**
     * The value is taken to be the JLabel right after its caption in the order all() returns, so a
     * layout that moves value labels away from their captions breaks every lookup here.
     */
    private static JLabel label(T1StatusPanel panel, String caption) {
        java.util.List<JLabel> labels = all(panel, JLabel.class);
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).getText().equals(caption)) {
                return labels.get(i + 1);
            }
        }
        throw new AssertionError("no " + caption);
    }

    @Test
    void t1StatusShowsTheLinesState() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            readEquipment();
            T1StatusPanel panel = open(actions().t1StatusAction_, T1StatusPanel.class);
            // The build-out label is polled first as the sign that the status arrived; the other
            // labels are then read once, without waiting.
            awaitTrue(() -> label(panel, "Line Build Out:").getText().equals("0 dB"), "status read");
            // the loopback needs a V.24 connection: over UDP its menu item stays disabled
            assertFalse(actions().t1LoopBackAction_.isEnabled());
            assertEquals("Inactive", label(panel, "Busy All Channels:").getText());
            assertEquals("Disabled", label(panel, "Loopback State:").getText());
            assertEquals("Ok", label(panel, "Red Alarm:").getText());
            assertEquals("Ok", label(panel, "Blue / AIS Alarm:").getText());
        }
    }

    @Test
    void anAlarmTheLineReportsShowsAsAnAlarm() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(line("red", "0"))) {
            assertTrue(h.connect());
            readEquipment();
            T1StatusPanel panel = open(actions().t1StatusAction_, T1StatusPanel.class);
            // Polls until the red alarm label switches to "Alarm!", then checks that it is painted
            // red while the yellow alarm stays "Ok".
            awaitTrue(() -> label(panel, "Red Alarm:").getText().equals("Alarm!"), "red alarm shown");
            assertEquals(Color.RED, label(panel, "Red Alarm:").getForeground());
            assertEquals("Ok", label(panel, "Yellow / RAI Alarm:").getText());
        }
    }

    @Test
    void errorReportsCountTheLinesErroredSecondsAndReset() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(line("blue", "0"))) {
            assertTrue(h.connect());
            readEquipment();
            // Waiting on the diagnostics data before the panel opens means the table starts with
            // at least three unavailable seconds, so the later comparison has a count that can
            // drop.
            awaitTrue(() -> diagnostics().getT1ErrorReports(0)[0][6] >= 3, "unavailable seconds counted");
            T1ErrorReportsPanel panel = open(actions().t1ErrorReportsAction_, T1ErrorReportsPanel.class);
            JTable current = (JTable) find(panel, JTable.class::isInstance);
            int unavailable = Integer.parseInt(current.getValueAt(1, 7).toString());
            assertTrue(unavailable >= 3, "UAS " + unavailable);
            assertEquals("0", current.getValueAt(1, 1).toString());

            click(button(panel, "Reset"));
            // Closing all tabs and running the action again means the counts after the reset are
            // read from a newly opened panel, not from the one whose button was pressed.
            onEdt(ui()::closeAllOpenTabs);
            JTable after = (JTable) find(open(actions().t1ErrorReportsAction_, T1ErrorReportsPanel.class), JTable.class::isInstance);
            // Only a drop below the earlier count is required, not zero, which leaves room for
            // seconds counted after the reset.
            assertTrue(Integer.parseInt(after.getValueAt(1, 7).toString()) < unavailable, after.getValueAt(1, 7).toString());
        }
    }

    @Test
    void casStatesShowEachChannelsSignalling() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            // the PRI in T1 CAS mode (node 333: 0), then the equipment read again
            ui().sendCommandsToUserSession(new ConfigUiCommand[] {new ConfigUiCommand('S', 333, new int[0], "0", "0")});
            // Waits for the exchange's acknowledgement before reading the equipment again, so the
            // new read sees the PRI in CAS mode.
            h.await("EdgAck Received");
            readEquipment();
            T1CasStatesPanel panel = open(actions().t1CasStatesAction_, T1CasStatesPanel.class);
            JTable table = (JTable) find(panel, JTable.class::isInstance);
            // channel 1 carries the call E8-P1
            awaitTrue(() -> "Answered".equals(table.getValueAt(1, 1)), "line 1 answered");
            assertEquals("Answered", table.getValueAt(1, 2));
            assertEquals("Idle", table.getValueAt(2, 1));
            // With the PRI in CAS mode the D-channel signalling item stays disabled.
            assertFalse(actions().dChannelSignallingAction_.isEnabled());
        }
    }

    /**
     * The program as a user has it (args: the device's serial port): Connect over V.24, then
     * Diagnostics > T1 > Loopback, a local loopback with no duration; ends with 0 when its four
     * results show.
     */
    static class LoopbackHost {

        /**
         * args[0] is the serial port name the test passes; SerialStandIns.run fails the test
         * unless this JVM exits with 0.
         */
        public static void main(String[] args) {
            OvidaHarness.host(() -> run(args[0]));
        }

        private static void run(String port) throws Exception {
            OvidaHarness.startProgram();
            OvidaActionContainer actions = OvidaActionContainer.ovidaActionContainer_;
            Window dialog = OvidaHarness.open(() -> actions.connectAction_.actionPerformed(null), ConnectionDialog.class::isInstance);
            // The V.24 radio button is found by its component name, not by its text.
            SwingUtilities.invokeAndWait(((AbstractButton) find(dialog, c -> "v24RadioButton_".equals(c.getName())))::doClick);
            Container pane = (Container) find(dialog, V24Pane.class::isInstance);
            // The test also lists this port through -Dserial.ports, which is how the combo box can
            // offer it.
            SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) find(pane, JComboBox.class::isInstance)).setSelectedItem(port));
            SerialConnectJobsTest.click(pane, Localiser.getBundle(Localiser.MISC_BUNDLE).getString("Connect"));
            // connected over V.24 with the equipment read (PRI card fitted): the loopback is offered
            SerialConnectJobsTest.waitFor(actions.t1LoopBackAction_::isEnabled);
            // invokeAndWait returns only after the action has run on the event thread, so the
            // panel search below comes after it.
            SwingUtilities.invokeAndWait(() -> actions.t1LoopBackAction_.actionPerformed(null));
            Container panel = (Container) find(OvidaActionContainer.ovidaUi.getContentPane(), T1LoopBackPanel.class::isInstance);
            SerialConnectJobsTest.waitFor(() -> button(panel, "Start").isEnabled());
            // A duration of 0 gives the loopback no time limit.
            SwingUtilities.invokeAndWait(() -> ((JTextField) find(panel, JTextField.class::isInstance)).setText("0"));
            SerialConnectJobsTest.click(panel, "Start");
            // The wait ends once four labels read "Ok", one for each loopback result, and run then
            // returns.
            SerialConnectJobsTest.waitFor(() -> all(panel, JLabel.class).stream().filter(l -> l.getText().equals("Ok")).count() == 4);
        }
    }

    @Test
    void loopbackRunsOverV24AndReportsItsResults(@TempDir Path dir) throws Exception {
        try (SerialStandIns s = new SerialStandIns(dir)) {
            // The port name goes in twice: as serial.ports for the program and as the argument
            // LoopbackHost selects; run allows the JVM at most three minutes.
            s.run(List.of("-Dserial.ports=" + s.devicePort()), LoopbackHost.class, s.devicePort());
        }
    }

    @Test
    void dChannelSignallingShowsThePriSignallingAndResetPriClearsItsCalls() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            readEquipment();
            DChannelSignallingPanel trace = open(actions().dChannelSignallingAction_, DChannelSignallingPanel.class);
            // Before the reset, the trace must show one active call and the status exchange on
            // channel 1.
            awaitText(trace, "Trace started, 1 calls active\nTX STATUS ENQUIRY channel 1\nRX STATUS channel 1 state 10 active\n");

            ResetPriPanel reset = open(actions().resetPriAction_, ResetPriPanel.class);
            click(button(reset, "Reset Now"));
            // The trace's tabbed pane is found as the one that holds the trace panel, so that its
            // tab can be brought to the front again after the reset panel was opened.
            JTabbedPane tabs = (JTabbedPane) find(ui().getContentPane(), c -> c instanceof JTabbedPane && ((JTabbedPane) c).indexOfComponent(trace) >= 0);
            onEdt(() -> tabs.setSelectedComponent(trace));
            // After Reset Now, the trace must report that no calls are active.
            awaitText(trace, "Trace started, 0 calls active\n");
        }
    }
}
