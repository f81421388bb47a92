/*
 * Menu action that ends the connection: it first disconnects the UI, then has the user session
 * disconnect its comms medium, with both labels taken from the misc bundle.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DisconnectAction extends AbstractAction {

    private ResourceBundle miscBundle_;

    public void actionPerformed(ActionEvent actionEvent) {
        OvidaActionContainer.ovidaUi.disconnect();
        OvidaActionContainer.ovidaUi.getUsersession().disonnectCommsMedium();
    } // end of actionPerformed

    public DisconnectAction() {
    	// Needed here since this class extends AbstractAction and lacks the getString helper of
    	// GenericTableAction.
    	miscBundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
        putValue(Action.NAME, miscBundle_.getString("Disconnect"));
        putValue(Action.SHORT_DESCRIPTION, miscBundle_.getString("disconnect_description"));
    } // end of DisconnectAction ctor

} // end of class DisconnectAction
