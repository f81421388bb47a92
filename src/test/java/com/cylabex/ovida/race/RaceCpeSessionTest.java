package com.cylabex.ovida.race;

import static com.cylabex.ovida.race.RaceStandIn.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.comms.CommunicationsStack;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.race.dialogs.PasswordOverrideDialog;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.dialogs.ConnectionDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.device.CpeDevice;

/**
 * The RACE connect after the dial, over a link to the stand-in device (RACE's own dial over PSTN
 * is RaceConnectTest's): postRaceCommsConnection answers the device's
 * challenge through RACE, changes the CPE password RACE asks to change, offers the password
 * override of a high level session and starts the session audit; the disconnect logs off the site
 * and copies the audit file to the share.
 */
class RaceCpeSessionTest {

    @TempDir
    Path dir;

    private String password;
    private String user;
    private String site;

    /** A RACE user, and an HLP site whose CPE password RACE wants changed; returns the audit share. */
    private Path siteDueAPasswordChange() throws Exception {
        RaceStandIn.use(dir);
        password = UUID.randomUUID().toString();
        user = RaceStandIn.user(password);
        site = RaceStandIn.site("HLP", user);
        sql("update race_site set password_change_due = true where site_id = ?", site);
        return Files.createDirectories(dir.resolve("auditserver/export/ovida"));
    }

    /** The site's HLP password as RACE holds it. */
    private String high() throws Exception {
        return sql("select password from race_cpe_password where site_id = ? and password_level = 'HLP'", site);
    }

    /** CpeHost run for the site, with the RACE settings; returns what it printed. */
    private String runCpeHost(String... raceSettings) throws Exception {
        List<String> args = new ArrayList<>(List.of(user, password, site, dir.toString(),
            new File(System.getProperty("basedir", "."), CpeDevice.DEFAULT_SETTINGS).getAbsolutePath()));
        args.addAll(List.of(raceSettings));
        return RaceStandIn.runChild(dir, CpeHost.class, args.toArray(new String[0]));
    }

    @Test
    void raceAuthenticatesChangesThePasswordOverridesAndAudits() throws Exception {
        Path share = siteDueAPasswordChange();
        String high = high();

        String out = runCpeHost();
        assertEquals(List.of("connected: true", "HLP challenge again: accepted", "LLP challenge: refused"),
            out.lines().filter(l -> l.matches("(connected|HLP challenge|LLP challenge).*")).toList(), out);
        assertNotEquals(high, high());
        assertEquals(List.of("AUD_CPE_LOGON_S PSTN:0", "AUD_CPE_LOGON_S PSTN:0", "AUD_CPE_LOGON_FAIL ", "AUD_CPE_LOGOFF ",
            "AUD_CPE_LOGOFF "), RaceStandIn.auditLines(user, site));
        assertEquals(null, sql("select user_name from race_lock where site_id = ?", site));
        try (var files = Files.list(share)) {
            List<String> copied = Files.readAllLines(files.findFirst().get());
            assertEquals(List.of("Session started.", "Connected to the UDP.", "Session ended."),
                copied.stream().map(l -> l.substring(20)).toList());
        }
    }

    /** With password_change_disable set, the change RACE asks for is not made. */
    @Test
    void aDisabledPasswordChangeLeavesTheCpePassword() throws Exception {
        siteDueAPasswordChange();
        String high = high();

        String out = runCpeHost("password_change_disable=yes");
        assertTrue(out.contains("connected: true"), out);
        assertEquals(high, high());
    }

    /**
     * The program logged in to RACE (args: user, password, site, NFS root, device settings, then
     * RACE settings of its own), linked over UDP to the stand-in device set up with the site's CPE
     * passwords, with nfs_path //auditserver/export/ovida/. In the override dialog the user sets a
     * new low level password.
     */
    static class CpeHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> run(args));
        }

        private static void run(String[] args) throws Exception {
            Files.writeString(Path.of("config.properties"), "\nnfs_path=//auditserver/export/ovida/\n", StandardOpenOption.APPEND);
            System.setProperty("xfile.nfs.root", args[3]);
            OvidaUi ui = OvidaHarness.start();
            UserSession session = ui.getUsersession();
            RaceStandIn.use(Path.of(""), Arrays.copyOfRange(args, 5, args.length));
            Properties settings = CpeDevice.settings(new File(args[4]));
            settings.setProperty("port", "0");
            settings.setProperty("serial.port", "0");
            settings.setProperty("race.password.high", sql("select password from race_cpe_password where site_id = ? and password_level = 'HLP'", args[2]));
            settings.setProperty("race.password.low", sql("select password from race_cpe_password where site_id = ? and password_level = 'LLP'", args[2]));
            CpeDevice device = new CpeDevice(settings, new File(args[4]).getParentFile());
            device.start();

            RaceDbSession race = RaceDbSessionFactory.createDbSession(args[0], args[1]);
            RaceDialInfo info = race.getDialOutDetails(args[2]);
            session.setRaceDbSession(race);
            RaceCpeSession cpe = new RaceCpeSession((byte) 0, (byte) 0, (byte) 6, (byte) 6);
            session.setCpeSession(cpe);
            new CommunicationsStack(cpe, session.getCpeConfigModel()).createUdpStack("127.0.0.1", device.getPort());

            new Thread(() -> {
                try {
                    PasswordOverrideDialog d = OvidaHarness.awaitShown(PasswordOverrideDialog.class);
                    SwingUtilities.invokeAndWait(() -> {
                        OvidaHarness.all(d, JPasswordField.class).get(0).setText("new-low");
                        OvidaHarness.all(d, JRadioButton.class).stream().filter(b -> !b.isSelected()).findFirst().get().doClick();
                        OvidaHarness.all(d, AbstractButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            ConnectionDialog dialog = new ConnectionDialog(session.getConnectionInformation(), ui, "", false);
            ui.new ConnectButtonActionListener(ui, dialog).postRaceCommsConnection(cpe, race, args[2],
                info.getPasswordLevel(), info.isPasswordToBeChanged(), "UDP");
            System.out.println("connected: " + (cpe.isConnected() && device.isLoggedIn()));

            cpe.connect(race, "HLP", false, "UDP");
            System.out.println("HLP challenge again: accepted");
            try {
                cpe.connect(race, "LLP", false, "UDP");
            } catch (RaceChallengeFailureException e) {
                System.out.println("LLP challenge: refused");
            }
            session.disconnect();
            session.disonnectCommsMedium();
        }
    }
}
