/*
 * Menu action for the caller ID routing table. Its constructor resolves the label and tooltip
 * through getString. Firing it loads the model and panel classes by name on first use, caches them
 * in static fields, and passes them to initialiseTable.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.CliRoutingTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CliRoutingAction extends GenericTableAction {
    
    /**
     * These hold resource keys, not display text: the constructor passes them to getString.
     */
    public static final String NAME = "caller_id_routing";
    public static final String SHORT_DESCRIPTION = "caller_id_routing_desc";
    
    private CliRoutingTablePanel cliRoutingTablePanel_;
    private int configNode = NodeConstants.CALLER_ID_ROUTING_NODE;
    
    /**
     * These fields are shared by all instances and stay null until the first actionPerformed fills
     * them.
     */
    static Class cliRoutingTableModelClass = null;
    static Class cliRoutingTablePanelClass = null;
    /**
     * The Constructor
     */
    public CliRoutingAction() {
        putValue(Action.NAME, getString(NAME));
        putValue(Action.SHORT_DESCRIPTION, getString(SHORT_DESCRIPTION));
    }
    
    /**
     * Perform this action.
     */
    public void actionPerformed(ActionEvent event) {
    	if (cliRoutingTableModelClass == null)
    		cliRoutingTableModelClass = classForName("com.cylabex.ovida.ui.models.CliRoutingTableModel");
    	if (cliRoutingTablePanelClass == null)
    		cliRoutingTablePanelClass = classForName("com.cylabex.ovida.ui.panels.CliRoutingTablePanel");
    	// The node arguments are CALLER_ID_ROUTING_NODE (90) and configNode, which is also 90.
    	super.initialiseTable(cliRoutingTableModelClass, cliRoutingTablePanelClass, NodeConstants.CALLER_ID_ROUTING_NODE, configNode);

    }
    
	/**
	 * Rethrows a missing class as NoClassDefFoundError carrying the original message, so the
	 * failure is unchecked.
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
