/*
 * Stand-in for com.protomatter.syslog.HTMLSyslogTextFormatter of the Protomatter library (not
 * served by any registry here). The plain entry, HTML-escaped, in a <pre> block per entry.
 */
package com.protomatter.syslog;

public class HTMLSyslogTextFormatter extends SimpleSyslogTextFormatter
{
	public HTMLSyslogTextFormatter()
	{
	}

	public void formatLogEntry(StringBuffer b, SyslogMessage m)
	{
		StringBuffer text = new StringBuffer(128);
		super.formatLogEntry(text, m);
		b.append("<pre>");
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '&': b.append("&amp;"); break;
				default: b.append(c);
			}
		}
		b.append("</pre>").append(LINE_END);
	}
}
