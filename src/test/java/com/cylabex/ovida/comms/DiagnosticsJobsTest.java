package com.cylabex.ovida.comms;

import static com.cylabex.ovida.OvidaHarness.all;
import static com.cylabex.ovida.OvidaHarness.awaitShown;
import static com.cylabex.ovida.OvidaHarness.button;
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

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.race.RaceDbSession;
import com.cylabex.ovida.race.dialogs.PasswordOverrideDialog;
import com.cylabex.ovida.ui.dialogs.EquipmentInfoPane;
import com.cylabex.ovida.ui.misc.DiagnosticData;
import com.cylabex.ovida.ui.dialogs.MemoryPane;
import com.cylabex.ovida.ui.dialogs.PhoneStatusPane;
import com.cylabex.ovida.ui.dialogs.ResetHistoryDialog;
import com.cylabex.ovida.ui.panels.CallStatsPanel;
import com.cylabex.ovida.ui.panels.CrossPointPanel;
import com.cylabex.ovida.ui.panels.DiagnosticTestsPanel;
import com.cylabex.ovida.ui.panels.FlashOptionsPanel;
import com.cylabex.ovida.ui.panels.SoftwareStatePanel;
import com.cylabex.ovida.ui.panels.SystemPhoneHealth;
import com.cylabex.ovida.ui.panels.SystemResetsPanel;
import com.cylabex.ovida.util.Localiser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * The Diagnostics menu's jobs against the stand-in exchange over UDP, each from its menu action
 * (the password-protected ones from what the action opens after its check).
 */
class DiagnosticsJobsTest {

    /** Runs a menu action as its item does, once the enable rules allow it; returns the tab it opened. */
    static <T extends Component> T open(Action action, Class<T> type) throws Exception {
        // Polls until the action is enabled, so the test does not fire it while its enable rules
        // still hold it off; the action's NAME labels the failure message.
        awaitTrue(action::isEnabled, action.getValue(Action.NAME) + " enabled");
        // The action gets a null event, so it must not read anything from an ActionEvent.
        onEdt(() -> action.actionPerformed(null));
        // find walks the main window's content pane depth-first and returns the first component of
        // the type; when there is none it returns null, which type.cast passes through, so the
        // test gets null rather than an exception.
        return type.cast(find(ui().getContentPane(), type::isInstance));
    }

    static void awaitLabel(Container c, String text) throws Exception {
        // Matches only a JLabel whose text equals the given text exactly; a label that merely
        // contains it does not count.
        awaitTrue(() -> find(c, x -> x instanceof JLabel && text.equals(((JLabel) x).getText())) != null, "shown: " + text);
    }

    static AbstractButton buttonOf(Container c, String key) {
        // The key is looked up in the misc bundle, and button then needs the caption to equal that
        // string exactly, so the test follows the program's localised captions.
        return button(c, Localiser.getBundle(Localiser.MISC_BUNDLE).getString(key));
    }

    static String cell(JTable table, int row, int column) {
        Object value = table.getValueAt(row, column);
        // A DiagnosticData cell gives its getValue string, a null cell the empty string, and any
        // other value its toString; values such as " IDLE" keep their leading space, which the
        // assertions below include.
        return value instanceof DiagnosticData ? ((DiagnosticData) value).getValue() : value == null ? "" : value.toString();
    }

    /** The text and colour a table shows in a cell. */
    static JLabel rendered(JTable table, int row, int column) throws Exception {
        // The one-element array carries the label out of the lambda, which cannot assign a local
        // variable.
        JLabel[] label = new JLabel[1];
        onEdt(() -> {
            // prepareRenderer returns the renderer component set up for this cell with the table's
            // own adjustments, so its text and foreground are the ones painted; the cast needs a
            // JLabel renderer.
            label[0] = (JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column);
        });
        return label[0];
    }

    static DiagnosticModel diagnostics() {
        return session().getDiagnosticModel();
    }

    @Test
    void extensionStatusReadsAndResetsTheExtensionsFeatures() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            // Sets node 7, index 5, to 2001 and waits for the device's acknowledgement, so the
            // read below has a known value to show.
            ui().sendCommandsToUserSession(new ConfigUiCommand[] {new ConfigUiCommand('S', 7, new int[] {5}, "2001", "2001")});
            h.await("EdgAck Received");

