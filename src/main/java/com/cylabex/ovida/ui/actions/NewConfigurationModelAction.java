/*
 * Action that sets a name and tooltip for choosing a new configuration model; its actionPerformed
 * body is empty.
 */
package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class NewConfigurationModelAction extends AbstractAction {
  public NewConfigurationModelAction() {
    putValue(Action.NAME, "New Configuration Model");
    putValue(AbstractAction.SHORT_DESCRIPTION, "Selects a new CPE Configuration model");
  }

  public void actionPerformed(ActionEvent ae) {}
}
