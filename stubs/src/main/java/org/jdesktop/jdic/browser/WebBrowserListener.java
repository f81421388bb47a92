/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowserListener of JDIC (not served by any registry
 * here). Called on the Swing event thread by WebBrowser.
 */
package org.jdesktop.jdic.browser;

import java.util.EventListener;

public interface WebBrowserListener extends EventListener
{
	public void downloadStarted(WebBrowserEvent event);

	public void downloadCompleted(WebBrowserEvent event);

	public void downloadProgress(WebBrowserEvent event);

	public void downloadError(WebBrowserEvent event);

	/** getData() is the page title, or its URL when the page has none. */
	public void titleChange(WebBrowserEvent event);

	/** getData() is the link under the mouse, or "" when it leaves the link. */
	public void statusTextChange(WebBrowserEvent event);
}
