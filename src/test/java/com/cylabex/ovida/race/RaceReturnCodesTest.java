package com.cylabex.ovida.race;

import static com.cylabex.ovida.race.RaceStandIn.sql;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.util.ConfigurationManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.race.RaceCipher;

/**
 * The answers of the nine RACE calls, worked out by the stand-in database from its rows, reaching
 * the exceptions RaceDbSession maps them to.
 */
class RaceReturnCodesTest {

    @TempDir
    Path dir;

    private String password_;
    private String user_;
    private String site_;

    /**
     * The site is made at level HLP, which the dial-out details report back and which the
     * password-change test relies on.
     */
    @BeforeEach
    void userAndSite() throws Exception {
        RaceStandIn.use(dir);
        password_ = UUID.randomUUID().toString();
        user_ = RaceStandIn.user(password_);
        site_ = RaceStandIn.site("HLP", user_);
    }

    private RaceDbSession login() throws Exception {
        return RaceDbSessionFactory.createDbSession(user_, password_);
    }

    @Test
    void call1AuthUser() throws Exception {
        assertEquals(user_, login().getUserName());
        // Counts this database user's open server connections, taken before the refused logins so
        // it can be compared after them.
        String connections = "select count(*) from pg_stat_activity where usename = current_user";
        String open = sql(connections);
        assertThrows(RaceBadUserException.class, () -> RaceDbSessionFactory.createDbSession(user_ + "x", password_));
        assertThrows(RaceBadPasswordException.class, () -> RaceDbSessionFactory.createDbSession(user_, password_ + "x"));
        // Polled for up to ten seconds, since the connection count may not fall back at once after
        // a refused login closes its connection.
        assertTrue(OvidaHarness.within(10, () -> open.equals(sql(connections))), "refused logins leave no connection open");
        sql("update race_user set state = 'SUSPENDED' where user_name = ?", user_);
        // A suspended user gets an answer that RaceDbSession maps to no named exception.
        assertThrows(RaceUnknownReturnValueException.class, this::login);
        sql("update race_user set interface_ok = false where user_name = ?", user_);
        // The user is still suspended here, so the interface fault takes precedence over the
        // suspension.
        assertThrows(RaceInterfaceErrorException.class, this::login);
        RaceStandIn.use(dir, "database_name=norace");
        assertThrows(RaceConnectionException.class, this::login);
        ConfigurationManager.getInstance().getProperties().setProperty("race_properties_file", dir.resolve("none").toString());
        assertThrows(RaceConnectionException.class, this::login);
    }

    @Test
    void calls2And3AuthSiteAndDialOut() throws Exception {
        RaceDbSession session = login();
        RaceDialInfo info = session.getDialOutDetails(site_);
        assertEquals(List.of("PSTN", "0100 777", "HLP", "AUTOMATIC", "Engineer", "Customer", "Street 1"),
            List.of(info.getDialType(), info.getDialNumber(), info.getPasswordLevel(), info.getAccessMethod(),
                info.getContactName(), info.getSiteCustomerName(), info.getSiteAddress()));
        assertFalse(info.isPasswordToBeChanged());

        assertThrows(RaceBadSiteException.class, () -> session.getDialOutDetails(site_ + "x"));
        // A second site given to no user exists, but this user has no right to it.
        assertThrows(RaceSitePermissionException.class, () -> session.getDialOutDetails(RaceStandIn.site("HLP")));
        sql("update race_site set dial_type = null where site_id = ?", site_);
        assertThrows(RaceInsufficientDialoutInfoException.class, () -> session.getDialOutDetails(site_));
        sql("update race_site set state = 'CLOSED' where site_id = ?", site_);
        // dial_type is still null, so a closed site is answered before the missing dial-out
        // information.
        assertThrows(RaceUnknownReturnValueException.class, () -> session.getDialOutDetails(site_));
        sql("update race_site set interface_ok = false where site_id = ?", site_);
        assertThrows(RaceInterfaceErrorException.class, () -> session.getDialOutDetails(site_));
        // Changes the user's RACE password behind the open session, so the session's next call is
        // refused as a bad password.
        sql("select pass_reset1(?, ?)", user_, password_ + "x");
        assertThrows(RaceBadPasswordException.class, () -> session.getDialOutDetails(site_));
        sql("delete from race_user where user_name = ?", user_);
        assertThrows(RaceBadUserException.class, () -> session.getDialOutDetails(site_));
    }

