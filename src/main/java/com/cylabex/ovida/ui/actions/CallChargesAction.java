/*
 * Opens the call charges table, passing CALL_CHARGES_NODE as both node arguments to
 * initialiseTable and resolving the model and panel classes by name on first use. Its labels come
 * from resource keys, with English defaults when a key is missing.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.panels.CallChargesTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;
import javax.swing.Action;

public class CallChargesAction extends GenericTableAction
{
   // constants
   public static String NAME_KEY        = "call_charges_name";
   private int configNode = NodeConstants.CALL_CHARGES_NODE;
   /**
    * Not final, unlike the sibling actions' keys: reassigning it changes the key read by
    * constructions that follow.
    */
   public static  String DESCRIPTION_KEY = "call_charges_description";
   private CallChargesTablePanel callChargesTablePanel_;
   
   static Class callChargesTableModelClass;
   static Class callChargesTablePanelClass;
   

   public CallChargesAction()
   {
      // Both lookups share one try, so if only the description key is missing, the localized name
      // already set is overwritten by the default too; the failure is logged before the defaults
      // are applied.
      try
      {
	putValue( Action.NAME, getString( NAME_KEY ) );
	putValue( Action.SHORT_DESCRIPTION, getString( DESCRIPTION_KEY ) );
      }
      catch( MissingResourceException mrd )
      {
	LogManager.error( "CallChargesAction.constructor; a key / value pair was not found, going to use a default value.", mrd );
	putValue( Action.NAME, "Call Charges" );
	putValue( Action.SHORT_DESCRIPTION, "Hotel charge rates for different call types." );
      }
   }
   
   public void actionPerformed( ActionEvent event )
   {
      super.initialiseTable( (callChargesTableModelClass == null ? (callChargesTableModelClass = classForName("com.cylabex.ovida.ui.models.CallChargesTableModel")) : callChargesTableModelClass),
			     (callChargesTablePanelClass == null ? (callChargesTablePanelClass = classForName("com.cylabex.ovida.ui.panels.CallChargesTablePanel")) : callChargesTablePanelClass),
			     configNode,
			     configNode );
   }
   
   
   static Class classForName(String name) {
     try {
       return Class.forName(name);
     }
     catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
     }
   }
   
}
