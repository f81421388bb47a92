/*
 * Builds the session list for one server log file and, in main, produces a per-version summary.
 * buildServerSession reads every line and passes them to RcsPstnSession. That result's strings go
 * to RcsModemSession, and each modem session is split by RcsOvidaSession.buildRcsOvidaSessions
 * into a flat array. main loads a phone-number and version list, builds sessions for every file in
 * a directory and tags each session with the version whose number it dialled. It then groups the
 * sessions by dialled number and prints counts for connected, no-disconnect, no-connect and busy
 * sessions.
 */
package com.cylabex.ovida.logging.analysis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This wraps up all the information in a RCS server log file.
 */
public class RcsServerSession {
    /**
     * Sessions from every modem session of the file, in log order.
     */
    private RcsOvidaSession[] allSessions_;

    /**
     * This takes a file and builds it into an RcsServerSession.
     */
    public static RcsServerSession buildServerSession(File file) {
        // 20000 is only the initial capacity; a longer file grows the list.
        ArrayList arrayList = new ArrayList(20000);
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            RcsServerSession emptySession = new RcsServerSession();
            emptySession.setAllSessions(new RcsOvidaSession[0]);
            return emptySession;
        }
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String workingString;
        try {
            workingString = bufferedReader.readLine();
            while (workingString != null) {
                arrayList.add(workingString);
                workingString = bufferedReader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the FileReader it wraps.
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String[] strings = new String[arrayList.size()];
        int teller = 0;
        for (Object line : arrayList) {
            strings[teller++] = (String) line;
        }

        // The lines pass through the two builders in this order, and only the pstn session's
        // strings reach the modem-session builder.
        RcsPstnSession pstnSession = RcsPstnSession.buildPstnSession(strings);
        RcsModemSession[] modemSessions = RcsModemSession.buildModemSessions(pstnSession.getStrings());

        ArrayList rcsOvidaSessionArrayList = new ArrayList();
        // Sessions are appended modem session by modem session, so the array keeps the log order.
        for (int i = 0; i < modemSessions.length; i++) {
            RcsOvidaSession[] rcsOvidaCessions = RcsOvidaSession.buildRcsOvidaSessions(modemSessions[i]);
            for (int j = 0; j < rcsOvidaCessions.length; j++) {
                rcsOvidaSessionArrayList.add(rcsOvidaCessions[j]);
            }
        }
        RcsOvidaSession[] rcsOvidaSessions = new RcsOvidaSession[rcsOvidaSessionArrayList.size()];
        teller = 0;
        for (Object session : rcsOvidaSessionArrayList) {
            rcsOvidaSessions[teller++] = (RcsOvidaSession) session;
        }
        RcsServerSession rcsServerSession = new RcsServerSession();
        rcsServerSession.setAllSessions(rcsOvidaSessions);
        return rcsServerSession;
    }


    public static void main(String[] args) {
        ArrayList excelStatArrayList = new ArrayList();
        ExcelStat excelStat;

        FileReader fileReader = null;
        // The first line of the list is a header and is read and discarded; each further line
        // becomes one ExcelStat.
        File file = new File("f:\\versatility_list3.txt");
        try {
            fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            // skip the header line
            String workingString = bufferedReader.readLine();
            workingString = bufferedReader.readLine();
            while (workingString != null) {
                excelStat = new ExcelStat(workingString);
                excelStatArrayList.add(excelStat);
                workingString = bufferedReader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Object entry : excelStatArrayList) {
            ExcelStat excelStatEntry = (ExcelStat) entry;
            System.out.println("Stat number: " + excelStatEntry.getPhoneNumber());
            System.out.println("Stat version: " + excelStatEntry.getVersion());
        }


        File logPath = new File("g:\\");
        // Every entry of the directory is treated as a log file and built into sessions.
        File[] files = logPath.listFiles();
        RcsServerSession rcsServerSession;
        ArrayList rcsOvidaSessionArrayList = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            rcsServerSession = RcsServerSession.buildServerSession(files[i]);
            RcsOvidaSession[] rcsOvidaSessions = rcsServerSession.getAllSessions();
            for (int j = 0; j < rcsOvidaSessions.length; j++) {
                rcsOvidaSessionArrayList.add(rcsOvidaSessions[j]);
            }
        }
        RcsOvidaSession[] allSessions = new RcsOvidaSession[rcsOvidaSessionArrayList.size()];
        int teller = 0;
        RcsOvidaSession rcsOvidaSession;
        for (Object session : rcsOvidaSessionArrayList) {
            rcsOvidaSession = (RcsOvidaSession) session;
            // Every list entry is tested, and a match needs only that the dialled text contains
            // the listed number. When several numbers match, the last one in list order sets the
            // race version.
            for (Object entry : excelStatArrayList) {
                excelStat = (ExcelStat) entry;
                if (rcsOvidaSession.getNumberDiaed_() != null && rcsOvidaSession.getNumberDiaed_().indexOf(excelStat.getPhoneNumber()) != -1) {
                    rcsOvidaSession.setRaceVersionNumber(excelStat.getVersion());
                    System.out.println("Matched: " + rcsOvidaSession.getNumberDiaed_() + " to " + excelStat.getPhoneNumber());
                }
            }
            allSessions[teller++] = rcsOvidaSession;
        }
        System.out.println("Size: " + allSessions.length);


        // Groups sessions by their exact dialled text; sessions with no dial line (null number)
        // are left out of the statistics.
        Hashtable hashtable = new Hashtable();
        for (int i = 0; i < allSessions.length; i++) {
            rcsOvidaSession = allSessions[i];
            if (rcsOvidaSession.getNumberDiaed_() != null) {
                if (hashtable.containsKey(rcsOvidaSession.getNumberDiaed_())) {
                    OvidaStat ovidaStat = (OvidaStat) hashtable.get(rcsOvidaSession.getNumberDiaed_());
                    ovidaStat.addConnection(rcsOvidaSession);
                } else {
                    OvidaStat ovidaStat = new OvidaStat();
                    ovidaStat.addConnection(rcsOvidaSession);
                    hashtable.put(rcsOvidaSession.getNumberDiaed_(), ovidaStat);
                }
            }
        }
        // Hashtable key order is unspecified, so the per-number printout order can vary between
        // runs.
        Enumeration keys = hashtable.keys();
        String numberDialed;
        int connectionCount256 = 0;
        int connectionCount346 = 0;
        int mld256 = 0;
        int mld346 = 0;
        int noConnect256 = 0;
        int noConnect346 = 0;
        int busy = 0;
        while (keys.hasMoreElements()) {
            numberDialed = (String) keys.nextElement();
            OvidaStat ovidaStat = (OvidaStat) hashtable.get(numberDialed);
            System.out.println("Number: " + numberDialed);
            System.out.println("Connections: " + ovidaStat.getConnectionCount());
            RcsOvidaSession[] rcsOvidaSessions = ovidaStat.getConnections();
            for (int i = 0; i < rcsOvidaSessions.length; i++) {
                rcsOvidaSession = rcsOvidaSessions[i];
                System.out.println("Speed: " + rcsOvidaSession.getConnectString());
                System.out.println("Version: " + rcsOvidaSession.getSoftwareVersion());
                System.out.println("Disconnect Sent: " + rcsOvidaSession.isDisconnectPacketSent());
                System.out.println("Race version: " + rcsOvidaSession.getRaceVersionNumber());
                // A version read from the frames marks the session as connected for that version;
                // such a session without a disconnect flag also counts toward that version's MLD
                // total.
                if (rcsOvidaSession.getSoftwareVersion() != null && rcsOvidaSession.getSoftwareVersion().equalsIgnoreCase("256")) {
                    connectionCount256++;
                    if (!rcsOvidaSession.isDisconnectPacketSent()) {
                        mld256++;
                    }
                }
                if (rcsOvidaSession.getSoftwareVersion() != null && rcsOvidaSession.getSoftwareVersion().equalsIgnoreCase("346")) {
                    connectionCount346++;
                    if (!rcsOvidaSession.isDisconnectPacketSent()) {
                        mld346++;
                    }
                }

                // Sessions without a frame version are classified by the race version from the
                // list. A connect string containing BUSY counts toward the shared busy total and
                // any other toward that version's no-connect total. Sessions with a null connect
                // string or another race version are not counted.
                if (rcsOvidaSession.getSoftwareVersion() == null) {
                    if (rcsOvidaSession.getRaceVersionNumber() != null && rcsOvidaSession.getRaceVersionNumber().equals("256") && rcsOvidaSession.getConnectString() != null) {
                        if (rcsOvidaSession.getConnectString().indexOf("BUSY") == -1) {
                            noConnect256++;
                        } else {
                            busy++;
                        }

                    }
                    if (rcsOvidaSession.getRaceVersionNumber() != null && rcsOvidaSession.getRaceVersionNumber().equals("346") && rcsOvidaSession.getConnectString() != null) {
                        if (rcsOvidaSession.getConnectString().indexOf("BUSY") == -1) {
                            noConnect346++;
                        } else {
                            busy++;
                        }
                    }
                }
            }
        }
        System.out.println("256 Connections:" + connectionCount256);
        System.out.println("346 Connections:" + connectionCount346);
        System.out.println("256 MLD: " + mld256);
        System.out.println("346 MLD: " + mld346);
        System.out.println("256 No Connect: " + noConnect256);
        System.out.println("346 No Connect: " + noConnect346);
        System.out.println("Busy: " + busy);

    }

    public RcsOvidaSession[] getAllSessions() {
        return allSessions_;
    }

    public void setAllSessions(RcsOvidaSession[] allSessions_) {
        this.allSessions_ = allSessions_;
    }

    /**
     * Holds the sessions for one dialled number; connectionCount_ rises with each addConnection,
     * so it always equals the list size.
     */
    static class OvidaStat {
        private int connectionCount_ = 0;
        private ArrayList connections_ = new ArrayList();

        public OvidaStat() {
        }

        public void addConnection(RcsOvidaSession rcsOvidaSession) {
            connectionCount_++;
            connections_.add(rcsOvidaSession);
        }

        public int getConnectionCount() {
            return connectionCount_;
        }

        /**
         * Returns a new array in the order the sessions were added.
         */
        public RcsOvidaSession[] getConnections() {
            RcsOvidaSession[] allSessions = new RcsOvidaSession[connections_.size()];
            int teller = 0;
            for (Object session : connections_) {
                allSessions[teller++] = (RcsOvidaSession) session;
            }
            return allSessions;
        }
    }
}
