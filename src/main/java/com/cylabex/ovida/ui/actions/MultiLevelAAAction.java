/*
 * Action that opens the table editor for the multi-level node. Its label and tooltip are resolved
 * through getString when it is built. On a click, it resolves the model and panel classes once,
 * caches them statically and passes them to initialiseTable. The parent node constant is passed
 * for both node arguments.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class MultiLevelAAAction extends GenericTableAction 
{

  private int configNode = NodeConstants.MULTI_LEVEL_AA_PARENT_NODE;
  
  public static final String NAME_KEY = "multi_level_aa_name";
  public static final String DESCRIPTION_KEY = "multi_level_aa_desc";

  static Class multiLevelAATableModelClass;
  static Class multiLevelAATablePanelClass;

  /**
   * The label lookups may throw MissingResourceException, as the signature declares, so an absent
   * key stops construction.
   */
  public MultiLevelAAAction() throws MissingResourceException {
    
    putValue( Action.NAME, getString("multi_level_aa_name"));
    putValue( AbstractAction.SHORT_DESCRIPTION, getString("multi_level_aa_desc"));
  }
  
  
  public void actionPerformed( ActionEvent e ) {
    
    // configNode is passed twice, so the table is set up with the same node id in both positions.
    super.initialiseTable(multiLevelAATableModelClass == null ? (multiLevelAATableModelClass =
                           classForName("com.cylabex.ovida.ui.models.MultiLevelAATableModel")) : multiLevelAATableModelClass,
    multiLevelAATablePanelClass == null ? (multiLevelAATablePanelClass =
                           classForName("com.cylabex.ovida.ui.panels.MultiLevelAATablePanel")) : multiLevelAATablePanelClass,
    configNode, configNode);
    
  }
  
  
  /**
   * The checked exception becomes an unchecked Error, which propagates out of actionPerformed.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
