/*
 * Action that opens the table editor for outgoing group properties. NAME and SHORT_DESCRIPTION are
 * resource keys resolved by getString in the constructor. On a click, actionPerformed loads the
 * model and panel classes by name once and keeps them in static fields. It then calls
 * initialiseTable with OUTGOING_GROUP_PROPERTIES_NODE in both node positions.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.OutgoingGroupPropertiesTableModel;
import com.cylabex.ovida.ui.panels.OutgoingGroupPropertiesTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class OutgoingGroupPropertiesAction extends GenericTableAction
{
  /**
   * These are resource keys rather than display text. The visible strings come from whatever
   * getString returns for these keys.
   */
  public static final String NAME = "pabx_access";
  public static final String SHORT_DESCRIPTION = "pabx_access_desc";

  private int configNode = NodeConstants.OUTGOING_GROUP_PROPERTIES_NODE;

  private OutgoingGroupPropertiesTableModel outgoingGroupPropertiesTableModel_;
  private OutgoingGroupPropertiesTablePanel outgoingGroupPropertiesTablePanel_;

  static Class outgoingGroupPropertiesTableModelClass;
  static Class outgoingGroupPropertiesTablePanelClass;

  /**
   * A null static field means the class has not been loaded yet, so it is fetched and stored.
   * Otherwise the cached Class is passed straight through.
   */
  public void actionPerformed( ActionEvent e )
  {
    super.initialiseTable(outgoingGroupPropertiesTableModelClass == null ? (outgoingGroupPropertiesTableModelClass =
                               classForName("com.cylabex.ovida.ui.models.OutgoingGroupPropertiesTableModel")) : outgoingGroupPropertiesTableModelClass,
                      outgoingGroupPropertiesTablePanelClass == null ? (outgoingGroupPropertiesTablePanelClass =
                               classForName("com.cylabex.ovida.ui.panels.OutgoingGroupPropertiesTablePanel")) : outgoingGroupPropertiesTablePanelClass,
                          NodeConstants.OUTGOING_GROUP_PROPERTIES_NODE, configNode);
  }

  /**
   * The labels are set once at construction, so a later change to the bundle does not affect an
   * action that already exists.
   */
  public OutgoingGroupPropertiesAction()
  {
    putValue( Action.NAME, getString(NAME));
    putValue( AbstractAction.SHORT_DESCRIPTION, getString(SHORT_DESCRIPTION));
  }

  /**
   * Converts ClassNotFoundException into an unchecked Error so the lookup can be used inline in
   * actionPerformed.
   */
  static Class classForName(String name) {
    try {
        return Class.forName(name);
    } catch(ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
