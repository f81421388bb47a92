/*
 * Stand-in for calpa.html.CalHTMLPane of the CalHTML library (not served by any registry here).
 * Shows an HTML page in a non-editable JEditorPane inside a scroll pane and follows its links.
 */
package calpa.html;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class CalHTMLPane extends JPanel
{
	private final JEditorPane pane_ = new JEditorPane();

	public CalHTMLPane()
	{
		super(new BorderLayout());
		pane_.setEditable(false);
		pane_.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
				{
					try
					{
						showHTMLDocument(e.getURL());
					}
					catch (IOException ex)
					{
						pane_.setText("Cannot open " + e.getURL() + ": " + ex.getMessage());
					}
				}
			}
		});
		add(new JScrollPane(pane_), BorderLayout.CENTER);
	}

	public void showHTMLDocument(URL url) throws IOException
	{
		pane_.setPage(url);
	}
}
