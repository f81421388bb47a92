/*
 * Extends PasswordProtectedAction. Firing it opens a cold reset pane as a new config tab, built on
 * the session's diagnostic model.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.ui.dialogs.ColdResetPane;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ColdResetAction extends PasswordProtectedAction {
    private ColdResetPane coldResetPane_;
    
    public static final String NAME = "Cold Reset";
    public static final String DESCRIPTION = "Resets the CPE";
    
    /**
     * The Constructor
     */
    public ColdResetAction() {
        putValue(Action.NAME, NAME);
        putValue(Action.SHORT_DESCRIPTION, DESCRIPTION);
    }
    
    /**
     * Perform this action
     */
    public void actionPerformed(ActionEvent event) {
        // The password check runs before anything else; a false result builds no pane and leaves
        // the UI unchanged.
        boolean result = super.checkPassword();
        
        if (result) {
            DiagnosticModel diagnosticModel = OvidaActionContainer.ovidaUi
                                                                  .getUsersession()
                                                                  .getDiagnosticModel();
            
            // A new pane is built on each firing, and the field keeps only the most recent one.
            coldResetPane_ = new ColdResetPane(diagnosticModel);
            
            OvidaActionContainer.ovidaUi.addConfigTab(coldResetPane_);
        }
    }
}
