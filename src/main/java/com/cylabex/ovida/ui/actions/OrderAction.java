/*
 * Action labelled for reordering a table; it sets only its name and tooltip, and actionPerformed
 * is empty.
 */
package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class OrderAction extends AbstractAction
{
  public OrderAction()
  {
    putValue(Action.NAME, "Reorder Table");
    putValue(AbstractAction.SHORT_DESCRIPTION, "changes the ordering of the table");
  }

  public void actionPerformed(ActionEvent ae) {}
}
