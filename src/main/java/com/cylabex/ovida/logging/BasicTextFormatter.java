package com.cylabex.ovida.logging;

import com.protomatter.syslog.Syslog;
import com.protomatter.syslog.SyslogMessage;
import com.protomatter.syslog.SyslogTextFormatter;
import com.protomatter.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.jdom.Element;

/**
 * Formats syslog messages as text lines. The date text is cached per formatter and the host name
 * once per class.
 */
public class BasicTextFormatter implements SyslogTextFormatter {

	/**
	 * Line separator and angle-bracket characters
	 */
	private static char [] cr = System.getProperty("line.separator").toCharArray();
	private static char closeAngle = '>';
	private static char [] spaceOpenAngle = " <".toCharArray();
	private static char openAngle = '<';

	private static char [] DEBUG = "DBG".toCharArray();
	private static char [] INFO = "INF".toCharArray();
	private static char [] WARNING = "WRN".toCharArray();
	private static char [] ERROR = "ERR".toCharArray();
	private static char [] FATAL = "FTL".toCharArray();
	private static char [] UNKNOWN_LEVEL = "???".toCharArray();
	/**
	 * Used for formatting dates.
	 */
	private DateFormat dateFormat = null;
	private String dateFormatString = null;
	private TimeZone dateFormatTimeZone = TimeZone.getDefault();
	private long lastDate = -1;
	private char [] lastDateString = null;
	private int dateFormatCacheTime = 5000;
	private boolean showChannel = true;
	private boolean showThreadName = true;
	private boolean showHostName = true;

	private static char [] spaceOpenBracket = " [".toCharArray();
	private static char [] closeBracketSpace = "] ".toCharArray();

	private static char [] sp = "  ".toCharArray();
	private static char openBracket = '[';
	private static char sp_1 = ' ';

	private static char [] CH_ALL_CHANNEL = "[ALL_CHANNEL    ] ".toCharArray();
	private static char [] CH_DEF_CHANNEL = "[DEFAULT_CHANNEL] ".toCharArray();

	/**
	 * Creates a new BasicTextFormatter.
	 */
	public BasicTextFormatter()
	{
		//default date format
		setDateFormat("HH:mm:ss:SSSS zzz:");
	}

	/**
	 * Returns a formatted log entry.  Does not append to an existing StringBuffer.
	 *
	 * @param entry   A the SyslogMessage to format.
	 * @return A formatted log entry.
	 */
	public String formatLogEntry(SyslogMessage entry)
	{
		// Starts with a larger buffer when a detail, such as a stack trace, will be appended, so
		// it needs to grow less.
		StringBuffer b = (entry.detail == null ? new StringBuffer(128) : new StringBuffer(256));

		b.append(formatDate(entry.time));

		b.append(openAngle);
		b.append(getStringForLevel(entry.level));
		b.append(closeAngle);

		b.append(spaceOpenAngle);			// <
		b.append(closeAngle);
		b.append(spaceOpenAngle);			// <
		// The channel must be non-null. "*" is shown as ALL_CHANNEL.
		if (entry.channel.equals("*"))
		{
			b.append("ALL_CHANNEL");
		}
		else if (entry.channel.equals("DEFAULT_CHANNEL"))
		{
			b.append("DEFAULT_CHANNEL");
		}
		else
		{
			b.append(entry.channel);
		}
		b.append(closeAngle);

		if (getShowHostName())
		{
			b.append(spaceOpenAngle);							// <
			b.append(getHostname(entry.host));
			b.append(closeAngle);
		}

		if (getShowThreadName())
		{
			b.append(spaceOpenAngle);							// <
			b.append(entry.threadName);
			b.append(closeAngle);
		}

		if (entry.msg != null)
		{
			b.append(" ");
			b.append(entry.msg);
		}

		// cr holds the platform line separator, so entries end the way the host's text files do.
		b.append(cr);

		if (entry.detail != null)
		{
			formatMessageDetail(b, entry);
			b.append(cr);
		}

		return b.toString();
	}

	/**
	 * Maps a syslog level number to its three-letter label.
	 */
	protected char[] getStringForLevel(int level){
		// Levels are expected as 0, 4, 8, 12 or 16. Any other value is shown as "???".
		switch(level){
		case 0: 
			return DEBUG;
		case 4:
			return INFO;
		case 8:
			return WARNING;
		case 12:
			return ERROR;
		case 16: 
			return FATAL;
		default:
			return UNKNOWN_LEVEL;				
		}
	}

