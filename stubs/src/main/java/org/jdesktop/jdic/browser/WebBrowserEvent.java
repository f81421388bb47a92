/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowserEvent of JDIC (not served by any registry
 * here).
 */
package org.jdesktop.jdic.browser;

import java.util.EventObject;

public class WebBrowserEvent extends EventObject
{
	private final String data_;

	public WebBrowserEvent(WebBrowser source, String data)
	{
		super(source);
		data_ = data;
	}

	public String getData()
	{
		return data_;
	}
}
