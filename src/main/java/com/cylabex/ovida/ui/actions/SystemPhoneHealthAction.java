package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.comms.ConnectionManager;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DebugCommandHandler;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.ui.panels.SystemPhoneHealth;
import com.cylabex.ovida.util.Utilities;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * An action class which will cause the systemPhone Health diagnostic
 * page to be displayed for the user within a new tab.
 * 
 */
public class SystemPhoneHealthAction extends GenericTableAction {

	/**
	 * The systemphone health panel shown in a tab by this action.
	 */
	
	  private SystemPhoneHealth SystemPhoneHealthPane_;
	  public static final String NAME = "Systemphone Health";
	  
	  public static final String DESCRIPTION = "show status of systemphones";
	  
	    /**
	     * The action delegate's callback method.
	     * 
	     * @param actionEvent The event entity for this action.
	     */
	    public void actionPerformed(final ActionEvent actionEvent) {
	        // This is passed only to the DebugCommandHandler below.
	        int timeout = 20000;

	        final UserSession userSession =
                OvidaActionContainer.ovidaUi.getUsersession();

	        int connectiontype = userSession.getConnectionManager().getCurrentConnectionType();

	        // the channel byte depends on the current connection type
	        String channel = "";
	        // For a connection type other than 0, 1 or 2 the channel stays empty, and the command
	        // is just "ssd:03:".
	        if(connectiontype == ConnectionManager.V24_CONNECTION){
	        	channel = Utilities.transformByte((byte) 0x03);
	        }
	        else if(connectiontype == ConnectionManager.ISDN_CONNECTION){
	        	channel = Utilities.transformByte((byte) 0x01);
	        }
	        else if(connectiontype == ConnectionManager.PSTN_CONNECTION){
	        	channel = Utilities.transformByte((byte) 0x0B);
	        }
	        
	        // For example, connection type 1 gives "ssd:03:" followed by
	        // Utilities.transformByte((byte) 0x03).
	        String systemPhoneDiagnosticString = "ssd:03:" + channel;
	        final DebugUiCommand debugUiCommand =
                new DebugUiCommand(systemPhoneDiagnosticString);
                
            // A new handler is created on each invocation for debug APE 0 of the current
            // communications stack.
            DebugCommandHandler debugCommandHandler = new DebugCommandHandler(userSession.getCommunicationsStack().getDebugApe(
            		(byte) 0), timeout);
            // The command is sent before the panel is built, so it goes out even if the panel
            // construction below fails.
            debugCommandHandler.sendCommand(debugUiCommand);

	        final CpeEquipment cpeEquipment = userSession.getCpeEquipment();
	        final DiagnosticModel diagnosticModel =userSession.getDiagnosticModel();

	        // A new panel and tab are created each time. The field keeps only the most recent
	        // panel.
	        SystemPhoneHealthPane_ = new SystemPhoneHealth(diagnosticModel
	        		, cpeEquipment);
	        // Show the system phone health page
	        OvidaActionContainer.ovidaUi.addConfigTab(SystemPhoneHealthPane_);
	    }

	    /**
	     * The constructor.
	     */
	    public SystemPhoneHealthAction() {
	        putValue(Action.NAME, GenericTableAction
	                .getString("systemphone_health_name"));

	        putValue(Action.SHORT_DESCRIPTION, GenericTableAction
	                .getString("systemphone_health_description"));
	     }
  }
