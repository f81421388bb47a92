/*
 * Menu action that opens a new RaceV24 connection dialog owned by the main window each time it is
 * triggered. Its label and its tooltip both come from the same menu-bundle key, read once when the
 * class is initialised.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.dialogs.RaceV24ConfigDialog;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RaceV24ConfigAction extends AbstractAction {

    /**
     * Static fields initialise in declaration order, so this bundle must be assigned before NAME
     * and SHORT_DESCRIPTION below read from it.
     */
    private static ResourceBundle menuBundle_ = Localiser.getBundle(Localiser.OVIDA_MENU_BUNDLE);
    public static final String NAME = menuBundle_.getString("racev24connection");
    public static final String SHORT_DESCRIPTION = menuBundle_.getString("racev24connection");

    private final OvidaUi ovidaUi_;;

    public RaceV24ConfigAction() {
        super();

        putValue(Action.NAME, NAME );
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION);

        // Captures the shared OvidaUi here, so OvidaActionContainer.ovidaUi must already be set
        // when this action is constructed.
        this.ovidaUi_ = OvidaActionContainer.ovidaUi;

    }

    public void actionPerformed(ActionEvent ae) {

        // A new dialog is built on every activation, so nothing carries over from one opening to
        // the next.
        RaceV24ConfigDialog raceV24ConfigDialog = new RaceV24ConfigDialog(ovidaUi_, true);

        raceV24ConfigDialog.setVisible(true);

    }

}
