package com.cylabex.ovida.logging;

import com.protomatter.syslog.FileLog;

import java.io.File;
import java.util.Properties;

/**
 * Wrapper to be used in the logging process to log to a file
 *
 * @see LogManager
 */
public class SyslogFileLogger extends SyslogBaseLogger implements LogInterface {

	public static final String FILE_NAME 	= "com.cylabex.ovida.logging.SyslogFileLogger.file_name";
	public static final String APPEND 		= "com.cylabex.ovida.logging.SyslogFileLogger.append";
	public static final String AUTOFLUSH 	= "com.cylabex.ovida.logging.SyslogFileLogger.auto_flush";
	
	/* 
	 * @see com.cylabex.ovida.logging.SyslogBaseLogger#initialise(java.util.Properties)
	 */
	public void initialise(final  Properties properties) {
		super.initialise(properties);
		
		//retrieving initialization info from the properties
		String fileName = properties.getProperty(FILE_NAME);
		// A missing append or auto_flush property is null, and the check below then throws
		// NullPointerException.
		String append = properties.getProperty(APPEND);
		String autoFlush = properties.getProperty(AUTOFLUSH);
		
		boolean appendBool = false;
		boolean autoFlushBool = false;
		
		// The branch is taken only if both values are "true" or "false", and both values are then
		// parsed.
		if (((append.equalsIgnoreCase("true")) || (append.equalsIgnoreCase("false"))) &&
			((autoFlush.equalsIgnoreCase("true")) || (autoFlush.equalsIgnoreCase("false")))) {
				
			//casting to a boolean; any value other than "true" gives false
			appendBool = Boolean.valueOf(append).booleanValue();
			autoFlushBool = Boolean.valueOf(autoFlush).booleanValue(); 
		
		}
		else {
			super.out().println("(SyslogFileLogger) ERROR: Append or autoflush were not boolean values.");
			properties.list(super.out());
			super.out().flush();
		}
		
		// A missing file name property throws NullPointerException here.
		File file = new File(fileName);
		//Logger initialization
		super.setLogger(new FileLog(file, appendBool, autoFlushBool));
		
		//Setting some properties to HTMLSyslogTextFormatter for the FileLogger
		SyslogBaseLogger.DEFAULT_HTML_FORMATTER.setDateFormat("HH:mm:ss:SSSS");

		//Setting some properties to SimpleSyslogTextFormatter for the FileLogger
		SyslogBaseLogger.DEFAULT_TEXT_FORMATTER.setShowHostName(false);
		// This changes the shared DEFAULT_TEXT_FORMATTER, so other loggers using it also lose host
		// name and channel. setLogger has already printed FileLog's own formatter, not this one.
		SyslogBaseLogger.DEFAULT_TEXT_FORMATTER.setShowThreadName(true);
		SyslogBaseLogger.DEFAULT_TEXT_FORMATTER.setShowChannel(false);
		
		//Using the default text formatter for the FileLogger
		super.setTextFormatter(SyslogBaseLogger.DEFAULT_TEXT_FORMATTER);
	}
}
