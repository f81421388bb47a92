/*
 * Opens a diagnostic tests panel as a config tab, built on the session's diagnostic model.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.ui.panels.DiagnosticTestsPanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class DiagnosticTestsAction extends GenericTableAction {
    public void actionPerformed(ActionEvent event) {
        // This static call runs on every firing, before the panel is built.
        DiagnosticModel.redirectDriverStream("03");
        DiagnosticTestsPanel dtp = new DiagnosticTestsPanel(OvidaActionContainer.ovidaUi.getUsersession().getDiagnosticModel());
        
        OvidaActionContainer.ovidaUi.addConfigTab(dtp);
    }
    
    /**
     * The Constructor
     */
    public DiagnosticTestsAction() {
        putValue(Action.NAME, getString("diagnostic_tests_name"));
        putValue(Action.SHORT_DESCRIPTION, getString("diagnostic_tests_description"));
    }
}
