package com.cylabex.ovida.logging;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.OvidaHarness;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program's logs outside the comms server, as the serial and ISDN handlers take them. */
class LogTest {

    @TempDir
    Path dir;

    @Test
    void withoutTheLogSettingsTheLogsStillTakeMessages() throws Exception {
        Path run = dir.resolve("run");
        OvidaHarness.copyRunDirectory(run);
        Files.delete(run.resolve("logmanager.properties"));
        Path out = dir.resolve("out.txt");
        Process p = OvidaHarness.jvm(run, out, List.of(), LogHost.class).start();
        assertTrue(OvidaHarness.ended(p, 60) && p.exitValue() == 0, Files.readString(out));
    }

    /** Writes to the shared log and to a named one. */
    static class LogHost {
        public static void main(String[] args) {
            OvidaHarness.host(() -> {
                Log.rcs.error("to the shared log");
                Log.getLog("V24", true).error("to a named log");
            });
        }
    }
}
