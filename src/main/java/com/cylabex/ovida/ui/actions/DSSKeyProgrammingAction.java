/*
 * Menu action for programming DSS keys, labelled through getString. On first use it resolves the
 * model and panel classes by name and caches them in static fields. It then calls initialiseTable
 * with the DSS settings node and the DSS keys node.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class DSSKeyProgrammingAction extends GenericTableAction {
    private int configNode = NodeConstants.DSS_SETTINGS_NODE;
    
    /**
     * The Constructor
     */
    public DSSKeyProgrammingAction() {
        super();
        putValue(Action.NAME, getString("dss_key_programming_name"));
        putValue(Action.SHORT_DESCRIPTION,getString("dss_key_programming_description"));
    }
    
    /**
     * These fields are shared by every instance; a null field means that class has not been loaded
     * yet.
     */
    static Class dssKeysTableModelClass = null;
    static Class dssKeysTablePanelClass = null;
    
    public void actionPerformed(ActionEvent event) {
    	if (dssKeysTableModelClass == null)
    		dssKeysTableModelClass = classForName("com.cylabex.ovida.ui.models.DSSKeysTableModel");
    	if (dssKeysTablePanelClass == null)
    		dssKeysTablePanelClass = classForName("com.cylabex.ovida.ui.panels.DSSKeysTablePanel");
    	// The settings node is the first node argument and the keys node the second.
    	super.initialiseTable(dssKeysTableModelClass, dssKeysTablePanelClass, NodeConstants.DSS_SETTINGS_NODE, NodeConstants.DSS_KEYS_NODE);
    }
    
	/**
	 * Rethrows a failed lookup as NoClassDefFoundError, keeping the message.
	 */
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
