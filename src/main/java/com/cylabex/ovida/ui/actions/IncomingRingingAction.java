/*
 * Menu action that opens the incoming ringing table by passing the model class, the panel class,
 * LINES_NODE and INCOMING_RINGING_NODE to GenericTableAction.initialiseTable. Each class is loaded
 * with Class.forName only while its static cache field is still null, then reused by every later
 * trigger and instance.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.IncomingRingTableModel;
import com.cylabex.ovida.ui.panels.IncomingRingingTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * This Action goes into the OvidaUi menubar to allow the user to edit/select the Incoming Ringing
 * settings for the OVIDA.   
 */
public class IncomingRingingAction extends GenericTableAction {

    private int configNode = NodeConstants.INCOMING_RINGING_NODE;
    public static final String NAME = "Incoming Ringing";
    public static final String SHORT_DESCRIPTION = "incoming ringing settings";
    
    private IncomingRingTableModel incomingRingingTableModel_;
    
    private IncomingRingingTablePanel incomingRingingTablePanel_;
    
    static Class incomingRingTableModelClass;
    static Class incomingRingingTablePanelClass;

    /**
     * Sets up the action for Incoming Ringing settings
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // The third argument is the same LINES_NODE that the line settings and line access actions
        // pass; only configNode differs between them.
        super.initialiseTable((incomingRingTableModelClass == null) ? (incomingRingTableModelClass = loadClass("com.cylabex.ovida.ui.models.IncomingRingTableModel")) : incomingRingTableModelClass,(incomingRingingTablePanelClass == null) ? (incomingRingingTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.IncomingRingingTablePanel")) : incomingRingingTablePanelClass,NodeConstants.LINES_NODE, configNode);
    }
    
    public IncomingRingingAction() {
        putValue(Action.NAME, getString("incoming_ringing_name"));

        putValue(Action.SHORT_DESCRIPTION, getString("incoming_ringing_description"));
    }

    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * only the message, so the conditional expressions need no try block; a misspelt name fails on
     * the first trigger, not at construction.
     */
    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
