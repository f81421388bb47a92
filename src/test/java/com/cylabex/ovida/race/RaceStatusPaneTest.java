/*
 * Runs StatusHost in its own JVM, with a user who has HLP access to a new site, and checks the
 * text the status pane shows after the site lookup. StatusHost opens the pane and waits until it
 * is shown. It then performs the dial-out lookup, waits for the pane's first text area to fill and
 * prints its contents between brackets, which the parent matches exactly, newline included.
 */
package com.cylabex.ovida.race;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.race.dialogs.RaceStatusPane;
import com.cylabex.ovida.ui.OvidaUi;

import java.nio.file.Path;
import java.util.UUID;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** RaceStatusPane, where OvidaUi.showStatusPane shows it: the status texts of a RACE site lookup. */
class RaceStatusPaneTest {

    @TempDir
    Path dir;

    @Test
    void theStatusPaneShowsTheTextsOfTheSiteLookup() throws Exception {
        RaceStandIn.use(dir);
        String password = UUID.randomUUID().toString();
        String user = RaceStandIn.user(password);
        String site = RaceStandIn.site("HLP", user);

        String out = RaceStandIn.runChild(dir, StatusHost.class, user, password, site);
        assertTrue(out.contains("status pane: [...site details obtained.\n]"), out);
    }

    /** The status pane shown, then the dial-out details of the site read (args: user, password, site). */
    static class StatusHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> {
                OvidaUi ui = OvidaHarness.start();
                RaceStandIn.use(Path.of(""));
                ui.showStatusPane();
                // The pane has to be on screen before the lookup, so that the lookup's status text
                // has somewhere to appear.
                RaceStatusPane pane = OvidaHarness.awaitShown(RaceStatusPane.class);
                RaceDbSessionFactory.createDbSession(args[0], args[1]).getDialOutDetails(args[2]);
                JTextArea text = OvidaHarness.all(pane, JTextArea.class).get(0);
                // The text can arrive after getDialOutDetails returns, so the area is polled for
                // up to 20 s instead of being read at once.
                RaceStandIn.await(() -> !text.getText().isEmpty());
                System.out.println("status pane: [" + text.getText() + "]");
            });
        }
    }
}
