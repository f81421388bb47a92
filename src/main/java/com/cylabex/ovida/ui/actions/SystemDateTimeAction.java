package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

/**
 * An action class which will cause the System date time diagnostic or
 * configuration page to be displayed for the user within a new tab.
 * 
 */
public class SystemDateTimeAction extends GenericTableAction {

    /**
     * This is the name given to this action
     */
    public static final String NAME_KEY = "system_date_time_name";

    /**
     * The description given to this action
     */
    public static final String DESCRIPTION_KEY = "system_date_time_description";

    /**
     * This equals DATE_TIME_NODE (49) passed beside it to initialiseTable. Change both together.
     */
    private int configNode = NodeConstants.DATE_TIME_NODE;

    /**
     * The action delegate's callback method.
     * 
     * @param actionEvent The event entity for this action.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // The class lookups happen only on the first call and are cached in static fields for
        // every instance. The names are strings, so a rename shows up only at run time.
        super.initialiseTable(systemDateTimeTableModelClass == null ? (systemDateTimeTableModelClass = classForName("com.cylabex.ovida.ui.models.SystemDateTimeTableModel"))
                                                                   : systemDateTimeTableModelClass,
                systemDateTimeTablePanelClass == null ? (systemDateTimeTablePanelClass = classForName("com.cylabex.ovida.ui.panels.SystemDateTimeTablePanel"))
                                                     : systemDateTimeTablePanelClass,
                NodeConstants.DATE_TIME_NODE, configNode);
    }

    /**
     * The constructor.
     * 
     * @throws MissingResourceException
     */
    public SystemDateTimeAction() throws MissingResourceException {
        super(NAME_KEY, DESCRIPTION_KEY);
    }

    static Class systemDateTimeTableModelClass;
    static Class systemDateTimeTablePanelClass;

    /**
     * A ClassNotFoundException surfaces as NoClassDefFoundError, which catch blocks for Exception
     * do not handle.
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
