/*
 * Shows a web page in an embedded JDIC WebBrowser inside a dialog. The dialog has a toolbar with
 * back, forward, stop and refresh buttons and a status bar with a label and a progress bar. The
 * constructor builds the components, wires each button to the matching browser call, sizes the
 * dialog and offsets it from the owner frame, then attaches a listener that drives the status bar
 * and finally shows the dialog. Any exception during setup is logged, which can leave the dialog
 * partly built and not shown. gotoUrl then navigates to paths relative to the configured
 * advanced_router_url.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

import org.jdesktop.jdic.browser.WebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

public class BrowserDialog
    extends JDialog
{
    private WebBrowser webBrowser_;
    private JToolBar toolBar_;
    private JButton backButton_;
    private JButton forwardButton_;
    private JButton stopButton_;
    private JButton refreshButton_;

    private JProgressBar jProgressBar_;
    private JLabel status_;
    private JPanel statusBar_;

    public BrowserDialog(Frame frame, String url)
    {
	// Defaults to a non-modal dialog.
	this(frame, url, false);
    }

    public BrowserDialog(Frame frame, String url, boolean modal)
    {
	super(frame, modal);

	// All setup sits in one try block, so a malformed url stops construction at new URL and leaves
	// webBrowser_ null, which gotoUrl checks for.
	try
	    {
		toolBar_ = new JToolBar();
		backButton_ = new JButton("Back");
		forwardButton_ = new JButton("Forward");
		stopButton_ = new JButton("Stop");
		refreshButton_ = new JButton("Refresh");
		toolBar_.add(backButton_);
		toolBar_.add(forwardButton_);
		toolBar_.add(stopButton_);
		toolBar_.add(refreshButton_);
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		// The string "North" is the same constraint as BorderLayout.NORTH.
		contentPanel.add("North", toolBar_);

		jProgressBar_ = new JProgressBar();
		status_ = new JLabel();

		statusBar_ = new JPanel();
		// The no-argument GridLayout is one row with one column per component, so the label and
		// the progress bar split the width equally.
		statusBar_.setLayout(new GridLayout());
		statusBar_.add(status_);
		statusBar_.add(jProgressBar_);
		contentPanel.add(statusBar_, BorderLayout.SOUTH);

		URL urlAddress = new URL(url);
		webBrowser_ = new WebBrowser(urlAddress);
		JPanel browserPanel = new JPanel();
		browserPanel.setLayout(new BorderLayout());
		browserPanel.add(webBrowser_, BorderLayout.CENTER);
		contentPanel.add(browserPanel, BorderLayout.CENTER);
		getContentPane().add(contentPanel);

		backButton_.addActionListener (new java.awt.event.ActionListener()
		    {
			public void actionPerformed (java.awt.event.ActionEvent evt)
			{
			    webBrowser_.back();
			}
		    });
		forwardButton_.addActionListener (new java.awt.event.ActionListener()
		    {
			public void actionPerformed (java.awt.event.ActionEvent evt)
			{
			    webBrowser_.forward();
			}
		    });
		   

		stopButton_.addActionListener (new java.awt.event.ActionListener()
		    {
			public void actionPerformed (java.awt.event.ActionEvent evt)
			{
			    webBrowser_.stop();
			}
		    });
		refreshButton_.addActionListener (new java.awt.event.ActionListener()
		    {
			public void actionPerformed (java.awt.event.ActionEvent evt)
			{
			    webBrowser_.refresh();
			}
		    });
		// Width is fixed at 800 and height is the larger of 600 and the frame's height, for
		// example 800 by 700 for a frame 700 tall; a null frame throws here, and that exception is
		// caught and logged below.
		setSize(800, Math.max(600, frame.getHeight()));
		// Places the dialog 20 pixels right of and 20 pixels below the frame's top-left corner.
		Point pos = frame.getLocation();
		pos.x += 20;
		pos.y += 20;
		setLocation(pos);
		webBrowser_.addWebBrowserListener(new WebBrowserListener()
		    {
			// Per-listener flag, so progress advances only between downloadStarted and
			// downloadCompleted.
			private boolean loading_ = false;
			public void downloadStarted(WebBrowserEvent event)
			{
			    status_.setText("Loading");
			    jProgressBar_.setValue(0);
			    loading_ = true;
			}
			public void downloadCompleted(WebBrowserEvent event)
			{
			    status_.setText("Idle");
			    jProgressBar_.setValue(0);
			    loading_ = false;
			}
			public void downloadError(WebBrowserEvent event)
			{
			}

			public void downloadProgress(WebBrowserEvent event)
			{
			    if (loading_)
			    {
				// The bar does not show a real percentage: each progress event adds 10, and
				// passing 100 wraps to 0, so the values cycle 0, 10, …, 100, 0.
				int value = jProgressBar_.getValue();
				value += 10;
				if (value > 100)
				{
				    value = 0;
				}
				jProgressBar_.setValue(value);
			    }
			}
			public void titleChange(WebBrowserEvent event)
			{
			    String title = event.getData();
			    // Titles starting with "http:" or "about:" are ignored, so the dialog keeps its
			    // previous title.
			    if (!title.startsWith("http:") &&
				!title.startsWith("about:"))
			    {
				setTitle(title);
			    }
			}
			public void statusTextChange(WebBrowserEvent event)
			{
			}
		    });
		// Called last in the constructor, so when modal is true the constructor only returns once
		// the dialog has been hidden.
		show();
	    }
	catch (Exception e)
	    {
		LogManager.error("Could not setup webbrowser dialog.", e);
	    }
    }

    public void gotoUrl(String url)
    {
	// Does nothing if the constructor failed before it created the browser.
	if (webBrowser_ != null)
	{
	    URL theUrl = null;
	    String path = "";
	    try
	    {
		ConfigurationManager config = ConfigurationManager.getInstance();
		    // Plain concatenation with no separator; if the key is absent, the path becomes "null"
		    // followed by url, which throws MalformedURLException and is logged.
		    path = config.getProperty("advanced_router_url") + url;
		theUrl = new URL(path);
		webBrowser_.setURL(theUrl);
	    }
	    catch (MalformedURLException e)
	    {
		LogManager.error("BrowserDialog.gotoUrl" + path, e);
	    }
	}
    }
}
