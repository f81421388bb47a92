/*
 * Times one named step: construction stamps the start in milliseconds, endTask keeps the span up
 * to a given end time, and printOutput logs the label and that span.
 */
package com.cylabex.ovida.util;

import com.cylabex.ovida.logging.LogManager;

public class ProfileTask {
    private String name_;
    private String outputString_;
    private long startTime_ = 0;
    private long totalTime = 0;

    ProfileTask(String name) {
        this.name_ = name;
        this.outputString_ = name + ":";
        this.startTime_ = System.currentTimeMillis();
    }

    ProfileTask(String name, String str) {
        this.name_ = name;
        this.outputString_ = str;
        this.startTime_ = System.currentTimeMillis();
    }

    public String getName() {
        return this.name_;
    }

    public void printOutput() {
        LogManager.info(this.outputString_ + " " + this.totalTime);
    }

    public void endTask(long time) {
        // Until this runs totalTime is 0, so printOutput on an unfinished task logs 0.
        this.totalTime = time - this.startTime_;
    }
}
