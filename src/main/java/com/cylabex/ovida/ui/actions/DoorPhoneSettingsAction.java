package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.DoorPhoneSettingsTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * This is the action that opens the Door Phone Settings table.
 */
public class DoorPhoneSettingsAction extends GenericTableAction {
    public static final String NAME = "Door Phone Settings"; //$NON-NLS-1$
    public static final String NAME_KEY = "door_phone_settings_name"; //$NON-NLS-1$
    public static final String DESCRIPTION_KEY = "door_phone_settings_description"; //$NON-NLS-1$
    private int configNode = NodeConstants.DOOR_PHONE_SETTINGS_NODE;
    public static final String SHORT_DESCRIPTION = "Door Phone Settings"; //$NON-NLS-1$
    private DoorPhoneSettingsTablePanel doorPhoneSettingsTablePanel_;
    static Class doorPhoneSettingsTableModelClass;
    static Class doorPhoneSettingsTablePanelClass;

    /**
     * This is a contructor that initialize the action name
     * and the action description.
     */
    public DoorPhoneSettingsAction() {
        // Labels are looked up by key in the shared bundle through GenericTableAction.getString. A
        // missing key throws MissingResourceException and the action is not created.
        putValue(Action.NAME, getString(NAME_KEY));
        putValue(Action.SHORT_DESCRIPTION, getString(DESCRIPTION_KEY));
    } // End of DoorPhoneSettingsAction ctor

    /**
     * Opens the door phone settings table so that the user can view and
     * modify the settings.
     * @param ae The Action Event.
     */
    public void actionPerformed(ActionEvent ae) {
        // Node 183 is the root, and configNode (also 183) is the node whose children the model
        // listens to. The two values are separate, so changing one does not change the other.
        super.initialiseTable((doorPhoneSettingsTableModelClass==null?
                                                               (doorPhoneSettingsTableModelClass=loadClass("com.cylabex.ovida.ui.models.DoorPhoneSettingsTableModel")):
                                                               doorPhoneSettingsTableModelClass), (doorPhoneSettingsTablePanelClass==null?
                (doorPhoneSettingsTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.DoorPhoneSettingsTablePanel")):
                                                                                                  doorPhoneSettingsTablePanelClass)
                ,NodeConstants.DOOR_PHONE_SETTINGS_NODE, configNode);
    } // End of actionPerformed

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so the lookups in actionPerformed
     * need no try block.
     */
    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	} // end of try-catch
    } // end of loadClass

} // End of DoorPhoneSettingsAction class
