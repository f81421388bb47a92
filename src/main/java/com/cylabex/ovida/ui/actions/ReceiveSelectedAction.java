package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.UiEvent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Sends the config panel in focus downloads its contents
 */

public class ReceiveSelectedAction extends AbstractAction {

  public void actionPerformed(ActionEvent ae){

       // Only the focused panel's selection is requested, unlike ReceiveAllAction, which asks for
       // the whole panel's population commands.
       ConfigUiCommand[] cmds = OvidaActionContainer.ovidaUi.getConfigPanelInFocus().createSelectedPopulationCommands();
       OvidaActionContainer.ovidaUi.sendCommandsToUserSession(cmds);
       //Let the user know that we are in action
       UiEvent ue = new UiEvent("Receiving");
       OvidaActionContainer.ovidaUi.distributeUiEvent(ue);

  }

  /**Constructor */
  public ReceiveSelectedAction(){
    super();
    // Called statically on GenericTableAction because this class extends AbstractAction, not
    // GenericTableAction.
    putValue(Action.NAME, GenericTableAction.getString("receive_selected_name"));
    putValue(Action.SHORT_DESCRIPTION, GenericTableAction.getString("receive_selected_description"));
      }

}
