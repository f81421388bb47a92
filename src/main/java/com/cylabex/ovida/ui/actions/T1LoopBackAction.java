/*
 * Opens a T1 loop back tab. Each action first calls DiagnosticModel.redirectDriverStream("03"),
 * then wraps the session's diagnostic model in a new T1LoopBackPanel and adds it through
 * addConfigTab.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.ui.panels.T1LoopBackPanel;

import java.awt.event.ActionEvent;

/**
 * T1 loop back
 */
public class T1LoopBackAction extends GenericTableAction {

    public static final String NAME_KEY = "t1_loopback_name";
    public static final String DESCRIPTION_KEY = "t1_loopback_description";

    /**
     * Creates a new T1LoopBackAction object.
     */
    public T1LoopBackAction() {
        super(NAME_KEY, DESCRIPTION_KEY);
    }

    public void actionPerformed(ActionEvent e) {
        DiagnosticModel.redirectDriverStream("03");
        // The panel gets the diagnostic model from the user session held by the shared ovidaUi.
        T1LoopBackPanel t1LoopBackPanel = new T1LoopBackPanel(
                OvidaActionContainer.ovidaUi.getUsersession()
                                            .getDiagnosticModel());
        OvidaActionContainer.ovidaUi.addConfigTab(t1LoopBackPanel);
    }
}
