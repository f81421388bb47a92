package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.router.RouterManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * 
 * This action will be used to display the router manager
 * 
 */
public class RouterWizardAction extends AbstractAction {
	/**
	 * This is the name given to this action
	 */
	public static final String NAME = "Router Configuration Wizard";

	/**
	 * The description given to this action
	 */
	public static final String SHORT_DESCRIPTION = "Router Configuration Wizard";
	/**
	 * The router manager window shown by this action
	 */
	private RouterManager routerManager_;

	/**
	 * This is captured in the constructor, so OvidaActionContainer.ovidaUi must be set before the
	 * action is created.
	 */
	private final OvidaUi ovidaUi_;

	/**
	 * The constructor.
	 */
	public RouterWizardAction() {
		putValue(Action.NAME, NAME);
		putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION);
		ovidaUi_ = OvidaActionContainer.ovidaUi;
	}

	/**
	 * Actual performing of the action
	 */
	public void actionPerformed(final ActionEvent actionEvent) {
		// A new manager window is created on every invocation. The field holds only the latest
		// one, and this action does not close earlier ones.
		routerManager_ = new RouterManager(ovidaUi_);
		routerManager_.setVisible(true);
	}

}
