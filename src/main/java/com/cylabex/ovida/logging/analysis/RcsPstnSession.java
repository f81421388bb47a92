package com.cylabex.ovida.logging.analysis;

import java.util.ArrayList;

/**
 * Wraps the PSTN lines of a RCS server log: those logged by a PSTN device ("[pstn:/dev/E/0401]")
 * or naming one ("initialised pstn device 'pstn:/dev/E/0401'").
 */
public class RcsPstnSession {
    /**
     * The PSTN lines, in the order they appeared in the input.
     */
    private String[] strings;

    /**
     * This takes all the lines of a RCS server log and keeps the PSTN ones.
     */
    public static RcsPstnSession buildPstnSession(String[] strings) {
        ArrayList pstnLines = new ArrayList();
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].indexOf("pstn:") != -1) {
                pstnLines.add(strings[i]);
            }
        }
        RcsPstnSession pstnSession = new RcsPstnSession();
        pstnSession.strings = (String[]) pstnLines.toArray(new String[pstnLines.size()]);
        return pstnSession;
    }

    /**
     * Instances are only created by buildPstnSession.
     */
    private RcsPstnSession() {
    }

    public String[] getStrings() {
        return strings;
    }
}
