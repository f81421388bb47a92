package com.cylabex.ovida.ui.debug;

import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.models.DebugModel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

/**
 * Controller for the debug ui.
 * 
 */
public class DebugController implements KeyListener {

	private HashMap streamComponentMap_ = new HashMap();
	private DebugView view_ = null;
	private DebugModel model_ = null;

	public DebugController() {}

	/**
	 * @param model
	 * @param view
	 */
	public DebugController(DebugModel model, DebugView view) {
		model_ = model;
		view_ = view;

		// getStreams is overridable and runs inside the constructor, before any subclass fields
		// are initialised.
		String[] streams = getStreams();
		view_.configure(streams);
	}

	protected String[] getStreams() {
		// Placeholder shown as a single tab title when a subclass does not supply stream names.
		String[] streams = {toString() + ".getStreams not implemented; ERROR."};
		return streams;
	}

	public DebugModel getModel() {
		return model_;
	}

	public void setModel(DebugModel model) {
		model_ = model;
	}

	public DebugView getView() {
		return view_;
	}

	public void setView(DebugView view) {
		view_ = view;
		// Only setView registers this controller as the key listener; the two-argument constructor
		// does not, so typed commands reach keyTyped only after setView.
		view_.registerKeyListener(this);

		// setView always configures these two fixed streams and never calls getStreams.
		String[] streams = {"ALL", "DEFAULT"};
		view_.configure(streams);
	}

	/**
	 * @see java.awt.event.KeyListener#keyTyped(KeyEvent)
	 */
	public void keyTyped(KeyEvent e) { // event received from the ui (view)

		// after we have recognized the enter key, obtain the text in the text field,
		// and clear the text field
		if (e.getKeyChar() == '\n') {
			String commandStr = view_.getText();
			// The field is cleared as soon as its text is read, whether or not a command is built
			// from it.
			view_.setText(null);
			
			// package the text into a command object that can
			// be placed on the message queue
			if ((commandStr != null) && (!commandStr.equalsIgnoreCase(""))) {
				// A null or empty line sends nothing.
				DebugUiCommand command = new DebugUiCommand(commandStr);
				// The view gets the command first, so it is shown even when the model is null and
				// only an error is logged.
				view_.execute(new DebugUiCommand[] {command});
			
				if (model_ == null)				
					LogManager.error(toString() + ".keyTyped; the model was null.");
				else
					model_.execute(new DebugUiCommand[] {command});
			}
		}
	}

	public String toString() {
		return "(" + getClass().getName() + ") " +
					 "model: " + ((model_ == null) ? "null" : model_.toString()) + ", " +
					 "view: " + ((view_ == null) ? "null" : view_.toString());
	}

	/**
	 * @see java.awt.event.KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {}

	/**
	 * @see java.awt.event.KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {}
}
