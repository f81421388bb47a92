/*
 * Opens a new logging configuration dialog, owned by the main UI window, each time the menu entry
 * is used.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.dialogs.LoggingConfigDialog;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Shows the logging configuration dialogue.
 */
public class LoggingConfigurationAction extends AbstractAction {

    /**
     * Looked up during class initialisation, so a missing logging_configuration key makes the
     * class fail to load rather than fall back to a default.
     */
    private static ResourceBundle menuBundle_ = Localiser.getBundle(Localiser.OVIDA_MENU_BUNDLE);

    public static final String NAME = menuBundle_.getString("logging_configuration");
    public static final String SHORT_DESCRIPTION = menuBundle_.getString("logging_configuration_desc");
    
    private final OvidaUi ovidaUi_;

    /**
     * Creates the Logging Configuration action.
     */
    public LoggingConfigurationAction() {
        putValue(Action.NAME, NAME);
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION);

        // Captured once here, so OvidaActionContainer.ovidaUi must already be set when this action
        // is built.
        ovidaUi_ = OvidaActionContainer.ovidaUi;
    }

    /**
     * Displays the dialog.
     *
     * @param actionEvent The event to handle.
     */
    public void actionPerformed(ActionEvent actionEvent) {
    	LoggingConfigDialog loggingConfig = new LoggingConfigDialog(ovidaUi_,true);
		loggingConfig.setVisible(true);
    }
}
