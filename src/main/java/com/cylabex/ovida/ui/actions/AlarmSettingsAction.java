/*
 * Opens the alarm settings table by resolving its model and panel classes by name, caching them
 * statically, and passing them to the inherited initialiseTable.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;
import javax.swing.Action;

/** creates the alarm settings table */
public class AlarmSettingsAction extends GenericTableAction 
{

   public static final String NAME_KEY = "alarm_settings_name";
   public static final String DESCRIPTION_KEY = "alarm_settings_description";
   
   /**
    * Passed to initialiseTable together with ALARM_SETTINGS_NODE (158).
    */
   int configNode = NodeConstants.ALARM_SETTINGS_NODE;
   
   static Class alarmSettingsTableModelClass;
   static Class alarmSettingsTablePanelClass;
   
   public void actionPerformed(ActionEvent e ) 
   {
      // configNode also holds ALARM_SETTINGS_NODE, so the same node goes in both node arguments
      // unless configNode is changed first; it is package-private and not final.
      super.initialiseTable( (alarmSettingsTableModelClass == null ? (alarmSettingsTableModelClass = classForName("com.cylabex.ovida.ui.models.AlarmSettingsTableModel")) : alarmSettingsTableModelClass),
			     (alarmSettingsTablePanelClass == null ? (alarmSettingsTablePanelClass = classForName("com.cylabex.ovida.ui.panels.AlarmSettingsTablePanel")) : alarmSettingsTablePanelClass),
			     NodeConstants.ALARM_SETTINGS_NODE, configNode);
   }

   public AlarmSettingsAction()
      throws MissingResourceException
   {
      super();
      
      putValue( Action.NAME, getString( NAME_KEY ) );
      
      putValue( Action.SHORT_DESCRIPTION, getString( DESCRIPTION_KEY ) );
   }
   
   /**
    * Wraps ClassNotFoundException in NoClassDefFoundError, so a renamed class fails with an Error
    * at click time, not at construction.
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
