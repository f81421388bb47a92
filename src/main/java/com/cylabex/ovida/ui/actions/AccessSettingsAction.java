/*
 * Opens the access settings table: on activation it resolves the table model and panel classes by
 * name, caches them in static fields, and hands them with two node constants to the inherited
 * initialiseTable. The label and tooltip come from resource keys read once in the constructor.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.AccessSettingsTableModel;
import com.cylabex.ovida.ui.panels.AccessSettingsTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import javax.swing.Action;

/** creates the access settings table */
public class AccessSettingsAction extends GenericTableAction 
{
   public static final String NAME = "access_settings";
   public static final String SHORT_DESCRIPTION = "access_settings_desc";
   private AccessSettingsTableModel accessSettingsTableModel_;
   private AccessSettingsTablePanel accessSettingsTablePanel_;
   /**
    * Passed to initialiseTable together with ACCESS_SETTINGS_NODE (33).
    */
   private int configNode = NodeConstants.ISDN_SETTINGS_NODE;
   static Class accessSettingsTableModelClass;
   static Class accessSettingsTablePanelClass;
   	
					  
   public void actionPerformed(ActionEvent e ) 
   {
      // Each ternary reuses the cached Class once set; otherwise the assignment both stores and
      // yields the freshly resolved class. The second node argument is configNode, which holds
      // ISDN_SETTINGS_NODE rather than ACCESS_SETTINGS_NODE.
      super.initialiseTable( (accessSettingsTableModelClass == null ? (accessSettingsTableModelClass = classForName("com.cylabex.ovida.ui.models.AccessSettingsTableModel")) : accessSettingsTableModelClass),
			     (accessSettingsTablePanelClass == null ? (accessSettingsTablePanelClass = classForName("com.cylabex.ovida.ui.panels.AccessSettingsTablePanel")) : accessSettingsTablePanelClass),
			      NodeConstants.ACCESS_SETTINGS_NODE, configNode);	 
   }
	
   public AccessSettingsAction()
   {
      putValue( Action.NAME, getString(NAME) );
      putValue( Action.SHORT_DESCRIPTION,getString(SHORT_DESCRIPTION) );
   }
	
   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
    * message, so a missing class surfaces as an Error from actionPerformed.
    */
   static Class classForName(String name) {
      try {
	 return Class.forName(name);
      }
      catch (ClassNotFoundException e) {
	 throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
