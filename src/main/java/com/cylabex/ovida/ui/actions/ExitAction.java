package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.Action;

public class ExitAction extends GenericTableAction {

    /**
     * Name of the option in the messages properties file
     */
    public final static String NAME = "ovida_exit";

    public void actionPerformed(ActionEvent ae) {
	// Exit is routed through the frame's WINDOW_CLOSING handling, so it takes the same path as
	// closing the main window.
	WindowEvent e =
	    new WindowEvent(OvidaActionContainer.ovidaUi, WindowEvent.WINDOW_CLOSING);
	OvidaActionContainer.ovidaUi.processWindowEvent(e);
    } // end of actionPerformed

    public ExitAction() {
	putValue(Action.NAME, getString(NAME));
	putValue(Action.SHORT_DESCRIPTION, "Saves the current instance");
    } // end of ExitAction ctor
} // end of class ExitAction
