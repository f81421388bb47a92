package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.LineAccessRestrictionsTableModel;
import com.cylabex.ovida.ui.panels.LineAccessRestrictionsTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * This Action goes into the OvidaUi menubar to allow the user to edit/select the Line
 * Access Restrictions for the OVIDA.
 */
public class LineAccessRestrictionsAction extends GenericTableAction {



	private int configNode = NodeConstants.LINE_ACCESS_RESTRICTION_NODE;
    
    private LineAccessRestrictionsTableModel lineAccessRestrictionsTableModel_;
    
    private LineAccessRestrictionsTablePanel lineAccessRestrictionsTablePanel_;
    
    static Class lineAccessRestrictionsTableModelClass;
    static Class lineAccessRestrictionsTablePanelClass;

    /**
     * Sets up the action for Line Access Restriction settings
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // The model and panel classes are resolved on first use and then reused from the static
        // fields.
        super.initialiseTable((lineAccessRestrictionsTableModelClass == null) ? (lineAccessRestrictionsTableModelClass = loadClass("com.cylabex.ovida.ui.models.LineAccessRestrictionsTableModel")) : lineAccessRestrictionsTableModelClass,(lineAccessRestrictionsTablePanelClass == null) ? (lineAccessRestrictionsTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.LineAccessRestrictionsTablePanel")) : lineAccessRestrictionsTablePanelClass,NodeConstants.LINES_NODE, configNode);
    }

    /**
     * Labels come from the localised strings and are read only here. A later locale change does
     * not relabel this action.
     */
    public LineAccessRestrictionsAction() {
        putValue(Action.NAME, getString("line_access_restrictions")); //$NON-NLS-1$
        putValue(Action.SHORT_DESCRIPTION, getString("line_access_restrictions_desc"));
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
            // Being an Error, the failure is unchecked and propagates out of actionPerformed to
            // whatever thread dispatched the event.
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
}
