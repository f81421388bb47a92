/*
 * Each firing opens a new diff panel in a config tab. The label and tooltip are fixed English
 * literals, not bundle lookups.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.DiffPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DiffAction extends AbstractAction {
    /**
     * Perform this action.
     */
    public void actionPerformed(ActionEvent event) {
        DiffPanel diffPanel = new DiffPanel();
        OvidaActionContainer.ovidaUi.addConfigTab(diffPanel);
    }
    
    /**
     * The Constructor
     */
    public DiffAction() {
        putValue(Action.NAME, "Diff");
        putValue(Action.SHORT_DESCRIPTION, "Diffs the model with the cpe database.");
        
    }
}
