/*
 * Action that opens a new reset PRI panel as a config tab, built on the current user session's
 * diagnostic model. The label and tooltip keys are handed to the GenericTableAction constructor.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.ResetPriPanel;

import java.awt.event.ActionEvent;

/**
 *
 * Action opening the reset PRI panel.
 */
public class ResetPriAction extends GenericTableAction {

    public static final String NAME_KEY = "reset_pri_name";
    public static final String DESCRIPTION_KEY = "reset_pri_description";

    public void actionPerformed(ActionEvent ae) {
        // The model is looked up on every click rather than captured at construction.
        ResetPriPanel resetPriPanel = new ResetPriPanel(OvidaActionContainer.ovidaUi.getUsersession().getDiagnosticModel());
        OvidaActionContainer.ovidaUi.addConfigTab(resetPriPanel);
    }

    public ResetPriAction(){
        super(NAME_KEY, DESCRIPTION_KEY);
    }
}
