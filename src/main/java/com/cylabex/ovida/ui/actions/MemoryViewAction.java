/*
 * Password-protected action that opens a view of the unit's memory as a new tab. After a
 * successful check it builds a MemoryPane on the session's diagnostic model. It then sends one
 * debug command whose last field depends on the current connection type, and adds the pane to the
 * UI. If the check fails, nothing is created or sent.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.comms.ConnectionManager;
import com.cylabex.ovida.framework.DebugCommandHandler;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.ui.dialogs.MemoryPane;
import com.cylabex.ovida.util.Utilities;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Allows the user to view and edit the contents of the CPE memory. 
 *
 */
public class MemoryViewAction extends PasswordProtectedAction {
    
    private MemoryPane memoryPane_;
    
    /**
     * The name of the action.
     */
    public static final String NAME = "RAM Contents";
    
    /**
     * The description of the action.
     */
    public static final String DESCRIPTION = "Read/Write CPE System Memory";
    
    /**
     * Constructs the action.
     */
    public MemoryViewAction() {
        putValue(Action.NAME, GenericTableAction.getString("ram_contents_name"));
        putValue(Action.SHORT_DESCRIPTION, GenericTableAction.getString("ram_contents_description"));
    }
    
    /**
     * Action event handler. 
     */
    public void actionPerformed(ActionEvent actionEvent) {
        if(super.checkPassword()) {
            
            int timeout = 20000;
            UserSession userSession = OvidaActionContainer.ovidaUi.getUsersession();
            DiagnosticModel diagnosticModel = userSession.getDiagnosticModel();
            
            
            // Each successful trigger replaces memoryPane_ with a new pane; tabs from earlier
            // triggers are not removed here.
            memoryPane_ = new MemoryPane(diagnosticModel);
            
            int connection_channel = userSession.getConnectionManager().getCurrentConnectionType();
            
            // Module name depends on the current connection type
            String transformedString = "";
            // For a connection type other than these three, transformedString stays empty and the
            // command ends at "ssd:03:".
            if(connection_channel == ConnectionManager.V24_CONNECTION)
            {
            	transformedString = Utilities.transformByte((byte) 3);
            }
            else if(connection_channel == ConnectionManager.ISDN_CONNECTION)
            {
            	transformedString = Utilities.transformByte((byte) 1);
            }
            else if(connection_channel == ConnectionManager.PSTN_CONNECTION)
            {
            	transformedString = Utilities.transformByte((byte) 11);
            }
            	
            
            String commandString = "ssd:03:" + transformedString;
            DebugUiCommand command = new DebugUiCommand(commandString);
            // The handler talks to the debug channel returned by getDebugApe((byte) 0) and gets
            // the 20000 timeout set above.
            DebugCommandHandler commandHandler = new DebugCommandHandler(userSession.getCommunicationsStack().getDebugApe((byte) 0), timeout);
            commandHandler.sendCommand(command);
            
            // The tab is added only after sendCommand returns, so if sending throws, no tab
            // appears.
            OvidaActionContainer.ovidaUi.addConfigTab(this.memoryPane_);
        }
    }
}
