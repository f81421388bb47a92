/*
 * Stand-in for com.protomatter.syslog.WlSyslogTextFormatter of the Protomatter library (not served
 * by any registry here). Entries in the angle-bracket style of application server logs:
 * ####<date> <level> <channel> <host> <thread> <message>.
 */
package com.protomatter.syslog;

public class WlSyslogTextFormatter extends SimpleSyslogTextFormatter
{
	public WlSyslogTextFormatter()
	{
	}

	public void formatLogEntry(StringBuffer b, SyslogMessage m)
	{
		b.append("####<").append(formatDate(m.time)).append("> <").append(getLevelName(m.level)).append("> ");
		if (showChannel_)
		{
			b.append('<').append(m.channel).append("> ");
		}
		if (showHostName_ && m.host != null)
		{
			b.append('<').append(m.host.getHostName()).append("> ");
		}
		if (showThreadName_)
		{
			b.append('<').append(m.threadName).append("> ");
		}
		b.append('<').append(m.msg).append('>').append(LINE_END);
		appendDetail(b, m);
	}
}
