/*
 * Extends PasswordProtectedAction. Firing it builds an EquipmentInfoPane from the session's CPE
 * equipment and adds the pane as a config tab. The constructor first loads the label and tooltip
 * from the misc bundle into public static fields, then copies them into the action.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.ui.dialogs.EquipmentInfoPane;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;

/**
 * An action which creates a panel for viewing cpe hardware config information.
 *
 */
public class CpeStateAction extends PasswordProtectedAction {
    
    /**
     * These fields are public, static and non-final, and every constructed instance overwrites
     * them. Any code that reads them sees the bundle values once an instance exists.
     */
    public static String NAME = "View CPE Hardware";
    public static String DESCRIPTION = "View the hardware configuration of the currently connected CPE";
    
    public void actionPerformed(ActionEvent event) {
        CpeEquipment cpeEquipment = OvidaActionContainer.ovidaUi
                                                        .getUsersession()
                                                        .getCpeEquipment();
        EquipmentInfoPane equipmentInfoPane = new EquipmentInfoPane(cpeEquipment);
        // getInstance() reaches the same static ovidaUi field that the statement above reads
        // directly.
        OvidaActionContainer.getInstance().ovidaUi.addConfigTab( equipmentInfoPane );
        
    }
    
    /**
     * The Constructor
     */
    public CpeStateAction() {
        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);        
        String msg = bundle.getString("cpeStateName");
        if ( msg != null )
            NAME = msg;
        msg = bundle.getString("cpeStateDescription");
        if ( msg != null )
            DESCRIPTION = msg;
        
        putValue(Action.NAME, NAME);
        putValue(Action.SHORT_DESCRIPTION, DESCRIPTION);
    }
}
