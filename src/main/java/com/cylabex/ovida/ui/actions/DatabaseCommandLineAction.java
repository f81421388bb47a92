/*
 * Each firing opens a new database command line panel in a config tab.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.DatabaseCommandLinePanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DatabaseCommandLineAction extends AbstractAction {
    
    /**
     * Perform this action.
     */
    public void actionPerformed(ActionEvent event) {
        DatabaseCommandLinePanel cmdlinePanel = new DatabaseCommandLinePanel();
        OvidaActionContainer.ovidaUi.addConfigTab(cmdlinePanel);
    }
    
    /**
     * The Constructor
     */
    public DatabaseCommandLineAction() {
        // The label and tooltip are literals, not bundle lookups, so they stay in English under
        // every locale.
        putValue(Action.NAME, "Database Command Line");
        putValue(Action.SHORT_DESCRIPTION, "settings for Diverts and Hotline");
        
    }
    
}
