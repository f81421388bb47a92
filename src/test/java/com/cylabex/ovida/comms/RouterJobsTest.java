/*
 * Drives the router configuration manager and its panes, the installation wizards and the IP
 * module page through the program's windows, against a UdpDeviceHarness device that announces a
 * simple router. Each test connects through connected(), opens the manager and moves through its
 * menu by localised labels. It then edits a field or table that a pane binds to a RouterUiCommand,
 * sends, and reads the device's router nodes with onRouter. Handlers that block or show boxes are
 * started with invokeLater. answer then polls every showing window for the box and clicks it.
 * Before and after each test, the window's router model is reloaded from the configured instance
 * file, because the tests overwrite it.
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
import static com.cylabex.ovida.comms.UdpDeviceHarness.session;
import static com.cylabex.ovida.comms.UdpDeviceHarness.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.framework.CommandReceivedEventListener;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.RouterUiCommand;
import com.cylabex.ovida.ui.dialogs.ErrorDialog;
import com.cylabex.ovida.ui.router.ADSLInstallationPane;
import com.cylabex.ovida.ui.router.ADSLProfilePane;
import com.cylabex.ovida.ui.router.DHCPServerPane;
import com.cylabex.ovida.ui.router.FirewallFilterPane;
import com.cylabex.ovida.ui.router.IRouterPaneAction;
import com.cylabex.ovida.ui.router.ISDNInstallationPane;
import com.cylabex.ovida.ui.router.ISDNProfilePane;
import com.cylabex.ovida.ui.router.LANStatisticsPane;
import com.cylabex.ovida.ui.router.MLPPPPane;
import com.cylabex.ovida.ui.router.PATConfigPane;
import com.cylabex.ovida.ui.router.RouterManager;
import com.cylabex.ovida.ui.router.RouterManagerPane;
import com.cylabex.ovida.ui.router.RouterMenuPane;
import com.cylabex.ovida.ui.router.TimeBandsPane;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.jdesktop.jdic.browser.WebBrowser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The router jobs (Router > Router configuration, its installation wizard, Router > IP Module
 * Configuration) against the stand-in exchange's router, over UDP, run as a user runs them.
 */
class RouterJobsTest {

    /**
     * A fresh directory for each test, used for saved router files.
     */
    @TempDir
    Path dir;

    /** The router instance the program starts with, before and after each job: the jobs (and others) change or replace it. */
    @BeforeEach
    @AfterEach
    void reloadRouterInstance() throws Exception {
        // ui() is called before router(), which reaches the model through session().
        UdpDeviceHarness.ui();
        // The instance file is named by the router_ol_instance property of the configuration's
        // model_file.
        router().loadInstance(new File(ConfigurationManager.getInstance().load("model_file").getProperty("router_ol_instance")));
    }

    /**
     * The router model the window edits; tests set its nodes directly to tell values sent from
     * values received.
     */
    private static CpeConfigModel router() {
        return session().getCommunicationsStack().getRouterConfigModel();
    }

    /**
     * Button texts come from the router names bundle, so lookups match the labels the panes show.
     */
    private static String label(String key) {
        return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString(key);
    }

    /** The value of one leaf of a router node as the stand-in holds it (the node's leaves joined by ';'). */
    private static String onRouter(UdpDeviceHarness h, int node, int leaf) {
        // Limit -1 keeps trailing empty leaves: "a;b;" splits into "a", "b" and "", so the index
        // of a trailing empty leaf still exists.
        return h.device.router().value(node).split(";", -1)[leaf];
    }

    /**
     * Connects to an exchange that reports its (simple) router, and waits until the window knows
     * of it. The window starts, as the program does, with no router type: one left by another
     * connection would outlive it.
     */
    private static UdpDeviceHarness connected() throws Exception {
        Properties s = settings();
        // Makes the device report its router once connected; without it, SimpleRouterExists below
        // would never become true.
        s.setProperty("router.announce", "true");
        UdpDeviceHarness h = new UdpDeviceHarness(s);
        // Cleared before connecting, so the wait below can only be satisfied by this connection's
        // report.
        session().getCpeEquipment().setRouterType(0);
        assertTrue(h.connect());
        awaitTrue(() -> session().getCpeEquipment().SimpleRouterExists(), "router reported");
        return h;
    }

