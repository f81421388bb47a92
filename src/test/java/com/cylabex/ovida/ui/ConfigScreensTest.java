/*
 * Walks the menu bar of one shared window. For each screen name, a recursive search finds the menu
 * item whose action class is the name plus "Action". The item's action is then run on the event
 * thread, and the GenericPanel it leaves in focus is checked. Two further tests change state
 * shared with other tests, the optional properties file and the default locale, and put it back in
 * a finally block; reset after each test closes what the test opened.
 */
package com.cylabex.ovida.ui;

import static com.cylabex.ovida.OvidaHarness.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.ui.dialogs.TimeFormatDialog;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.panels.GenericPanel;
import com.cylabex.ovida.ui.panels.HotelSettingsTablePanel;
import com.cylabex.ovida.util.ConfigurationManager;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.MenuElement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Every configuration table screen opens from its menu item on the instance, offline, with
 * rows, headers and an editor for each editable cell holding a value (of an enabled table).
 */
class ConfigScreensTest {

    /** Gated offline: hunt-group status needs a connection, the VoIP tables the IP module. */
    private static final Set<String> GATED = Set.of("HuntgroupStatus", "VoipLineSets", "VoipLineIncRing",
        "VoipLineAccsRestrict");

    /**
     * Started once in start and shared by every test.
     */
    private static OvidaUi ui;

    @BeforeAll
    static void start() throws Exception {
        ui = OvidaHarness.start();
    }

    @AfterEach
    void closeTabs() throws Exception {
        OvidaHarness.reset();
    }

    /**
     * Depth-first search over the menu elements; returns null when no item matches, and the caller
     * asserts against that.
     */
    private static JMenuItem item(MenuElement menu, String actionClass) {
        for (MenuElement e : menu.getSubElements()) {
            // An item matches when its action's simple class name equals actionClass; otherwise
            // the item's own sub-elements are searched.
            JMenuItem found = e instanceof JMenuItem && ((JMenuItem) e).getAction() != null
                && ((JMenuItem) e).getAction().getClass().getSimpleName().equals(actionClass)
                ? (JMenuItem) e : item(e, actionClass);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the table of a screen's menu item, as choosing the item does. */
    private static GenericPanel open(JMenuItem item) throws Exception {
        // Calls the action directly, bypassing the item's enabled state, so gated screens are
        // opened and checked as well.
        return onEdt(() -> {
            item.getAction().actionPerformed(null);
            return (GenericPanel) ui.getConfigPanelInFocus();
        });
    }

    @ParameterizedTest
    @ValueSource(strings = {"SystemDateTime", "SystemSpeedDials", "SystemSettings", "UserTimers",
        "ClassOfService", "RingGroups", "HuntgroupStatus", "CliRouting", "AlternateRouting",
        "DoorPhoneSettings", "MsnToIgnore", "ManagerSecretary", "LocalCodes", "DirectoryService",
        "PINCodesTable", "RemoteNotificationVBSettings", "RemoteNotificationSystemSettings",
        "ExtensionSettings", "AnalogueFeatures", "ExtensionClassOfService", "PersonalSpeedDial",
        "CallHandling", "ProgramKeys", "DSSExtensionSettings", "DSSKeyProgramming", "PhysicalPort",
        "ExtnPairing", "FlexibleNumbering", "PhantomVoiceBoxes", "SmsAllocation",
        "OutgoingGroupProperties", "LineSettings", "OutgoingLineGroup", "IncomingRinging", "PstnSettings",
        "AccessSettings", "MsnRouting", "LineAccessRestrictions", "MultiLevelAA", "T1LineInterfaceTable",
        "PriTable", "OutgoingCalledPartyNumber", "PriLinesTable", "PriCasLinesTable", "PriCasCallHandling",
        "PriLineAccessRestrictionsTable", "VoipLineSets", "VoipLineIncRing", "VoipLineAccsRestrict",
        "HotelSettings", "GuestExtensionSettings", "CallCharges", "ChargeBands", "SoftphoneSettings",
        "AlarmSettings", "TechnicalTimers", "T1Timers", "Cli", "VoicemailFixedGain", "VoicemailCapacity"})
    void menuItemOpensItsTable(String screen) throws Exception {
        // The menu bar is read on the event thread.
        JMenuItem item = onEdt(() -> item(ui.getJMenuBar(), screen + "Action"));
        assertNotNull(item, "no menu item");
        // Screens in GATED must be disabled offline, and every other screen enabled.
        assertEquals(!GATED.contains(screen), item.isEnabled());

        GenericPanel panel = open(item);

        // The panel takes the menu item's text as its name.
        assertEquals(item.getText(), panel.getName());
        JTable table = panel.getTable();
        GenericModel model = (GenericModel) table.getModel();
        assertTrue(table.getRowCount() > 0 && table.getColumnCount() > 0);
        // Only the first row header is checked.
        assertNotNull(model.getRowHeader(0));
        for (int c = 0; c < table.getColumnCount(); c++) {
            assertNotNull(model.getColumnHeader(c));
        }
        onEdt(() -> {
            // A disabled table fails the loop condition at once, so its cells get no editor check.
            for (int r = 0; table.isEnabled() && r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    // Cells that are not editable, and cells whose value is null, are skipped.
                    if (table.isCellEditable(r, c) && ((TableData) table.getValueAt(r, c)).getValue() != null) {
                        // prepareEditor builds the editor component for the cell, and the edit is
                        // cancelled straight away so that no edit stays open.
                        Component editor = table.prepareEditor(table.getCellEditor(r, c), r, c);
                        assertNotNull(editor, r + "," + c);
                        table.getCellEditor(r, c).cancelCellEditing();
                    }
                }
            }
            return null;
        });
    }

    /** Hotel settings open when the optional file does not name can_activate_hotel (off). */
    @Test
    void hotelSettingsOpenWithoutTheActivationFlag() throws Exception {
        // These are the live configuration properties; the change made here is undone in finally.
        Properties config = ConfigurationManager.getInstance().getProperties();
        Path noFlag = Path.of("optional_no_hotel.properties");
        // Writes a copy of the optional file without any line that starts with can_activate_hotel.
        Files.write(noFlag, Files.readAllLines(Path.of(config.getProperty("optional_properties"))).stream()
            .filter(line -> !line.startsWith("can_activate_hotel")).collect(Collectors.toList()));
        // setProperty returns the previous value, which is kept for the restore.
        String optional = (String) config.setProperty("optional_properties", noFlag.toString());
        try {
            GenericPanel panel = open(onEdt(() -> item(ui.getJMenuBar(), "HotelSettingsAction")));
            assertTrue(panel instanceof HotelSettingsTablePanel && panel.getTable().getRowCount() > 0);
        } finally {
            config.setProperty("optional_properties", optional);
            Files.delete(noFlag);
        }
    }

    /** With a US locale (12-hour) the time dialog of a time cell keeps the hour of a 24-hour time. */
    @Test
    void theTimeDialogKeepsTheHourOfATwentyFourHourTime() throws Exception {
        // The default locale is global to the JVM, so it is restored in finally.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // 13:30 has hour 13, which a 12-hour display shows as 1 PM; getTime must still return
            // 13:30.
            assertEquals("13:30", onEdt(() -> {
                TimeFormatDialog dialog = new TimeFormatDialog(ui, false);
                dialog.setTime("13:30");
                // getTime is called after dispose, so the time is read from the dialog after it
                // has been disposed.
                dialog.dispose();
                return dialog.getTime();
            }));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
