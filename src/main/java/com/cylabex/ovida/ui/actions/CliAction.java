/*
 * Menu action for the CLI table, labelled through getString with the cli_routing keys. On first
 * use it resolves the model and panel classes by name and caches them in static fields. It then
 * hands them, with two node arguments, to initialiseTable.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.Action;

public class CliAction extends GenericTableAction {
    private int configNode = NodeConstants.CLI_DIAL_UP_NUMBERS_NODE;
    
    /**
     * These fields are public and non-final, so reassigning them changes the keys that any
     * constructor call made afterwards looks up.
     */
    public static String NAME_KEY = "cli_routing_name";
    public static String DESCRIPTION_KEY = "cli_routing_description";
    
    /**
     * The Constructor
     */
    public CliAction() throws MissingResourceException {
        super();
        putValue(Action.NAME, getString(NAME_KEY));
        putValue(Action.SHORT_DESCRIPTION, getString(DESCRIPTION_KEY));
    }
    
    static Class cliTableModelClass = null;
    static Class cliTablePanelClass = null;
    
    /**
     * Perform this action.
     */
    public void actionPerformed(ActionEvent event) {    	
    	// Each class is looked up at most once, as long as its cached field stays non-null.
    	if (cliTableModelClass == null)
    		cliTableModelClass = classForName("com.cylabex.ovida.ui.models.CliTableModel");
    	if (cliTablePanelClass == null)
    		cliTablePanelClass = classForName("com.cylabex.ovida.ui.panels.CliTablePanel");
    	// The first node is CLI_DIAL_UP_NUMBERS_NODE (157) and the second is configNode, also 157.
    	// Keep them in step if either changes.
    	super.initialiseTable(cliTableModelClass, cliTablePanelClass, NodeConstants.CLI_DIAL_UP_NUMBERS_NODE, configNode);
    }
    
	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, keeping the message, so the
	 * caller needs no checked-exception handling.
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
