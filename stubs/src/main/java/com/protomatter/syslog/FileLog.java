/*
 * Stand-in for com.protomatter.syslog.FileLog of the Protomatter library (not served by any
 * registry here). Writes formatted entries to a file, created or truncated unless append is set.
 */
package com.protomatter.syslog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileLog extends BasicLogger
{
	private final File file_;
	private final boolean autoFlush_;
	private Writer out_ = null;

	/**
	 * Declares no exception: when the file cannot be opened the error is printed and entries go
	 * to System.err instead.
	 */
	public FileLog(File file, boolean append, boolean autoFlush)
	{
		file_ = file;
		autoFlush_ = autoFlush;
		try
		{
			out_ = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append)));
			final Writer w = out_;
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run()
				{
					try { w.flush(); } catch (IOException e) { }
				}
			});
		}
		catch (IOException e)
		{
			System.err.println("FileLog: cannot open " + file + ", logging to System.err: " + e);
		}
	}

	public synchronized void log(SyslogMessage message)
	{
		String text = format(message);
		if (out_ == null)
		{
			System.err.print(text);
			return;
		}
		try
		{
			out_.write(text);
			if (autoFlush_)
			{
				out_.flush();
			}
		}
		catch (IOException e)
		{
			System.err.println("FileLog: cannot write " + file_ + ": " + e);
		}
	}

	public String toString()
	{
		return "FileLog(" + file_ + ")";
	}
}
