/*
 * Stand-in for com.protomatter.syslog.PrintWriterLog of the Protomatter library (not served by
 * any registry here). Writes formatted entries to System.out or System.err.
 */
package com.protomatter.syslog;

import java.io.PrintStream;

public class PrintWriterLog extends BasicLogger
{
	private final String streamName_;

	/**
	 * @param streamName "System.out"; any other name means System.err.
	 */
	public PrintWriterLog(String streamName)
	{
		streamName_ = "System.out".equals(streamName) ? "System.out" : "System.err";
	}

	public void log(SyslogMessage message)
	{
		// Looked up on every entry, so a stream replaced with System.setOut/setErr is followed.
		PrintStream out = "System.out".equals(streamName_) ? System.out : System.err;
		synchronized (out)
		{
			out.print(format(message));
			out.flush();
		}
	}

	public String toString()
	{
		return "PrintWriterLog(" + streamName_ + ")";
	}
}
