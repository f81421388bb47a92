/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowser of JDIC (not served by any registry here).
 * A page viewer on a non-editable JEditorPane (HTML 3.2, basic CSS, no scripts): pages load on
 * a thread of their own, links and forms are followed, a history serves back and forward, and
 * listeners hear of each load on the Swing event thread.
 */
package org.jdesktop.jdic.browser;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.FormSubmitEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Unlike JDIC, whose WebBrowser embeds the platform's native browser engine, this class fetches
 * every page itself with URLConnection and parses it with Swing's HTMLEditorKit. Each setURL,
 * link, form, back, forward or refresh starts a fresh load and bumps a shared counter, and stop()
 * bumps it too, so bytes, pages or errors that arrive later from an older load are dropped.
 */
public class WebBrowser extends JPanel
{
	private static final int STARTED = 0, PROGRESS = 1, COMPLETED = 2, ERROR = 3, TITLE = 4, STATUS = 5;
	private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([-\\w.:]+)", Pattern.CASE_INSENSITIVE);

	private final JEditorPane pane_ = new JEditorPane();
	private final List<WebBrowserListener> listeners_ = new CopyOnWriteArrayList<WebBrowserListener>();
	private final List<URL> history_ = new ArrayList<URL>();
	private int current_ = -1;
	/** Number of the latest load; a load whose number is no longer this one is dropped. */
	private final AtomicInteger load_ = new AtomicInteger();
	private volatile boolean loading_ = false;

	public WebBrowser(URL url)
	{
		super(new BorderLayout());
		pane_.setEditable(false);
		pane_.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				if (e.getEventType() == HyperlinkEvent.EventType.ENTERED)
				{
					fire(STATUS, String.valueOf(e.getURL()));
				}
				else if (e.getEventType() == HyperlinkEvent.EventType.EXITED)
				{
					fire(STATUS, "");
				}
				else if (e instanceof FormSubmitEvent)
				{
					submit((FormSubmitEvent) e);
				}
				else if (e.getURL() != null)
				{
					go(e.getURL(), null);
				}
			}
		});
		add(new JScrollPane(pane_), BorderLayout.CENTER);
		setURL(url);
	}

	public void addWebBrowserListener(WebBrowserListener listener)
	{
		listeners_.add(listener);
	}

	public void setURL(URL url)
	{
		go(url, null);
	}

	public synchronized void back()
	{
		if (current_ > 0)
		{
			load(history_.get(--current_), null);
		}
	}

	public synchronized void forward()
	{
		if (current_ < history_.size() - 1)
		{
			load(history_.get(++current_), null);
		}
	}

	public synchronized void refresh()
	{
		if (current_ >= 0)
		{
			load(history_.get(current_), null);
		}
	}

	public void stop()
	{
		if (loading_)
		{
			loading_ = false;
			load_.incrementAndGet();
			fire(COMPLETED, "");
		}
	}

	private void submit(FormSubmitEvent e)
	{
		if (e.getMethod() == FormSubmitEvent.MethodType.POST)
		{
			go(e.getURL(), e.getData());
			return;
		}
		String action = e.getURL().toString();
		int query = action.indexOf('?');
		try
		{
			go(new URL(((query < 0) ? action : action.substring(0, query)) + "?" + e.getData()), null);
		}
		catch (MalformedURLException ex)
		{
			fire(ERROR, ex.toString());
		}
	}

	/**
	 * A new page: it replaces every entry after the current one in the history.
	 */
	private synchronized void go(URL url, String postData)
	{
		history_.subList(current_ + 1, history_.size()).clear();
		history_.add(url);
		current_ = history_.size() - 1;
		load(url, postData);
	}

	private void load(final URL url, final String postData)
	{
		final int id = load_.incrementAndGet();
		loading_ = true;
		fire(STARTED, url.toString());
		Thread t = new Thread("WebBrowser " + url)
		{
			public void run()
			{
				try
				{
					URLConnection conn = url.openConnection();
					if (postData != null)
					{
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(postData.getBytes(StandardCharsets.ISO_8859_1));
						out.close();
					}
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					try
					{
						byte[] b = new byte[8192];
						int n;
						while ((n = in.read(b)) >= 0)
						{
							if (load_.get() != id)
							{
								return;
							}
							bytes.write(b, 0, n);
							fire(PROGRESS, String.valueOf(bytes.size()));
						}
					}
					finally
					{
						in.close();
					}
					final String type = conn.getContentType();
					final byte[] page = bytes.toByteArray();
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							show(id, url, type, page);
						}
					});
				}
				catch (IOException e)
				{
					failed(id, url + ": " + e);
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void failed(int id, String message)
	{
		if (load_.get() == id)
		{
			loading_ = false;
			fire(ERROR, message);
		}
	}

	/**
	 * Puts a loaded page into the pane; on the event thread.
	 */
	private void show(int id, URL url, String type, byte[] page)
	{
		if (load_.get() != id)
		{
			return;
		}
		if (type == null || type.startsWith("content/unknown"))
		{
			type = URLConnection.guessContentTypeFromName(url.getPath());
		}
		if (type == null)
		{
			type = "text/html";
		}
		Matcher m = CHARSET.matcher(type);
		if (!m.find() && type.startsWith("text/html"))
		{
			m = CHARSET.matcher(new String(page, 0, Math.min(page.length, 2048), StandardCharsets.ISO_8859_1));
		}
		Charset charset = StandardCharsets.ISO_8859_1;
		try
		{
			if (m.find(0))
			{
				charset = Charset.forName(m.group(1));
			}
		}
		catch (IllegalArgumentException e)
		{
			// unknown charset name: ISO-8859-1
		}
		String text = new String(page, charset);
		String title = null;
		try
		{
			if (type.startsWith("text/html"))
			{
				pane_.setContentType("text/html");
				HTMLEditorKit kit = (HTMLEditorKit) pane_.getEditorKit();
				kit.setAutoFormSubmission(false);
				HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
				doc.setBase(url);
				doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
				kit.read(new StringReader(text), doc, 0);
				pane_.setDocument(doc);
				title = (String) doc.getProperty(Document.TitleProperty);
			}
			else if (type.startsWith("text/"))
			{
				pane_.setContentType("text/plain");
				pane_.setText(text);
			}
			else
			{
				// Any content type that is not text, such as an image, ends in downloadError in
				// this stub, where a native browser engine would display it.
				failed(id, url + ": cannot show " + type);
				return;
			}
		}
		catch (Exception e)
		{
			failed(id, url + ": " + e);
			return;
		}
		pane_.setCaretPosition(0);
		if (url.getRef() != null)
		{
			final String ref = url.getRef();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					pane_.scrollToReference(ref);
				}
			});
		}
		loading_ = false;
		fire(COMPLETED, url.toString());
		fire(TITLE, (title == null || title.trim().length() == 0) ? url.toString() : title.trim());
	}

	/**
	 * Tells every listener, on the event thread.
	 */
	private void fire(final int kind, final String data)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				WebBrowserEvent event = new WebBrowserEvent(WebBrowser.this, data);
				for (WebBrowserListener l : listeners_)
				{
					switch (kind)
					{
						case STARTED: l.downloadStarted(event); break;
						case PROGRESS: l.downloadProgress(event); break;
						case COMPLETED: l.downloadCompleted(event); break;
						case ERROR: l.downloadError(event); break;
						case TITLE: l.titleChange(event); break;
						default: l.statusTextChange(event);
					}
				}
			}
		});
	}
}
