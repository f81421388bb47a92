/*
 * Opens a T1 CAS states tab. Each time the action fires, it calls
 * DiagnosticModel.redirectDriverStream with "03", builds a T1CasStatesPanel from the current user
 * session's diagnostic model, and adds that panel as a config tab in the main UI.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.ui.panels.T1CasStatesPanel;

import java.awt.event.ActionEvent;

/**
 * T1 CAS States
 */
public class T1CasStatesAction extends GenericTableAction {

    public static final String NAME_KEY = "t1_cas_states_name";
    public static final String DESCRIPTION_KEY = "t1_cas_states_description";

    /**
     * Creates a new T1CasStatesAction object.
     */
    public T1CasStatesAction() {
        super(NAME_KEY, DESCRIPTION_KEY);
    }

    public void actionPerformed(ActionEvent e) {
        // The redirect is issued before the panel is constructed.
        DiagnosticModel.redirectDriverStream("03");
        T1CasStatesPanel t1CasStatesPanel = new T1CasStatesPanel(
                OvidaActionContainer.ovidaUi.getUsersession()
                                            .getDiagnosticModel());
        OvidaActionContainer.ovidaUi.addConfigTab(t1CasStatesPanel);
    }
}
