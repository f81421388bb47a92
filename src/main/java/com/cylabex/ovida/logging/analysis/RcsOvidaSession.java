/*
 * Splits the log lines of one modem session into separate sessions and summarises each one.
 * buildRcsOvidaSessions walks the lines once and keeps per-session locals. A start marker opens a
 * session, closing any open one first, and dial and connect-result lines record their text.
 * Received frames are counted and may carry a version; sent data is counted and checked for
 * disconnect byte sequences. A disconnecting marker closes the session, and each close builds an
 * instance through setters that trim the raw log text, then resets the locals.
 */
package com.cylabex.ovida.logging.analysis;

import java.util.ArrayList;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Wraps up the results of a single ovida session
 */
public class RcsOvidaSession {
    private String connectString_;
    private String numberDialed_;
    private int sentPackets;
    private int receivedPackets_;
    private String startTime;
    private String endTime;
    private String softwareVersion_;
    private boolean disconnectPacketSent;
    private String raceVersionNumber_;

    /**
     * Compiled patterns and the matcher are static, so every call of buildRcsOvidaSessions shares
     * the same compiler and matcher objects.
     */
    private static final PatternCompiler compiler_ = new Perl5Compiler();
    private static final PatternMatcher matcher_ = new Perl5Matcher();

    /**
     * Hex text of an outgoing frame as it appears in the log; the third byte is matched by
     * [0-9a-f]+, so any hex value is accepted in that position.
     */
    public static final String END_SESSION_PACKET = "0x7e 0x0 0x[0-9a-f]+ 0x66 0x1 0x1 0x4";

    public static Pattern END_SESSION_PATTERN;

    static {
        try {
            END_SESSION_PATTERN = compiler_.compile(END_SESSION_PACKET);
        } catch (MalformedPatternException e) {
            e.printStackTrace();
        }
    }

    public String getSoftwareVersion() {
        return softwareVersion_;
    }

    /**
     * Expects the received-frame text captured by buildRcsOvidaSessions. It finds the 14-character
     * marker, takes the next 15 characters (a space plus three byte tokens) and trims them. A
     * match with either listed sequence replaces the whole value with 256 or 346; otherwise the
     * raw frame text is stored unchanged, and null is stored as null.
     */
    public void setSoftwareVersion(String softwareVersion_) {
        if (softwareVersion_ != null) {
            int start = softwareVersion_.indexOf("0x3a 0x3a 0x20");
            String versionBytes = softwareVersion_.substring(start + 14, start + 29).trim();
            if (versionBytes.equalsIgnoreCase("0x32 0x35 0x36")) {
                softwareVersion_ = "256";
            }
            if (versionBytes.equalsIgnoreCase("0x33 0x34 0x36")) {
                softwareVersion_ = "346";
            }
        }
        this.softwareVersion_ = softwareVersion_;
    }

