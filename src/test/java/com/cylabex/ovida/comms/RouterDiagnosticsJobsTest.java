/*
 * Runs the program's router diagnostics, ISDN call log, system reset and IP module command line
 * through its Swing windows, against a UdpDeviceHarness device set up for each test from
 * Properties. Each test opens a harness, connects and calls readEquipment so the router actions
 * become enabled. It then posts the action on the event thread and waits for the window that
 * action shows. The router.adsl setting decides how the ping helper's address is reached: over
 * ADSL when it is "1", or by an ISDN call the router logs when it is "0". After the class,
 * readDefaultEquipment reads the default exchange again.
 */
package com.cylabex.ovida.comms;

import static com.cylabex.ovida.OvidaHarness.all;
import static com.cylabex.ovida.OvidaHarness.awaitShown;
import static com.cylabex.ovida.OvidaHarness.button;
import static com.cylabex.ovida.OvidaHarness.choose;
import static com.cylabex.ovida.OvidaHarness.find;
import static com.cylabex.ovida.comms.UdpDeviceHarness.actions;
import static com.cylabex.ovida.comms.UdpDeviceHarness.awaitTrue;
import static com.cylabex.ovida.comms.UdpDeviceHarness.click;
import static com.cylabex.ovida.comms.UdpDeviceHarness.onEdt;
import static com.cylabex.ovida.comms.UdpDeviceHarness.readEquipment;
import static com.cylabex.ovida.comms.UdpDeviceHarness.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.ui.dialogs.ErrorDialog;
import com.cylabex.ovida.ui.panels.AdvancedRouterCommandLinePanel;
import com.cylabex.ovida.ui.panels.SystemResetsPanel;
import com.cylabex.ovida.ui.router.RouterModuleTests;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The router module's diagnostics (Diagnostics > Router) against the stand-in exchange with a
 * simple router fitted, which the program takes as router type 1 from the equipment it reads.
 */
class RouterDiagnosticsJobsTest {

    /**
     * A fresh directory for each test; the call log test saves its file here.
     */
    @TempDir
    Path dir;

    /**
     * Starts from the harness settings and fits a basic router; adsl is "1" in the ping test and
     * "0" in the call log test.
     */
    private static Properties basicRouter(String adsl) throws Exception {
        Properties settings = settings();
        settings.setProperty("router", "basic");
        settings.setProperty("router.adsl", adsl);
        return settings;
    }

