/*
 * Stand-in for com.protomatter.syslog.BasicLogger of the Protomatter library (not served by any
 * registry here). A logger that formats each entry with its text formatter.
 */
package com.protomatter.syslog;

public abstract class BasicLogger
{
	private volatile SyslogTextFormatter formatter_ = new SimpleSyslogTextFormatter();

	public SyslogTextFormatter getTextFormatter()
	{
		return formatter_;
	}

	/**
	 * null keeps the current formatter.
	 */
	public void setTextFormatter(SyslogTextFormatter formatter)
	{
		if (formatter != null)
		{
			formatter_ = formatter;
		}
	}

	/**
	 * Writes one entry; called by Syslog for every admitted entry.
	 */
	public abstract void log(SyslogMessage message);

	protected String format(SyslogMessage message)
	{
		StringBuffer b = new StringBuffer(128);
		formatter_.formatLogEntry(b, message);
		return b.toString();
	}
}
