package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.FlashOptionsPanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Opens the flash options panel in a configuration tab.
 */
public class FlashOptionsAction extends GenericTableAction {

    public void actionPerformed(ActionEvent actionEvent) {
	// A new panel is built on each call from the session's diagnostic model and added as a config
	// tab. No earlier panel is reused.
	FlashOptionsPanel fdp = new FlashOptionsPanel(
		      OvidaActionContainer.ovidaUi.getUsersession().getDiagnosticModel());
	OvidaActionContainer.ovidaUi.addConfigTab(fdp);
    } // end of actionPerformed

    public FlashOptionsAction() {
        putValue(Action.NAME, getString("flash_options_name"));
        putValue(Action.SHORT_DESCRIPTION, getString("flash_options_description"));
    } // end of FlashOptionsAction

} // end of class FlashOptionsAction
