/*
 * Routes the LogInterface calls into the Protomatter Syslog library through one BasicLogger shared
 * by all instances. A subclass's initialise calls this class's initialise to set the level mask
 * from the properties. It then builds a concrete Syslog logger and hands it to setLogger, which
 * makes it the only logger registered and the one passed on every call. Each level method maps to
 * a Syslog level constant and calls Syslog.log, with or without a channel.
 */
package com.cylabex.ovida.logging;

import com.protomatter.syslog.BasicLogger;
import com.protomatter.syslog.HTMLSyslogTextFormatter;
import com.protomatter.syslog.SimpleSyslogTextFormatter;
import com.protomatter.syslog.Syslog;
import com.protomatter.syslog.SyslogTextFormatter;
import com.protomatter.syslog.WlSyslogTextFormatter;

import java.io.PrintStream;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Base class for Syslog-based logging on top of our pluggable log infrastructure.
 *
 * @see LogManager
 */
public abstract class SyslogBaseLogger implements LogInterface {
	
	//To handle output of errors related to the Syslog
	private static final PrintStream out = System.err;

	//The Syslog basic logger set through setLogger and passed as the logger to every Syslog call
	private static BasicLogger logger_ = null;
	
	/**
	 * These formatters are shared and mutable, so a change made by one logger, as SyslogFileLogger
	 * makes to DEFAULT_TEXT_FORMATTER, is seen by every user.
	 */
	public static final HTMLSyslogTextFormatter DEFAULT_HTML_FORMATTER = new HTMLSyslogTextFormatter();
	public static final SimpleSyslogTextFormatter DEFAULT_TEXT_FORMATTER = new SimpleSyslogTextFormatter();
	public static final WlSyslogTextFormatter DEFAULT_WL_FORMATTER = new WlSyslogTextFormatter();
	public static final BasicTextFormatter BASIC_TEXT_FORMATTER = new BasicTextFormatter();
	
	static {
		//default HTML formatter
		DEFAULT_HTML_FORMATTER.setShowHostName(true);
		DEFAULT_HTML_FORMATTER.setShowThreadName(true);
		DEFAULT_HTML_FORMATTER.setShowChannel(true);
		// All four formatters get the same host, thread and channel settings and the JVM default
		// time zone as it stands when the class loads.
		DEFAULT_HTML_FORMATTER.setDateFormatTimezone(TimeZone.getDefault());
		
		//default text formatter
		DEFAULT_TEXT_FORMATTER.setShowHostName(true);
		DEFAULT_TEXT_FORMATTER.setShowThreadName(true);
		DEFAULT_TEXT_FORMATTER.setShowChannel(true);
		DEFAULT_TEXT_FORMATTER.setDateFormatTimezone(TimeZone.getDefault());

		//default WebLogic formatter
		DEFAULT_WL_FORMATTER.setShowHostName(true);
		DEFAULT_WL_FORMATTER.setShowThreadName(true);
		DEFAULT_WL_FORMATTER.setShowChannel(true);
		DEFAULT_WL_FORMATTER.setDateFormatTimezone(TimeZone.getDefault());
		
		//default TEXT formatter
		BASIC_TEXT_FORMATTER.setShowHostName(true);
		BASIC_TEXT_FORMATTER.setShowThreadName(true);
		BASIC_TEXT_FORMATTER.setShowChannel(true);
		BASIC_TEXT_FORMATTER.setDateFormatTimezone(TimeZone.getDefault());

	}
	
	public SyslogBaseLogger() { }
	
	//Initialization method
	public void initialise(final Properties properties) {
		// Properties.get, unlike getProperty, ignores any defaults table, so the level must be set
		// directly in the given Properties. A missing key gives null and so the WARNING default.
		this.setLevel((String)properties.get("com.cylabex.ovida.logging.level"));
	}
	
	/**
	 * Sets the logger for the Syslog
	 * @param logger
	 */
	protected void setLogger(final BasicLogger logger) {
		// Removing all loggers first means the last setLogger call wins, and because logger_ is
		// static it is shared across every instance and subclass.
		Syslog.removeAllLoggers();
		Syslog.addLogger(logger);	
		// The logger must already carry a text formatter, because the next line prints it with
		// toString.
		logger_ = logger;
		
		// just to print the SyslogTextFormatter being used regardless of whether 
		// the logger is set from FileLog or Console Logger
		out.println ("TEXT FORMATTER: " + logger_.getTextFormatter().toString());
	}
	
	/**
	 * Returns the text formatter
	 * @return SyslogTextFormatter
	 */
	protected SyslogTextFormatter getTextFormatter() {
		// setLogger must have run first; before that logger_ is null and this throws
		// NullPointerException, which also breaks toString.
		return logger_.getTextFormatter();
	}
	
	/**
	 * Sets the text formatter
	 * @param formatter
	 */
	protected void setTextFormatter(SyslogTextFormatter formatter) {
		logger_.setTextFormatter(formatter);
	}
	
