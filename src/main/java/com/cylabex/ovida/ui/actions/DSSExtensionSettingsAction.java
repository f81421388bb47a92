/*
 * Menu action for DSS extension settings. On first use it loads the model and panel classes by
 * name and caches them in static fields. It then passes them to initialiseTable with the DSS
 * settings node and the DSS extension node.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class DSSExtensionSettingsAction extends GenericTableAction {
    private int configNode = NodeConstants.DSS_SETTINGS_NODE;
    
    /**
     * The Constructor
     */
    public DSSExtensionSettingsAction() {
        // The same localised string serves as both the label and the tooltip.
        putValue(Action.NAME, Localiser.misc.dss_extension_settings);
        putValue(Action.SHORT_DESCRIPTION,Localiser.misc.dss_extension_settings);
    }
    
    static Class dssExtensionTableModelClass = null;
    static Class dssExtensionTablePanelClass = null;
    
    public void actionPerformed(ActionEvent event) {
    	if (dssExtensionTableModelClass == null)
    		dssExtensionTableModelClass = classForName("com.cylabex.ovida.ui.models.DSSExtensionTableModel");
    	if (dssExtensionTablePanelClass == null)
    		dssExtensionTablePanelClass = classForName("com.cylabex.ovida.ui.panels.DSSExtensionTablePanel");
    	// The settings node is the first node argument and the extension node the second.
    	super.initialiseTable(dssExtensionTableModelClass, dssExtensionTablePanelClass, NodeConstants.DSS_SETTINGS_NODE, NodeConstants.DSS_EXTENSION_NODE);
    }
    
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the same message, so a missing
	 * class fails as an unchecked Error.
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
