package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action to read from node the currently compatible full config.
 */
public class ReceiveAllCpeAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
    }

    /**Constructor*/
    public ReceiveAllCpeAction() {
        super();

         // Labels are fixed English text, not looked up from a bundle.
         putValue(Action.NAME, "Receive All CPE");
         putValue(Action.SHORT_DESCRIPTION, "Updates entire configuration");
    }

}
