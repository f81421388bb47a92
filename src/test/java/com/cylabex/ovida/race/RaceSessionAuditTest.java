/*
 * Checks how a session audit ends, running the audit in a separate JVM. The test creates a RACE
 * user and site with HLP access through RaceStandIn, creates the share folder under the temporary
 * directory and runs AuditHost with those values. AuditHost writes three lines through
 * SessionAuditor, ends auditing on the user session and prints the audit file's name. The test
 * reads that name from the child's output, opens the copy under the share folder and checks its
 * lines and the audit rows recorded for the user and site.
 */
package com.cylabex.ovida.race;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.util.ConfigurationManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The session audit file as UserSession.startAuditing opens it (XFileSession), ended by
 * UserSession.endAuditing: logged with RACE (AUD_CONFIG_CHG) and copied to the NFS share through
 * com.sun.xfile, whose stand-in keeps nfs://host/path under the folder xfile.nfs.root.
 */
class RaceSessionAuditTest {

    @TempDir
    Path dir;

    @Test
    void theAuditIsLoggedWithRaceAndCopiedToTheShare() throws Exception {
        // use must come first, because user and site connect with the settings it stores.
        RaceStandIn.use(dir);
        String password = UUID.randomUUID().toString();
        String user = RaceStandIn.user(password);
        String site = RaceStandIn.site("HLP", user);
        Path share = Files.createDirectories(dir.resolve("auditserver/export/ovida"));

        // dir.toString() becomes args[3], which the child sets as xfile.nfs.root.
        String out = RaceStandIn.runChild(dir, AuditHost.class, user, password, site, dir.toString());
        // substring(6) drops the six-character "file: " prefix; get() fails the test if the child
        // printed no such line.
        String file = out.lines().filter(l -> l.startsWith("file: ")).findFirst().get().substring(6);
        List<String> copied = Files.readAllLines(share.resolve(file));
        // substring(20) drops a fixed 20-character prefix from each copied line, so only the
        // written texts are compared.
        assertEquals(List.of("Session started.", "Connected to the PSTN.", "S 49 0 1", "S 49 1 2",
            "Disconnected from the PSTN.", "Session ended."), copied.stream().map(l -> l.substring(20)).toList());
        // Exactly one audit row is expected, and its parameter is the audit file's name.
        assertEquals(List.of("AUD_CONFIG_CHG " + file), RaceStandIn.auditLines(user, site));
    }

    /**
     * A PSTN session at the site (args: user, password, site, NFS root) audited as
     * UserSession.startAuditing does, with nfs_path //auditserver/export/ovida/; prints the file name.
     */
    static class AuditHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> {
                UserSession session = OvidaHarness.start().getUsersession();
                // The child runs inside the copied run directory, so Path.of("") writes its
                // properties file there.
                RaceStandIn.use(Path.of(""));
                System.setProperty("xfile.nfs.root", args[3]);
                ConfigurationManager config = ConfigurationManager.getInstance();
                config.getProperties().setProperty("nfs_path", "//auditserver/export/ovida/");
                // The RACE session is opened and the site looked up before it is attached to the
                // user session, so that endAuditing has a user and a site to log against.
                RaceDbSession race = RaceDbSessionFactory.createDbSession(args[0], args[1]);
                race.getDialOutDetails(args[2]);
                session.setRaceDbSession(race);
                session.setStackType("PSTN");

                XFileSession audit = new XFileSession();
                // The name is built from audit_path, the site id, the user name and a timestamp;
                // the parent never rebuilds it and reads it back through the printed line instead.
                audit.setName(config.getProperty("audit_path") + args[2] + "_" + args[0] + "_" + FileSession.getTimestamp() + ".aud");
                audit.setNfsPath(config.getProperty("nfs_path"));
                SessionAuditor.setSession(audit);
                SessionAuditor.start();
                SessionAuditor.write("Connected to the PSTN.");
                SessionAuditor.write("S 49 0 1");
                SessionAuditor.write("S 49 1 2");

                // The name is printed only after endAuditing returns, so the parent finds a
                // finished copy on the share.
                session.endAuditing();
                System.out.println("file: " + audit.getFilename());
            });
        }
    }
}
