/*
 * Menu action that opens the extension settings table, handing the cached model and panel classes
 * to initialiseTable with the extension node as both the root copied into the model and the group
 * it listens to.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

public class ExtensionSettingsAction extends GenericTableAction {
    public static final String NAME_KEY = "extension_settings_name" ;
    public static final String DESCRIPTION_KEY = "extension_settings_description";
    private int configNode = NodeConstants.EXTENSION_NODE;
    static Class extensionsTableModelClass;
    static Class extensionsTablePanelClass;

    public void actionPerformed(ActionEvent ae) {
        super.initialiseTable((extensionsTableModelClass==null?
                                                               (extensionsTableModelClass=loadClass("com.cylabex.ovida.ui.models.ExtensionsTableModel")):
                                                               extensionsTableModelClass), (extensionsTablePanelClass==null?
                (extensionsTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.ExtensionsTablePanel")):
                                                                                                  extensionsTablePanelClass)
                ,NodeConstants.EXTENSION_NODE, configNode);
    } // end of actionPerformed

    public ExtensionSettingsAction() throws MissingResourceException {
        // The two-argument super constructor looks both keys up in the misc bundle and sets the
        // name and short description; an absent key throws MissingResourceException.
        super(NAME_KEY, DESCRIPTION_KEY) ;
    } // end of ExtensionSettingsAction ctor

    /**
     * Hides the identical helper in GenericTableAction; turning ClassNotFoundException into
     * NoClassDefFoundError lets actionPerformed call it without a throws clause.
     */
    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage()) ;
	} // end of try-catch
    } // end of loadClass

} // end of class ExtensionSettingsAction
