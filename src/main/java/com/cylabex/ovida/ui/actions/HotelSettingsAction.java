/*
 * Menu action that opens the hotel settings table by passing the hotel settings model and panel
 * classes to GenericTableAction.initialiseTable. It also passes HOTEL_NODE and configNode, which
 * holds HOTEL_SETTINGS_NODE. Both classes are found by name on first use and kept in static
 * fields, so all instances share one lookup.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.HotelSettingsTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class HotelSettingsAction extends GenericTableAction {

    private int configNode = NodeConstants.HOTEL_SETTINGS_NODE;
    
    public static final String NAME = "Hotel Settings";

    public static final String SHORT_DESCRIPTION = "Hotel Settings";
    private HotelSettingsTablePanel hotelSettingsTablePanel_;

    static Class hotelSettingsTableModelClass;
    static Class hotelSettingsTablePanelClass;

    public HotelSettingsAction() {
        // The menu label and tooltip come from localised keys; the NAME and SHORT_DESCRIPTION
        // constants above are not what is shown.
        putValue(Action.NAME, getString("hotel_settings_name"));
        putValue(Action.SHORT_DESCRIPTION, getString("hotel_settings_description"));
    }

    public void actionPerformed(ActionEvent actionEvent) {
        super.initialiseTable((hotelSettingsTableModelClass == null) ? (hotelSettingsTableModelClass = loadClass("com.cylabex.ovida.ui.models.HotelSettingsTableModel")) : hotelSettingsTableModelClass,(hotelSettingsTablePanelClass == null) ? (hotelSettingsTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.HotelSettingsTablePanel")) : hotelSettingsTablePanelClass,NodeConstants.HOTEL_NODE, configNode);
    }

    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
}
