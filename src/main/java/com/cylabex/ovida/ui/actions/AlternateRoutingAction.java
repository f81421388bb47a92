/*
 * Opens the alternate routing table. On activation the model and panel classes are resolved by
 * name, cached in static fields and passed with ALTERNATE_ROUTING_NODE to the inherited
 * initialiseTable; the label and tooltip are read from resource keys in the constructor.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.AlternateRoutingTableModel;
import com.cylabex.ovida.ui.panels.AlternateRoutingTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import javax.swing.Action;

/** creates the alternate routing table */
public class AlternateRoutingAction extends GenericTableAction 
{
   // constants
   public static final String NAME        = "Alternate Routing";
   /**
    * The constructor reads NAME_KEY and DESCRIPTION_KEY, not these texts, so editing them does not
    * change the action's label.
    */
   public static final String SHORT_DESCRIPTION = "Alternate Routing Options";
   private AlternateRoutingTableModel alternateRoutingTableModel_;
   private AlternateRoutingTablePanel alternateRoutingTablePanel_;
   
   public static final String NAME_KEY = "alternate_routing_name";
   public static final String DESCRIPTION_KEY = "alternate_routing_description";
   
   /**
    * Passed to initialiseTable together with ALTERNATE_ROUTING_NODE (94).
    */
   int configNode = NodeConstants.ALTERNATE_ROUTING_NODE;
   static Class alternateRoutingTableModelClass;
   static Class alternateRoutingTablePanelClass;
   
   public void actionPerformed(ActionEvent e ) 
   {
      // configNode holds ALTERNATE_ROUTING_NODE as well, so both node arguments match; on the
      // first click each null class field is filled by classForName, and later clicks reuse the
      // cached Class.
      super.initialiseTable( (alternateRoutingTableModelClass == null ? (alternateRoutingTableModelClass = classForName("com.cylabex.ovida.ui.models.AlternateRoutingTableModel")) : alternateRoutingTableModelClass),
			     (alternateRoutingTablePanelClass == null ? (alternateRoutingTablePanelClass = classForName("com.cylabex.ovida.ui.panels.AlternateRoutingTablePanel")) : alternateRoutingTablePanelClass),
			     NodeConstants.ALTERNATE_ROUTING_NODE, configNode);
   }
   
   public AlternateRoutingAction() 
   {
      // No fallback here: a missing key throws MissingResourceException out of the constructor.
      putValue( Action.NAME, getString( NAME_KEY ) );
      putValue( Action.SHORT_DESCRIPTION,
      getString( DESCRIPTION_KEY ) );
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
