/*
 * Opens a T1 status tab. On each action it redirects the driver stream with "03", builds a
 * T1StatusPanel over the session's diagnostic model, and adds it as a config tab.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.ui.panels.T1StatusPanel;

import java.awt.event.ActionEvent;

/**
 * T1 status
 */
public class T1StatusAction extends GenericTableAction {

    public static final String NAME_KEY = "t1_status_name";
    public static final String DESCRIPTION_KEY = "t1_status_description";

    /**
     * Creates a new T1StatusAction object.
     */
    public T1StatusAction() {
        super(NAME_KEY, DESCRIPTION_KEY);
    }

    public void actionPerformed(ActionEvent e) {
        DiagnosticModel.redirectDriverStream("03");
        // The panel is built only after the redirect call has returned.
        T1StatusPanel t1StatusPanel = new T1StatusPanel(
                OvidaActionContainer.ovidaUi.getUsersession()
                                            .getDiagnosticModel());
        OvidaActionContainer.ovidaUi.addConfigTab(t1StatusPanel);
    }
}
