/*
 * Loads a saved configuration into the UI and then, if router configuration is enabled, also loads
 * a router configuration file. The enable flag comes from optional_properties and defaults to
 * true, so a missing key or an unreadable file still lets the router step run. That step runs for
 * a unit with only the simple router, or whenever the UI is not connected, and a failed router
 * load is reported through ErrorManager.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.router.RouterConfigSettings;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Load's configuration from xml files and populates the program.
 */
public class LoadAction extends AbstractAction {

	
    public LoadAction() {
        ResourceBundle rb = Localiser.getBundle(Localiser.MISC_BUNDLE);

        String name = rb.getString("open");
        String shortDescription = rb.getString("openDescription");

        putValue(Action.NAME, name);
        putValue(Action.SHORT_DESCRIPTION, shortDescription);
    }

    public void actionPerformed(ActionEvent actionEvent) {

    	OvidaActionContainer.ovidaUi.load();
    	
    	//Check if router config option is on
    	boolean routerConfig = true;
    	try{
    		Properties optionalProperties = ConfigurationManager.getInstance().load("optional_properties");
    		if(optionalProperties.containsKey("motorola_router_enabled")){
    			// Only the text "true", in any letter case, keeps it enabled; any other value,
    			// such as "yes" or "1", turns the router step off.
    			routerConfig = new Boolean(optionalProperties.getProperty("motorola_router_enabled")).booleanValue();
    		}
    	}catch(Exception e){
    		// The exception is only logged, and routerConfig keeps its default of true.
    		LogManager.error("Error loading optional.properties: ", e);
    	}
    	
    	if(routerConfig){
    		//First check if there is a Router available to load
    		if((OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment().SimpleRouterExists() && !OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment().advancedRouterExists())
    				|| (!OvidaActionContainer.ovidaUi.isConnected())){
    			//Load the All
    			RouterConfigSettings cm = new RouterConfigSettings(OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack().getRouterConfigModel(), OvidaActionContainer.ovidaUi.getUsersession(), OvidaActionContainer.ovidaUi);
    			boolean loadOK = cm.loadRouterInstance(null);
    			if(!loadOK){
    				ErrorManager.sendError(ErrorManager.BAD_ROUTER_FILE_ERROR);
    			} 
    		}
    	}
    	
        
    }
}
