package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.dialogs.SicofiUploadDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action delegate which implements the callback method for the action which
 * allows a user to perform a Sicofi upload.
 * 
 * @see com.cylabex.ovida.ui.dialogs.SicofiUploadDialog
 */
public class SicofiUploadAction extends AbstractAction

{

    // -----------------------------------------------------------------
    // Section - Constructors
    // -----------------------------------------------------------------

	/**
	 * Constructor
	 */

	public SicofiUploadAction()

	{
        putValue(Action.NAME, "Sicofi Upload");
        putValue(Action.SHORT_DESCRIPTION, "");
	}

	/**
	 * The action's callback method.
	 * 
	 * @param actionEvent The event entity for this action.
	 */
	public void actionPerformed(
			final ActionEvent actionEvent)

	{

		final SicofiUploadDialog dlg =
			new SicofiUploadDialog(OvidaActionContainer.ovidaUi, true);
        // show() on a modal dialog blocks until the dialog closes, so this method returns only
        // after the upload dialog is dismissed.
        dlg.setModal(true);
        // The size is fixed at 560 by 85 with resizing off, so the dialog's contents must fit in
        // that space.
        dlg.setSize(560, 85);
        dlg.setResizable(false);
        // This centres the dialog over the main window using its current size, so it must come
        // after setSize.
        dlg.setLocationRelativeTo(OvidaActionContainer.ovidaUi);
        dlg.show();
	}
}
