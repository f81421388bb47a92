/*
 * Opens a resizable 800 by 600 dialog that renders an HTML page in a CalHTMLPane, taking the page
 * address from the configuration key advanced_router_url. The constructor sets the title, builds
 * the pane and then loads the page. The loader first opens a connection to the URL and only then
 * asks the pane to display it, logging an error and leaving the pane empty when the key is absent
 * or the connection fails. showAnchorUrl appends a fragment to the address that was loaded, and
 * the second constructor keeps its target string in target_.
 */
package com.cylabex.ovida.ui.dialogs;

import calpa.html.CalHTMLPane;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AdvancedRouterDialog extends JDialog
{

	private CalHTMLPane displayArea;
    private static String ROUTER_URL_KEY = "advanced_router_url";
    private URL routerUrl_;
    private String target_ = null;
    
	/**
	 * One pair of sizes serves as both the pane's preferred size and the dialog's initial size.
	 */
	private static int height = 600;
    private static int width = 800;

    public AdvancedRouterDialog(Frame parentFrame)
	{
	    this(parentFrame, null);
	}

	public AdvancedRouterDialog(Frame parentFrame, String target)
	{
	    this.setResizable(true);

	    target_ = target;

	    routerUrl_ = null;

	    Localiser.getBundle(Localiser.MISC_BUNDLE);

	    String title = "Advanced Router";

	    if (title == null)
		{
		    title = "Ovida Manual";
		}

	    setTitle(title);

	    // Must come before initRouterPageDisplay, which draws into displayArea.
	    initComponents();
	    initRouterPageDisplay();
	}

	private void initComponents()
	{
	    getContentPane().setLayout(new BorderLayout());
	    displayArea = new CalHTMLPane();
	    displayArea.setBorder(BorderFactory.createEtchedBorder());
        displayArea.setPreferredSize(new Dimension(width,height));

	    getContentPane().add(displayArea, BorderLayout.CENTER);

	    displayArea.requestFocus();

	    this.setSize(width,height);

        
	}

	private void initRouterPageDisplay()
	{
	    ConfigurationManager configMgr = ConfigurationManager.getInstance();
	    String url = configMgr.getProperty(ROUTER_URL_KEY);

	    // A null value means the key is missing from the configuration; routerUrl_ then stays
	    // null.
	    if (url != null)
		{
		    try
			{
			    // A malformed address throws MalformedURLException, which is a subclass of
			    // IOException, so it lands in the same catch and is logged.
			    routerUrl_ = new URL(url);

			    // Connecting first makes an unreachable host raise IOException here, before the
			    // pane is asked to load the page.
			    URLConnection conn = routerUrl_.openConnection();
			    conn.connect();
			    displayArea.showHTMLDocument(routerUrl_);
			}
		    catch (IOException e)
			{
			    LogManager.error("Could not load ovida manual document.",
					     e);
			}
	    }
	    else
		{
		    LogManager.error("URL for ovida manual not in config file.");
		}
	}

	/**
	 * The anchor is appended verbatim to the base URL, e.g. ".../index.html" + "#setup". routerUrl_
	 * must be non-null, so the config key must have been present.
	 */
	private void showAnchorUrl(String anchor)
	{
	    String fullurl = new StringBuffer().append(routerUrl_.toString())
		.append(anchor).toString();

	    try
		{
		    URL theURL = new URL(fullurl);
		    displayArea.showHTMLDocument(theURL);
		}
	    catch (Exception e)
		{
		    // Any failure, including a malformed combined URL, is only logged, and the current
		    // page stays on screen.
		    LogManager.error("could not open target URL.", e);
		}
	}

	/**
	 * Acts only on ACTIVATED events and ignores ENTERED and EXITED; it casts the event source to
	 * JEditorPane, so it suits only listeners registered on such a pane.
	 */
	private class Hyperactive implements HyperlinkListener
	{
		
	    public void hyperlinkUpdate(HyperlinkEvent e)
		{
		    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			{
			    JEditorPane pane = (JEditorPane)e.getSource();
			    try
				{
				    pane.setPage(e.getURL());
				}
			    catch (Exception ex)
				{
				    LogManager.error("bad link in help document",
						     ex);
				}
			}
		}
	}
}
