package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.Action;

/**
 * Allows user to set the Remote Notification module of OvidaNet.
 */
public class RemoteNotificationSystemSettingsAction extends GenericTableAction {

    public static final String NAME_KEY = "rn_system_settings_name";
    public static final String DESCRIPTION_KEY = "rn_system_settings_description";

    /**
     * Holds the same value as RN_SYSSETTINGS_PARENT_NODE (459) passed beside it to initialiseTable.
     */
    private int configNode = NodeConstants.RN_SYSSETTINGS_PARENT_NODE;

    static Class rnSystemSettingsTableModelClass;
    static Class rnSystemSettingsTablePanelClass;

    /** Constructor */
    public RemoteNotificationSystemSettingsAction() throws MissingResourceException{
        super();
        // A missing key can surface here as MissingResourceException, which the constructor
        // declares.
        putValue(Action.NAME, getString(NAME_KEY));
        putValue(Action.SHORT_DESCRIPTION, getString(DESCRIPTION_KEY));
    }

    /*
     * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae) {
        // Both Class objects are resolved by name on the first call and cached statically. The
        // panel and node arguments both come out as 459.
        super.initialiseTable(
            rnSystemSettingsTableModelClass == null ?
            (rnSystemSettingsTableModelClass = classForName("com.cylabex.ovida.ui.models.RemoteNotificationSystemSettingsTableModel")) :
            rnSystemSettingsTableModelClass,
            rnSystemSettingsTablePanelClass == null ?
            (rnSystemSettingsTablePanelClass = classForName("com.cylabex.ovida.ui.panels.RemoteNotificationSystemSettingsTablePanel")) :
            rnSystemSettingsTablePanelClass,
            NodeConstants.RN_SYSSETTINGS_PARENT_NODE,
            configNode);
    }

    /**Auxillary method for calculating the Class objects for the Classes
     * specified by the className parameter.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            // A missing model or panel class becomes NoClassDefFoundError with the original
            // message.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
