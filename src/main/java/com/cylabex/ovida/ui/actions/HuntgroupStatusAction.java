/*
 * Opens the hunt-group status table through GenericTableAction.initialiseTable, then at once fires
 * the shared receive-all action, so showing the table is always followed by that request. The
 * model and panel classes are resolved by name once and cached in static fields shared by every
 * instance.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

public class HuntgroupStatusAction extends GenericTableAction {


    private int configNode = NodeConstants.GROUPS_NODE;
    public static final String NAME_KEY = "group_login_name";
    public static final String DESCRIPTION_KEY = "group_login_description";
    static Class huntgroupStatusTableModelClass;
    static Class huntgroupStatusTablePanelClass;


    public void actionPerformed(ActionEvent e)
    {
      
    	OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel();
        
        // configNode fills both node arguments, so both are GROUPS_NODE.
        super.initialiseTable((huntgroupStatusTableModelClass == null) ? (huntgroupStatusTableModelClass = loadClass("com.cylabex.ovida.ui.models.HuntgroupStatusTableModel")) : huntgroupStatusTableModelClass,
        		(huntgroupStatusTablePanelClass == null) ? (huntgroupStatusTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.HuntgroupStatusTablePanel")) : huntgroupStatusTablePanelClass,
        		configNode, configNode);
        // Runs only after initialiseTable returns; the null event is passed straight to
        // receiveAllAction_.
        OvidaActionContainer.getInstance().receiveAllAction_.actionPerformed(null);
    }


    public HuntgroupStatusAction()
    throws MissingResourceException {
        super(NAME_KEY, DESCRIPTION_KEY);
    }

    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
}
