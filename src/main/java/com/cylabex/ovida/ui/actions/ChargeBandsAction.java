/*
 * Menu action that opens the charge bands table. On first use it loads the model and panel classes
 * by name and caches them in static fields. It then passes both classes to initialiseTable with
 * this action's config node as both node arguments. The label and tooltip are read from the misc
 * bundle in a static initialiser, so they are set for the class before any instance is built.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.ChargeBandsTablePanel;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;

public class ChargeBandsAction extends GenericTableAction {
    
    private int configNode = NodeConstants.CHARGE_BANDS_NODE;
    public static String NAME = "Call Charges";
    public static String SHORT_DESCRIPTION = "Categorises phone numbers for charge rates";
    
    static {    
        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        String msg = bundle.getString("chargeBandsName");
        if ( msg != null ) 
            NAME = msg;        
        msg = bundle.getString("chargeBandsDescription");
        if ( msg != null )
            SHORT_DESCRIPTION = msg;        
    }
    
    private ChargeBandsTablePanel chargeBandsTablePanel_;
    
    /**
     * These fields are shared by every instance and filled lazily by actionPerformed, so each
     * Class.forName lookup normally runs only once.
     */
    static Class chargeBandsTableModelClass = null;
    static Class chargeBandsTablePanelClass = null;
    /**
     * The Constructor
     */
    public ChargeBandsAction() {
        putValue(Action.NAME, NAME);
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION);
    }
    
    /**
     * Perform this action
     */
    public void actionPerformed(ActionEvent event) {    	
    	if (chargeBandsTableModelClass == null)
    		chargeBandsTableModelClass = classForName("com.cylabex.ovida.ui.models.ChargeBandsTableModel");
    	if (chargeBandsTablePanelClass == null)
    		chargeBandsTablePanelClass = classForName("com.cylabex.ovida.ui.panels.ChargeBandsTablePanel");
    	// Both node arguments are configNode here.
    	super.initialiseTable(chargeBandsTableModelClass, chargeBandsTablePanelClass, configNode, configNode);
    }
    
	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, keeping
	 * the original message. A misspelt class name therefore surfaces as an Error when the action
	 * fires, and actionPerformed needn't declare or catch anything.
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
