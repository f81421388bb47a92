package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The action which handles performing the call back task of sending only the
 * selected cells.
 * 
 */
public class SendSelectedAction extends AbstractAction {

	/**
	 * A panel must be in focus, or this throws NullPointerException. Unlike SendAllAction, cell
	 * editing is not stopped first, so a value still open in an editor is not committed before
	 * sending.
	 */
	public void actionPerformed(final ActionEvent actionEvent) {

		// ask the Ovida UI for the changes and add them to the UserSession
		OvidaActionContainer.ovidaUi
				.sendCommandsToUserSession(OvidaActionContainer.ovidaUi
						.getConfigPanelInFocus().getSelected());
	}

	/**
	 * The constructor.
	 */
	public SendSelectedAction() {
		putValue(Action.NAME, GenericTableAction.getString("send_selected_name"));
		putValue(Action.SHORT_DESCRIPTION,
				GenericTableAction.getString("send_selected_description"));
	}
}
