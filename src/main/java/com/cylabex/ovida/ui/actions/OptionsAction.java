/*
 * Action labelled for opening the options dialog; it sets only its name and tooltip, and
 * actionPerformed is empty.
 */
package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class OptionsAction extends AbstractAction {
  public OptionsAction() {
    putValue(Action.NAME, "Options");
    putValue(AbstractAction.SHORT_DESCRIPTION, "Invokes the options dialog");
  }

  public void actionPerformed(ActionEvent ae) {}
}
