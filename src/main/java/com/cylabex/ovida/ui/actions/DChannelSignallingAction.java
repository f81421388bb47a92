/*
 * Opens a D-channel signalling panel as a config tab, built on the session's diagnostic model. The
 * label and tooltip keys are handed to the superclass.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.DChannelSignallingPanel;

import java.awt.event.ActionEvent;

public class DChannelSignallingAction extends GenericTableAction {
    
    public static final String NAME_KEY = "d_channel_signalling_name";
    public static final String DESCRIPTION_KEY = "d_channel_signalling_desc";
    
    public void actionPerformed(ActionEvent event) {
        DChannelSignallingPanel dChannelSignallingPanel = new DChannelSignallingPanel(OvidaActionContainer.ovidaUi.getUsersession().getDiagnosticModel());
        OvidaActionContainer.ovidaUi.addConfigTab(dChannelSignallingPanel);
    }
    
    /**
     * The Constructor
     */
    public DChannelSignallingAction() {
        // Passes the two keys to GenericTableAction's constructor instead of calling putValue
        // here.
        super(NAME_KEY, DESCRIPTION_KEY);
    }
    
}
