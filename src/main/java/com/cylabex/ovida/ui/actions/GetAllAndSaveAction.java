package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.logging.LogManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class GetAllAndSaveAction extends GenericTableAction {

    public static String NAME_KEY = "get_all_and_save_name";
    public static String DESCRIPTION_KEY = "get_all_and_save_description";

    public void actionPerformed(ActionEvent evt) {
	// save the download as soon as it is complete.
	OvidaActionContainer.ovidaUi.setSaveAfterDownload(true);
	try {
	    // The flag above is set before the download starts, so it is already on when the download
	    // completes. Any exception from starting the download is logged, not shown.
	    OvidaActionContainer.ovidaUi.downloadCpeDatabase((byte) 0);
	} catch (Exception ex) {
    	    LogManager.error("GetAllAndSaveAction.actionPerformed; downloading the cpe database failed.",
			ex);
	} // end of try-catch
    } // end of actionPerformed

    public GetAllAndSaveAction() {
        putValue(Action.NAME, getString(NAME_KEY));
        putValue(Action.SHORT_DESCRIPTION, getString(DESCRIPTION_KEY));
    } // end of GetAllAndSaveAction ctor

} // end of class GetAllAndSaveAction
