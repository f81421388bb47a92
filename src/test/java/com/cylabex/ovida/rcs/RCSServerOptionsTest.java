/*
 * Checks RemoteCommsServer's command-line handling. Parsing short and long options sets static
 * fields. The -v option, run in a separate JVM with rcs.properties as its configuration, must
 * print six entries of rcs_about.properties, joined in a fixed order with the platform line
 * separator.
 */
package com.cylabex.ovida.rcs;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RCSServerOptionsTest {

    @Test
    void takesFactoryNamesAndRegistryPortInShortAndLongForm() {
        // The constructor writes what it parses into static fields, so the results are read from
        // the classes and the instance is discarded.
        new RCSServerOptions(new String[] { "-p", "PstnFactory", "--isdn", "IsdnFactory", "--rmi_registry_port", "2099" });

        assertEquals("PstnFactory", RCSServerOptions.RCS_PSTN_NAME);
        assertEquals("IsdnFactory", RCSServerOptions.RCS_ISDN_NAME);
        assertEquals(2099, RemoteCommsServer.PORT);
    }

    @Test
    void versionOptionPrintsTheShippedAboutFile(@TempDir Path dir) throws Exception {
        Process server = OvidaHarness.jvm(Path.of("").toAbsolutePath(), dir.resolve("out.txt"),
            List.of("-Dovida.config.file=rcs.properties"), RemoteCommsServer.class, "-v").start();
        // Fails if the server has not ended within 60 s.
        assertTrue(OvidaHarness.ended(server, 60));
        Properties about = new Properties();
        try (FileInputStream in = new FileInputStream("rcs_about.properties")) {
            about.load(in);
        }
        // requireNonNull fails with the missing key's name instead of joining "null" into the
        // expected text.
        String expected = List.of("title", "market", "software_build", "build_date", "copyright", "product_info").stream()
            .map(key -> Objects.requireNonNull(about.getProperty(key), key)).collect(joining(System.lineSeparator()));
        String printed = Files.readString(dir.resolve("out.txt"));
        assertTrue(printed.contains(expected), printed);
    }
}
