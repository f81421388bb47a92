package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.Action;

/**
 * An action class which will cause the System Settings diagnostic or
 * configuration page to be displayed for the user within a new tab.
 * 
 */
public class SystemSettingsAction extends GenericTableAction {
    /**
     * This is the name given to this action
     */
    public static final String NAME_KEY = "system_settings_name";

    /**
     * The description given to this action
     */
    public static final String DESCRIPTION_KEY = "system_settings_description";

    /**
     * This equals SYSTEM_SETTINGS_NODE (55) passed beside it to initialiseTable. Change both together.
     */
    private int configNode = NodeConstants.SYSTEM_SETTINGS_NODE;

    /**
     * The action delegate's callback method.
     * 
     * @param actionEvent The event entity for this action.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // Both classes are resolved by name on the first call and kept in static fields for all
        // instances, so later calls do no lookup.
        super.initialiseTable(systemSettingsTableModelClass == null ? (systemSettingsTableModelClass = classForName("com.cylabex.ovida.ui.models.SystemSettingsTableModel"))
                                                                   : systemSettingsTableModelClass,
                systemSettingsTablePanelClass == null ? (systemSettingsTablePanelClass = classForName("com.cylabex.ovida.ui.panels.SystemSettingsTablePanel"))
                                                     : systemSettingsTablePanelClass,
                NodeConstants.SYSTEM_SETTINGS_NODE, configNode);
    }

    /**
     * The constructor.
     * 
     */
    public SystemSettingsAction() throws MissingResourceException {
        // Unlike the other table actions, this uses the no-argument super constructor and sets the
        // labels from the bundle keys itself.
        putValue(Action.NAME, getString(NAME_KEY));
        putValue(Action.SHORT_DESCRIPTION, getString(DESCRIPTION_KEY));
    }

    static Class systemSettingsTableModelClass;
    static Class systemSettingsTablePanelClass;

    /**
     * A missing class is turned into NoClassDefFoundError carrying only the original message.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
