package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.panels.GenericPanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The action class for saving changes directly to the instance that the user is
 * currently connected.
 * 
 */
public class SaveAction extends GenericTableAction {

	/**
	 * Precondition: a GenericPanel must be in focus. With no panel in focus this throws
	 * NullPointerException, and with another panel type it throws ClassCastException.
	 */
	public void actionPerformed(final ActionEvent actionEvent) {

		final GenericPanel configPanel =
			(GenericPanel) OvidaActionContainer.ovidaUi.getConfigPanelInFocus();
		configPanel.getTable();

		// Ensure all changes are committed
		configPanel.stopCellEditing();
		// ask the Ovida UI for the changes and add them to the UserSession

		final ConfigUiCommand[] commands = OvidaActionContainer.ovidaUi
				.getConfigChanges(false);
		// The pending changes go into the session before save() runs. false is the same flag
		// SaveAsAction passes, while SendAllAction passes true.
		OvidaActionContainer.ovidaUi.getUsersession().update(commands);
		// perform the action
		OvidaActionContainer.ovidaUi.save();
	}

	/**
	 * The constructor
	 */
	public SaveAction() {
		putValue(Action.NAME, getString("save_name"));

		putValue(Action.SHORT_DESCRIPTION, getString("save_description"));
	}
}
