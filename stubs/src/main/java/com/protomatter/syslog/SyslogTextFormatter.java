/*
 * Stand-in for com.protomatter.syslog.SyslogTextFormatter of the Protomatter library (not served
 * by any registry here). Declares only what the loggers call on a formatter.
 */
package com.protomatter.syslog;

public interface SyslogTextFormatter
{
	/**
	 * Appends the text of one log entry, line end included, to b.
	 */
	public void formatLogEntry(StringBuffer b, SyslogMessage message);
}
