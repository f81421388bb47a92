/*
 * Opens a cross point window over the session's cross point model, labelled from the cross_point
 * bundle keys.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.CrossPointPanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Creates a cross point panel when activated from the menu.
 *
 */
public class CrossPointAction extends GenericTableAction {
    public void actionPerformed(ActionEvent event) {
        CrossPointPanel cp = new CrossPointPanel(OvidaActionContainer.ovidaUi.getUsersession().getCrossPointModel());
        // Set before show, so the window opens non-modal.
        cp.setModal(false);
        cp.show();
    }
    
    /**
     * The Constructor
     */
    public CrossPointAction() {
        putValue(Action.NAME, getString("cross_point_name"));
        putValue(Action.SHORT_DESCRIPTION,getString("cross_point_description"));
    }
}
