package com.cylabex.ovida.race;

import static com.cylabex.ovida.race.RaceStandIn.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.comms.SerialConnectJobsTest;
import com.cylabex.ovida.comms.SerialStandIns;
import com.cylabex.ovida.race.dialogs.NonAutomaticWaitDialog;
import com.cylabex.ovida.race.dialogs.SiteConfigPane;
import com.cylabex.ovida.rcs.RemoteCommsServer;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.ConnectionDialog;
import com.cylabex.ovida.util.Localiser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.device.CpeDevice;

/**
 * The program started with RACE on logs in, and Connect with a site id checks the
 * permission, locks the site and reads its dial-out details; a site that is not dialled
 * automatically asks the operator first, and a refusal is audited. Once the operator agrees, RACE
 * dials over PSTN through the Remote Comms Server's modem to the stand-in device, answers its
 * challenge and changes its password; the user works and disconnects, and the session is audited.
 */
class RaceConnectTest {

    @TempDir
    Path dir;

    @Test
    void aNonAutomaticSiteWaitsForTheOperatorAndARefusalIsAudited() throws Exception {
        RaceStandIn.use(dir);
        String password = UUID.randomUUID().toString();
        String user = RaceStandIn.user(password);
        String site = RaceStandIn.site("HLP", user);
        sql("update race_site set access_method = 'VOICE', contact_name = 'Jo Bloggs' where site_id = ?", site);

        String out = RaceStandIn.runChild(dir, ConnectHost.class, user, password, site);
        assertTrue(out.contains("wait dialog: [Jo Bloggs, 0100 777, PSTN, Customer, Street 1]\n"), out);
        assertEquals(List.of("AUD_VCE_F PSTN:0"), RaceStandIn.auditLines(user, site));
    }