    /** Router > Router configuration: the manager with its menu. */
    private static RouterManagerPane open() throws Exception {
        // Asserted without waiting: connected() has already seen the router, which is what the
        // action needs.
        assertTrue(actions().routerConfigurationAction_.isEnabled());
        SwingUtilities.invokeLater(() -> actions().routerConfigurationAction_.actionPerformed(null));
        // The menu pane is what shows first; the helper climbs from it to the manager that holds
        // it.
        return manager(awaitShown(RouterMenuPane.class));
    }

    private static RouterManagerPane manager(Component pane) {
        // Returns null when the pane is not inside a RouterManagerPane.
        return (RouterManagerPane) SwingUtilities.getAncestorOfClass(RouterManagerPane.class, pane);
    }

    /** Clicks a button whose handler waits for the device or shows a dialog, as the user's click does. */
    private static void press(Container c, String text) {
        AbstractButton b = button(c, text);
        // Posted so the test thread is not held by a handler that waits for the device or by a
        // modal box it opens.
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Waits for a message box (with a button of the text; null: any) and closes it with that
     * button (null: its first); returns its message.
     */
    private static String answer(String choice) throws Exception {
        // A one-element array lets the polled lambda hand the message out.
        String[] message = new String[1];
        // For up to 60 s, each poll runs on the event thread and scans every window.
        if (OvidaHarness.within(60, () -> (message[0] = OvidaHarness.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                // Only showing windows are searched, so boxes that are already closed are skipped.
                JOptionPane box = w.isShowing() ? find(w, JOptionPane.class) : null;
                // With a choice given, only a button with exactly that text matches; with null,
                // the first AbstractButton found matches.
                Component b = box == null ? null : find(box, x -> x instanceof AbstractButton
                    && (choice == null || choice.equals(((AbstractButton) x).getText())));
                if (b != null) {
                    ((AbstractButton) b).doClick();
                    // The message is read after the click closes the box; polling stops on the
                    // first non-null result.
                    return String.valueOf(box.getMessage());
                }
            }
            // null means no matching box yet, so polling goes on.
            return null;
        })) != null)) {
            return message[0];
        }
        // Reached only when no matching box was clicked within 60 s.
        throw new AssertionError("no message box to answer " + choice);
    }

    /** Sends the shown pane with its manager's Send button and takes the success message. */
    private static void send(Component pane) throws Exception {
        press(manager(pane), label("send"));
        // The first box after Send must be the success message; a refusal or error text fails the
        // assertion.
        assertEquals(Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE).getString("RouterManagerPane_sendSuccessful"), answer(null));
    }

    /** The text field a pane shows a setting in (the pane binds it to the setting's command). */
    private static JTextField field(IRouterPaneAction pane, String name) {
        // A pane's commands are keyed by setting name; each command's object is the component it
        // is bound to.
        return (JTextField) ((RouterUiCommand) pane.getCommands().get(name)).getObject();
    }

    private static void close(Component pane) throws Exception {
        Window w = SwingUtilities.getWindowAncestor(pane);
        // A WINDOW_CLOSING event runs the window's closing listeners, as the title bar's close
        // button does; that is where the reset question comes from.
        onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * Closes the manager after a change that needs a router reset and answers the question with
     * the button of the text; on Reset waits until the router is back, as the window reports it.
     */
    private static void closeAndReset(UdpDeviceHarness h, Component pane, String answer) throws Exception {
        close(pane);
        // answer is a bundle key such as "reset" or "cancel"; the box is answered with its
        // localised text.
        answer(Localiser.getBundle(Localiser.ROUTER_DIAGNOSTICS_BUNDLE).getString(answer));
        if (answer.equals("reset")) {
            // The window tells of the router going away and coming back, each in a message box.
            String messages = answer(null) + answer(null);
            assertTrue(messages.contains(label("router_reset_detected")), messages);
            // Waits for the harness to see "Router Reset Message" before the caller reads the
            // device.
            h.await("Router Reset Message");
        }
    }

    /**
     * Router configuration, then LAN, then DHCP server.
     */
    private static DHCPServerPane dhcp(RouterManagerPane manager) throws Exception {
        click(button(manager, label("router_configuration")));
        click(button(manager, label("lan")));
        click(button(manager, label("lan_dhcp_server")));
        return awaitShown(DHCPServerPane.class);
    }

    /**
     * Router configuration, then WAN, then ADSL profile.
     */
    private static ADSLProfilePane adslProfile(RouterManagerPane manager) throws Exception {
        click(button(manager, label("router_configuration")));
        click(button(manager, label("wan")));
        click(button(manager, label("adsl_profile")));
        return awaitShown(ADSLProfilePane.class);
    }

    /** The firewall's filters of one direction (the key of its button's label), from the manager's menu. */
    private static FirewallFilterPane firewall(RouterManagerPane manager, String direction) throws Exception {
        // Router configuration, then Router, then Firewall, then the direction's button.
        click(button(manager, label("router_configuration")));
        click(button(manager, label("router")));
        click(button(manager, label("router_firewall")));
        click(button(manager, label(direction)));
        return awaitShown(FirewallFilterPane.class);
    }

    /** The manager's own main, without the main window, shows the dialog. */
    @Test
    void theManagersMainOpensItWithoutTheMainWindow() throws Exception {
        // main is run on the event thread, since it builds Swing windows.
        onEdt(() -> RouterManager.main(new String[0]));
        onEdt(awaitShown(RouterManager.class)::dispose);
    }

    @Test
    void getRouterSettingsTakesTheRoutersValues() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            // The window's value is changed first, so the check after Get can only pass if the
            // router's value replaced it; window node 21 is compared with leaf 1 of device node 3.
            router().setNodeText(21, "10.9.8.7");
            click(button(open(), label("get_router_settings")));
            assertEquals(onRouter(h, 3, 1), router().findNode(21).getText());
        }
    }

    @Test
    void setRouterSettingsSendsTheWindowsValues() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            router().setNodeText(45, "10.0.0.53");
            // Entry 2 of window node 15 is given with a trailing "0;" field; the device's copy is
            // expected to end after the field before it.
            router().setNodeText(15, new int[] {2}, "pat1;6;80;192.168.1.9;80;80;0;");
            click(button(open(), label("set_router_settings")));
            // Polled, because Set sends in the background; window node 45 is checked as leaf 7 of
            // device node 5.
            awaitTrue(() -> "10.0.0.53".equals(onRouter(h, 5, 7)), "ADSL primary DNS sent");
            awaitTrue(() -> "pat1;6;80;192.168.1.9;80;80;".equals(h.device.router().value(15, 2)), "PAT entry sent");
        }
    }

    @Test
    void aDhcpSettingSentIsReadBackChanged() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            RouterManagerPane manager = open();
            DHCPServerPane pane = dhcp(manager);
            onEdt(() -> field(pane, "lan_gateway_address").setText("10.1.2.3"));
            send(pane);
            // The gateway field lands in leaf 1 of device node 3.
            assertEquals("10.1.2.3", onRouter(h, 3, 1));

            // The window's copy is changed locally, so the value read back after Receive must have
            // come from the device.
            router().setNodeText(21, "10.9.9.9");
            press(manager, label("receive"));
            // Receive shows a box of its own, which is cleared before the model is checked.
            answer(null);
            assertEquals("10.1.2.3", router().findNode(21).getText());
            // Cancel declines the reset question, so the router is not restarted.
            closeAndReset(h, pane, "cancel");
        }
    }

    @Test
    void anInvalidIpAddressIsRefusedByThePane() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            DHCPServerPane pane = dhcp(open());
            String before = h.device.router().value(3);
            // Only three octets, which the pane must refuse before anything is sent.
            onEdt(() -> field(pane, "starting_ip").setText("192.168.1"));
            press(manager(pane), label("send"));
            awaitTrue(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ErrorDialog && w.isShowing()), "refused");
            // Device node 3 is compared whole with its value from before, so nothing of it was
            // sent.
            assertEquals(before, h.device.router().value(3));
        }
    }

    @Test
    void closingAfterADhcpChangeWarmResetsTheRouter() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            DHCPServerPane pane = dhcp(open());
            onEdt(() -> field(pane, "no_of_addresses").setText("40"));
            send(pane);
            closeAndReset(h, pane, "reset");
            // Exactly one restart, from answering Reset; the sent value survives it.
            assertEquals(1, h.device.router().restarts());
            assertEquals("40", onRouter(h, 3, 6));
        }
    }

    @Test
    void adslProfileSettingsAreSent() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            ADSLProfilePane pane = adslProfile(open());
            onEdt(() -> field(pane, "default_gateway").setText("81.2.3.4"));
            send(pane);
            assertEquals("81.2.3.4", onRouter(h, 5, 6));
        }
    }

    @Test
    void adslTimeBandsAreSent() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            press(adslProfile(open()), label("apply_timebands"));
            TimeBandsPane pane = awaitShown(TimeBandsPane.class);
            // Row 0, column 1 of the bands table gets the start time.
            onEdt(() -> ((JTable) find(pane, JTable.class::isInstance)).setValueAt("08:30", 0, 1));
            send(pane);
            // The band is stored as minutes of the day: 8 × 60 + 30 = 510.
            assertEquals("510", onRouter(h, 8, 0));
        }
    }

    @Test
    void aTimeBandOfSixtyMinutesIsRefusedAndSentOnTheHour() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            press(adslProfile(open()), label("apply_timebands"));
            TimeBandsPane pane = awaitShown(TimeBandsPane.class);
            onEdt(() -> ((JTable) find(pane, JTable.class::isInstance)).setValueAt("08:60", 0, 1));
            press(manager(pane), label("send"));
            // The first box refuses the 60 minutes; its message begins with the value.
            String refused = answer(null);
            assertTrue(refused.startsWith("60 : "), refused);
            // The send still goes ahead: "08:60" is stored as 8 × 60 = 480, on the hour.
            assertEquals(Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE).getString("RouterManagerPane_sendSuccessful"), answer(null));
            assertEquals("480", onRouter(h, 8, 0));
        }
    }

    @Test
    void patEntriesAreSent() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            press(adslProfile(open()), label("pat"));
            PATConfigPane pane = awaitShown(PATConfigPane.class);
            // Ticking row 0, column 0 enables the first PAT entry; it is expected at device index
            // 1 named pat0.
            onEdt(() -> ((JTable) find(pane, JTable.class::isInstance)).setValueAt(Boolean.TRUE, 0, 0));
            send(pane);
            assertTrue(h.device.router().value(15, 1).startsWith("pat0;"), h.device.router().value(15, 1));
        }
    }

    @Test
    void mlpppSettingsAreSent() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            RouterManagerPane manager = open();
            click(button(manager, label("router_configuration")));
            click(button(manager, label("wan")));
            click(button(manager, label("isdn_profile")));
            // MLPPP is reached from a button on the ISDN profile pane, which is pressed because it
            // opens another pane.
            press(awaitShown(ISDNProfilePane.class), label("mlppp"));
            MLPPPPane pane = awaitShown(MLPPPPane.class);
            onEdt(() -> field(pane, "close_delay").setText("45"));
            send(pane);
            assertEquals("45", onRouter(h, 7, 4));
        }
    }

    @Test
    void firewallFiltersAreSent() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            FirewallFilterPane pane = firewall(open(), "firewall_outgoing");
            // Row 2 is expected on the device at index 3 as filter2, under the node the pane
            // reports.
            onEdt(() -> ((JTable) find(pane, JTable.class::isInstance)).setValueAt(Boolean.TRUE, 2, 0));
            send(pane);
            assertTrue(h.device.router().value(pane.getNodeId(), 3).startsWith("filter2;"), h.device.router().value(pane.getNodeId(), 3));
        }
    }

    @Test
    void anIncomingFilterKeepsItsEndPortWhenTheEntryIsNoNumber() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            TableModel filters = ((JTable) find(firewall(open(), "firewall_incoming"), JTable.class::isInstance)).getModel();
            // Column 9 is the end port; its value is kept so the refused edit can be compared with
            // it.
            Object before = filters.getValueAt(0, 9);
            // Set through the model on the event thread with invokeLater, because the refusal
            // opens a box that the test thread answers.
            SwingUtilities.invokeLater(() -> filters.setValueAt("2x", 0, 9));
            assertEquals("Invalid value -- please reenter the value.", answer(null));
            // Read on the event thread after the box has closed, so the model holds its final
            // value.
            assertEquals(before, OvidaHarness.onEdt(() -> filters.getValueAt(0, 9)));
        }
    }

    /** The octets the router's LAN took in, as the statistics pane shows them. */
    private static int octetsIn(LANStatisticsPane pane) {
        // Row 1, column 1 of the statistics table holds the count as text.
        return Integer.parseInt((String) ((JTable) find(pane, JTable.class::isInstance)).getValueAt(1, 1));
    }

    @Test
    void lanStatisticsShowTheRoutersCountersAndResetClearsThem() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            RouterManagerPane manager = open();
            click(button(manager, label("router_configuration")));
            click(button(manager, label("lan")));
            click(button(manager, label("statistics")));
            int first = octetsIn(awaitShown(LANStatisticsPane.class));
            // Going back and opening statistics again reads the counters anew; they must have
            // grown in between.
            click(button(manager, label("back")));
            click(button(manager, label("statistics")));
            LANStatisticsPane pane = awaitShown(LANStatisticsPane.class);
            int second = octetsIn(pane);
            assertTrue(second > first, first + " then " + second);
            click(button(pane, label("reset")));
            // Checked straight after the click, relying on the reset having been applied within
            // it.
            assertTrue(octetsIn(pane) < second);
        }
    }

    @Test
    void factoryDefaultsSaveTheRoutersSettingsAndRestoreItsDefaults() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            // Window node 26 is sent first, so the device's leaf 6 of node 3 holds 77 before
            // defaults are restored.
            router().setNodeText(26, "77");
            RouterManagerPane manager = open();
            click(button(manager, label("set_router_settings")));
            awaitTrue(() -> "77".equals(onRouter(h, 3, 6)), "set");
            press(manager, label("restore_factory_defaults"));
            // Confirmed with the look-and-feel's Yes text, because this box uses the standard
            // option pane buttons.
            answer(UIManager.getString("OptionPane.yesButtonText"));
            File saved = dir.resolve("before-defaults.xml").toFile();
            // The chooser that appears saves the router's current settings before the defaults go
            // in.
            choose(saved);
            closeAndReset(h, manager, "reset");
            assertEquals("32", onRouter(h, 3, 6));
            // The saved XML must still hold 77 as an element's text, while the device is back to
            // 32 after the reset.
            assertTrue(Files.readString(saved.toPath()).contains(">77<"));
        }
    }

    @Test
    void aRouterFileSavedFromTheManagerOpensAgain() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            DHCPServerPane pane = dhcp(open());
            // The field is changed but not sent, so only the saved file carries 10.7.7.7.
            onEdt(() -> field(pane, "primary_wins").setText("10.7.7.7"));
            press(manager(pane), label("save"));
            File file = dir.resolve("router.xml").toFile();
            choose(file);
            awaitTrue(file::exists, "saved");
            close(pane);
            // Window node 29, bound to this field, is cleared, so loading must be what brings the
            // value back.
            router().setNodeText(29, "0.0.0.0");

            SwingUtilities.invokeLater(() -> actions().loadAction_.actionPerformed(null));
            JFileChooser pbxFile = awaitShown(JFileChooser.class);
            // Load first asks for an exchange file; cancelling it leads to the router file
            // chooser, which gets the saved file.
            onEdt(pbxFile::cancelSelection);
            choose(file);
            awaitTrue(() -> "10.7.7.7".equals(router().findNode(29).getText()), "loaded");
        }
    }

    @Test
    void adslInstallationWizardSendsTheProfile() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            RouterManagerPane manager = open();
            click(button(manager, label("installation_wizard")));
            click(button(manager, label("adsl")));
            ADSLInstallationPane pane = awaitShown(ADSLInstallationPane.class);
            onEdt(() -> field(pane, "username").setText("customer@isp"));
            send(pane);
            // The wizard's username lands in leaf 2 of device node 5.
            assertEquals("customer@isp", onRouter(h, 5, 2));
        }
    }

    @Test
    void isdnInstallationWizardSendsTheProfile() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            RouterManagerPane manager = open();
            click(button(manager, label("installation_wizard")));
            click(button(manager, label("isdn")));
            ISDNInstallationPane pane = awaitShown(ISDNInstallationPane.class);
            onEdt(() -> field(pane, "main_phone_number").setText("08001234"));
            send(pane);
            // The main phone number lands in leaf 3 of device node 6.
            assertEquals("08001234", onRouter(h, 6, 3));
        }
    }

    @Test
    void theGlassPaneHoldsOffInputWhileACommandRuns() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
            // Blocks the thread that delivers a set command until release opens, so the command
            // stays unfinished while the glass pane is checked.
            CommandReceivedEventListener hold = new CommandReceivedEventListener() {
                public void setCommandReceived(String verb, int[] indices, String value) {
                    held.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                public void ackCommandReceived(String node) { }
                public void edgCommandReceived() { }
                public void swapCommandReceived(String node) { }
                public void unknownCommandReceived(String command) { }
            };
            session().getCommunicationsStack().getDbaseApe((byte) 5).registerCommandReceivedEventListener(hold);
            try {
                RouterManagerPane manager = open();
                JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(manager);
                press(manager, label("get_router_settings"));
                // held opens only when a set command has reached the listener; after 60 s the test
                // fails.
                assertTrue(held.await(60, TimeUnit.SECONDS));
                assertTrue(dialog.getGlassPane().isVisible(), "input held off");
                // Releasing lets the command finish, after which the glass pane must hide again.
                release.countDown();
                awaitTrue(() -> !dialog.getGlassPane().isVisible(), "input taken again");
            } finally {
                // Counted down again so a failed assertion cannot leave the delivering thread
                // blocked; the listener is then removed so later tests are not held.
                release.countDown();
                session().getCommunicationsStack().getDbaseApe((byte) 5).unregisterCommandReceivedEventListener(hold);
            }
        }
    }

    @Test
    void ipModuleConfigurationShowsTheModulesPage() throws Exception {
        try (UdpDeviceHarness h = connected()) {
            Properties config = ConfigurationManager.getInstance().getProperties();
            int port;
            // Port 0 asks the system for a free port; the socket is closed straight away, freeing
            // it before it is written to both settings.
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            config.setProperty("http_proxy_port", "" + port);
            config.setProperty("advanced_router_url", "http://127.0.0.1:" + port + "/");
            SwingUtilities.invokeLater(() -> actions().advancedRouterAction_.actionPerformed(null));
            JEditorPane page = (JEditorPane) find(awaitShown(WebBrowser.class), JEditorPane.class::isInstance);
            // Polled, since the page loads in the background; it must also show the LAN address
            // from leaf 1 of device node 3.
            awaitTrue(() -> page.getText().contains("IP module"), "page shown");
            assertTrue(page.getText().contains(onRouter(h, 3, 1)));
            close(page);
        }
    }
}
