/*
 * Each firing opens a fresh command line panel as a config tab, after registering it on the
 * session's config model. The menu bundle is loaded per instance in a field initialiser.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.CommandLineConfigPanel;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Opens a command line configuration panel that listens to all config model changes.
 */
public class CommandLineConfigAction extends AbstractAction {
    
    /**
     * Field initialisers run before the constructor body, so bundle_ is ready when the constructor
     * reads its two keys.
     */
    ResourceBundle bundle_ = Localiser.getBundle(Localiser.OVIDA_MENU_BUNDLE);
    
    /**
     * The Constructor
     */
    public CommandLineConfigAction() {
        putValue(Action.NAME, bundle_.getString("ovida_command_line"));
        putValue(Action.SHORT_DESCRIPTION, bundle_.getString("ovida_command_line_desc"));
            
    }
    
    /**
     * Perform this action.
     */
    public void actionPerformed(ActionEvent event) {
        CommandLineConfigPanel cmdlinePanel = new CommandLineConfigPanel();
        // Registration comes before addConfigTab, so the panel is already a listener when it is
        // added.
        OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel().registerAllChangeListener(cmdlinePanel);        
        OvidaActionContainer.ovidaUi.addConfigTab(cmdlinePanel);
    }
}
