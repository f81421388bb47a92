/*
 * The tests check EncapsulationUtility's framing. encapsulate puts a frame between 0x7e flags,
 * escapes 0x7e and 0x7d inside it and appends the FCS low byte first. decapsulate undoes this for
 * the first len bytes and gives null when the FCS does not match. One encapsulator, built on an
 * empty array, serves every test.
 */
package com.cylabex.ovida.commshandlers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EncapsulationUtilityTest {

    private final EncapsulationUtility encapsulator = new EncapsulationUtility(new byte[0]);

    /**
     * The helper takes ints so that values above 0x7f need no casts; each value keeps its low 8
     * bits.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    void framesWithFcsLowByteFirstAsInTheServerLog() {
        byte[] frame = bytes(0x00, 0x80, 0x66, 0x01, 0x01, 0x04);
        byte[] packet = bytes(0x7e, 0x00, 0x80, 0x66, 0x01, 0x01, 0x04, 0x84, 0xaa, 0x7e);

        assertArrayEquals(packet, encapsulator.encapsulate(frame));
        // An FCS of 0xaa84 is sent as 0x84 then 0xaa, bytes 7 and 8 of the packet.
        assertEquals(0xaa84, encapsulator.calcCrc(frame));
        assertArrayEquals(frame, encapsulator.decapsulate(packet, packet.length));
    }

    @Test
    void escapesFlagAndEscapeBytesAndUndoesItOnReceipt() {
        byte[] frame = bytes(0x00, 0x7e, 0x7d, 0x20);
        byte[] packet = encapsulator.encapsulate(frame);

        // encapsulate leaves the caller's frame unchanged.
        assertArrayEquals(bytes(0x00, 0x7e, 0x7d, 0x20), frame);
        // 0x7e becomes 0x7d 0x5e and 0x7d becomes 0x7d 0x5d, while 0x20 is left alone; the FCS
        // bytes after these are not compared.
        assertArrayEquals(bytes(0x7e, 0x00, 0x7d, 0x5e, 0x7d, 0x5d, 0x20),
                Arrays.copyOf(packet, 7));
        // The loop skips the opening and closing flags.
        for (int i = 1; i < packet.length - 1; i++) {
            assertNotEquals((byte) 0x7e, packet[i], "flag inside the frame at " + i);
        }
        // decapsulate reads only the first len bytes, as the receiver's buffer is longer.
        byte[] buffer = Arrays.copyOf(packet, 1200);
        assertArrayEquals(frame, encapsulator.decapsulate(buffer, packet.length));
    }

    @Test
    void corruptedFrameGivesNull() {
        // One data byte is changed (0x04 to 0x05) while the FCS stays the same, so the check
        // fails.
        byte[] packet = bytes(0x7e, 0x00, 0x80, 0x66, 0x01, 0x01, 0x05, 0x84, 0xaa, 0x7e);

        assertNull(encapsulator.decapsulate(packet, packet.length));
    }
}
