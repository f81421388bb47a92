package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action delegate class which sets range off for the currently selected
 * cells in the configuration table.
 * 
 */
public class SetRangeOffAction extends AbstractAction {

	/**
	 * Invoked when an action occurs.
	 * 
	 * @param actionEvent
	 */
	public void actionPerformed(final ActionEvent actionEvent) {
		// A panel must be in focus, or this throws NullPointerException. Open cell edits are not
		// stopped before the change.
		OvidaActionContainer.ovidaUi.getConfigPanelInFocus().setRangeOff();

	}

	/**
	 * The constructor
	 */
	public SetRangeOffAction() {

		putValue(Action.NAME, GenericTableAction.getString("set_range_off_name"));
		putValue(Action.SHORT_DESCRIPTION,
				GenericTableAction.getString("set_range_off_description"));
	}
}
