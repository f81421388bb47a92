/*
 * Menu action for the class-of-service table, with its label and tooltip looked up through
 * getString from the two key constants. Firing it loads the model and panel classes by name once,
 * caches them in static fields shared by all instances, and passes them with two node arguments to
 * initialiseTable.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.Action;

public class ClassOfServiceAction extends GenericTableAction {
    
    private int configNode = NodeConstants.COS_EXCEPTIONS_RESTRICTIONS_NODE;
    
    public static final String NAME_KEY = "class_of_service_name";
    public static final String DESCRIPTION_KEY = "class_of_service_description";
    
    /**
     * The Constructor
     * @throws MissingResourceException
     */
    public ClassOfServiceAction() throws MissingResourceException {
        super();
        putValue(Action.NAME, getString(NAME_KEY));
        putValue(Action.SHORT_DESCRIPTION, getString(DESCRIPTION_KEY));
    }
    
    /**
     * These stay null until the first actionPerformed loads them; after that every instance reuses
     * them.
     */
    static Class classOfServiceTableModelClass = null;
    static Class classOfServiceTablePanelClass = null;
    
    public void actionPerformed(ActionEvent event) {    	
    	if (classOfServiceTableModelClass == null)
    		classOfServiceTableModelClass = classForName("com.cylabex.ovida.ui.models.ClassOfServiceTableModel");
    	if (classOfServiceTablePanelClass == null)
    		classOfServiceTablePanelClass = classForName("com.cylabex.ovida.ui.panels.ClassOfServiceTablePanel");
    	// The first node argument is COS_EXCEPTIONS_RESTRICTIONS_NODE (84), so changing configNode
    	// alone changes only the second argument.
    	super.initialiseTable(classOfServiceTableModelClass, classOfServiceTablePanelClass, NodeConstants.COS_EXCEPTIONS_RESTRICTIONS_NODE, configNode);
    }
    
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the same message, so a wrong class
	 * name fails as an unchecked Error.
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
