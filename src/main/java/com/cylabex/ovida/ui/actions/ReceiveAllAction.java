/*
 * Menu action that asks the config panel currently in focus for its population commands and sends
 * them to the user session. It then broadcasts a "Receiving" UI event so that status displays show
 * activity. The constructor takes its label and tooltip from the misc bundle.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Sends all panels in user session to receive
 */
public class ReceiveAllAction extends AbstractAction {

    public void actionPerformed(ActionEvent ae) {
        // The whole panel's population commands are taken, unlike the selected-only variant used
        // by ReceiveSelectedAction.
        ConfigUiCommand[] cmds = OvidaActionContainer.ovidaUi.getConfigPanelInFocus().createPanelPopulationCommands();
        OvidaActionContainer.ovidaUi.sendCommandsToUserSession(cmds);
        //Let the user know that we are in action
        UiEvent ue = new UiEvent("Receiving");
        // Distributed after the commands are handed to the session, so listeners see the status
        // only once the request has gone out.
        OvidaActionContainer.ovidaUi.distributeUiEvent(ue);

    }

    /**Constructor*/
    public ReceiveAllAction() {
        super();

        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);

        String name = bundle.getString("receiveAllName");
        String desc = bundle.getString("receiveAllDescription");

         if( name == null)  name = "Receive on screen data";
         if( desc == null) desc = "Updates all open panels with configuration data from CPE";

         putValue(Action.NAME, name);
         putValue(Action.SHORT_DESCRIPTION, desc);
    }

}
