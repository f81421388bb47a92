package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.LineSettingsTableModel;
import com.cylabex.ovida.ui.panels.LineSettingsTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * This Action goes into the OvidaUi menubar to allow the user to edit/select the Line Settings
 * for the OVIDA.   
 */
public class LineSettingsAction extends GenericTableAction {

    private int configNode = NodeConstants.LINE_SETTINGS_NODE;
    
    public static final String NAME = "Line Settings";
    public static final String SHORT_DESCRIPTION = "Line Settings";
    
    private LineSettingsTableModel lineSettingsTableModel_;
    
    private LineSettingsTablePanel lineSettingsTablePanel_;
    
    static Class lineSettingsTableModelClass;
    static Class lineSettingsTablePanelClass;
    
    /**
     * Sets up the action for Line settings
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // Class lookups run once and are cached statically. configNode is passed as the last
        // argument.
        super.initialiseTable((lineSettingsTableModelClass == null) ? (lineSettingsTableModelClass = loadClass("com.cylabex.ovida.ui.models.LineSettingsTableModel")) : lineSettingsTableModelClass,(lineSettingsTablePanelClass == null) ? (lineSettingsTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.LineSettingsTablePanel")) : lineSettingsTablePanelClass,NodeConstants.LINES_NODE, configNode);
    }
    
    /**
     * Menu label and tooltip are read from the resource keys once, when the action is built.
     */
    public LineSettingsAction() {
        putValue(Action.NAME, getString("line_settings_name")); 

        putValue(Action.SHORT_DESCRIPTION, getString("line_settings_description"));
    }

    /**
     * Shortcut method for laughably long statement used to load a class.
     * @param className Classname to load as a string.
     * @return The Class object of this name.
     */
    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            // An unchecked Error replaces the checked exception, so actionPerformed declares
            // nothing.
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
