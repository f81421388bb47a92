/*
 * Opens a system resets panel in a new configuration tab when the action fires. The diagnostic
 * model comes from the session of the shared OvidaActionContainer UI, while the UI passed to the
 * constructor is handed to the panel. The tab itself is added through the container's static UI.
 * If building the panel throws, the error is logged and no tab is added.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.panels.SystemResetsPanel;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.Action;

/**
 * System resets allows a user to restart a system
 * 
 */
public class SystemResetsAction extends PasswordProtectedAction {
    public static String NAME_KEY = "system_resets_name";

    public static String DESCRIPTION_KEY = "system_resets_description";

    /**
     * Field initialisers run before the constructor body, so the container's UI and its session
     * must already exist when this action is created.
     */
    private final DiagnosticModel diagnosticModel_ = OvidaActionContainer.ovidaUi
            .getUsersession().getDiagnosticModel();

    private final OvidaUi ovidaUi_;

    /**
     * The constructor.
     * 
     * @param ovidaUi The main user interface.
     */
    public SystemResetsAction(final OvidaUi ovidaUi) throws MissingResourceException {
        ovidaUi_ = ovidaUi;
        putValue(Action.NAME, getString(NAME_KEY));
        putValue(Action.SHORT_DESCRIPTION, getString(DESCRIPTION_KEY));
    }

    /**
     * Invoked when an action occurs.
     * 
     * @param actionEvent
     */
    public void actionPerformed(final ActionEvent actionEvent) {
        SystemResetsPanel systemResetsPanel = null;
        try {
            systemResetsPanel = new SystemResetsPanel(diagnosticModel_, ovidaUi_);
        }
        catch (Exception e) {
            LogManager.error("SystemResetsAction.actionPerformed; an error occurred while instantiating the system resets panel.", e);
            // Returning here means no tab is added.
            return;
        }
        OvidaActionContainer.getInstance();
        OvidaActionContainer.ovidaUi.addConfigTab(systemResetsPanel);
    }
}
