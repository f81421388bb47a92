/*
 * Shows each named debug stream as its own tab in the DebugPanel's tabbed pane, each tab a scroll
 * pane holding a JTextArea bound to a StreamSubscriber. configure builds one subscriber and text
 * area per name and adds the tabs. It then passes the subscribers to DebugView, which subscribes
 * them on the message queue by name and starts it. Typed commands reach the queue through execute,
 * and textReceived adds a tab when incoming text names a DBS stream not yet known.
 */
package com.cylabex.ovida.ui.debug;

import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.panels.DebugPanel;

import java.awt.Font;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * DebugView implementation which shows each stream in its own
 * tab of a DebugPanel.
 * 
 */
public class DebugPanelView extends DebugView implements DebugViewInterface {

	public static final int MAXIMUM = 100;

	private DebugPanel panel_ = null;

	/**
	 * @param panel
	 */
	public DebugPanelView(DebugPanel panel) {
		panel_ = panel;
	}

	/**
	 * @see com.cylabex.ovida.ui.debug.DebugViewInterface#registerKeyListener(KeyListener)
	 */
	public void registerKeyListener(KeyListener listener) {
		// DebugController registers itself here, so its keyTyped sees each keystroke in the
		// command field.
		panel_.commandField_.addKeyListener(listener);
	}

	/**
	 * @see com.cylabex.ovida.ui.debug.DebugViewInterface#execute(DebugUiCommand[])
	 */
	public void execute(DebugUiCommand[] commands) {
		try {
			// Any Throwable from the queue send is logged, not thrown, so a failure does not
			// escape into the key event that called execute.
			super.send(commands);
		} catch (Throwable t) {
			LogManager.error(t, t);
		}
	}

	/**
	 * @see com.cylabex.ovida.ui.debug.DebugViewInterface#getText()
	 */
	public String getText() {
		return (panel_.commandField_.getText());
	}

	/**
	 * @see com.cylabex.ovida.ui.debug.DebugViewInterface#setText(String)
	 */
	public void setText(String text) {
		// DebugController passes null after taking a command; JTextComponent treats null as
		// clearing the field.
		panel_.commandField_.setText(text);
	}

	private static StreamSubscriber[] createWrappers(int numTypes) {
		StreamSubscriber[] mcs = new StreamSubscriber[numTypes];
		for (int i = 0; i < numTypes; i++)
			mcs[i] = new StreamSubscriber();
		return mcs;
	}

	private static JTabbedPane[] createPanes(int numTypes) {
		JTabbedPane[] panes = new JTabbedPane[numTypes];
		for (int i = 0; i < numTypes; i++)
			panes[i] = new JTabbedPane();
		return panes;
	}

	private static JTextArea[] createTextAreas(int numTypes) {
		JTextArea[] textAreas = new JTextArea[numTypes];					 			 	
		for (int i = 0; i < numTypes; i++) {
			textAreas[i] = new JTextArea();
			textAreas[i].setFont(new Font(DebugPanel.FONTNAME, Font.PLAIN, DebugPanel.FONTSIZE));
		}

		return textAreas;
	}

	/**
	 * Titles are matched to components by index; both callers in this class pass arrays of equal
	 * length, and a mismatch is only logged as a warning.
	 */
	private void addToContentPane(JComponent[] components, String[] titles) {
		
		// just for debugging
		if (titles.length != components.length)
			LogManager.warning(toString() + ".addToContentPane; the number of components (" + components.length + ")" +
						   " was not equal to the number of titles (" + titles.length + ")");
		
		for (int i = 0; i < components.length; i++) {
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.getViewport().add(components[i]);
			panel_.jTabbedPane1.add(titles[i], scrollPane);
		}
	}

	/**
	 * @param streams
	 */
	public void configure(String[] streams) {
		StreamSubscriber[] mcs = createWrappers(streams.length);
		JTextArea[] textAreas = createTextAreas(streams.length);
		addToContentPane(textAreas, streams);
				
		// Each call appends new tabs after any already in the pane; for example, {"ALL",
		// "DEFAULT"} adds tabs ALL and DEFAULT plus subscribers of the same names that write into
		// them.
		for (int i = 0; i < streams.length; i++) {			
			mcs[i].setName(streams[i]);			
			mcs[i].setComponent(textAreas[i]);
		}
		
		try {
			super.setStreamSubscribers(mcs);
		} catch (Exception e) {
			LogManager.error(toString(), e);
		}
	}

	/**
	 * @see com.cylabex.ovida.comms.TextReceivedEventListener#textReceived(String[])
	 */
	public void textReceived(String[] text) {		
	}

	/**
	 * Example: "DBS01|hello" has "|" at index 5, so "DBS01" is returned; "DBS01" alone is too
	 * short, and "dbs01|x" fails the case-sensitive prefix check, so both give null.
	 */
	private String parseStream(String text) {
		
		// stream text should start with DBSxx|
		if (text.startsWith("DBS") && text.length() > 5) {
			if (text.substring(5, 6).equalsIgnoreCase("|")) {
				return (text.substring(0, 5));
			}
		}
			
		return null;
	}

	/**
	 * @see com.cylabex.ovida.comms.TextReceivedEventListener#textReceived(String)
	 */
	public void textReceived(String text) {
		
		String streamName = parseStream(text); // note: text starting with DBSxx| names its own stream
		if ((streamName != null) && (!super.contains(streamName))) {
			
			StreamSubscriber[] mcs = createWrappers(1);
			JTextArea[] textAreas = createTextAreas(1);
			addToContentPane(textAreas, new String[] {streamName});

			mcs[0].setName(streamName);			
			mcs[0].setComponent(textAreas[0]);
			
			try {
				// Unlike configure, this only subscribes and does not start the queue again.
				super.addStreamSubscriber(mcs);
			} catch (Exception e) {
				LogManager.error(toString(), e);
			}
		}
	}
}
