/*
 * Collects timing tasks in one static, process-wide list: tasks are appended as they start, ended
 * by name, and the whole list is logged beneath a heading carrying the profile name. Ending a task
 * moves it to the back, so it prints after every task that was in the list when it ended.
 */
package com.cylabex.ovida.util;

import com.cylabex.ovida.logging.LogManager;

import java.util.Vector;

public class ProfilerUtil {
    public static Vector profileTaskVector = new Vector();
    public static String name_;

    public static void setProfileName(String name) {
        name_ = name;
    }

    public static void addProfileTask(String name) {
        profileTaskVector.add(new ProfileTask(name));
    }

    public static void addProfileTask(String name, String outputString) {
        profileTaskVector.add(new ProfileTask(name, outputString));
    }

    public static void endProfileTask(String name) {
        ProfileTask task = null;
        long endTime = System.currentTimeMillis();
        int size = profileTaskVector.size();
        for (int i = 0; i < size; i++) {
            task = (ProfileTask) profileTaskVector.get(i);
            if (task.getName().equals(name)) {
                // move the finished task to the end of the list
                profileTaskVector.remove(task);
                task.endTask(endTime);
                profileTaskVector.add(task);
                // Setting i to size stops the scan after the first match, so with duplicate names
                // only the earliest listed one is ended, and the loop never reads on past the
                // reordered list.
                i = size;
            }
        }
    }

    public static void printResults() {
        ProfileTask task = null;
        int size = profileTaskVector.size();
        LogManager.info("-----------------Profiler Info----------------");
        LogManager.info(name_);
        LogManager.info("----------------------------------------------");
        for (int i = 0; i < size; i++) {
            task = (ProfileTask) profileTaskVector.get(i);
            task.printOutput();
        }
    }
}
