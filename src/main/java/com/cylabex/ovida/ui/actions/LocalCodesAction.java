/*
 * Menu action that opens the local codes table, passing LOCAL_CODES_NODE both as the node argument
 * and as configNode to GenericTableAction.initialiseTable. The model and panel classes are looked
 * up by name on the first trigger and then cached in static fields.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

/**
 * This Action goes into the OvidaUi menubar to allow the user to modify the Local Codes
 */
public class LocalCodesAction extends GenericTableAction {


    private int configNode = NodeConstants.LOCAL_CODES_NODE;

    public static String NAME_KEY = "local_codes_name";
    public static String DESCRIPTION_KEY = "local_codes_description";

    static Class localCodesTableModelClass;
    static Class localCodesTablePanelClass;


    public LocalCodesAction()
            throws MissingResourceException
    {
        // "Name" and "ShortDescription" are the values of Action.NAME and
        // Action.SHORT_DESCRIPTION; the keys are read here, so changing NAME_KEY later does not
        // relabel an action already built.
        putValue("Name", getString(NAME_KEY));
        putValue("ShortDescription", getString(DESCRIPTION_KEY));
    }


    public void actionPerformed(ActionEvent e)
    {
        super.initialiseTable((localCodesTableModelClass == null) ? (localCodesTableModelClass = loadClass("com.cylabex.ovida.ui.models.LocalCodesTableModel")) : localCodesTableModelClass, (localCodesTablePanelClass == null) ? (localCodesTablePanelClass = loadClass("com.cylabex.ovida.ui.panels.LocalCodesTablePanel")) : localCodesTablePanelClass, NodeConstants.LOCAL_CODES_NODE, configNode);
    }

    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
