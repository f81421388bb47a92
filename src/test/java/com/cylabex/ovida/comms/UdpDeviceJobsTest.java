/*
 * Each test opens a UdpDeviceHarness, which connects the window to the device over UDP through the
 * toolbar as a user would, then runs one device job through its action, dialog or panel and checks
 * the result on the device, in the window's model or on screen. changeLocally overwrites the
 * window's copy without sending it, so when a later receive brings the old value back, that value
 * came from the device. The model applies received values on its own thread, so checks poll with
 * awaitLocal, awaitCell or awaitTrue. h.await also waits for the window's task to end, so the next
 * job is not dropped.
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
import static com.cylabex.ovida.comms.UdpDeviceHarness.session;
import static com.cylabex.ovida.comms.UdpDeviceHarness.settings;
import static com.cylabex.ovida.comms.UdpDeviceHarness.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.ui.dialogs.ErrorDialog;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.ui.panels.CommandLineConfigPanel;
import com.cylabex.ovida.ui.panels.DebugPanel;
import com.cylabex.ovida.ui.panels.DiffPanel;
import com.cylabex.ovida.ui.panels.GenericPanel;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.Localiser;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The device jobs of the main window over UDP against the stand-in exchange, run as a user runs
 * them.
 */
class UdpDeviceJobsTest {

    /**
     * JUnit gives each test a fresh directory for the files that the save and load jobs write.
     */
    @TempDir
    Path dir;

    /** Changes the window's copy of a value without sending it. */
    private static void changeLocally(int node, String value, int... indices) {
        // The 'S' command carries the value as both old and new, and it goes straight to the
        // session's update; the tests reach the device through sendCommandsToUserSession instead.
        session().update(new ConfigUiCommand[] {new ConfigUiCommand('S', node, indices, value, value)});
    }

    /**
     * The indices pick the entry within a node; for example, localValue(53, 1) is the name in the
     * first speed-dial row.
     */
    private static String localValue(int node, int... indices) {
        return session().getCpeConfigModel().findNode(node, indices).getText();
    }

    /** Runs a toolbar or menu action as its button does, on the event thread. */
    private static void run(Action action) throws Exception {
        // The action gets a null event, and onEdt holds the test until it returns; where an action
        // opens a dialog the test must then answer, the tests use invokeLater so they are not
        // held.
        onEdt(() -> action.actionPerformed(null));
    }

    /** Opens System > System speed dials (node 52: rows of name 53 and number 54). */
    private static GenericPanel speedDials() throws Exception {
        // The panel in focus after the action is taken to be the speed-dial panel; the cast fails
        // if another panel has focus.
        run(actions().systemSpeedDialsAction_);
        return (GenericPanel) ui().getConfigPanelInFocus();
    }

    /** Waits until the window holds the value (its model applies received values on its own thread). */
    private static void awaitLocal(String value, int node, int... indices) throws Exception {
        // The model is read again on each poll, so the check passes once the model's own thread
        // has applied the value; after 60 s it fails with "node = value".
        awaitTrue(() -> value.equals(localValue(node, indices)), node + " = " + value);
    }

    private static void awaitCell(JTable table, int row, int column, String value) throws Exception {
        // Cells may hold TableData rather than String, so the check compares the cell's toString.
        awaitTrue(() -> value.equals(table.getValueAt(row, column).toString()), "cell = " + value);
    }

    @Test
    void getAllAndSaveWritesTheDevicesValues() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            String onDevice = localValue(57);
            changeLocally(57, "7");

            // invokeLater leaves the test thread free to answer the file chooser that the action
            // opens.
            SwingUtilities.invokeLater(() -> actions().getAllAndSaveAction_.actionPerformed(null));
            File saved = dir.resolve("got.xml").toFile();
            choose(saved);
            // "Instance Save" marks the file as written and the window's task as ended.
            h.await("Instance Save");

