/*
 * Parses the same four arguments, a known -p with its value followed by an unknown -x and a plain
 * word, against a parser that knows only the string option p or "pstn". It checks rejection of the
 * unknown option, the arguments left over, and an option given with no value.
 */
package com.cylabex.ovida.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CmdLineParserTest {

    private static final String[] ARGS = { "-p", "PstnFactory", "-x", "extra" };

    @Test
    void unknownOptionThrowsWhenNotIgnored() {
        CmdLineParser parser = new CmdLineParser();
        parser.addStringOption('p', "pstn");

        // false means unknown options are not ignored, so -x throws.
        assertThrows(CmdLineParser.OptionException.class, () -> parser.parse(ARGS, false));
    }

    @Test
    void unknownOptionIsLeftOverWhenIgnored() throws Exception {
        CmdLineParser parser = new CmdLineParser();
        CmdLineParser.Option pstn = parser.addStringOption('p', "pstn");

        parser.parse(ARGS, true);

        assertEquals("PstnFactory", parser.getOptionValue(pstn));
        // The ignored option and the word after it are kept in their original order.
        assertArrayEquals(new String[] { "-x", "extra" }, parser.getRemainingArgs());
    }

    @Test
    void optionWithoutValueThrows() {
        CmdLineParser parser = new CmdLineParser();
        parser.addStringOption('p', "pstn");

        // The long form with nothing after it throws, even though unknown options are being
        // ignored.
        assertThrows(CmdLineParser.OptionException.class,
                () -> parser.parse(new String[] { "--pstn" }, true));
    }
}
