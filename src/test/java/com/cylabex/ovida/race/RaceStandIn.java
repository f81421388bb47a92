package com.cylabex.ovida.race;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;
import com.cylabex.ovida.util.ConfigurationManager;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.jupiter.api.Assumptions;

/**
 * The stand-in RACE database of the tests (stubs/race, started by .ci/run), found through the
 * environment variable RACE_DB (host:port). Tests skip only when RACE_DB is unset; a set RACE_DB
 * whose database is absent fails them.
 */
final class RaceStandIn {

    private static Properties settings_;

    private RaceStandIn() {
    }

    /**
     * Points the program's race_properties_file at a copy of the shipped race.properties (run
     * directory) that addresses RACE_DB, with the given key=value settings on top.
     */
    static void use(Path dir, String... settings) throws Exception {
        String db = System.getenv("RACE_DB");
        Assumptions.assumeTrue(db != null, "RACE_DB is unset: no stand-in RACE database");
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(Path.of("race.properties"))) {
            p.load(r);
        }
        p.setProperty("jdbc_host_ip_address", db.substring(0, db.lastIndexOf(':')));
        p.setProperty("jdbc_host_port_number", db.substring(db.lastIndexOf(':') + 1));
        for (String s : settings) {
            p.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        }
        Path file = dir.resolve("race-" + UUID.randomUUID() + ".properties");
        try (Writer w = Files.newBufferedWriter(file)) {
            p.store(w, null);
        }
        ConfigurationManager.getInstance().getProperties().setProperty("race_properties_file", file.toAbsolutePath().toString());
        settings_ = p;
    }

    /** A connection as the database's owner (the settings of use), to arrange rows and read audit lines. */
    static Connection db() throws SQLException {
        Properties p = settings_;
        return DriverManager.getConnection("jdbc:postgresql://" + p.getProperty("jdbc_host_ip_address") + ":"
            + p.getProperty("jdbc_host_port_number") + "/" + p.getProperty("database_name"),
            p.getProperty("database_username"), p.getProperty("database_password"));
    }

    /** Runs a statement with parameters; returns the first column of its first row, or null. */
    static String sql(String statement, Object... params) throws SQLException {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(statement)) {
            for (int i = 0; i < params.length; i++) {
                s.setObject(i + 1, params[i]);
            }
            if (!s.execute()) {
                return null;
            }
            try (ResultSet r = s.getResultSet()) {
                return r.next() ? r.getString(1) : null;
            }
        }
    }

    static String newName(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** A new RACE user with the password; returns its name. */
    static String user(String password) throws SQLException {
        String name = newName("user");
        sql("insert into race_user (user_name, password_sha, contact_number, location) "
            + "values (?, race_password_hash(?, ?), '0100 123456', 'Desk 7')", name, name, password);
        return name;
    }

    /**
     * A new PSTN site the users may reach at the password level, dialled automatically, with
     * random CPE passwords of both levels; returns its id.
     */
    static String site(String level, String... users) throws SQLException {
        String site = newName("SITE");
        sql("insert into race_site (site_id, customer_name, site_address, dial_type, dial_number, access_method, "
            + "contact_name, contact_number, contact_location) values (?, 'Customer', 'Street 1', 'PSTN', '0100 777', "
            + "'AUTOMATIC', 'Engineer', '0100 888', 'Plant room')", site);
        sql("insert into race_cpe_password (site_id, password_level, password) values (?, 'HLP', ?), (?, 'LLP', ?)",
            site, newName("h"), site, newName("l"));
        for (String u : users) {
            sql("insert into race_permission values (?, ?, ?)", u, site, level);
        }
        return site;
    }

    /** The audit lines of a user and site: "EVENT param" each. */
    static List<String> auditLines(String user, String site) throws SQLException {
        List<String> lines = new ArrayList<>();
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(
                "select event_code || ' ' || param from race_audit where user_name = ? and site_id = ? order by id")) {
            s.setString(1, user);
            s.setString(2, site);
            try (ResultSet r = s.executeQuery()) {
                while (r.next()) {
                    lines.add(r.getString(1));
                }
            }
        }
        return lines;
    }

    /** Waits up to 20 s for the condition (checked on the event thread). */
    static void await(Supplier<Boolean> condition) throws Exception {
        if (!OvidaHarness.within(20, () -> OvidaHarness.onEdt(condition::get))) {
            throw new AssertionError("condition not met in time");
        }
    }

    /**
     * Runs the class's main in a JVM of its own, in a copy of the run directory made in dir, with
     * the arguments; returns its output after asserting that it ended with 0.
     */
    static String runChild(Path dir, Class<?> main, String... args) throws Exception {
        Path copy = dir.resolve("run");
        OvidaHarness.copyRunDirectory(copy);
        Path out = dir.resolve("out.txt");
        Process p = OvidaHarness.jvm(copy, out, List.of(), main, args).start();
        boolean ended = OvidaHarness.ended(p, 120);
        String output = Files.readString(out);
        assertTrue(ended && p.exitValue() == 0, "exit " + (ended ? p.exitValue() : "none") + ":\n" + output);
        return output;
    }
}