    /**
     * This takes all the sessions contained within a modem stream and returns an array of
     * _possible_ sessions. A session with no packets sent or none received is marked as
     * having sent its disconnect packet.
     */
    public static RcsOvidaSession[] buildRcsOvidaSessions(RcsModemSession modemSession) {
        // Collects finished sessions in the order their closing lines appear.
        ArrayList sessions = new ArrayList();
        String workingString;
        int sentPacketsLocal = 0;
        int receivedPacketsLocal = 0;
        // True between a start marker and the next start or disconnect marker; it only decides
        // whether a start marker must first close an open session.
        boolean inSession = false;
        String connectStringLocal = null;
        String modemEndTimeLocal = null;
        String numberDialedLocal = null;
        String softwareVersion = null;
        boolean disconnectPacketSent = false;
        String[] strings = modemSession.getStrings();
        String workingString2;


        for (int i = 0; i < strings.length; i++) {
            workingString = strings[i];
            // A start marker seen while a session is open closes that session before the new one
            // begins, so back-to-back starts without a disconnect still yield one entry per start.
            if (workingString.indexOf("initialised pstn device") != -1) {
                if (inSession) {
                    // Found the start but already in session.
                    RcsOvidaSession rcsOvidaSession = new RcsOvidaSession();
                    rcsOvidaSession.setConnectString(connectStringLocal);
                    rcsOvidaSession.setEndTime(modemEndTimeLocal);
                    rcsOvidaSession.setNumberDiald_(numberDialedLocal);
                    rcsOvidaSession.setReceivedPackets(receivedPacketsLocal);
                    rcsOvidaSession.setSentPackets(sentPacketsLocal);
                    rcsOvidaSession.setSoftwareVersion(softwareVersion);
                    // The disconnect flag is forced true when either count is zero, e.g. 3 sent
                    // and 0 received gives true even if no disconnect bytes were seen.
                    rcsOvidaSession.setDisconnectPacketSent(disconnectPacketSent || sentPacketsLocal == 0 || receivedPacketsLocal == 0);
                    connectStringLocal = null;
                    modemEndTimeLocal = null;
                    numberDialedLocal = null;
                    receivedPacketsLocal = 0;
                    sentPacketsLocal = 0;
                    disconnectPacketSent = false;
                    softwareVersion = null;
                    sessions.add(rcsOvidaSession);
                    // The new session begins with all locals reset, so nothing carries over from
                    // the closed one.
                    inSession = true;
                } else {
                    inSession = true;
                }
            } else if (workingString.indexOf("MODEM-CONNECT: String sent to modem:") != -1) {
                // Keeps the text from the marker to the end of the line; setNumberDiald_ later
                // strips the marker. A second dial line in the same session overwrites the first.
                numberDialedLocal = workingString.substring(workingString.indexOf("MODEM-CONNECT: String sent to modem:"));
            } else if (workingString.indexOf("MODEM-CONNECT: Result of connect from modem:") != -1) {
                connectStringLocal = workingString.substring(workingString.indexOf("MODEM-CONNECT: Result of connect from modem:"));
            } else if (workingString.indexOf("Actually processing the frame:") != -1) {
                // Each processed incoming frame counts as one received packet.
                receivedPacketsLocal++;
                // result unused
                workingString.substring(workingString.indexOf("0x"), workingString.indexOf(";"));
                // The frame text from this sequence onward is kept for setSoftwareVersion to
                // parse; a later frame containing it replaces an earlier one.
                if (workingString.indexOf("0x24 0x52") != -1) {
                    softwareVersion = workingString.substring(workingString.indexOf("0x24 0x52"));
                }
            } else if (workingString.indexOf("disconnecting pstn device") != -1) {
                RcsOvidaSession rcsOvidaSession = new RcsOvidaSession();
                rcsOvidaSession.setConnectString(connectStringLocal);
                rcsOvidaSession.setEndTime(modemEndTimeLocal);
                rcsOvidaSession.setNumberDiald_(numberDialedLocal);
                System.out.println("Received is " + receivedPacketsLocal);
                rcsOvidaSession.setReceivedPackets(receivedPacketsLocal);
                System.out.println("Sent is" + sentPacketsLocal);
                rcsOvidaSession.setSentPackets(sentPacketsLocal);
                rcsOvidaSession.setSoftwareVersion(softwareVersion);
                // Same rule as on a repeated start: zero sent or zero received counts as a sent
                // disconnect.
                if (sentPacketsLocal == 0 || receivedPacketsLocal == 0) {
                    System.out.println("Setting to true: Sent: " + sentPacketsLocal + " received: " + receivedPacketsLocal);
                    rcsOvidaSession.setDisconnectPacketSent(true);
                } else {
                    rcsOvidaSession.setDisconnectPacketSent(disconnectPacketSent);
                }
                connectStringLocal = null;
                modemEndTimeLocal = null;
                numberDialedLocal = null;
                receivedPacketsLocal = 0;
                sentPacketsLocal = 0;
                sessions.add(rcsOvidaSession);
                inSession = false;
                disconnectPacketSent = false;
                softwareVersion = null;
            } else {
                // Only lines with this marker count as sent packets and are checked for disconnect
                // sequences.
                if (workingString.indexOf("Sending data to device") != -1) {
                    sentPacketsLocal++;
                    // Keeps the line from the first byte token onward, so token offsets below are
                    // measured from the frame's first byte.
                    workingString2 = workingString.substring(workingString.indexOf("0x"), workingString.length());
                    // byte sequences that count as a disconnect packet
                    if (workingString2.indexOf("0x1 0x1 0x4") == 19) {
                        disconnectPacketSent = true;
                    }
                    if (workingString2.indexOf("0x61 0x21 0x77 0x72 0x6d") != -1) {
                        disconnectPacketSent = true;
                    }
                    if (workingString2.indexOf("0x61 0x21 0x52 0x45 0x53") != -1) {
                        disconnectPacketSent = true;
                    }
                    if (workingString2.indexOf("0x61 0x21 0x52 0x30 0x31") != -1) {
                        disconnectPacketSent = true;
                    }
                    String testString2 = "2003-10-03 10:40:30,443 409688029 DEBUG [RMI TCP Connection(5389)-10.225.217.88] [pstn:/dev/E/0401] - Sending data to device.Outgoing data bytes:0x7e 0x0 0x80 0x66 0x1 0x1 0x4 0x84 0xaa 0x7e ";
                    if (workingString.equalsIgnoreCase(testString2)) {
                        System.out.println("found end of session");
                    }

                    // contains() accepts the pattern in any part of the string, not only as the
                    // whole of it.
                    if (matcher_.contains(workingString2, END_SESSION_PATTERN)) {
                        // A match only prints the line and does not change disconnectPacketSent.
                        System.out.println("End of session: " + workingString );
                    }

                }
            }
        }
        // A session still open when the lines run out is not added, so only closed sessions are
        // returned.
        RcsOvidaSession[] sessionArray = new RcsOvidaSession[sessions.size()];
        int teller = 0;
        for (Object session : sessions) {
            sessionArray[teller++] = (RcsOvidaSession) session;
        }
        return sessionArray;
    }

