/*
 * Makes a Swing action whose click asks the shared main UI to upload the patch software image to
 * the Message.PBX_APPS_TEI target, with fixed, non-localised labels.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.comms.DownloadImage;
import com.cylabex.ovida.commshandlers.Message;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class PbxPatchUploadAction extends AbstractAction {

    /**
     * Button clicked.
     */
    public void actionPerformed(ActionEvent e) {
          // The UI is read from the static OvidaActionContainer.ovidaUi field, so it must be set
          // before the first click.
          OvidaActionContainer.ovidaUi.upload(DownloadImage.PATCH_SOFTWARE, Message.PBX_APPS_TEI);
    }
    


    /**
     * Constructor.
     */
    public PbxPatchUploadAction() {
        // These labels are fixed strings. This class extends AbstractAction, not
        // GenericTableAction.
        putValue(Action.NAME, "PBX Software Patch ");
        putValue(Action.SHORT_DESCRIPTION, "uploads oftware patch to pbx");
    }
}
