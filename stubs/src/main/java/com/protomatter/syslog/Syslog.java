/*
 * Stand-in for com.protomatter.syslog.Syslog of the Protomatter library (not served by any
 * registry here). A global log mask and a list of loggers: log() drops entries the mask does not
 * admit and hands the rest, synchronously, to every logger added.
 */
package com.protomatter.syslog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Syslog
{
	public static final int DEBUG = 0;
	public static final int INFO = 4;
	public static final int WARNING = 8;
	public static final int ERROR = 12;
	public static final int FATAL = 16;

	private static final String DEFAULT_CHANNEL = "DEFAULT_CHANNEL";

	private static final List<BasicLogger> loggers_ = new CopyOnWriteArrayList<BasicLogger>();
	private static volatile int mask_ = atOrAbove(DEBUG);
	private static volatile InetAddress localHost_ = null;

	/**
	 * A mask admitting level and every more severe level: one bit per level number.
	 */
	public static int atOrAbove(int level)
	{
		int mask = 0;
		for (int l = Math.max(level, 0); l <= FATAL; l++)
		{
			mask |= 1 << l;
		}
		return mask;
	}

	public static void setLogMask(int mask)
	{
		mask_ = mask;
	}

	public static void removeAllLoggers()
	{
		loggers_.clear();
	}

	public static void addLogger(BasicLogger logger)
	{
		loggers_.add(logger);
	}

	public static InetAddress getLocalHostName()
	{
		return localHost_;
	}

	/**
	 * Resolves and caches the local host; the loopback address when it cannot be resolved.
	 */
	public static void setLocalHostName()
	{
		try
		{
			localHost_ = InetAddress.getLocalHost();
		}
		catch (UnknownHostException e)
		{
			localHost_ = InetAddress.getLoopbackAddress();
		}
	}

	/**
	 * Logs on the default channel. The first argument names the source of the entry.
	 */
	public static void log(Object logger, Object msg, Object detail, int level)
	{
		log(logger, DEFAULT_CHANNEL, msg, detail, level);
	}

	public static void log(Object logger, Object channel, Object msg, Object detail, int level)
	{
		if (level < 0 || level > 31 || (mask_ & (1 << level)) == 0)
		{
			return;
		}
		if (localHost_ == null)
		{
			setLocalHostName();
		}
		SyslogMessage message = new SyslogMessage(System.currentTimeMillis(), level,
			(channel == null) ? DEFAULT_CHANNEL : channel.toString(), localHost_,
			Thread.currentThread().getName(), msg, detail);
		for (BasicLogger l : loggers_)
		{
			l.log(message);
		}
	}
}
