package com.cylabex.ovida.ui.debug;

import com.cylabex.ovida.framework.DebugUiCommand;

import java.awt.event.KeyListener;

/**
 * Interface that should be implemented by views
 * managed by the DebugModel object.
 * 
 */
public interface DebugViewInterface {

	/**
	 * Registers a key listener for a key event (a key stroke)
	 * 
	 * @param listener
	 */
	void registerKeyListener(KeyListener listener);

	/**
	 * Executes the given commands in the view.
	 * 
	 * @param command
	 */
	void execute(DebugUiCommand[] command);

	/**
	 * Gets the text from the text panel
	 * 
	 */
	String getText();

	/**
	 * Sets the text in the text panel to a new String
	 * 
	 * @param newText
	 */
	void setText(String newText);

	/**
	 * Implementers will generally dynamically create any static page areas
	 * (not location dependent) from the array param.  That is, they will
	 * have a component per element in the array passed in to this method.
	 * 
	 * @param streams
	 */	
	void configure(String[] streams);
}
