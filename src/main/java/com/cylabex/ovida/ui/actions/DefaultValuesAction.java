/*
 * Resets the config panel in focus to its defaults, optionally after a yes/no confirmation. The
 * constructor reads the dialog text from the misc bundle and reads whether to confirm from the
 * optional_properties configuration. On firing, the panel's edits are cancelled, the panel is
 * reset, a Data Modified event goes to the UI, and the panel is repainted.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.panels.GenericPanel;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class DefaultValuesAction extends GenericTableAction {
    public static final String NAME_KEY = "default_values_name";
    
    public static final String DESCRIPTION_KEY = "default_values_description";
    
    private String message_;
    
    private String title_;
    
    /**
     * False unless optional_properties sets confirm_reset_panel_enabled to a value that new
     * Boolean reads as true.
     */
    private boolean confirmReset_ = false;
    
    /**
     * The Constructor
     * @throws MissingResourceException
     */
    public DefaultValuesAction() throws MissingResourceException {
        super(NAME_KEY, DESCRIPTION_KEY);
        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        message_ = "Reset current pane to default?";
        title_ = "Reset to Default";
        // The bundle text replaces the literal message and title assigned just above.
        message_ = bundle.getString("default_values_dialog_message");
        title_ = bundle.getString("default_values_dialog_title");
        
        try {
            Properties properties = ConfigurationManager.getInstance()
                                                        .load("optional_properties");
            String confirmResetPanelEnabled = properties.getProperty(
                    "confirm_reset_panel_enabled");
            // new Boolean(String) is true only for "true" in any case: "TRUE" gives true, while
            // "yes" or a missing key (null) gives false.
            confirmReset_ = (new Boolean(confirmResetPanelEnabled)).booleanValue();
        } catch (Exception e) {
            LogManager.warning("Property confirm_reset_panel_enabled not found.", e);
        }
    }
    
    public void actionPerformed(ActionEvent event) {
        // Starts as OK_OPTION, so the reset runs straight away when confirmation is off.
        int response = JOptionPane.OK_OPTION;
        
        if (confirmReset_) {
            response = JOptionPane.showConfirmDialog(OvidaActionContainer.ovidaUi,
                                                     message_, title_,
                                                     JOptionPane.YES_NO_OPTION);
        }
        
        // YES_OPTION and OK_OPTION are both 0, so Yes passes. No (1) or closing the dialog (-1)
        // skips the reset.
        if (response == JOptionPane.OK_OPTION) {
            // The cast sits outside the try, so a focused panel that isn't a GenericPanel throws
            // ClassCastException to the caller.
            GenericPanel panel = (GenericPanel) OvidaActionContainer.ovidaUi.getConfigPanelInFocus();
            
            try {
                /*
                 * ask panel to forget any unsaved changes, and to show and write
                 * to the model the default values for this config type
                */
                panel.cancelEditing();
                
                panel.resetToDefault();

                // Sent only when resetToDefault returned normally, since any exception jumps to
                // the catch first.
                OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Data Modified"));
                
            } catch (Exception e) {
                LogManager.error("DefaultValuesAction.actionPerformed; " +
                          "resetToDefault threw an exception.", e);
            }


            // Runs after the try, so the panel repaints whether or not the reset succeeded.
            panel.repaint();
        }
    }
}
