package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.ui.panels.SoftwareStatePanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * An action delegate which is associated with the software states action. The
 * action displays
 * the software states panel in a tab.
 * 
 */
public class SoftwareStatesAction extends GenericTableAction {

	/**
	 * Each invocation builds a new panel and adds it as a tab. This method makes no check for an
	 * existing one.
	 */
	public void actionPerformed(final ActionEvent actionEvent) {

		final UserSession userSession =
			OvidaActionContainer.ovidaUi.getUsersession();

		// The panel is built from the diagnostic model of the session current at the time of the
		// call.
		final SoftwareStatePanel softwareStatesPanel =
				new SoftwareStatePanel(userSession.getDiagnosticModel());
		OvidaActionContainer.ovidaUi.addConfigTab(softwareStatesPanel);
	}

	/**
	 * The actions constructor.
	 */
	public SoftwareStatesAction() {

		putValue(Action.NAME, GenericTableAction.getString("software_states_name"));

		putValue(Action.SHORT_DESCRIPTION,
				GenericTableAction.getString("software_states_description"));
	}
}
