/*
 * Starts a system software upload to the PBX applications TEI through the shared OvidaUi, with the
 * label and tooltip read from resource strings.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.comms.DownloadImage;
import com.cylabex.ovida.commshandlers.Message;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class PbxSystemUploadAction extends GenericTableAction {

    /**
     * Button clicked.
     */
    public void actionPerformed(ActionEvent e) {
          // 1 identifies a system software upload
          OvidaActionContainer.ovidaUi.upload(DownloadImage.SYSTEM_SOFTWARE, Message.PBX_APPS_TEI);
    }
    


    /**
     * Constructor.
     */
    public PbxSystemUploadAction() {
        // The inherited no-argument constructor runs first, so both Action values are set here
        // rather than through the constructor that takes keys.
        putValue(Action.NAME, GenericTableAction.getString("pbx_system_software_name"));
        putValue(Action.SHORT_DESCRIPTION,
            		GenericTableAction.getString("pbx_system_software_description"));
    }
}