            PhoneStatusPane pane = open(actions().phoneStatusAction_, PhoneStatusPane.class);
            // Selects the fifth entry, index 4, of the first combo box in the pane; the read that
            // follows must then show the 2001 set above.
            onEdt(() -> ((JComboBox<?>) find(pane, JComboBox.class::isInstance)).setSelectedIndex(4));
            click(buttonOf(pane, "readButton"));
            awaitLabel(pane, "2001");
            h.await("EdgAck Received");

            click(buttonOf(pane, "resetButton"));
            h.await("EdgAck Received");
            // A command holding only the node number asks for node 7 again, so the model takes in
            // what the reset left; index 5 must then read as empty.
            ui().sendCommandsToUserSession(new ConfigUiCommand[] {new ConfigUiCommand(7)});
            awaitTrue(() -> "".equals(session().getCpeConfigModel().findNode(7, new int[] {5}).getText()), "divert cleared");
        }
    }

    /**
     * The window's maps; a disconnect stops its timer and disables Update, whose requests would block
     * the event thread without a link, and after a new connect Update shows the maps again.
     */
    @Test
    void crossPointShowsTheConnectionsOfTheCallsInProgress() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            // The action is fired directly rather than through open, because the cross-point view
            // is found among all shown windows with awaitShown, not in the main window's content
            // pane.
            awaitTrue(actions().crossPointAction_::isEnabled, "enabled");
            onEdt(() -> actions().crossPointAction_.actionPerformed(null));
            CrossPointPanel dialog = awaitShown(CrossPointPanel.class);
            try {
                // E1-L1, L2-E3 and E5-E7 go through the cross-point; the PRI call E8-P1 does not
                JTextArea text = (JTextArea) find(dialog, JTextArea.class::isInstance);
                // (?s) lets .* cross lines, and String.matches needs the whole text to match: a
                // From/To header, then three map lines, with the last one closed by [^\n]*\n so
                // that no further line may follow. In [21h|33], 21h is hexadecimal for 33, as 22h
                // is for 34.
                String maps = "(?s) From\tTo\n  \\[0h\\|0\\].*\\[21h\\|33\\].*\n  \\[22h\\|34\\].*\\[2h\\|2\\].*"
                    + "\n  \\[4h\\|4\\].*\\[6h\\|6\\][^\n]*\n";
                awaitTrue(() -> text.getText().matches(maps), "connections shown");

                h.disconnect();
                // The timer is read by reflection from the private field updateTimer_, so renaming
                // that field breaks this test.
                Field timer = CrossPointPanel.class.getDeclaredField("updateTimer_");
                timer.setAccessible(true);
                AbstractButton update = button(dialog, "Update");
                // read on the event thread, after the window has handled the event
                assertFalse(OvidaHarness.onEdt(() -> ((Timer) timer.get(dialog)).isRunning() || update.isEnabled()));
                assertTrue(h.connect());
                awaitTrue(update::isEnabled, "Update enabled after a new connect");
                assertTrue(OvidaHarness.onEdt(() -> ((Timer) timer.get(dialog)).isRunning()));
                // The text is cleared first, so the match below can only pass once Update has
                // written the maps again.
                onEdt(() -> text.setText(""));
                click(update);
                awaitTrue(() -> text.getText().matches(maps), "connections shown after a new connect");
            } finally {
                // Closing goes through a window-closing event, as the title bar's close would
                // send. It sits in finally so that a failed assertion does not leave the view
                // open.
                onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            }
        }
    }

    @Test
    void softwareStatesShowEachExtensionsState() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            // Setting node 32, index 2, to 1 gives extension 2 the do-not-disturb checked below;
            // rows count from extension 1 at row 0, so extension 2 is row 1 and extension 4 is row
            // 3.
            ui().sendCommandsToUserSession(new ConfigUiCommand[] {new ConfigUiCommand('S', 32, new int[] {2}, "1", "1")});
            h.await("EdgAck Received");

            SoftwareStatePanel panel = open(actions().softwareStatesAction_, SoftwareStatePanel.class);
            JTable analogue = (JTable) find(panel, JTable.class::isInstance);
            // extension 1 is in a call, 2 has do-not-disturb set, 4 is idle
            awaitTrue(() -> cell(analogue, 0, 1).equals(" TALKING"), "state of extension 1");
            // Once extension 1's state has arrived, the other rows are read at once without
            // waiting.
            assertEquals(" DO_NOT_DISTURB", cell(analogue, 1, 1));
            assertEquals(" IDLE", cell(analogue, 3, 1));
        }
    }

    /** The states go on updating after their tab was left, the link lost and the tab taken again before a new connect. */
    @Test
    void softwareStatesGoOnUpdatingWhenTheTabIsTakenAgainBeforeANewConnect() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            readEquipment();
            SoftwareStatePanel panel = open(actions().softwareStatesAction_, SoftwareStatePanel.class);
            JTable analogue = (JTable) find(panel, JTable.class::isInstance);
            awaitTrue(() -> cell(analogue, 1, 1).equals(" IDLE"), "state of extension 2");
            // Opening the hardware tab moves away from the states tab before the link drops.
            open(actions().cpeStateAction_, EquipmentInfoPane.class);
            h.disconnect();
            JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel);
            // The states tab is selected again through its JTabbedPane ancestor while no link
            // exists.
            onEdt(() -> tabs.setSelectedComponent(panel));
            assertTrue(h.connect());
            h.await("EdgAck Received");
            // The do-not-disturb is set only after the new connect, so row 1 can only change if
            // the states update again.
            ui().sendCommandsToUserSession(new ConfigUiCommand[] {new ConfigUiCommand('S', 32, new int[] {2}, "1", "1")});
            awaitTrue(() -> cell(analogue, 1, 1).equals(" DO_NOT_DISTURB"), "state of extension 2 updated");
        }
    }

    @Test
    void memoryViewWritesAndReadsBackTheCpesMemory() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            // what MemoryViewAction runs once its password check has passed
            MemoryPane pane = OvidaHarness.onEdt(() -> {
                // The pane is built and added on the event thread, then handed back for the
                // searches below.
                MemoryPane p = new MemoryPane(diagnostics());
                ui().addConfigTab(p);
                return p;
            });
            // The fields in the order that all finds them: index 1 and 2 hold the write address
            // and data, and index 0 the read address, as the steps below use them.
            List<JTextField> fields = all(pane, JTextField.class);
            JTable memory = (JTable) find(pane, JTable.class::isInstance);
            onEdt(() -> {
                fields.get(1).setText("00202014");
                fields.get(2).setText("CAFE0001");
            });
            click(button(pane, Localiser.getBundle(Localiser.MISC_BUNDLE).getString("write") + " "
                    + Localiser.getBundle(Localiser.MISC_BUNDLE).getString("memory")));
            onEdt(() -> fields.get(0).setText("00202010"));
            click(button(pane, Localiser.getBundle(Localiser.MISC_BUNDLE).getString("read") + " "
                    + Localiser.getBundle(Localiser.MISC_BUNDLE).getString("memory")));
            // The row starts at the read address 0x00202010 with its first word in column 1, so
            // the word written at 0x00202014, four bytes on, shows in column 2.
            assertEquals("0x00202010", cell(memory, 0, 0));
            assertEquals("CAFE0001", cell(memory, 0, 2));

            // a known object: the system-phone health bytes, extensions 1 to 4 with system phones
            click(all(pane, JRadioButton.class).get(0));
            onEdt(() -> ((JComboBox<?>) find(pane, JComboBox.class::isInstance)).setSelectedItem("SYSPHN"));
            click(button(pane, Localiser.getBundle(Localiser.MISC_BUNDLE).getString("read") + " "
                    + Localiser.getBundle(Localiser.MISC_BUNDLE).getString("memory")));
            // 3C3C3C3C is four bytes of 3C, one for each of extensions 1 to 4, shown in column 1
            // of the first row.
            assertEquals("3C3C3C3C", cell(memory, 0, 1));
        }
    }

    @Test
    void cpeHardwareShowsWhatTheCpeHasFitted() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            readEquipment();

            EquipmentInfoPane pane = open(actions().cpeStateAction_, EquipmentInfoPane.class);
            String text = ((JTextArea) find(pane, JTextArea.class::isInstance)).getText();
            // The whole report is the failure message, so a miss shows what the pane actually
            // held.
            assertTrue(text.contains("1904 0017") && text.contains("flash 1") && text.contains("4 ports"), text);
            // The leading newlines require the PRI and network slot lines to start lines of their
            // own.
            assertTrue(text.contains("\nPRI Revision ") && text.contains("\nNetwork slot 1 PSTN Revision "), text);
        }
    }

    /** The extension ranges follow the S0 extensions a CPE reports, also with the same analogue count. */
    @Test
    void extensionRangesFollowTheS0ExtensionsTheCpeReports() throws Exception {
        java.util.Properties s0 = settings();
        // Only the S0 count in the extents setting changes, from 0 to 2.
        s0.setProperty("extents", s0.getProperty("extents").replace("SZero=0", "SZero=2"));
        try (UdpDeviceHarness h = new UdpDeviceHarness(s0)) {
            assertTrue(h.connect());
            readEquipment();
            assertEquals(49, CpeEquipment.LAST_LOGICAL_ISDN_EXTENSION);
        }
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            readEquipment();
            // A second device with the default extents must bring the static back down to 33, so
            // the 49 from the first device is not kept; the first ring group number, 34, is one
            // past it.
            assertEquals(33, CpeEquipment.LAST_LOGICAL_ISDN_EXTENSION);
            assertEquals(34, CpeEquipment.FIRST_RING_GROUP_NUMBER);
        }
    }

    @Test
    void diagnosticTestsShowAFailedPortAsFailedAndResetsWhileNoResetOfTheCpeIsAllowed() throws Exception {
        java.util.Properties settings = settings();
        settings.setProperty("tests.seconds", "2");
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings)) {
            assertTrue(h.connect());
            readEquipment();
            DiagnosticModel.redirectDriverStream("03");
            DiagnosticTestsPanel panel = open(actions().diagnosticTestsAction_, DiagnosticTestsPanel.class);
            // The results table is told apart from the status table by its 200 rows; the status
            // table taken below is the one with any other row count.
            JTable results = all(panel, JTable.class).stream().filter(t -> t.getRowCount() == 200).findFirst().get();
            // row 0: TN101 (extension line test), headers; row 1: results of extensions 1 to 10 from column 2
            assertEquals("TN101", cell(results, 0, 0));
            // Extension n's result sits in column n + 1, so column 6 is extension 5 and column 5
            // is extension 4; 0 is the value before any run.
            assertEquals("0", cell(results, 1, 6));

            click(button(panel, "Run Diagnostics"));
            // a reset of the CPE is refused while the tests run
            awaitTrue(() -> !actions().systemResetsAction_.isEnabled(), "resets refused while busy");
            awaitTrue(() -> cell(results, 1, 6).equals("1"), "extension 5 failed");
            // Extension 5's 1 is drawn red, while extension 4, which did not fail, is drawn green.
            assertEquals(Color.red, rendered(results, 1, 6).getForeground());
            assertEquals(Color.green, rendered(results, 1, 5).getForeground());
            awaitTrue(actions().systemResetsAction_::isEnabled, "resets allowed again");
            JTable status = all(panel, JTable.class).stream().filter(t -> t.getRowCount() != 200).findFirst().get();
            // the status of the network modules: the first PSTN module found and ready
            assertEquals(Localiser.getBundle(Localiser.MISC_BUNDLE).getString("yes"), rendered(status, 0, 1).getText());
            assertEquals(Color.green, rendered(status, 0, 1).getForeground());

            click(button(panel, "Reset Results"));
            awaitTrue(() -> cell(results, 1, 6).equals("0"), "results reset");
        }
    }

    @Test
    void systemPhoneHealthShowsTheHealthTheCpeHolds() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            SystemPhoneHealth panel = open(actions().systemPhoneHealthAction_, SystemPhoneHealth.class);
            JTable table = (JTable) find(panel, JTable.class::isInstance);
            assertEquals(Localiser.getBundle(Localiser.MISC_BUNDLE).getString("good"), rendered(table, 1, 0).getText());
            assertEquals(Localiser.getBundle(Localiser.MISC_BUNDLE).getString("intermittent"), rendered(table, 1, 5).getText());
            assertEquals(Localiser.getBundle(Localiser.MISC_BUNDLE).getString("noresponse"), rendered(table, 4, 0).getText());

            // the health byte of extension 1, written in the CPE's memory, shows at the next refresh
            assertTrue(diagnostics().writeMemory("00201000", "00"));
            // The cell is rendered inside the wait, and an exception while rendering counts as not
            // yet, so the wait simply polls again.
            awaitTrue(() -> {
                try {
                    return rendered(table, 1, 0).getText().equals(Localiser.getBundle(Localiser.MISC_BUNDLE).getString("noresponse"));
                } catch (Exception e) {
                    return false;
                }
            }, "extension 1 no response");
        }
    }

    @Test
    void resetHistoryListsTheCpesResets() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            ResetHistoryDialog history = open(actions().resetHistoryAction_, ResetHistoryDialog.class);
            assertTrue(((JTextArea) find(history, JTextArea.class::isInstance)).getText().startsWith("1: Power up "));
        }
    }

    @Test
    void aWarmResetRestartsTheCpeEndingItsCalls() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            SystemResetsPanel panel = open(actions().systemResetsAction_, SystemResetsPanel.class);
            // The click is queued and not waited for, since the confirmation it opens is modal and
            // returns only once Yes is clicked below.
            SwingUtilities.invokeLater(button(panel, "Reset")::doClick);
            click(button(awaitShown(JOptionPane.class), Localiser.getBundle(Localiser.MISC_BUNDLE).getString("yes")));
            // The warm reset ends the link, so after Disconnected the session must no longer
            // report itself connected.
            h.await("Disconnected");
            assertFalse(session().isConnected());

            assertTrue(h.connect());
            String[] history = diagnostics().getResetHistory();
            // After a new connect the newest history entry is the second one, the warm reset; the
            // whole history becomes the failure message.
            assertTrue(history[history.length - 1].startsWith("2: Warm reset "), String.join("\n", history));
        }
    }

    @Test
    void passwordOverrideSetsTheCpePassword() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            // what PasswordOverrideAction runs once its password check has passed
            PasswordOverrideDialog dialog = OvidaHarness.onEdt(() -> new PasswordOverrideDialog(ui(), true));
            // setVisible(true) is queued and not waited for, so the test stays free to fill in the
            // dialog even while that call has not returned.
            SwingUtilities.invokeLater(() -> dialog.setVisible(true));
            awaitTrue(dialog::isShowing, "shown");
            onEdt(() -> {
                ((JPasswordField) find(dialog, JPasswordField.class::isInstance)).setText("new-low");
                // The second radio button selects the low-level password, which
                // isHighLevelPassword then reports as false.
                all(dialog.getContentPane(), JRadioButton.class).get(1).setSelected(true);
            });
            click(button(dialog.getContentPane(), "OK"));
            assertEquals(PasswordOverrideDialog.RET_OK, dialog.getReturnStatus());
            assertFalse(dialog.isHighLevelPassword());
            // The password the dialog took is then sent to the CPE as a low-level override, which
            // must be accepted.
            assertTrue(session().getCpeSession().overridePasswordOnCPE(RaceDbSession.LOW_LEVEL_PASSWORD_INDICATOR, dialog.getPassword()));
        }
    }

    @Test
    void flashOptionsSetTheBanksTheCpeBootsFromAndBurns() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            FlashOptionsPanel panel = open(actions().flashOptionsAction_, FlashOptionsPanel.class);
            List<JComboBox> combos = all(panel, JComboBox.class);
            onEdt(() -> {
                combos.get(0).setSelectedIndex(0); // burn to flash 1
                combos.get(1).setSelectedIndex(1); // boot from flash 2
            });
            click(buttonOf(panel, "set_flash_options"));
            // Each combo box index is the flash bank number less one, so index 1 reads back as
            // boot flash 2 and index 0 as burn flash 1.
            assertEquals(2, diagnostics().getBootFlash());
            assertEquals(1, diagnostics().getBurnFlash());
        }
    }

    @Test
    void callStatisticsShowTheCpesCountersAndResetThem() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            CallStatsPanel panel = open(actions().callStatsAction, CallStatsPanel.class);
            JTable extensions = (JTable) find(panel, JTable.class::isInstance);
            // E1-L1: extension 1 called out; L2-E3: extension 3 was called and answered
            assertEquals("1", cell(extensions, 2, 1));
            // Extension n is row n + 1 here: row 2 is extension 1, row 4 is extension 3, and row 3
            // is extension 2, which made no call.
            assertEquals("1", cell(extensions, 4, 2));
            assertEquals("1", cell(extensions, 4, 3));
            assertEquals("0", cell(extensions, 3, 1));

            boolean[] writtenOffTheEventThread = {false};
            // The one-element array lets the lambda set the flag, and |= keeps it true once any
            // change arrives off the event thread.
            extensions.getModel().addTableModelListener(e -> writtenOffTheEventThread[0] |= !SwingUtilities.isEventDispatchThread());
            click(button(panel, "Reset"));
            awaitTrue(() -> cell(extensions, 2, 1).equals("0") && cell(extensions, 4, 3).equals("0"), "counters reset");
            // The flag is checked only after Reset is enabled again, which is when the reset's
            // table writes are expected to be done.
            awaitTrue(() -> button(panel, "Reset").isEnabled(), "reset button enabled again");
            assertFalse(writtenOffTheEventThread[0], "the table is written off the event thread");
        }
    }
}
