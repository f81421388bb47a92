package com.cylabex.ovida.race;

import static com.cylabex.ovida.race.RaceStandIn.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.Ovida;
import com.cylabex.ovida.race.dialogs.NonAutomaticWaitDialog;
import com.cylabex.ovida.race.dialogs.SiteConfigPane;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.ConnectionDialog;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.UUID;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job A02 up to the dial: the program started with RACE on logs in, and Connect with a site id
 * checks the permission, locks the site and reads its dial-out details; a site that is not dialled
 * automatically asks the operator first, and a refusal is audited.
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
            RaceStandIn.host(() -> run(args));
        }

        private static void run(String[] args) throws Exception {
            Files.writeString(Path.of("optional.properties"), "\nrace_connection_enabled=true\n", StandardOpenOption.APPEND);
            try (ServerSocket free = new ServerSocket(0)) {
                ConfigurationManager.getInstance().getProperties().setProperty("process_manager_port", "" + free.getLocalPort());
            }
            RaceStandIn.use(Path.of(""));
            new Thread(() -> {
                try {
                    new RaceLoginTest.LoginDriver().attempt(args[0], args[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            Ovida.main(new String[0]);

            SwingUtilities.invokeLater(() -> OvidaActionContainer.ovidaActionContainer_.connectAction_.actionPerformed(null));
            ConnectionDialog dialog = RaceStandIn.shown(ConnectionDialog.class);
            SwingUtilities.invokeAndWait(RaceLoginTest.all(dialog, JRadioButton.class).stream()
                .filter(b -> "raceRadioButton_".equals(b.getName())).findFirst().get()::doClick);
            SiteConfigPane[] pane = new SiteConfigPane[1];
            RaceStandIn.await(() -> {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w.isShowing() && !RaceLoginTest.all(w, SiteConfigPane.class).isEmpty()) {
                        pane[0] = RaceLoginTest.all(w, SiteConfigPane.class).get(0);
                    }
                }
                return pane[0] != null && pane[0].isShowing();
            });
            SwingUtilities.invokeAndWait(() -> RaceLoginTest.all(pane[0], JTextField.class).get(0).setText(args[2]));
            String connect = Localiser.getBundle(2).getString("Connect");
            SwingUtilities.invokeLater(RaceLoginTest.all(pane[0], JButton.class).stream()
                .filter(b -> connect.equals(b.getText())).findFirst().get()::doClick);

            NonAutomaticWaitDialog wait = RaceStandIn.shown(NonAutomaticWaitDialog.class);
            System.out.println("wait dialog: " + RaceLoginTest.all(wait, JTextField.class).stream()
                .map(JTextField::getText).filter(t -> !t.isEmpty()).toList());
            SwingUtilities.invokeAndWait(() -> RaceLoginTest.all(wait, AbstractButton.class).stream()
                .filter(b -> "Cancel".equals(b.getText())).findFirst().get().doClick());
            RaceStandIn.await(() -> !wait.isShowing());
            SwingUtilities.invokeAndWait(() -> { }); // the Connect click's handler has ended
        }
    }
}
