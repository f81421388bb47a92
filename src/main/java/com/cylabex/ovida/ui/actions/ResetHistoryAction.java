/*
 * Password-protected menu action that opens the reset history dialog as a config tab. The dialog
 * is bound to the diagnostic model that the user session held when the action was built. The label
 * and tooltip come from getString with the two resource keys.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.ui.dialogs.ResetHistoryDialog;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.Action;

/**
 * Action opening the reset history dialog.
 */
public class ResetHistoryAction extends PasswordProtectedAction {

    public static String NAME_KEY = "reset_history_name";
    public static String DESCRIPTION_KEY = "reset_history_description";

    private final DiagnosticModel diagnosticModel_;

    /** Constructor */
    public ResetHistoryAction() throws MissingResourceException{
        super();
        // The model is fetched once here, so the user session must exist before construction, and
        // every activation reuses this same model.
        diagnosticModel_ = OvidaActionContainer.ovidaUi.getUsersession().getDiagnosticModel();
        putValue(Action.NAME, getString(NAME_KEY));
        putValue(Action.SHORT_DESCRIPTION, getString(DESCRIPTION_KEY));
    }

    /*
     * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae) {
        // A new dialog is created on each activation and added as a tab rather than shown as a
        // separate window.
        ResetHistoryDialog resetDialog = new ResetHistoryDialog(diagnosticModel_);
        OvidaActionContainer.getInstance();
        OvidaActionContainer.ovidaUi.addConfigTab(resetDialog);
    }

}