    /**
     * Private, so instances come only from buildRcsOvidaSessions.
     */
    private RcsOvidaSession() {
    }

    public String getConnectString() {
        return connectString_;
    }

    /**
     * Strips everything through the 29-character marker, e.g. "MODEM-CONNECT: Result of connect
     * from modem: BUSY" becomes " BUSY" with its leading space kept; text without the marker is
     * stored as given.
     */
    public void setConnectString(String connectString_) {
        if (connectString_ != null) {
            int start = connectString_.indexOf("Result of connect from modem:");
            if (start != -1) {
                connectString_ = connectString_.substring(start + 29, connectString_.length());
            }
        }
        this.connectString_ = connectString_;
    }

    public String getNumberDiaed_() {
        return numberDialed_;
    }

    /**
     * Strips everything through the 21-character marker "String sent to modem:", keeping the rest
     * untrimmed; text without the marker and null are stored as given.
     */
    public void setNumberDiald_(String numberDiaed_) {
        if (numberDiaed_ != null) {
            int start = numberDiaed_.indexOf("String sent to modem:");
            if (start != -1) {
                numberDiaed_ = numberDiaed_.substring(start + 21, numberDiaed_.length());
            }
        }
        this.numberDialed_ = numberDiaed_;
    }

    public int getSentPackets() {
        return sentPackets;
    }

    public void setSentPackets(int sentPackets) {
        this.sentPackets = sentPackets;
    }

    public int getReceivedPackets() {
        return receivedPackets_;
    }

    public void setReceivedPackets(int receivedPackets_) {
        this.receivedPackets_ = receivedPackets_;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isDisconnectPacketSent() {
        return disconnectPacketSent;
    }

    public void setDisconnectPacketSent(boolean disconnectPacketSent) {
        this.disconnectPacketSent = disconnectPacketSent;
    }

    public String getRaceVersionNumber() {
        return raceVersionNumber_;
    }

    public void setRaceVersionNumber(String raceVersionNumber_) {
        this.raceVersionNumber_ = raceVersionNumber_;
    }
}
