package com.cylabex.ovida.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.util.InactivityTimer;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The inactivity timeout of a RACE session audits AUD_CON_TIME and ends the program. */
class RaceInactivityTimeoutTest {

    @TempDir
    Path dir;

    @Test
    void inactivityAuditsTheTimeoutAndEndsTheProgram() throws Exception {
        RaceStandIn.use(dir);
        String password = UUID.randomUUID().toString();
        String user = RaceStandIn.user(password);
        String site = RaceStandIn.site("HLP", user);

        String out = RaceStandIn.runChild(dir, TimeoutHost.class, user, password, site);
        assertTrue(out.contains("delay: 60000\n"), out);
        assertEquals(List.of("AUD_CON_TIME PSTN:0 - 1"), RaceStandIn.auditLines(user, site));
    }

    /**
     * The program logged in to RACE and at a site, with inactivity_timeout=1; the timer's minute is
     * then cut to half a second. The timeout must end the JVM with 0.
     */
    static class TimeoutHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> run(args));
        }

        private static void run(String[] args) throws Exception {
            OvidaUi ui = OvidaHarness.start();
            RaceStandIn.use(Path.of(""), "inactivity_timeout=1");
            RaceDbSession race = RaceDbSessionFactory.createDbSession(args[0], args[1]);
            race.getDialOutDetails(args[2]);
            ui.getUsersession().setRaceDbSession(race);
            ui.startInactivityTimer();
            InactivityTimer timer = OvidaUi.getInactivitytimer();
            System.out.println("delay: " + timer.getDelay());
            timer.setDelay(500);
            timer.restart();
            Thread.sleep(30000);
            throw new AssertionError("no timeout");
        }
    }
}
