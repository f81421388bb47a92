/*
 * Action that opens the table editor for the called-party-number parent node. Unlike actions that
 * hold display text directly, NAME and SHORT_DESCRIPTION here are resource keys, which the
 * constructor passes through getString. On a click, the model and panel classes are loaded by name
 * once and cached in static fields. They are then given to initialiseTable with the parent node
 * id.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.OutgoingCalledPartyNumberTableModel;
import com.cylabex.ovida.ui.panels.OutgoingCalledPartyNumberTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class OutgoingCalledPartyNumberAction extends GenericTableAction {
  /**
   * These are lookup keys, not the text shown to the user. Changing them requires matching entries
   * in the resource bundle read by getString.
   */
  public static final String NAME = "outgoing_called_number_name";
  public static final String SHORT_DESCRIPTION = "outgoing_called_number_desc";  

  /**
   * Used as the second node argument. It equals the constant passed first, so both positions carry
   * the same id.
   */
  private int configNode = NodeConstants.CALLED_PARTY_NUMBER_PARENT_NODE;

  private OutgoingCalledPartyNumberTableModel outgoingCalledPartyNumberTableModel;
  private OutgoingCalledPartyNumberTablePanel outgoingCalledPartyNumberTablePanel;

  static Class outgoingCalledPartyNumberTableModelClass;
  static Class outgoingCalledPartyNumberTablePanelClass;

  public void actionPerformed(ActionEvent e) {
    // Caches both classes in static fields after the first lookup. Both node arguments are 468,
    // CALLED_PARTY_NUMBER_PARENT_NODE, matching configNode.
    super.initialiseTable(outgoingCalledPartyNumberTableModelClass == null ? (outgoingCalledPartyNumberTableModelClass =
    							     classForName("com.cylabex.ovida.ui.models.OutgoingCalledPartyNumberTableModel")) : outgoingCalledPartyNumberTableModelClass,
							  outgoingCalledPartyNumberTablePanelClass == null ? (outgoingCalledPartyNumberTablePanelClass =
										classForName("com.cylabex.ovida.ui.panels.OutgoingCalledPartyNumberTablePanel")) : outgoingCalledPartyNumberTablePanelClass,
							  NodeConstants.CALLED_PARTY_NUMBER_PARENT_NODE, configNode);
  }// actionPerformed

  /**
   * The label and tooltip come from getString(NAME) and getString(SHORT_DESCRIPTION) when the
   * action is built.
   */
  public OutgoingCalledPartyNumberAction() {
      putValue( Action.NAME, getString(NAME));
      putValue( AbstractAction.SHORT_DESCRIPTION, getString(SHORT_DESCRIPTION));
  } 
  
  /**
   * Reports a missing class as a NoClassDefFoundError, so the failure surfaces as an Error on the
   * first click.
   */
  static Class classForName(String name) {
    try {
        return Class.forName(name);
    } catch(ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
