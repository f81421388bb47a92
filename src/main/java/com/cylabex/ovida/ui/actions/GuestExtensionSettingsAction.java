package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

public class GuestExtensionSettingsAction extends GenericTableAction {
    public static final String NAME_KEY = "guest_extension_settings_name" ;
    public static final String DESCRIPTION_KEY = "guest_extension_settings_description";
    private int configNode = NodeConstants.GUEST_EXTENSION_SETTINGS_NODE;
    static Class guestExtensionSettingsTableModelClass;
    static Class guestExtensionSettingsTablePanelClass;

    /**
     * The super constructor looks up both keys. A missing key throws MissingResourceException and
     * the action is not created.
     */
    public GuestExtensionSettingsAction() throws MissingResourceException {
        super(NAME_KEY, DESCRIPTION_KEY) ;
    } // end of GuestExtensionSettingsAction ctor

    public void actionPerformed(ActionEvent ae) {
        // GUEST_EXTENSION_SETTINGS_NODE (219) is the root node and configNode is the group node. They
        // are equal now but held separately. The model and panel classes are cached after the first load.
        super.initialiseTable((guestExtensionSettingsTableModelClass==null?
                                                               (guestExtensionSettingsTableModelClass=loadClass("com.cylabex.ovida.ui.models.GuestExtensionSettingsTableModel")):
                                                               guestExtensionSettingsTableModelClass), (guestExtensionSettingsTablePanelClass==null?
                (guestExtensionSettingsTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.GuestExtensionSettingsTablePanel")):
                                                                                                  guestExtensionSettingsTablePanelClass)
                ,NodeConstants.GUEST_EXTENSION_SETTINGS_NODE, configNode);
    } // end of actionPerformed

    /**
     * Wraps ClassNotFoundException as NoClassDefFoundError so the lookups in actionPerformed need
     * no try block.
     */
    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage()) ;
	} // end of try-catch
    } // end of loadClass

} // end of class GuestExtensionSettingsAction
