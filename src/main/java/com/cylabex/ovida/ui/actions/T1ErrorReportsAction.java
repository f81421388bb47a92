/*
 * Opens a T1 error reports tab. On each action it redirects the driver stream with "03", creates a
 * T1ErrorReportsPanel bound to the user session's diagnostic model, and adds the panel to the main
 * UI as a config tab.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.ui.panels.T1ErrorReportsPanel;

import java.awt.event.ActionEvent;

/**
 * T1 error report
 */
public class T1ErrorReportsAction extends GenericTableAction {

    public static final String NAME_KEY = "t1_error_reports_name";
    public static final String DESCRIPTION_KEY = "t1_error_reports_description";

    /**
     * Creates a new T1ErrorReportsAction object.
     */
    public T1ErrorReportsAction() {
        super(NAME_KEY, DESCRIPTION_KEY);
    }

    public void actionPerformed(ActionEvent e) {
        DiagnosticModel.redirectDriverStream("03");
        // A fresh panel instance is created on every call rather than reused.
        T1ErrorReportsPanel t1ErrorReportsPanel = new T1ErrorReportsPanel(
                OvidaActionContainer.ovidaUi.getUsersession()
                                            .getDiagnosticModel());
        OvidaActionContainer.ovidaUi.addConfigTab(t1ErrorReportsPanel);
    }
}
