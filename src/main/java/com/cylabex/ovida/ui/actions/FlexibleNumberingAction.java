/*
 * Menu action that opens the flexible numbering table: each click chooses its group nodes by
 * whether IP phones are present and passes them, with the flexible numbering root node and cached
 * classes, to the array form of initialiseTable.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

public class FlexibleNumberingAction extends GenericTableAction {

    /**
     * Replaced on every click before use, so this starting value never reaches initialiseTable.
     */
    private int[] configNodes = {NodeConstants.FLEXIBLE_NUMBERING_NODE} ;
    public static String NAME_KEY = "flexible_numbering_name" ;
    public static String DESCRIPTION_KEY = "flexible_numbering_description" ;
    static Class flexibleNumberingTableModelClass;
    static Class flexibleNumberingTablePanelClass;

    public void actionPerformed(ActionEvent evt) {
        // if the system has IP phones then listen to a second group too.
        if (CpeEquipment.IP_PHONE_COUNT > 0) {
            // Say IP_PHONE_COUNT is 2: the model listens under both nodes; at 0 only the flexible
            // numbering node.
            configNodes = new int[] {NodeConstants.FLEXIBLE_NUMBERING_NODE,
                                     NodeConstants.FLEXNO_MORE_NODE} ;
        } else {
            configNodes = new int[] {NodeConstants.FLEXIBLE_NUMBERING_NODE} ;
        } // end of if-else
        // If the previous table's tab is still open, initialiseTable reuses it and registers
        // nothing, so a changed node list only applies once a new model is built.
        super.initialiseTable((flexibleNumberingTableModelClass==null?
                                                               (flexibleNumberingTableModelClass=loadClass("com.cylabex.ovida.ui.models.FlexibleNumberingTableModel")):
                                                               flexibleNumberingTableModelClass), (flexibleNumberingTablePanelClass==null?
                (flexibleNumberingTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.FlexibleNumberingTablePanel")):
                                                                                                  flexibleNumberingTablePanelClass)
                ,NodeConstants.FLEXIBLE_NUMBERING_NODE, configNodes);
    } // end of actionPerformed

    public FlexibleNumberingAction() throws MissingResourceException {
        super(NAME_KEY, DESCRIPTION_KEY) ;
    } // end of FlexibleNumberingAction ctor


    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage()) ;
	} // end of try-catch
    } // end of loadClass

} // end of class FlexibleNumberingAction