    /** The program with RACE on (args: user, password, site): login, Connect to the site, Cancel in the wait dialog. */
    static class ConnectHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> run(args));
        }

        private static void run(String[] args) throws Exception {
            NonAutomaticWaitDialog wait = connect(args);
            System.out.println("wait dialog: " + OvidaHarness.all(wait, JTextField.class).stream()
                .map(JTextField::getText).filter(t -> !t.isEmpty()).toList());
            SwingUtilities.invokeAndWait(() -> OvidaHarness.all(wait, AbstractButton.class).stream()
                .filter(b -> "Cancel".equals(b.getText())).findFirst().get().doClick());
            RaceStandIn.await(() -> !wait.isShowing());
            SwingUtilities.invokeAndWait(() -> { }); // the Connect click's handler has ended
        }

        static final BlockingQueue<String> EVENTS = new LinkedBlockingQueue<>();

        /** Starts the program, logs in and connects to the site; returns the wait dialog the site brings up. */
        static NonAutomaticWaitDialog connect(String[] args) throws Exception {
            dial(args);
            return OvidaHarness.awaitShown(NonAutomaticWaitDialog.class);
        }

        /** Starts the program (its UI events to EVENTS), logs in and clicks Connect with the site id. */
        static void dial(String[] args) throws Exception {
            Files.writeString(Path.of("optional.properties"), "\nrace_connection_enabled=true\n", StandardOpenOption.APPEND);
            RaceStandIn.use(Path.of(""));
            RaceLoginTest.LoginDriver login = new RaceLoginTest.LoginDriver();
            new Thread(() -> {
                try {
                    login.attempt(args[0], args[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            OvidaHarness.startProgram();
            OvidaActionContainer.ovidaUi.registerUiEventListener(e -> EVENTS.add(e.getDescription()));

            SwingUtilities.invokeLater(() -> OvidaActionContainer.ovidaActionContainer_.connectAction_.actionPerformed(null));
            ConnectionDialog dialog = OvidaHarness.awaitShown(ConnectionDialog.class);
            SwingUtilities.invokeAndWait(OvidaHarness.all(dialog, JRadioButton.class).stream()
                .filter(b -> "raceRadioButton_".equals(b.getName())).findFirst().get()::doClick);
            SiteConfigPane pane = (SiteConfigPane) OvidaHarness.awaitShown(c -> c instanceof SiteConfigPane && c.isShowing(), "site pane");
            SwingUtilities.invokeAndWait(() -> OvidaHarness.all(pane, JTextField.class).get(0).setText(args[2]));
            String connect = Localiser.getBundle(Localiser.MISC_BUNDLE).getString("Connect");
            SwingUtilities.invokeLater(OvidaHarness.all(pane, JButton.class).stream()
                .filter(b -> connect.equals(b.getText())).findFirst().get()::doClick);
        }
    }

    @Test
    void raceDialsThroughTheCommsServersModemAndTheSessionIsAudited() throws Exception {
        RaceStandIn.use(dir);
        String password = UUID.randomUUID().toString();
        String user = RaceStandIn.user(password);
        String site = RaceStandIn.site("LLP", user);
        sql("update race_site set access_method = 'VOICE', dial_number = ?, password_change_due = true where site_id = ?",
            SerialStandIns.NUMBER, site);
        try (SerialStandIns s = new SerialStandIns(dir)) {
            String low = CpeDevice.settings(new File(System.getProperty("basedir", "."), CpeDevice.DEFAULT_SETTINGS)).getProperty("race.password.low");
            sql("update race_cpe_password set password = ? where site_id = ? and password_level = 'LLP'", low, site);
            int registry = s.server(0, s.modem());
            s.set("config.properties", "use_comms_server=true", "rcs.pstnHost=localhost:" + registry);
            s.run(List.of(), DialHost.class, user, password, site);

            assertEquals(List.of("AUD_CPE_LOGON_S PSTN:1", "AUD_CPE_LOGOFF ", "AUD_CPE_LOGOFF "), RaceStandIn.auditLines(user, site));
            assertNotEquals(low, sql("select password from race_cpe_password where site_id = ? and password_level = 'LLP'", site));
            assertEquals(null, sql("select user_name from race_lock where site_id = ?", site));
            assertTrue(s.output(RemoteCommsServer.class).contains("PSTN Device back in the pool"), s.output(RemoteCommsServer.class));
            try (var files = Files.list(dir.resolve("audits"))) {
                List<String> audit = Files.readAllLines(files.filter(f -> f.getFileName().toString().startsWith(site + "_" + user)).findFirst().get());
                assertEquals(List.of("Session started.", "Connected to the PSTN.", "Session ended."), audit.stream().map(l -> l.substring(20)).toList());
            }
        }
    }

    @Test
    void theExampleSiteIsDialledWithItsShippedData() throws Exception {
        RaceStandIn.use(dir);
        String password = UUID.randomUUID().toString();
        String user = RaceStandIn.user(password);
        sql("insert into race_permission (user_name, site_id, password_level) values (?, 'SITE1', 'LLP')", user);
        try (SerialStandIns s = new SerialStandIns(dir)) {
            int registry = s.server(0, s.modem());
            s.set("config.properties", "use_comms_server=true", "rcs.pstnHost=localhost:" + registry);
            s.run(List.of(), DialHost.class, user, password, "SITE1", "automatic");

            assertEquals("AUD_CPE_LOGON_S PSTN:1", RaceStandIn.auditLines(user, "SITE1").get(0));
        }
    }

    /**
     * The program with RACE on and the Remote Comms Server (args: user, password, site, and
     * "automatic" for a site dialled without asking): login, Connect to the site, OK in the wait
     * dialog, then Receive all of the System speed dials table and Disconnect; ends with 0 when
     * each step did.
     */
    static class DialHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> run(args));
        }

        private static void run(String[] args) throws Exception {
            if (args.length > 3) {
                ConnectHost.dial(args);
            } else {
                NonAutomaticWaitDialog wait = ConnectHost.connect(args);
                SwingUtilities.invokeAndWait(() -> OvidaHarness.all(wait, AbstractButton.class).stream()
                    .filter(b -> "OK".equals(b.getText())).findFirst().get().doClick());
            }
            SerialConnectJobsTest.ConnectHost.receiveATableAndDisconnect(ConnectHost.EVENTS);
        }
    }
}
