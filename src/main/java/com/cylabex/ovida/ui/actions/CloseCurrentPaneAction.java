/*
 * Menu action that closes the pane the shared UI is currently showing, labelled from the
 * close_current_pane bundle keys.
 */
package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CloseCurrentPaneAction extends GenericTableAction {
    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(final ActionEvent e) {
        // Reads the static ovidaUi, which must be set before this action fires.
        OvidaActionContainer.ovidaUi.removeCurrent();
    }
    
    /**
     * The Constructor
     */
    public CloseCurrentPaneAction() {
        putValue(Action.NAME, getString("close_current_pane_name"));
        putValue(Action.SHORT_DESCRIPTION, getString("close_current_pane_description"));
    }
}
