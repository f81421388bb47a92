/*
 * Sorts log lines into groups by which of ten fixed device path markers each line contains, and
 * wraps each group in a session object holding that group's lines. buildModemSessions makes a
 * single pass that files each line into one of ten lists, copies each list into an array, attaches
 * each array to a new instance through setStrings, and gathers the instances into the returned
 * array. Lines naming none of the ten devices are dropped. The returned order follows the test
 * order: 0662, 0663, 0664, 0665, 0661, then 0400 to 0404.
 */
package com.cylabex.ovida.logging.analysis;

import java.util.ArrayList;

/**
 * Wraps the information in the pstn stream
 */
public class RcsModemSession {
    /**
     * Lines for one device, in the order they appeared in the input.
     */
    private String[] strings;

    /**
     * This takes a stream of strings and returns an array of RcsModemSessions,
     * one per serial device.
     */
    public static RcsModemSession[] buildModemSessions(String[] strings) {
        // These raw lists only ever receive Strings from the input, which is what makes the
        // (String) casts in the copy loops below succeed.
        ArrayList serial_0_661 = new ArrayList();
        ArrayList serial_0_662 = new ArrayList();
        ArrayList serial_0_663 = new ArrayList();
        ArrayList serial_0_664 = new ArrayList();
        ArrayList serial_0_665 = new ArrayList();
        ArrayList serial_0_400 = new ArrayList();
        ArrayList serial_0_401 = new ArrayList();
        ArrayList serial_0_402 = new ArrayList();
        ArrayList serial_0_403 = new ArrayList();
        ArrayList serial_0_404 = new ArrayList();
        String workingLine;
        // A null input array or a null element throws NullPointerException.
        for (int i = 0; i < strings.length; i++) {
            // For example, a line containing "[pstn:/dev/E/0401]" fails every earlier test and is
            // added to the 0401 list.
            workingLine = strings[i];
            // These are substring tests, so a line naming two devices lands only in the one tested
            // first.
            if (workingLine.indexOf("/dev/E/0662") != -1) {
                serial_0_662.add(workingLine);
            } else if (workingLine.indexOf("/dev/E/0663") != -1) {
                serial_0_663.add(workingLine);
            } else if (workingLine.indexOf("/dev/E/0664") != -1) {
                serial_0_664.add(workingLine);
            } else if (workingLine.indexOf("/dev/E/0665") != -1) {
                serial_0_665.add(workingLine);
            } else if (workingLine.indexOf("/dev/E/0661") != -1) {
                serial_0_661.add(workingLine);
            } else if (workingLine.indexOf("/dev/E/0400") != -1) {
                serial_0_400.add(workingLine);
            } else if (workingLine.indexOf("/dev/E/0401") != -1) {
                serial_0_401.add(workingLine);
            } else if (workingLine.indexOf("/dev/E/0402") != -1) {
                serial_0_402.add(workingLine);
            } else if (workingLine.indexOf("/dev/E/0403") != -1) {
                serial_0_403.add(workingLine);
            } else if (workingLine.indexOf("/dev/E/0404") != -1) {
                // There is no final else, so a line naming none of the ten devices is silently
                // discarded and appears in no session.
                serial_0_404.add(workingLine);
            }
        }
        // Each list is copied into an array of exactly its size, keeping input order. A device
        // with no lines gets an empty array, never null.
        String[] strings_0_662 = new String[serial_0_662.size()];
        // teller is the write index for every copy loop below and is reset to 0 before each one.
        // Skipping a reset would start the next array past its end and throw
        // ArrayIndexOutOfBoundsException.
        int teller = 0;
        for (Object aSerial_0_662 : serial_0_662) {
            strings_0_662[teller++] = (String) aSerial_0_662;
        }
        String[] strings_0_663 = new String[serial_0_663.size()];
        teller = 0;
        for (Object aSerial_0_663 : serial_0_663) {
            strings_0_663[teller++] = (String) aSerial_0_663;
        }
        String[] strings_0_664 = new String[serial_0_664.size()];
        teller = 0;
        for (Object aSerial_0_664 : serial_0_664) {
            strings_0_664[teller++] = (String) aSerial_0_664;
        }
        String[] strings_0_665 = new String[serial_0_665.size()];
        teller = 0;
        for (Object aSerial_0_665 : serial_0_665) {
            strings_0_665[teller++] = (String) aSerial_0_665;
        }
        String[] strings_0_661 = new String[serial_0_661.size()];
        teller = 0;
        for (Object aSerial_0_661 : serial_0_661) {
            strings_0_661[teller++] = (String) aSerial_0_661;
        }
        String[] strings_0_400 = new String[serial_0_400.size()];
        teller = 0;
        for (Object aStrings_0_400 : serial_0_400) {
            strings_0_400[teller++] = (String) aStrings_0_400;
        }
        String[] strings_0_401 = new String[serial_0_401.size()];
        teller = 0;
        for (Object aStrings_0_401 : serial_0_401) {
            strings_0_401[teller++] = (String) aStrings_0_401;
        }
        String[] strings_0_402 = new String[serial_0_402.size()];
        teller = 0;
        for (Object aStrings_0_402 : serial_0_402) {
            strings_0_402[teller++] = (String) aStrings_0_402;
        }
        String[] strings_0_403 = new String[serial_0_403.size()];
        teller = 0;
        for (Object aStrings_0_403 : serial_0_403) {
            strings_0_403[teller++] = (String) aStrings_0_403;
        }
        String[] strings_0_404 = new String[serial_0_404.size()];
        teller = 0;
        for (Object aStrings_0_404 : serial_0_404) {
            strings_0_404[teller++] = (String) aStrings_0_404;
        }

        // A session is created for every device even when its array has length 0. The creation and
        // add order here fixes the position of each device in the returned array.
        RcsModemSession comPort_0_662 = new RcsModemSession();
        comPort_0_662.setStrings(strings_0_662);
        RcsModemSession comPort_0_663 = new RcsModemSession();
        comPort_0_663.setStrings(strings_0_663);
        RcsModemSession comPort_0_664 = new RcsModemSession();
        comPort_0_664.setStrings(strings_0_664);
        RcsModemSession comPort_0_665 = new RcsModemSession();
        comPort_0_665.setStrings(strings_0_665);
        RcsModemSession comPort_0_661 = new RcsModemSession();
        comPort_0_661.setStrings(strings_0_661);
        RcsModemSession comPort_0_400 = new RcsModemSession();
        comPort_0_400.setStrings(strings_0_400);
        RcsModemSession comPort_0_401 = new RcsModemSession();
        comPort_0_401.setStrings(strings_0_401);
        RcsModemSession comPort_0_402 = new RcsModemSession();
        comPort_0_402.setStrings(strings_0_402);
        RcsModemSession comPort_0_403 = new RcsModemSession();
        comPort_0_403.setStrings(strings_0_403);
        RcsModemSession comPort_0_404 = new RcsModemSession();
        comPort_0_404.setStrings(strings_0_404);

        // This list uses the same order as the add calls below, so index 0 of the result is always
        // the 0662 session and index 9 the 0404 session.
        ArrayList sessions = new ArrayList();

        // Every session above received a non-null array, so none of these checks skips a device.
        // The result always holds ten sessions, some possibly empty.
        if (comPort_0_662.getStrings() != null)
            sessions.add(comPort_0_662);
        if (comPort_0_663.getStrings() != null)
            sessions.add(comPort_0_663);
        if (comPort_0_664.getStrings() != null)
            sessions.add(comPort_0_664);
        if (comPort_0_665.getStrings() != null)
            sessions.add(comPort_0_665);
        if (comPort_0_661.getStrings() != null)
            sessions.add(comPort_0_661);
        if (comPort_0_400.getStrings() != null)
            sessions.add(comPort_0_400);
        if (comPort_0_401.getStrings() != null)
            sessions.add(comPort_0_401);
        if (comPort_0_402.getStrings() != null)
            sessions.add(comPort_0_402);
        if (comPort_0_403.getStrings() != null)
            sessions.add(comPort_0_403);
        if (comPort_0_404.getStrings() != null)
            sessions.add(comPort_0_404);
        // The array is sized from the list, so it has no trailing null slots.
        RcsModemSession[] sessionArray = new RcsModemSession[sessions.size()];
        teller = 0;
        // The cast holds because only session instances are added to this list.
        for (Object session : sessions) {
            sessionArray[teller++] = (RcsModemSession) session;
        }
        // Each call builds a new result array. The line arrays inside the sessions are the ones
        // built above, stored by reference.
        return sessionArray;
    }

    /**
     * Instances are only created by buildModemSessions.
     */
    private RcsModemSession() {
    }

    /**
     * Returns the stored reference, not a copy, so writing into the returned array changes the
     * session's lines. The result is null only if setStrings was never called or was given null.
     */
    public String[] getStrings() {
        return strings;
    }

    /**
     * Stores the array as given, without copying.
     */
    public void setStrings(String[] strings) {
        // Replaces any previous array. A later caller's changes to the passed array stay visible
        // through getStrings.
        this.strings = strings;
    }
}
