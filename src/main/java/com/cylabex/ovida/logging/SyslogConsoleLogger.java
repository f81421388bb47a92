/*
 * Builds a Syslog PrintWriterLog on System.out or System.err and gives it a text formatter named
 * in the properties. It then registers that log through the base class after the base has set the
 * log level.
 */
package com.cylabex.ovida.logging;

import com.protomatter.syslog.PrintWriterLog;

import java.util.Properties;

/**
 * Wrapper to the Syslog to console logger to use on our Logging infrastructure.
 *
 * @see LogManager
 */
public class SyslogConsoleLogger extends SyslogBaseLogger implements LogInterface {

	public static final String STREAM_NAME = "com.cylabex.ovida.logging.SyslogConsoleLogger.stream";
	
	/**
	 * Kept apart from the base class's logger field; once setLogger has run, both refer to the
	 * same object.
	 */
	private PrintWriterLog logger_ = null;
	
	//Initializes the TextFormatter to be used
	private static BasicTextFormatter initialiseTextFormatter(final Properties properties) {
		
		// Returns null when the formatter property is missing or the named class cannot be found,
		// accessed or instantiated. These errors are printed to System.err, not thrown.
		BasicTextFormatter textFormatter = null;
		
		String textFormatterClassName = properties.getProperty("com.cylabex.ovida.logging.formatter");
		if (textFormatterClassName == null) {
			System.err.println ("(SyslogBaseLogger) WARNING: The com.cylabex.ovida.logging.formatter"
				+ " property wasn't found; no messages will be written to any logger - please check your properties setup.");
		}
		else {
			try {
				System.err.println ("(SyslogBaseLogger) INFO: Instantiating the " + textFormatterClassName + " text formatter...");
				textFormatter = (BasicTextFormatter) Class.forName(textFormatterClassName).newInstance();
			} catch (ClassNotFoundException cnfe) {
				cnfe.printStackTrace(System.err);
			} catch (IllegalAccessException iae) {
				iae.printStackTrace(System.err);
			} catch (InstantiationException ie) {
				ie.printStackTrace(System.err);
			}
			System.err.println ("(SyslogBaseLogger) INFO: Initializing the " + textFormatterClassName + " text formatter...");
		}
		 
		return textFormatter;
	}
	
	/* 
	 * @see com.cylabex.ovida.logging.SyslogBaseLogger#initialise(java.util.Properties)
	 */
	public void initialise(final Properties properties) {
		// The base call must come first so the log level is set before this logger is built and
		// registered.
		super.initialise(properties);
		
		String streamName = properties.getProperty(STREAM_NAME);
		// Only the exact, case-sensitive strings "System.out" and "System.err" are accepted. For
		// example, "system.out" or a missing value falls back to System.err with a warning.
		if ( streamName == null || ((streamName.equals("System.out") == false) && (streamName.equals("System.err") == false)) ) {
			super.out().println("WARNING: The value of the com.cylabex.ovida.logging.SyslogConsoleLogger.stream " +
				"wasn't set, or was wrong; defaulting to a System.err stream.");
			logger_ = new PrintWriterLog("System.err");
		}
		else 
			logger_ = new PrintWriterLog(streamName);
		
		
		//adding TextFormatter
		logger_.setTextFormatter(initialiseTextFormatter(properties));
		//adding Logger to SyslogBaseLogger
		super.setLogger(logger_);
	}
}
