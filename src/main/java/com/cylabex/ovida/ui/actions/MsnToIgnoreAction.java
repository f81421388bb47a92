/*
 * Action that opens the table editor for MSN numbers to ignore, using the same lazy class-caching
 * pattern as the other table actions. The constructor takes its label and tooltip from
 * GenericTableAction.getString keys, not from the NAME and SHORT_DESCRIPTION constants. On a
 * click, the cached or newly loaded model and panel classes go to initialiseTable with the
 * MSN_TO_IGNORE node id.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.MsnToIgnoreTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class MsnToIgnoreAction extends GenericTableAction 
{
  private int configNode = NodeConstants.MSN_TO_IGNORE_NODE;

  public static final String NAME = "Setup MSNs to Ignore";
  public static final String SHORT_DESCRIPTION = "screening of MSN numbers";

  private MsnToIgnoreTablePanel msnToIgnoreTablePanel_;
  static Class msnToIgnoreTableModelClass;
  static Class msnToIgnoreTablePanelClass;

  /**
   * The first click loads and stores both classes, and later clicks reuse the static fields. Both
   * node arguments are MSN_TO_IGNORE_NODE.
   */
  public void actionPerformed( ActionEvent e )
  {
    super.initialiseTable(msnToIgnoreTableModelClass == null ? (msnToIgnoreTableModelClass =
                           classForName("com.cylabex.ovida.ui.models.MsnToIgnoreTableModel")) : msnToIgnoreTableModelClass,
                          msnToIgnoreTablePanelClass == null ? (msnToIgnoreTablePanelClass =
                           classForName("com.cylabex.ovida.ui.panels.MsnToIgnoreTablePanel")) : msnToIgnoreTablePanelClass,
                          NodeConstants.MSN_TO_IGNORE_NODE, configNode);
  }

  public MsnToIgnoreAction()
  {
    putValue( Action.NAME, GenericTableAction.getString("msn_to_ignore_name"));
    putValue( AbstractAction.SHORT_DESCRIPTION, GenericTableAction.getString("msn_to_ignore_description"));
  }

  /**
   * Turns a missing class into an Error, so the caller in actionPerformed needs no
   * checked-exception handling.
   */
  static Class classForName(String name) {
    try {
        return Class.forName(name);
    } catch(ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
