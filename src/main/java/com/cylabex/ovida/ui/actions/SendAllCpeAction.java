package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action labelled as saving the current instance; its callback does
 * nothing.
 * 
 */
public class SendAllCpeAction extends AbstractAction {

	public void actionPerformed(final ActionEvent event) {
	}

	/**
	 * The constructor
	 */
	public SendAllCpeAction() {
		// The label and tooltip are literals, not bundle keys, so they do not change with the
		// locale.
		putValue(Action.NAME, "Save");
		putValue(Action.SHORT_DESCRIPTION, "Saves the current instance");
	}
}
