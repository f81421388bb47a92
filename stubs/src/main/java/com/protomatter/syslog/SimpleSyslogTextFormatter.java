/*
 * Stand-in for com.protomatter.syslog.SimpleSyslogTextFormatter of the Protomatter library (not
 * served by any registry here). One readable line per entry: date, level, then channel, host and
 * thread as switched on, the message, and the stack trace of a Throwable detail.
 */
package com.protomatter.syslog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SimpleSyslogTextFormatter implements SyslogTextFormatter
{
	protected static final String LINE_END = System.getProperty("line.separator");

	private SimpleDateFormat dateFormat_ = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	protected boolean showChannel_ = true;
	protected boolean showHostName_ = false;
	protected boolean showThreadName_ = true;

	public SimpleSyslogTextFormatter()
	{
	}

	public void setShowChannel(boolean show)
	{
		showChannel_ = show;
	}

	public void setShowThreadName(boolean show)
	{
		showThreadName_ = show;
	}

	public void setShowHostName(boolean show)
	{
		showHostName_ = show;
		if (show && Syslog.getLocalHostName() == null)
		{
			Syslog.setLocalHostName();
		}
	}

	public synchronized void setDateFormat(String pattern)
	{
		TimeZone zone = dateFormat_.getTimeZone();
		dateFormat_ = new SimpleDateFormat(pattern);
		dateFormat_.setTimeZone(zone);
	}

	public synchronized void setDateFormatTimezone(TimeZone zone)
	{
		dateFormat_.setTimeZone(zone);
	}

	public void formatLogEntry(StringBuffer b, SyslogMessage m)
	{
		b.append(formatDate(m.time)).append(" [").append(getLevelName(m.level)).append("] ");
		if (showChannel_)
		{
			b.append('[').append(m.channel).append("] ");
		}
		if (showHostName_ && m.host != null)
		{
			b.append(m.host.getHostName()).append(' ');
		}
		if (showThreadName_)
		{
			b.append('[').append(m.threadName).append("] ");
		}
		b.append(m.msg).append(LINE_END);
		appendDetail(b, m);
	}

	protected synchronized String formatDate(long time)
	{
		return dateFormat_.format(new Date(time));
	}

	/**
	 * Appends the stack trace of a Throwable detail, or the text of any other detail.
	 */
	protected void appendDetail(StringBuffer b, SyslogMessage m)
	{
		if (m.detail instanceof Throwable)
		{
			StringWriter w = new StringWriter();
			((Throwable) m.detail).printStackTrace(new PrintWriter(w, true));
			b.append(w);
		}
		else if (m.detail != null)
		{
			b.append(m.detail).append(LINE_END);
		}
	}

	protected static String getLevelName(int level)
	{
		switch (level)
		{
			case Syslog.DEBUG: return "DEBUG";
			case Syslog.INFO: return "INFO";
			case Syslog.WARNING: return "WARNING";
			case Syslog.ERROR: return "ERROR";
			case Syslog.FATAL: return "FATAL";
			default: return "LEVEL " + level;
		}
	}

	public String toString()
	{
		return "(" + getClass().getName() + ")";
	}
}
