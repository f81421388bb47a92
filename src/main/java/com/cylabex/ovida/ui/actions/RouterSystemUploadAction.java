package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.comms.DownloadImage;
import com.cylabex.ovida.commshandlers.Message;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action delegate which implements the callback method for the action which
 * allows a user to
 * upload router system software.
 * 
 */
public class RouterSystemUploadAction extends AbstractAction {

	/**
	 * The labels come from the shared bundle through GenericTableAction.getString, keyed by the
	 * strings below.
	 */
	public RouterSystemUploadAction() {
		putValue(Action.NAME, GenericTableAction.getString("router_software_upload_name"));
		putValue(Action.SHORT_DESCRIPTION, GenericTableAction.getString(
		"router_software_upload_description"));
	}

	public void actionPerformed(final ActionEvent actionEvent) {
		// This differs from RouterPatchUploadAction only in the first argument, 1 here against 2
		// there.
		OvidaActionContainer.ovidaUi.upload(DownloadImage.SYSTEM_SOFTWARE, Message.RTR_APPS_TEI);
	}
}
