/*
 * Two users with LLP access share one site. The first session's dial-out lookup takes the site
 * lock, the second session's lookup is refused with RaceSiteLockedException, and after unlockSite
 * the second lookup succeeds and reports the second user as the lock holder.
 */
package com.cylabex.ovida.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The site lock RACE_AUTH_SITE takes for a session, and its release when the user logs off the site. */
class RaceSiteLockTest {

    @TempDir
    Path dir;

    @Test
    void aLockHeldByAnotherSessionRefusesTheConnect() throws Exception {
        RaceStandIn.use(dir);
        String password = UUID.randomUUID().toString();
        String first = RaceStandIn.user(password);
        String second = RaceStandIn.user(password);
        String site = RaceStandIn.site("LLP", first, second);
        RaceDbSession holder = RaceDbSessionFactory.createDbSession(first, password);
        RaceDbSession other = RaceDbSessionFactory.createDbSession(second, password);

        holder.getDialOutDetails(site);
        RaceSiteLockedException refused = assertThrows(RaceSiteLockedException.class, () -> other.getDialOutDetails(site));
        // The message must name the site; the full message is shown if it does not.
        assertTrue(refused.getMessage().contains(" has locked site: " + site + "."), refused.getMessage());
        // A repeated lookup by the holder is not refused and still reports the first user.
        assertEquals(first, holder.getDialOutDetails(site).getSiteLockUser());

        holder.unlockSite(site);
        assertEquals(second, other.getDialOutDetails(site).getSiteLockUser());
    }
}