    @Test
    void call6ChallengeResponse() throws Exception {
        RaceDbSession session = login();
        session.getDialOutDetails(site_);
        // Eight ASCII bytes sent as the challenge.
        byte[] challenge = "K3Y9QZ7W".getBytes(StandardCharsets.US_ASCII);
        String cpePassword = sql("select password from race_cpe_password where site_id = ? and password_level = 'LLP'", site_);
        assertArrayEquals(RaceCipher.answer(cpePassword, challenge), session.hashChallengeString(challenge, "LLP"));

        // A level the site has no password for is refused as a bad CPE user.
        assertThrows(RaceBadCpeUserException.class, () -> session.hashChallengeString(challenge, "XLP"));
        sql("update race_site set state = 'CLOSED' where site_id = ?", site_);
        assertThrows(RaceUnknownReturnValueException.class, () -> session.hashChallengeString(challenge, "LLP"));
        sql("update race_site set interface_ok = false where site_id = ?", site_);
        assertThrows(RaceInterfaceErrorException.class, () -> session.hashChallengeString(challenge, "LLP"));
        sql("delete from race_site where site_id = ?", site_);
        // With the site deleted, the bad-site answer wins over the closed state and the interface
        // fault still set.
        assertThrows(RaceBadSiteException.class, () -> session.hashChallengeString(challenge, "LLP"));
    }

    @Test
    void calls7And8CpePasswordChange() throws Exception {
        RaceDbSession session = login();
        session.getDialOutDetails(site_);
        String current = sql("select password from race_cpe_password where site_id = ? and password_level = 'HLP'", site_);

        // The new password comes encrypted with the current HLP one and is read back with the same
        // call; confirming then sends the proposal encrypted with itself.
        String proposal = new String(RaceCipher.crypt(current, session.getNewCpePassword()), StandardCharsets.UTF_8);
        assertTrue(session.confirmPassword(RaceCipher.crypt(proposal, proposal.getBytes(StandardCharsets.UTF_8))));
        // A confirmed proposal replaces the stored HLP password.
        assertEquals(proposal, sql("select password from race_cpe_password where site_id = ? and password_level = 'HLP'", site_));

        session.getNewCpePassword();
        // After a fresh proposal, a wrong three-byte answer is a plain refusal (false), while the
        // one-byte answer on the next line brings an unmapped return value.
        assertFalse(session.confirmPassword(new byte[] {1, 2, 3}));
        assertThrows(RaceUnknownReturnValueException.class, () -> session.confirmPassword(new byte[] {1}));

        sql("update race_site set interface_ok = false where site_id = ?", site_);
        assertThrows(RaceInterfaceErrorException.class, session::getNewCpePassword);
        assertThrows(RaceInterfaceErrorException.class, () -> session.confirmPassword(new byte[] {1}));
        // Interface set right again and the site closed, so only the closed state is tested here.
        sql("update race_site set interface_ok = true, state = 'CLOSED' where site_id = ?", site_);
        assertThrows(RaceUnknownReturnValueException.class, session::getNewCpePassword);
        sql("update race_site set state = 'ACTIVE' where site_id = ?", site_);
        sql("delete from race_cpe_password where site_id = ?", site_);
        // With the site's CPE passwords deleted, both calls answer as a bad CPE user; deleting the
        // site then turns both into bad-site answers.
        assertThrows(RaceBadCpeUserException.class, session::getNewCpePassword);
        assertThrows(RaceBadCpeUserException.class, () -> session.confirmPassword(new byte[] {1}));
        sql("delete from race_site where site_id = ?", site_);
        assertThrows(RaceBadSiteException.class, session::getNewCpePassword);
        assertThrows(RaceBadSiteException.class, () -> session.confirmPassword(new byte[] {1}));
    }

    @Test
    void call9AuditProblemsReachTheUser() throws Exception {
        // The audit host prints each error shown to the user; the parent then reads both the
        // printed errors and the audit rows.
        String out = RaceStandIn.runChild(dir, AuditHost.class, user_, password_, site_);
        assertTrue(out.contains("error: RACE auditing problem: Audited event: AUD_NO_SUCH_EVENT"), out);
        assertTrue(out.contains("ReturnValue: BAD_EVT_CODE.  Contact your supervisor."), out);
        // Only the known event is recorded; the unknown one reaches the user as an error instead.
        assertEquals(List.of("AUD_SITE_ENG PSTN:0 - busy"), RaceStandIn.auditLines(user_, site_));
    }

    /** Audits, at the site, an event RACE knows and one it does not (args: user, password, site); prints the errors shown. */
    static class AuditHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> {
                CountDownLatch shown = new CountDownLatch(1);
                // Registered before the handler starts, so the first error it delivers is not
                // missed.
                ErrorHandler.registerErrorEventListener(e -> {
                    System.out.println("error: " + e.getDetail());
                    shown.countDown();
                });
                ErrorHandler.start();
                RaceStandIn.use(Path.of(""));
                RaceDbSession session = RaceDbSessionFactory.createDbSession(args[0], args[1]);
                session.getDialOutDetails(args[2]);
                session.audit("AUD_SITE_ENG", "busy");
                session.audit("AUD_NO_SUCH_EVENT", "");
                // Waits for that first error, up to twenty seconds, before the host ends.
                shown.await(20, TimeUnit.SECONDS);
            });
        }
    }
}
