package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.Action;

/**
 * Action to launch particular panel for reading/editing ringGroups data model.
 */
public class RingGroupsAction extends GenericTableAction {

   /**
    * Holds the same value as GROUPS_NODE (184) passed with it to initialiseTable.
    */
   private int configNode = NodeConstants.GROUPS_NODE;

   public static final String NAME_KEY = "ring_groups_name";
   public static final String DESCRIPTION_KEY = "ring_groups_description";

   static Class ringGroupsTableModelClass;
   static Class ringGroupsTablePanelClass;

   public RingGroupsAction() throws MissingResourceException {
      super();
      putValue(Action.NAME, getString(NAME_KEY));
      putValue(Action.SHORT_DESCRIPTION, getString(DESCRIPTION_KEY));
   }

   public void actionPerformed(ActionEvent ae) {

      // The Class objects are resolved by name on the first call and cached in the static fields.
      // A missing class surfaces as NoClassDefFoundError.
      super.initialiseTable(ringGroupsTableModelClass == null ?
                            (ringGroupsTableModelClass = classForName("com.cylabex.ovida.ui.models.RingGroupsTableModel")) : ringGroupsTableModelClass,
                            (ringGroupsTablePanelClass == null ?
                             (ringGroupsTablePanelClass = classForName("com.cylabex.ovida.ui.panels.RingGroupsTablePanel")) : ringGroupsTablePanelClass),
                            NodeConstants.GROUPS_NODE, configNode);
   }

   /**Auxillary method for calculating the Class objects for the Classes specified by the
    *  className parameter.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException cnfe) {
         // Only the ClassNotFoundException message is carried into the Error.
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }

}