	/**
	 * Set the level that logs output for 
	 * <p>
	 * The possible variables are:
	 * <ul>
	 * 	<li>Info
	 * 	<li>Debug
	 * 	<li>Warning
	 * 	<li>Error
	 * 	<li>Fatal
	 * </ul>
	 * <p>
	 * Anything else, or no level, defaults to Warning.
	 * @param level String
	 */
	protected void setLevel(final String level) {
		// WARNING is the starting value, so a null or unrecognised name keeps it. Names match
		// ignoring case: for example "Error" or "ERROR" selects Syslog.ERROR.
		int logMask = Syslog.WARNING;
		if (level == null) {
			out.println ("(SyslogBaseLogger) WARNING: The level property was not set, or it was set incorrectly; defaulting to WARNING level.");
			
		}
		else {
			out.println ("(SyslogBaseLogger) INFO: Setting the log level to: " + level);
			if (level.equalsIgnoreCase("info")) {
				logMask = Syslog.INFO;
			} else if (level.equalsIgnoreCase("debug")) {
				logMask = Syslog.DEBUG;
			} else if (level.equalsIgnoreCase("warning")) {
				logMask = Syslog.WARNING;
			} else if (level.equalsIgnoreCase("error")) {
				logMask = Syslog.ERROR;
			} else if (level.equalsIgnoreCase("fatal")) {
				logMask = Syslog.FATAL;
		    } else {
                out.println ("(SyslogBaseLogger) WARNING: The log level " + level + " isn't recognized; defaulting to WARNING level.");
        }
		}
		// The mask is built by Syslog.atOrAbove from the chosen level and set on Syslog itself, so
		// it applies to every registered logger, not only this instance.
		Syslog.setLogMask(Syslog.atOrAbove(logMask));
	}
		
	public void info(final Object message){
		// Calls without a channel use the four-argument Syslog.log. The channel variants pass the
		// channel as an extra second argument. A null Throwable attaches no exception.
		Syslog.log(logger_, message, null, Syslog.INFO);
	}
	
	public void info(final Object message,  final Throwable t) {
		Syslog.log(logger_, message, t, Syslog.INFO);
	}
	
	public void info(final Object channel, final Object message){
		Syslog.log(logger_, channel, message, null, Syslog.INFO);		
	}
	
	public void info(final Object channel, final Object message, final Throwable t) {
		Syslog.log(logger_, channel, message, t, Syslog.INFO);
	}
	
	public void debug(final Object message) {
		Syslog.log(logger_, message, null, Syslog.DEBUG);		
	}
	
	public void debug(final Object message, final Throwable t) {
		Syslog.log(logger_, message, t, Syslog.DEBUG);		
	}
	
	public void debug(final Object channel, final Object message){
		Syslog.log(logger_, channel, message, null, Syslog.DEBUG);		
	}
	
	public void debug(final Object channel, final Object message, final Throwable t) {
		Syslog.log(logger_, channel, message, t, Syslog.DEBUG);
	}
	
	/**
	 * Warning has no channel variants here.
	 */
	public void warning(final Object message) {
		Syslog.log(logger_, message, null, Syslog.WARNING);		
	}
	
	public void warning(final Object message,  final Throwable t) {
		Syslog.log(logger_, message, t, Syslog.WARNING);		
	}
	
	public void error(final Object message) {
		Syslog.log(logger_, message, null, Syslog.ERROR);		
	}
	
	public void error(final Object message,  final Throwable t) {
		Syslog.log(logger_, message, t, Syslog.ERROR);		
	}
	
	public void error(final Object channel, final Object message){
		Syslog.log(logger_, channel, message, null, Syslog.ERROR);
	}
	
	public void error(final Object channel, final Object message, final Throwable t) {
		Syslog.log(logger_, channel, message, t, Syslog.ERROR);
	}
	
	public void fatal(final  Object message){
		Syslog.log(logger_, message, null, Syslog.FATAL);
	}
	
	public void fatal(final  Object message,  final Throwable t) {
		Syslog.log(logger_, message, t, Syslog.FATAL);
	}
	
	public void fatal(final Object channel, final Object message){
		Syslog.log(logger_, channel, message, null, Syslog.FATAL);		
	}
	
	public void fatal(final Object channel, final Object message, final Throwable t) {
		Syslog.log(logger_, channel, message, t, Syslog.FATAL);
	}
	
	/**
	 * Lets subclasses log through a logger object of their choosing instead of the shared logger_.
	 */
	protected void log(final Object logger, final Object channel, final Object message, final Throwable t, final int level) {
		Syslog.log(logger, channel, message, t, level);
	}
	
	/**
	 * Gives subclasses the shared System.err stream for setup messages.
	 */
	protected PrintStream out(){
		return out;
	}
	
	/**
	 * Gives the concrete subclass name and its formatter. It needs setLogger to have run.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer	.append("(")
				.append(getClass().getName())
				.append(") Text formatter: ")
				.append(getTextFormatter().toString());
		return buffer.toString();
	}
}
