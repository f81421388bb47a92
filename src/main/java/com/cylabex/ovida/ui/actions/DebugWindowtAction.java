/*
 * Action that toggles the debug window through the shared UI, with its label and tooltip taken
 * from GenericTableAction's getString.
 */
package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DebugWindowtAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        OvidaActionContainer.ovidaUi.toggleDebugWindow();
    }
    
    public DebugWindowtAction() {
        putValue(Action.NAME, GenericTableAction.getString("debug_window_open_name"));
        putValue(Action.SHORT_DESCRIPTION, GenericTableAction.getString("debug_window_open_description"));
    }
}
