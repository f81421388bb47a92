/*
 * Stand-in for com.protomatter.syslog.SyslogMessage of the Protomatter library (not served by any
 * registry here). One log entry, handed by Syslog to every logger.
 */
package com.protomatter.syslog;

import java.net.InetAddress;

public class SyslogMessage
{
	public long time;
	public int level;
	/** Never null: "DEFAULT_CHANNEL" when the entry was logged without a channel. */
	public String channel;
	public InetAddress host;
	public String threadName;
	public Object msg;
	/** A Throwable or null. */
	public Object detail;

	public SyslogMessage(long time, int level, String channel, InetAddress host,
						 String threadName, Object msg, Object detail)
	{
		this.time = time;
		this.level = level;
		this.channel = channel;
		this.host = host;
		this.threadName = threadName;
		this.msg = msg;
		this.detail = detail;
	}
}
