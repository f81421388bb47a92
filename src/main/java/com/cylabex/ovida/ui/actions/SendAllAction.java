package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.ConfigPanelCommands;
import com.cylabex.ovida.ui.panels.GenericPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Implements the callback method for the send all changes action.
 * 
 */
public class SendAllAction extends AbstractAction {

    public void actionPerformed(ActionEvent actionEvent) {

        // Unlike the save actions, this tolerates having no panel in focus. A non-null panel must
        // be a GenericPanel.
        ConfigPanelCommands configInFocus = OvidaActionContainer.ovidaUi
                .getConfigPanelInFocus();

        if (configInFocus != null) {
            final GenericPanel configPanel = (GenericPanel) configInFocus;
            // Ensure all changes are committed
            configPanel.stopCellEditing(); // If there is any current editing
                                            // happening this will stop it.
        }

        // ask the Ovida UI for the changes and add them to the UserSession
        final ConfigUiCommand[] commands = OvidaActionContainer.ovidaUi
                .getConfigChanges(true);
        // This passes true where the save actions pass false. The commands go through
        // sendCommandsToUserSession rather than UserSession.update.
        OvidaActionContainer.ovidaUi.sendCommandsToUserSession(commands);

    }

    /**
     * The constructor.
     */
    public SendAllAction() {
        putValue(Action.NAME, GenericTableAction.getString("send_changes_name"));
        putValue(Action.SHORT_DESCRIPTION, GenericTableAction
                .getString("send_changes_description"));
    }
}
