/*
 * Loads the configuration files, sends every command to the unit and, for a unit with only the
 * simple router, loads and sends the router configuration too. The constructor reads the dialog
 * text and the confirm_laas_enabled switch once. actionPerformed then optionally asks the user,
 * loads, sends, and hands the router send to a background thread. Nothing is sent if the user
 * cancels or the load fails.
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
import javax.swing.JOptionPane;

/**
 * This will enable the user to simply Load the xml from a folder and then send
 * all this to the CPE unit in one "chain".  
 */
public class LoadAndSendAllAction extends AbstractAction {

    public static final String NAME = "Load and send all!";
    public static final String SHORT_DESCRIPTION =
    "Load's and sends all the xml in the instance file to the cpe.";

    public LoadAndSendAllAction() {
        putValue(Action.NAME, GenericTableAction.getString("load_and_send_all_name")); 
        putValue(Action.SHORT_DESCRIPTION, GenericTableAction.getString("load_and_send_all_description"));

        ResourceBundle rb = Localiser.getBundle(Localiser.MISC_BUNDLE);
        // English defaults for when the bundle lacks a key; if the message is found but the title
        // is not, the title stays "Warning".
        message_ = "This will upload all system settings.  Proceed?";
        title_="Warning";
        try {
            message_ = rb.getString("confirm_laas_dialog_message");
            title_ = rb.getString("confirm_laas_dialog_title");
        } catch (Exception x) {
            LogManager.error("Could not load confirm_laas_dialog_* properties.", x);
        }

        try {
            Properties optionalProperties = ConfigurationManager.getInstance().load("optional_properties");
            String property = optionalProperties.getProperty("confirm_laas_enabled");
            // A missing key gives null, which Boolean turns into false, so confirmation is on only
            // for "true" in any letter case.
            confirm_ = new Boolean(property).booleanValue();
        } catch (Exception x) {
            LogManager.warning("Property confirm_laas_enabled not found.", x);
        }
    }

    /**
     * Field initialisers run before the constructor body, so this false is set first and only
     * replaced if the property loads.
     */
    private boolean confirm_ = false;
    private String title_;
    private String message_;

    public void actionPerformed(ActionEvent e) {
        boolean friendlyConfirm = true;
        if (confirm_) {
            // Cancelling or closing the dialog gives something other than OK_OPTION, which stops
            // the whole chain.
            friendlyConfirm = JOptionPane.showConfirmDialog(
                        OvidaActionContainer.ovidaUi, message_, title_, JOptionPane.OK_CANCEL_OPTION) ==
                JOptionPane.OK_OPTION;
        }

        if (friendlyConfirm) {
            //First Load the All
        	boolean fileLoaded = OvidaActionContainer.ovidaUi.load();
        	// Commands are sent only if the load succeeded. The router step below also runs only
        	// if fileLoaded is true.
        	if(fileLoaded){
        		OvidaActionContainer.ovidaUi.sendAllCommands((byte)0);
        	}
        	//check if need to update CPE
            //Load Router
            if(fileLoaded && OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment().SimpleRouterExists() && !OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment().advancedRouterExists()){
            	
        		RouterConfigSettings cm = new RouterConfigSettings(OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack().getRouterConfigModel(), OvidaActionContainer.ovidaUi.getUsersession(), OvidaActionContainer.ovidaUi);
        		boolean loadOK = cm.loadRouterInstance(OvidaActionContainer.ovidaUi.loadInstaceFolder_);
        		
        		if(loadOK){
        			sendRouter(cm);
        		}else{
        			ErrorManager.sendError(ErrorManager.BAD_ROUTER_FILE_ERROR);
        		}
	        }
        }
    }
    
    /**
     * Runs cm.sendAll on a new thread so actionPerformed returns without waiting for the router;
     * an exception is only logged, so the user is not told whether the send finished.
     */
    private void sendRouter(final RouterConfigSettings cm){

    	Thread sendAllToRouter = new Thread() {
			public void run(){
				// Now send all commands
				try{
					
					cm.sendAll();
				}catch(Exception e){
					LogManager.error("Router Send All generated exception: ", e);
				}
			}
        };
        sendAllToRouter.start();

        
    }
}
