package com.cylabex.ovida.comms;

import static com.cylabex.ovida.OvidaHarness.awaitShown;
import static com.cylabex.ovida.OvidaHarness.button;
import static com.cylabex.ovida.OvidaHarness.choose;
import static com.cylabex.ovida.OvidaHarness.find;
import static com.cylabex.ovida.comms.UdpDeviceHarness.actions;
import static com.cylabex.ovida.comms.UdpDeviceHarness.awaitText;
import static com.cylabex.ovida.comms.UdpDeviceHarness.click;
import static com.cylabex.ovida.comms.UdpDeviceHarness.onEdt;
import static com.cylabex.ovida.comms.UdpDeviceHarness.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylabex.ovida.ui.dialogs.ErrorDialog;
import com.cylabex.ovida.ui.dialogs.SicofiUploadDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Debug > Sicofi Upload against the stand-in exchange: a *.suc file's block for a channel, as MISS commands. */
class SicofiUploadJobsTest {

    @TempDir
    Path dir;

    /** A coefficient file with the block of channel 1: a header, an R line, ten W lines (address, then bytes), an R line. */
    private Path sucFile() throws Exception {
        // The header names channel 1, and the opening R line comes before any write; the second
        // test asks for channel 2 against this same file.
        StringBuilder suc = new StringBuilder("; SICOFI coefficients\n; Programming of channel 1\nR 00\n");
        for (int w = 0; w < 10; w++) {
            // Line w holds address 80+w, then byte w and byte A0+w; for w=5 that is "W 85 05 A5",
            // whose two bytes the first test reads back joined as "05A5".
            suc.append(String.format("W %02X %02X %02X%n", 0x80 + w, w, 0xA0 + w));
        }
        Path file = dir.resolve("codec.suc");
        Files.writeString(file, suc.append("R 00\n"));
        return file;
    }

    /** Opens the dialog from its menu item, picks the file with its "..." button and sets the channel. */
    private static SicofiUploadDialog openWith(Path file, String channel) throws Exception {
        assertTrue(actions().sicofiUploadAction_.isEnabled());
        // invokeLater keeps the test thread free: the action runs on the event thread, and
        // awaitShown waits for the dialog it opens.
        SwingUtilities.invokeLater(() -> actions().sicofiUploadAction_.actionPerformed(null));
        SicofiUploadDialog dialog = awaitShown(SicofiUploadDialog.class);
        // The "..." button is clicked later on the event thread, while choose() picks the file
        // from this thread.
        SwingUtilities.invokeLater(button(dialog.getContentPane(), "...")::doClick);
        choose(file.toFile());
        // The channel field is told apart from the other text fields by its starting text "1", so
        // this lookup must run before the field is changed.
        JTextField channelField = (JTextField) find(dialog.getContentPane(), c -> c instanceof JTextField
            && "1".equals(((JTextField) c).getText()));
        onEdt(() -> channelField.setText(channel));
        return dialog;
    }

    @Test
    void sicofiUploadProgramsTheChannelsCoefficients() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            SicofiUploadDialog dialog = openWith(sucFile(), "1");

            click(button(dialog.getContentPane(), "Send"));

            // Ten W lines; the sixth programs three registers, the tenth none: eleven, PSTN bank 5.
            assertEquals(11, h.device.sicofi().size());
            // "00A0" holds the first W line's two bytes (00, A0) and "08A8" holds the ninth line's
            // (08, A8).
            assertEquals("00A0", h.device.sicofi().coefficients("P", 5, "03"));
            assertEquals("05A5", h.device.sicofi().coefficients("P", 5, "10"));
            assertEquals("08A8", h.device.sicofi().coefficients("P", 5, "02"));
        }
    }

    @Test
    void aFileWithoutTheChannelsBlockSendsNothingAndReportsTheFailure() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            // Channel 2 has no block in the file, so nothing reaches the exchange and the count
            // stays 0.
            SicofiUploadDialog dialog = openWith(sucFile(), "2");

            click(button(dialog.getContentPane(), "Send"));

            awaitText(awaitShown(ErrorDialog.class), "SICOFI Upload failed!");
            assertEquals(0, h.device.sicofi().size());
        }
    }

    @Test
    void aMalformedLineIsRefusedByTheExchangeAndStopsTheUpload() throws Exception {
        try (UdpDeviceHarness h = new UdpDeviceHarness(settings())) {
            assertTrue(h.connect());
            Path file = sucFile();
            // Only the second W line (w=1) is broken, leaving one malformed byte in place of two.
            Files.writeString(file, Files.readString(file).replace("W 81 01 A1", "W 81 zz"));
            SicofiUploadDialog dialog = openWith(file, "1");

            click(button(dialog.getContentPane(), "Send"));

            awaitText(awaitShown(ErrorDialog.class), "SICOFI Upload failed!");
            // In the first test register "10" gets "05A5" from the sixth W line; null here shows
            // that no line after the refused second one was programmed.
            assertNull(h.device.sicofi().coefficients("P", 5, "10"));
        }
    }
}
