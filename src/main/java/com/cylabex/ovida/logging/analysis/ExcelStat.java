/*
 * Splits one comma-separated line into a phone number (first field) and a version (third field),
 * storing 256 when the version reads "no data".
 */
package com.cylabex.ovida.logging.analysis;

import java.util.StringTokenizer;

/**
 * Holds the phone number and version read from one comma-separated line.
 */
class ExcelStat {
    private String phoneNumber_;
    private String version_;


    public ExcelStat(String line) {
        // StringTokenizer treats consecutive commas as one separator, so empty fields are not
        // counted; fewer than three non-empty fields makes nextToken throw NoSuchElementException.
        StringTokenizer stringTokenizer = new StringTokenizer(line, ",");

        phoneNumber_ = stringTokenizer.nextToken();
        stringTokenizer.nextToken();
        version_ = stringTokenizer.nextToken();
        if (version_.equals("no data")) {
            version_ = "256";
        }
    }

    public String getPhoneNumber() {
        return phoneNumber_;
    }

    public String getVersion() {
        return version_;
    }


}
