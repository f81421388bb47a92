/*
 * Menu action that opens the class of service table for extensions: each click loads and caches
 * the model and panel classes, then has initialiseTable build the table from a copy of the
 * extension node while the model listens under the class of service node.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Opens the class of service exceptions and restrictions table for extensions.
 */

public class ExtensionClassOfServiceAction extends GenericTableAction {
    public static final String NAME_KEY = "class_of_service_exceptions_restrictions_name" ;
    public static final String DESCRIPTION_KEY = "class_of_service_exceptions_restrictions_description";
    /**
     * Group node only; the root node passed on a click is EXTENSION_NODE, so the data shown and
     * the changes watched come from different nodes.
     */
    private int configNode = NodeConstants.CLASS_OF_SERVICE_NODE;
    static Class extensionClassOfServiceTableModelClass;
    static Class extensionClassOfServiceTablePanelClass;


    public void actionPerformed(ActionEvent ae) {
        super.initialiseTable((extensionClassOfServiceTableModelClass==null?
                                                               (extensionClassOfServiceTableModelClass=loadClass("com.cylabex.ovida.ui.models.ExtensionClassOfServiceTableModel")):
                                                               extensionClassOfServiceTableModelClass), (extensionClassOfServiceTablePanelClass==null?
                (extensionClassOfServiceTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.ExtensionClassOfServiceTablePanel")):
                                                                                                  extensionClassOfServiceTablePanelClass)
                ,NodeConstants.EXTENSION_NODE, configNode);
    } // end of actionPerformed


    public ExtensionClassOfServiceAction() {
        // Labels come from the misc bundle via getString, which throws MissingResourceException if
        // a key is absent, so construction fails rather than showing a blank name.
        putValue(Action.NAME, getString(this.NAME_KEY));
        putValue(Action.SHORT_DESCRIPTION, getString(this.DESCRIPTION_KEY));
    } // end of ExtensionClassOfServiceAction ctor

    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage()) ;
	} // end of try-catch
    } // end of loadClass

} // end of class ExtensionClassOfServiceAction
