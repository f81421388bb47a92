/*
 * Writes timestamped lines to a text file under ./reports, named after the minute it was opened.
 * initialise must run first: it opens the file and a buffered writer kept in static fields.
 * logMessage does nothing while that writer is null.
 */
package com.cylabex.ovida.logging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class StatLogger  {
	
	private static File logFile_ 			= null;
	private static FileWriter fileWriter_ 	= null;
	private static BufferedWriter logWriter_ =null;
	
	public static void initialise() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		// Calendar.MONTH counts from 0 and HOUR_OF_DAY is on a 24-hour clock, so 3 AM and 3 PM give
		// different names. The FileWriter truncates an existing file of that name.
		logFile_ = new File("./reports/script_log_" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.DAY_OF_MONTH) + "_" + calendar.get(Calendar.HOUR_OF_DAY)  + "_" +calendar.get(Calendar.MINUTE)+".txt");
		try{
			logFile_.createNewFile();
			fileWriter_ = new FileWriter(logFile_);
			logWriter_ = new BufferedWriter(fileWriter_);
		} catch ( IOException e){
			// If opening fails, the error goes to LogManager and no writer is created, so later
			// messages are dropped.
			LogManager.error("Statlogger::initialise() Problem creating logfile",e);
		}
	}
	
	public static void logMessage(final String message) {
		// Messages are silently dropped when initialise was never called or failed on its first
		// call.
		if(logWriter_!=null){
			try{
				logWriter_.write( Calendar.getInstance().getTime().toString() + " " +  message);
				logWriter_.newLine();
				// Flushing after each line puts it in the file at once instead of when the buffer
				// fills.
				logWriter_.flush();
			}catch (IOException e){
				LogManager.error("StatLogger::logMessage ", e);
			}
		}
	}
}
