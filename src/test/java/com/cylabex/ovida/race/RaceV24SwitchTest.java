/*
 * Drives the RACE/V24 switch in a child JVM, then checks the settings files it left in the copied
 * run directory. SwitchHost opens the switch dialog through its action, clicks the first radio
 * button that is not selected and presses OK. It then answers the login that follows with the
 * given user and password and prints the logged-in user once the session holds a RACE session. The
 * parent checks that line, use_comms_server in config.properties, and the pair of connection flags
 * in optional.properties.
 */
package com.cylabex.ovida.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.RaceV24ConfigDialog;
import com.cylabex.ovida.util.Localiser;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Setup > RACE/V24 switched from V.24 to RACE rewrites the settings and asks for the RACE login. */
class RaceV24SwitchTest {

    @TempDir
    Path dir;

    @Test
    void switchingToRaceRewritesTheSettingsAndLogsIn() throws Exception {
        RaceStandIn.use(dir);
        String password = UUID.randomUUID().toString();
        String user = RaceStandIn.user(password);

        String out = RaceStandIn.runChild(dir, SwitchHost.class, user, password);
        assertTrue(out.contains("logged in: " + user + "\n"), out);
        // run/ is the copy that runChild made; the child works in it, so the rewritten files are
        // found there.
        assertEquals("true", load(dir.resolve("run/config.properties")).getProperty("use_comms_server"));
        Properties optional = load(dir.resolve("run/optional.properties"));
        assertEquals(List.of("true", "false"),
            List.of(optional.getProperty("race_connection_enabled"), optional.getProperty("v24_connection_enabled")));
    }

    /**
     * Reads a properties file with Properties.load.
     */
    private static Properties load(Path file) throws Exception {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file)) {
            p.load(r);
        }
        return p;
    }

    /** The program without RACE: the user picks RACE in the switch dialog and logs in (args: user, password). */
    static class SwitchHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> run(args));
        }

        private static void run(String[] args) throws Exception {
            OvidaUi ui = OvidaHarness.start();
            RaceStandIn.use(Path.of(""));
            // invokeLater lets this thread go on to wait for the dialog that the action opens,
            // instead of blocking while the dialog is up.
            SwingUtilities.invokeLater(() -> OvidaActionContainer.ovidaActionContainer_.raceV24ConfigAction_.actionPerformed(null));
            RaceV24ConfigDialog d = OvidaHarness.awaitShown(RaceV24ConfigDialog.class);
            String ok = Localiser.getBundle(Localiser.MISC_BUNDLE).getString("OK");
            // Clicks the first unselected radio button; get() fails the test if every button is
            // already selected.
            SwingUtilities.invokeAndWait(() -> OvidaHarness.all(d, JRadioButton.class).stream()
                .filter(b -> !b.isSelected()).findFirst().get().doClick());
            // OK is found by its localised text from the MISC bundle, so the search still works in
            // any language.
            AbstractButton okButton = OvidaHarness.all(d, AbstractButton.class).stream()
                .filter(b -> ok.equals(b.getText())).findFirst().get();
            // The login driver is made before OK is pressed, so it is ready when the login prompt
            // that OK leads to appears.
            RaceLoginTest.LoginDriver login = new RaceLoginTest.LoginDriver();
            // OK is pressed later on the event thread, leaving this thread free to answer the
            // login prompt.
            SwingUtilities.invokeLater(okButton::doClick);
            login.attempt(args[0], args[1]);
            // The RACE session is set on the user session after the login completes, so it is
            // polled for up to 20 s.
            RaceStandIn.await(() -> ui.getUsersession().getRaceDbSession() != null);
            System.out.println("logged in: " + ui.getUsersession().getRaceDbSession().getUserName());
        }
    }
}
