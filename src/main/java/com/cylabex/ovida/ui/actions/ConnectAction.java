/*
 * Menu action that asks the shared UI to connect, with its label and tooltip taken from the misc
 * bundle.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ConnectAction extends AbstractAction {
    /**
     * Initialised before the constructor body runs, and that body reads the Connect and
     * connect_description keys from it.
     */
    private ResourceBundle miscBundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
    
    /**
     * Perform this action.
     */
    public void actionPerformed(ActionEvent event) {
        OvidaActionContainer.ovidaUi.connect();
    }
    
    /**
     * The Constructor
     */
    public ConnectAction() {
        putValue(Action.NAME, miscBundle_.getString("Connect"));
        putValue(Action.SHORT_DESCRIPTION,
                 miscBundle_.getString("connect_description"));
    }
}
