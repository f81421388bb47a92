/*
 * Menu action that opens the Directory Service table: a static block swaps the default label and
 * description for localised ones, the constructor puts them on the action, and each click hands
 * the cached model and panel classes to initialiseTable.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;

public class DirectoryServiceAction extends GenericTableAction {
    /**
     * Used both as the root node copied into the model and as the single group node whose changes
     * it listens to.
     */
    private static final int parentNode = NodeConstants.DIRECTORY_SERVICE_PARENT_NODE ;
    public static String NAME = "Directory Service" ;
    public static String DESCRIPTION = "Set names for Directory Service." ;
    static Class directoryServiceTableModelClass;
    static Class directoryServiceTablePanelClass;

    static {
        // Runs once when the class loads, before any constructor, so the constructor already sees
        // the localised NAME and DESCRIPTION.
        ResourceBundle miscBundle = Localiser.getBundle(Localiser.MISC_BUNDLE) ;
        String name = miscBundle.getString("directoryServiceName") ;
        String desc = miscBundle.getString("directoryServiceDescription") ;
        if (name != null) NAME = name ;
        if (desc != null) DESCRIPTION = desc ;
    }

    public void actionPerformed(ActionEvent evt) {
        // Each cache field is filled on first use; a class that cannot be found leaves it null and
        // escapes as NoClassDefFoundError before initialiseTable runs.
        initialiseTable((directoryServiceTableModelClass==null?
                                                               (directoryServiceTableModelClass=loadClass("com.cylabex.ovida.ui.models.DirectoryServiceTableModel")):
                                                               directoryServiceTableModelClass), (directoryServiceTablePanelClass==null?
                (directoryServiceTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.DirectoryServiceTablePanel")):
                                                                                                  directoryServiceTablePanelClass)
                ,parentNode, parentNode);
    } // end of actionPerformed

    public DirectoryServiceAction() {
        putValue (Action.NAME, NAME) ;
        putValue (Action.SHORT_DESCRIPTION, DESCRIPTION) ;
    } // end of DirectoryServiceAction ctor

    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage()) ;
	} // end of try-catch
    } // end of loadClass

} // end of class DirectoryServiceAction
