/*
 * Menu action that opens the manager and secretary table through
 * GenericTableAction.initialiseTable, with MANAGER_SECRETARY_NODE as both node arguments. The
 * model and panel classes are found by name when first needed and then reused from static fields.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

/**
 * This Action goes into the OvidaUi menubar to allow the user to edit/select the Manager Secretary
 * for the OVIDA. 
 *
 */
public class ManagerSecretaryAction extends GenericTableAction {


    private int configNode = NodeConstants.MANAGER_SECRETARY_NODE;
    public static final String NAME_KEY = "manager_secretary_name";
    public static final String SHORT_DESCRIPTION_KEY = "manager_secretary_description";
    static Class managerSecretaryTableModelClass;
    static Class managerSecretaryTablePanelClass;


    public void actionPerformed(ActionEvent e)
    {
        super.initialiseTable((managerSecretaryTableModelClass == null) ? (managerSecretaryTableModelClass = loadClass("com.cylabex.ovida.ui.models.ManagerSecretaryTableModel")) : managerSecretaryTableModelClass, (managerSecretaryTablePanelClass == null) ? (managerSecretaryTablePanelClass = loadClass("com.cylabex.ovida.ui.panels.ManagerSecretaryTablePanel")) : managerSecretaryTablePanelClass, NodeConstants.MANAGER_SECRETARY_NODE, configNode);
    }


    public ManagerSecretaryAction()
            throws MissingResourceException
    {
        // The label and description keys go to the GenericTableAction constructor instead of being
        // set with putValue here.
        super(NAME_KEY, SHORT_DESCRIPTION_KEY);
    }

    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            // A missing class surfaces as an unchecked error on the first trigger, carrying the
            // message but not the original exception as its cause.
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