            assertEquals(onDevice, localValue(57));
            // With onDevice "3", the saved XML must hold nodeID="57">3<, which is the device's
            // value and not the local "7".
            assertTrue(Files.readString(saved.toPath()).contains("nodeID=\"57\">" + onDevice + "<"));
        }
    }

    @Test
    void connectLogsInAndDisconnectLogsOut() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            assertTrue(h.device.isLoggedIn());

            h.disconnect();
            assertFalse(session().isConnected());
            assertFalse(h.device.isLoggedIn());
            // Disconnect returns the communications stack to NOT_READY as well as logging out on
            // the device.
            assertEquals(CommunicationsStack.NOT_READY, session().getCommunicationsStack().getState());
        }
    }

    @Test
    void aWrongPasswordIsRefused() throws Exception {
        Properties settings = settings();
        // Appending "x" makes the password differ from the device's, so connect sees
        // "Disconnected" and returns false.
        settings.setProperty("password", settings.getProperty("password") + "x");
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings)) {
            assertFalse(h.connect());
            assertFalse(h.device.isLoggedIn());
        }
    }

    @Test
    void loadAndSendAllSendsTheFilesValues() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            String onDevice = localValue(57);
            File file = dir.resolve("site.xml").toFile();
            // The file gets a value that neither the model nor the device holds (for example "3"
            // becomes "36"), and the model is set back afterwards, so the file is the only place
            // that value can come from.
            changeLocally(57, onDevice + "6");
            session().saveAs(file.getPath());
            changeLocally(57, onDevice);

            SwingUtilities.invokeLater(() -> actions().loadAndSendAllAction_.actionPerformed(null));
            // An OK in the message pane comes before the file chooser.
            click(button(awaitShown(JOptionPane.class), "OK"));
            choose(file);
            h.await("EdgAck Received");

            // The command names node 57 alone; the model then has to come to hold the file's
            // value.
            ui().sendCommandsToUserSession(new ConfigUiCommand[] {new ConfigUiCommand(57)});
            awaitLocal(onDevice + "6", 57);
        }
    }

    @Test
    void sendChangesIsWhatReceiveOnScreenDataReadsBack() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            GenericPanel panel = speedDials();
            run(actions().receiveAllAction_);
            h.await("EdgAck Received");
            // Editing waits until the first cell's TableData is complete, that is, until the
            // receive has filled the table.
            awaitTrue(() -> ((TableData) panel.getTable().getValueAt(0, 0)).isComplete(), "received");
            onEdt(() -> {
                // Row 0 holds the name in column 0 and the number in column 1.
                panel.getTable().setValueAt("Reception", 0, 0);
                panel.getTable().setValueAt("200", 0, 1);
            });
            run(actions().sendAllChangesAction_);
            h.await("EdgAck Received");
            // Row 0 of the table is entry 1 of node 53, as the awaitCell that follows shows.
            changeLocally(53, "Porter", 1);
            awaitCell(panel.getTable(), 0, 0, "Porter");

            // Receive all must restore "Reception" from the device over the local "Porter".
            run(actions().receiveAllAction_);
            awaitCell(panel.getTable(), 0, 0, "Reception");
        }
    }

    @Test
    void sendSelectedIsWhatReceiveSelectedReadsBack() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            GenericPanel panel = speedDials();
            JTable rowHeader = (JTable) find(panel, RowHeaderTable.class::isInstance);
            onEdt(() -> {
                // Selecting the row through the row-header table sets which rows the send-selected
                // and receive-selected actions act on.
                panel.getTable().setValueAt("5551234", 1, 1);
                rowHeader.changeSelection(1, 0, false, false);
            });
            run(actions().sendSelectedAction_);
            h.await("EdgAck Received");
            // Node 54 entry 2 is the number in row 1, so entry index is row plus one.
            changeLocally(54, "999", 2);
            awaitCell(panel.getTable(), 1, 1, "999");

            // The row is selected again before the receive, so the job acts on row 1 only.
            onEdt(() -> rowHeader.changeSelection(1, 0, false, false));
            run(actions().receiveSelectedAction_);
            awaitCell(panel.getTable(), 1, 1, "5551234");
        }
    }

    @Test
    void huntGroupStatusReceivesOnOpening() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            // This sets entry 1 of node 154 on the device to "1|2", and the local "3" then hides
            // it in the model.
            ui().sendCommandsToUserSession(new ConfigUiCommand[] {
                new ConfigUiCommand('S', 154, new int[] {1}, "1|2", "1|2")});
            h.await("EdgAck Received");
            changeLocally(154, "3", 1);

            // Opening the hunt group status window receives by itself; no receive action is run.
            run(actions().huntgroupStatusAction_);
            awaitLocal("1|2", 154, 1);
        }
    }

    @Test
    void diffListsWhereTheDeviceDiffersFromTheModelDefaults() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            ui().sendCommandsToUserSession(new ConfigUiCommand[] {
                new ConfigUiCommand('S', 172, new int[] {3}, "0123", "0123")});
            h.await("EdgAck Received");

            run(actions().diffAction_);
            // The diff panel is looked up in the content pane after the action adds it.
            Container diff = (Container) find(ui().getContentPane(), DiffPanel.class::isInstance);
            click(button(diff, "Diff!"));
            JTextArea result = (JTextArea) find(diff, JTextArea.class::isInstance);
            // A line in the result holds a tab, the device's value, a tab and the node number; on
            // failure the whole text is shown.
            assertTrue(result.getText().contains("\n\t0123\t172"), result.getText());
        }
    }

    @Test
    void debugWindowShowsTheDevicesAnswerToACommand() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            run(actions().debugWindowtAction_);
            DebugPanel debug = (DebugPanel) find(ui().getContentPane(), DebugPanel.class::isInstance);
            onEdt(() -> {
                debug.commandField_.setText("sls");
                // A KEY_TYPED newline stands for pressing Enter in the field, which sends the
                // typed "sls" to the device.
                debug.commandField_.dispatchEvent(new KeyEvent(debug.commandField_, KeyEvent.KEY_TYPED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n'));
            });

            // The text is part of the device's answer to "sls".
            awaitText(debug, "SDL-Env Monitor");
            run(actions().debugWindowtAction_);
        }
    }

    @Test
    void commandLineShowsTheDevicesReply() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            run(actions().commandLineConfigAction_);
            Container line = (Container) find(ui().getContentPane(), CommandLineConfigPanel.class::isInstance);
            onEdt(() -> ((JTextField) find(line, JTextField.class::isInstance)).setText("G 57"));
            // The Go button is found by its label from the diagnostics bundle, so the test follows
            // the shipped text.
            click(button(line, Localiser.getBundle(Localiser.DIAGNOSTICS_BUNDLE).getString("command_line_configpanel_go")));

            // The reply reads "NODE : 57 VALUE : " followed by the value, which must match the
            // model's copy.
            awaitText(line, "NODE : 57 VALUE : " + localValue(57));
        }
    }

    @Test
    void aLostDeviceIsReported() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            // The device is closed while the session still counts as connected.
            h.device.close();

            // A debug command makes the program talk to the closed device, which is how the loss
            // is found.
            ui().getDebugModel().execute(new DebugUiCommand[] {new DebugUiCommand("sls")});
            h.await("Disconnected");
            // The loss is reported in an ErrorDialog, and the window also reports "Disconnected".
            awaitTrue(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ErrorDialog && w.isShowing()), "reported");
            assertFalse(session().isConnected());
            assertEquals(CommunicationsStack.NOT_READY, session().getCommunicationsStack().getState());
        }
    }
}
