package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.comms.DownloadImage;
import com.cylabex.ovida.commshandlers.Message;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action delegate which implements the callback method for the action which
 * allows a user to
 * upload a router software patch.
 * 
 * 
 */
public class RouterPatchUploadAction extends AbstractAction {

    /**
     * The menu label and tooltip are fixed literals here, so unlike the sibling upload action they
     * are not looked up in the resource bundle.
     */
    public RouterPatchUploadAction() {
        putValue(Action.NAME, "Router Software Patch ");
        putValue(Action.SHORT_DESCRIPTION, "uploads software patch to router");
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // This is the same call as RouterSystemUploadAction except that the first argument is 2
        // instead of 1. The byte argument is shared, so keep the two actions in step if it
        // changes.
        OvidaActionContainer.ovidaUi.upload(DownloadImage.PATCH_SOFTWARE, Message.RTR_APPS_TEI);
    }
}