	/**
	 * Formats a single log entry.
	 *
	 * @param b   A StringBuffer to append the entry to.
	 * @param entry   The SyslogMessage to use in the formatting.
	 */
	public void formatLogEntry(StringBuffer b, SyslogMessage entry)
	{
		// Holds the buffer's lock for the whole entry, so entries written into a shared buffer by
		// several threads do not interleave.
		synchronized(b)
		{
			b.append(formatDate(entry.time));

			b.append(spaceOpenBracket);		// " ["
			b.append(getStringForLevel(entry.level));
			b.append(closeBracketSpace);			// "] "


			if (showChannel)
			{
				if (entry.channel.equals("*"))
				{
					b.append(CH_ALL_CHANNEL);
				}
				else if (entry.channel.equals("DEFAULT_CHANNEL"))
				{
					b.append(CH_DEF_CHANNEL);
				}
				else
				{
					b.append(openBracket);		// "["
					// Pads to 15 so custom channels line up with the fixed labels. "ALL_CHANNEL
					// " and "DEFAULT_CHANNEL" are both 15 characters inside the brackets.
					StringUtil.pad(b,
							entry.channel,
							15);
					b.append(closeBracketSpace);			// "] "
				}
			}
			if (showHostName)
			{
				StringUtil.pad(b,
						getHostname(entry.host),
						10);				
				b.append(sp_1);               // " "
			}
			if (showThreadName)
			{
				b.append(openBracket);             // "["
				b.append(entry.threadName);
				b.append(closeBracketSpace);         	  // "] "
			}
			if (entry.msg != null)
			{
				b.append(sp);                 // "  "
				b.append(entry.msg);
			}
			b.append(cr);
			if (entry.detail != null)
			{
				formatMessageDetail(b, entry);
			}
		} // end synchronized section
	}

