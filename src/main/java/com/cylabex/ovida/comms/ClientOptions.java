/*
 * Parses the client command line into static settings: the port string and a disconnect delay in
 * seconds. A null or empty argument list, a parse error, a missing port or delay, or a non-numeric
 * delay prints usage and ends the VM. A -t value of true returns before the port and delay are
 * read, leaving their defaults.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.util.CmdLineParser;

class ClientOptions {

    /**
     * Marker value for settings not yet set; a port or delay still equal to it counts as missing.
     */
    private static final String NULL_VAL = "<null>";
    public static String RCS_PORT = NULL_VAL;
    public static int RCS_DISCONNECT = 0;        // In whole seconds
    public static boolean TEST_RMI_ONLY = true;
    private static String disconnect = NULL_VAL;

    ClientOptions(String[] argList) {
        if (argList == null || argList.length == 0) {
            printUsage();
        }
        CmdLineParser parser = new CmdLineParser();
        parser.addStringOption('h', "host");
        CmdLineParser.Option port = parser.addStringOption('p', "port");
        CmdLineParser.Option disc = parser.addStringOption('d', "disconnectAfterTime");
        CmdLineParser.Option testOnly = parser.addStringOption('t', "testComms");
        try {
            parser.parse(argList, true);
            String test = (String) parser.getOptionValue(testOnly);
            if (test != null && test.equals("true")) {
                return;
            }
            RCS_PORT = (String) parser.getOptionValue(port);
            disconnect = (String) parser.getOptionValue(disc);
            if (RCS_PORT == null || RCS_PORT.equals(NULL_VAL)
                    || disconnect == null || disconnect.equals(NULL_VAL))
                printUsage();
            RCS_DISCONNECT = Integer.parseInt(disconnect);
        } catch (CmdLineParser.OptionException e) {
            System.err.println(e.getMessage());
            printUsage();
        } catch (NumberFormatException e) {
            System.err.println(e.getMessage());
            printUsage();
        }
    }

    // Exits the VM after printing usage
    private static void printUsage() {
        System.out.println("\n\tUsage: com.cylabex.ovida.comms.RCSClient" +
                " -h <RCS host> -p <COM Port> -d <disconnect after X seconds>\n");
        // Exit status 0 is used even when usage is printed because of bad or missing options.
        System.exit(0);
    }
}