    /** The extents of the default exchange (with the IP module) again, as later tests expect them. */
    @AfterAll
    static void readDefaultEquipment() throws Exception {
        // try-with-resources closes this connection as soon as the equipment has been read, so it
        // does not outlive the class.
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            readEquipment();
        }
    }

    /** Opens Router diagnostics and pings the address from its custom test; returns the result shown. */
    private static String ping(String ip) throws Exception {
        // The action only becomes enabled once the equipment has been read, so the test waits for
        // it instead of checking it once.
        awaitTrue(actions().routerModuleTestAction_::isEnabled, "router diagnostics enabled");
        // Posted with invokeLater so the test thread stays free to find and drive the dialog the
        // action shows.
        SwingUtilities.invokeLater(() -> actions().routerModuleTestAction_.actionPerformed(null));
        RouterModuleTests dialog = awaitShown(RouterModuleTests.class);
        // The dialog's first JTextField is the custom test's address.
        onEdt(() -> ((JTextField) find(dialog.getContentPane(), JTextField.class::isInstance)).setText(ip));
        // The button is looked up by its localised label, so the test follows the bundle's
        // language.
        click(button(dialog.getContentPane(), Localiser.getBundle(Localiser.ROUTER_DIAGNOSTICS_BUNDLE).getString("test")));
        JOptionPane result = awaitShown(JOptionPane.class);
        String message = result.getMessage().toString();
        // The result box's window is disposed before the dialog, so the next awaitShown cannot
        // pick up either of them.
        onEdt(() -> SwingUtilities.getWindowAncestor(result).dispose());
        onEdt(dialog::dispose);
        return message;
    }

    @Test
    void routerDiagnosticsShowTheModulesStateAndPing() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(basicRouter("1"))) {
            assertTrue(h.connect());
            readEquipment();
            awaitTrue(actions().routerModuleTestAction_::isEnabled, "router diagnostics enabled");
            SwingUtilities.invokeLater(() -> actions().routerModuleTestAction_.actionPerformed(null));
            RouterModuleTests dialog = awaitShown(RouterModuleTests.class);
            // find returns the first table, the module's state; the second table found by all is
            // the list of tests.
            JTable state = (JTable) find(dialog.getContentPane(), JTable.class::isInstance);
            JTable tests = all(dialog.getContentPane(), JTable.class).get(1);
            assertEquals(Boolean.TRUE, state.getValueAt(0, 1));
            // Column 2 of the tests table holds addresses: row 0 the LAN address, row 2 the DNS
            // server that is pinged below.
            assertEquals("192.168.1.254", tests.getValueAt(0, 2));
            assertEquals("10.0.0.53", tests.getValueAt(2, 2));
            // The dialog is closed first because ping opens a fresh one.
            onEdt(dialog::dispose);

            // a DNS server beyond the LAN answers over ADSL
            assertEquals(Localiser.getBundle(Localiser.ROUTER_DIAGNOSTICS_BUNDLE).getString("diagnostics_ipping_success") + "-25ms", ping("10.0.0.53"));
        }
    }

    @Test
    void isdnCallLogSavesTheCallsTheRouterDialled() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(basicRouter("0"))) {
            assertTrue(h.connect());
            readEquipment();
            // with ADSL down the router dials out on ISDN to reach the address
            ping("10.0.0.53");

            awaitTrue(actions().routerISDNCallLogAction_::isEnabled, "call log enabled");
            SwingUtilities.invokeLater(() -> actions().routerISDNCallLogAction_.actionPerformed(null));
            // choose is given "calls" without an extension, while the check expects calls.txt, so
            // saving adds the extension.
            File file = dir.resolve("calls.txt").toFile();
            choose(dir.resolve("calls").toFile());
            awaitTrue(file::exists, "call log saved");
            // Polled because the file can exist before its line is written; a read that fails
            // counts as not yet.
            awaitTrue(() -> {
                try {
                    return Files.readString(file.toPath()).matches("[0-9-]+ [0-9:]+ dialled 0800100200 for 10\\.0\\.0\\.53\\R");
                } catch (Exception e) {
                    return false;
                }
            }, "the call in the log");
        }
    }

    @Test
    void aRouterColdResetClearsItsCallLog() throws Exception {
        Properties settings = basicRouter("1");
        // Puts one call in the router's log before connecting, so the reset has something to
        // clear.
        settings.setProperty("router.calllog", "2026-01-05 09:00:00 dialled 0800100200 for 10.0.0.1");
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings)) {
            assertTrue(h.connect());
            readEquipment();
            SystemResetsPanel panel = DiagnosticsJobsTest.open(actions().systemResetsAction_, SystemResetsPanel.class);
            java.util.List<JRadioButton> radios = all(panel, JRadioButton.class);
            // the router's options are offered with a simple router fitted
            click(button(panel, "Router"));
            // The last radio button in the panel is chosen; the history check below expects it to
            // be the cold reset.
            click(radios.get(radios.size() - 1));
            // doClick is posted rather than run, because the click opens a confirmation box that
            // the test thread must answer.
            SwingUtilities.invokeLater(button(panel, "Reset")::doClick);
            click(button(awaitShown(JOptionPane.class), Localiser.getBundle(Localiser.MISC_BUNDLE).getString("yes")));
            onEdt(() -> { }); // the reset is sent once the confirmation has closed
            // The newest history entry is the last one; the whole history is the failure message.
            String[] history = DiagnosticsJobsTest.diagnostics().getResetHistory();
            assertTrue(history[history.length - 1].startsWith("2: Router cold reset "), String.join("\n", history));

            SwingUtilities.invokeLater(() -> actions().routerISDNCallLogAction_.actionPerformed(null));
            // no calls in the log
            awaitShown(ErrorDialog.class);
        }
    }

    @Test
    void ipModuleCommandLineRunsWhatIsTyped() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            readEquipment();
            AdvancedRouterCommandLinePanel panel = DiagnosticsJobsTest.open(actions().advancedRouterCommandLineAction_,
                AdvancedRouterCommandLinePanel.class);
            JTextArea terminal = (JTextArea) find(panel, JTextArea.class::isInstance);
            // The terminal is usable once its text ends with the "AIM> " prompt.
            awaitTrue(() -> terminal.getText().endsWith("AIM> "), "prompt");

            // The "\n" characters end each command, just as Enter does. The new host name shows up
            // in the prompt after show ip, as "PBX1> ".
            type(terminal, "hostname PBX1\nshow ip\n");
            awaitTrue(() -> terminal.getText().endsWith("show ip\r\nLAN 192.168.1.254, gateway 10.0.0.1, DNS 10.0.0.53 0.0.0.0,"
                + " WINS 0.0.0.0\r\nPBX1> "), "answer: " + terminal.getText());
        }
    }

    /** Types the text into the terminal, key by key. */
    private static void type(JTextArea terminal, String text) throws Exception {
        // Each character becomes a KEY_TYPED event with VK_UNDEFINED and the character itself,
        // dispatched on the event thread the way typed keys arrive.
        for (char c : text.toCharArray()) {
            onEdt(() -> terminal.dispatchEvent(new KeyEvent(terminal, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                KeyEvent.VK_UNDEFINED, c)));
        }
    }
}
