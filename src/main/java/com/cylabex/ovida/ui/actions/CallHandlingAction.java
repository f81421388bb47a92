/*
 * Opens the extension divert and hotline table: the first click resolves its model and panel
 * classes by name and caches them, and each click passes them with EXTENSION_NODE and
 * CALL_HANDLING_NODE to initialiseTable.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;
import javax.swing.Action;

public class CallHandlingAction extends GenericTableAction 
{

   private int configNode = NodeConstants.CALL_HANDLING_NODE;
public static final String NAME_KEY = "call_handling_name";
   public static final String DESCRIPTION_KEY = "call_handling_description";
     
   static Class callHandlingTableModelClass;
   static Class callHandlingTablePanelClass;
   
   public void actionPerformed(ActionEvent e ) 
   {
      // The classes are resolved on the first click and cached statically. EXTENSION_NODE (1) is passed
      // with configNode 6.
      super.initialiseTable( (callHandlingTableModelClass == null ? (callHandlingTableModelClass = classForName("com.cylabex.ovida.ui.models.CallHandlingTableModel")) : callHandlingTableModelClass),
			     (callHandlingTablePanelClass == null ? (callHandlingTablePanelClass = classForName("com.cylabex.ovida.ui.panels.CallHandlingTablePanel")) : callHandlingTablePanelClass),
			      NodeConstants.EXTENSION_NODE, configNode);
   }
	
   public CallHandlingAction() 
   {
     // Both values sit in one try, so a missing description key also replaces a found name with
     // the English default; unlike CallChargesAction, nothing is logged.
     try {
     putValue( Action.NAME, getString( NAME_KEY  ) );
     putValue( Action.SHORT_DESCRIPTION,getString( DESCRIPTION_KEY  ) ); 
     }
     catch (MissingResourceException mre) {
       putValue( Action.NAME, "Extension Diverts");
       putValue( Action.SHORT_DESCRIPTION, "Settings for Diverts and Hotline");
     }
   }
	
   /**
    * Converts ClassNotFoundException into NoClassDefFoundError, an Error that escapes
    * actionPerformed uncaught.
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
