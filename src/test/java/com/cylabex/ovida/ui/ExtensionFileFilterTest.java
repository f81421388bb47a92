/*
 * Checks an ExtensionFileFilter set up with the single extension "olp": it accepts a directory and
 * any name ending in ".olp" in either case, and rejects another extension, a further suffix after
 * ".olp", and the bare name "olp".
 */
package com.cylabex.ovida.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtensionFileFilterTest {

    @Test
    void pbxFlashUploadListsOnlyOlpFilesAndDirectories(@TempDir Path dir) {
        // set up as OvidaUi does for a PBX system upload
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("olp");
        filter.setDescription("PBX system software");

        // The temporary directory really exists, so this checks the directory case, while the
        // files below are only names.
        assertTrue(filter.accept(dir.toFile()));
        assertTrue(filter.accept(new File(dir.toFile(), "release_4_2.olp")));
        assertTrue(filter.accept(new File(dir.toFile(), "RELEASE.OLP")));
        assertFalse(filter.accept(new File(dir.toFile(), "release.olr")));
        assertFalse(filter.accept(new File(dir.toFile(), "release.olp.bak")));
        // A name equal to the extension, with no dot before it, is rejected.
        assertFalse(filter.accept(new File(dir.toFile(), "olp")));
    }
}