	/**
	 * Formats the detail object of a single log entry.  Knows about stack traces and such.
	 */
	public void formatMessageDetail(StringBuffer b, SyslogMessage entry)
	{
		if (entry.detail == null)
		{
			return;
		}

		if (entry.detail instanceof Throwable)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter w = new PrintWriter(baos);
			Throwable t = (Throwable)(entry.detail);
			String methodName = null;
			Object nextException = null;
			// Walks the chain of nested exceptions. Each nested trace is prefixed with the name of
			// the method that returned it, e.g. "getCause(): ".
			while (t != null)
			{
				if (methodName != null)
				{
					w.print(methodName);
					w.print("(): ");
				}
				t.printStackTrace(w);
				nextException = getNextException(t);
				// The chain ends when the lookup finds no Throwable-returning method, or when
				// invoking it fails. In both cases slot 1 is null.
				t = (Throwable)(((Object [])nextException)[1]);
				methodName = (String)(((Object [])nextException)[0]);
			}
			// PrintWriter buffers its output, so it must be flushed before the byte stream is
			// read.
			w.flush();
			b.append(baos.toString());
			return;
		}
		else
		{
			b.append(entry.detail.toString());
		}
	}

	/**
	 * Not implemented; only logs a fatal message.
	 */
	public void configure(Element e)
	{
		com.cylabex.ovida.logging.LogManager.fatal( "The BasicTextFormatter.configure method has not been implemented! TPF" );
	}

	/**
	 * Not implemented; logs a fatal message and returns null.
	 */
	public Element getConfiguration(Element parent)
	{
		com.cylabex.ovida.logging.LogManager.fatal( "The BasicTextFormatter.getConfiguration method has not been implemented! TPF" );
		return null;
	}

	static String ip_ = null;
	static String name_ = null;


	protected String getHostname(InetAddress host)
	{
		// Name and address are resolved once, from the first host passed in. Later host arguments
		// are not consulted.
		synchronized (BasicTextFormatter.class)
		{
			if (ip_ == null && name_ == null)
			{
				ip_ = host.getHostAddress();
				name_ = host.getHostName();
			}
		}

		// getHostName returns the address text when no name resolves. Returning it whole keeps an
		// IPv4 address from being cut at its first dot.
		if (ip_.equals(name_))
		{
			return ip_;
		}

		// Take only the first part of the domain name

		int index = name_.indexOf(".");
		// Keeps only the first label, e.g. "node1.dept.local" gives "node1".
		if (index == -1)
		{
			return name_;
		}
		else
		{
			return name_.substring( 0, index );
		}
	}


	/**
	 * Sets the date format for log entries.
	 *
	 * @param format   The SimpleDateFormat of the format for the log entries.
	 */
	public void setDateFormat(String format)
	{
		dateFormatString = format;
		dateFormat = new SimpleDateFormat(format);
		// A fresh SimpleDateFormat takes the default zone again, replacing any zone set earlier.
		// Resetting the cache drops text formatted with the old pattern.
		setDateFormatTimezone(TimeZone.getDefault());
		resetDateFormat();
	}

	/**
	 * Gets the date format for log entries.
	 */
	public String getDateFormat()
	{
		return dateFormatString;
	}

	/**
	 * Should we show the name of the host for each log message?
	 */
	public void setShowHostName(boolean s)
	{
		showHostName = s;
		if (s)
		{
			// Ensures Syslog has a local host name once host names are to be shown.
			if (Syslog.getLocalHostName() == null)
			{
				Syslog.setLocalHostName();
			}
		}
	}

	/**
	 * Should we show the name of the host for each log message?
	 */
	public boolean getShowHostName()
	{
		return showHostName;
	}

	/**
	 * Should we show the name of the thread for each log message?
	 */
	public void setShowThreadName(boolean s)
	{
		showThreadName = s;
	}

	/**
	 * Should we show the name of the thread for each log message?
	 */
	public boolean getShowThreadName()
	{
		return showThreadName;
	}

	/**
	 * Should we show the channel for each log message?
	 */
	public void setShowChannel(boolean s)
	{
		showChannel = s;
	}

	/**
	 * Should we show the channel for each log message?
	 */
	public boolean getShowChannel()
	{
		return showChannel;
	}

	/**
	 * How many milliseconds is each time stamp good for in the
	 * cached date string.  Defaults to 5000 (every five seconds).
	 */
	public void setDateFormatCacheTime( int d )
	{
		dateFormatCacheTime = d;
	}

	/**
	 * Gets the cached date format time limit in milliseconds.
	 */
	public int getDateFormatCacheTime()
	{
		return dateFormatCacheTime;
	}

	/**
	 * Sets the date format timezone.
	 *
	 * @param timezone   The TimeZone to use.
	 */
	public void setDateFormatTimezone(TimeZone timezone)
	{
		dateFormatTimeZone = timezone;
		dateFormat.setTimeZone(timezone);
	}

	/**
	 * Gets the date format timezone.
	 */
	public TimeZone getDateFormatTimezone()
	{
		return dateFormatTimeZone;
	}

	protected char [] formatDate(long date)
	{
		//Hopefully cache the date format
		if (lastDate == -1 || date > lastDate + dateFormatCacheTime)
		{
			// SimpleDateFormat is not thread-safe, so formatting happens under its lock. The time
			// is re-checked because another thread may have refreshed the cache meanwhile.
			synchronized(dateFormat)
			{
				if (lastDate == -1 || date > lastDate + dateFormatCacheTime)
				{
					lastDateString = dateFormat.format(new Date(date)).toCharArray();
					lastDate = date;
				}

			}
		}
		return lastDateString;
	}

	/**
	 * Appends the text after the last period, then pads with spaces to size. For example,
	 * "a.b.Foo" with size 6 gives "Foo   ". Without a period the whole line is used. Longer text
	 * is not cut.
	 */
	protected void trimFromLastPeriod(StringBuffer buf, String line, int size)
	{
		char [] chars = line.toCharArray();
		int i = chars.length;
		while (--i >= 0 && chars[ i ] != '.')
		{
		}
		i++;

		int l = chars.length - i;
		buf.append(chars, i, l);

		i = size - l;
		while (--i >= 0)
		{
			buf.append(sp_1);
		}
	}


	protected String trimFromLastPeriod(String line)
	{
		// Without a period the line is returned unchanged.
		int period = line.lastIndexOf('.');
		if (period >= 0)
		{
			return line.substring(period + 1);
		}
		return line;
	}

	/**
	 * Resets the cached date format information so the format is force-updated.
	 * The next time an entry is posted, the format will change to reflect the
	 * new date format.
	 */
	public void resetDateFormat()
	{
		lastDate = -1;
	}

	/**
	 * Returns a standard header for the log.
	 */
	public String getLogHeader()
	{
		return "";
	}

	/**
	 * Returns a standard footer for the log.
	 */
	public String getLogFooter()
	{
		return "";
	}

	static Class throwableClass;

	/**
	 * Finds the first public no-argument method (other than fillInStackTrace)
	 * returning a Throwable and calls it; returns {method name, result}.
	 */
	protected Object[] getNextException(Throwable t)
	{
		Object o = null;
		if (t == null)
		{
			// formatMessageDetail never passes null here; its loop stops first.
			return null;
		}
		Method m [] = t.getClass().getMethods();
		Class clz = null;
		Class params[] = null;
		String name = null;
		Method meth = null;
		Object [] out = new Object[2];
		// getMethods gives no fixed order, so when several methods qualify, which one is used is
		// not fixed.
		for (int i = 0; i < m.length; i++)
		{
			clz = m[i].getReturnType();
			params = m[i].getParameterTypes();
			name = m[i].getName();
			// fillInStackTrace returns the same throwable, which would make the caller loop
			// forever.
			if (name.equals("fillInStackTrace"))
			{
				continue;
			}
			// Only no-argument methods whose return type is a Throwable qualify. The Throwable
			// class is looked up once and kept in a static field.
			if (params.length == 0 && (throwableClass == null ? (throwableClass = loadClass("java.lang.Throwable")) : throwableClass).isAssignableFrom(clz))
			{
				o = null;
				try
				{
					out[0] = name;
					out[1] = (Throwable)(m[i].invoke(t));
					return out;
				}
				catch (Throwable e)
				{
					// The name is kept but the cause stays null, which ends the caller's loop.
					return out;
				}
			}
		}

		// No qualifying method gives {null, null}.
		return out;
	}

	public String toString()
	{
		return "(" + getClass().getName() + ") ";
	}

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			// Rethrown as an Error so callers need not handle a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
