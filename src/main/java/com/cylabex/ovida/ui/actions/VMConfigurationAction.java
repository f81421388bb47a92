package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.dialogs.VMManagerDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Opens the voicemail backup and restore manager.
 */
public class VMConfigurationAction extends GenericTableAction {
    public static final String NAME = "vm_backup_restore_manager";
    public static final String SHORT_DESCRIPTION = "vm_backup_restore_manager_desc";

    /**
     * Creates a new VMConfigurationAction object.
     */
    public VMConfigurationAction() {
        // Action.NAME and Action.SHORT_DESCRIPTION are qualified because this class's own
        // constants hide the inherited keys. These constants happen to hold the same text as the
        // resource keys.
        super.putValue(Action.NAME, getString("vm_backup_restore_manager"));
        super.putValue(Action.SHORT_DESCRIPTION, getString("vm_backup_restore_manager_desc"));
    }
    public void actionPerformed(ActionEvent e) {
        // The main UI is passed as the dialog's first argument, along with the flag true.
        VMManagerDialog vmDialog = new VMManagerDialog(OvidaActionContainer.ovidaUi,true);
        vmDialog.setVisible(true);
    }
}
