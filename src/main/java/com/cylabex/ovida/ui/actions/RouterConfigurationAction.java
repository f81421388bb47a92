/*
 * Menu action that shows a new router manager for the main window. If the manager then reports
 * reset mode, the action asks the user to confirm a warm reset of the router. On confirmation it
 * builds RouterConfigSettings from the session's router config model and calls warmReset; a
 * timeout is only logged. Dialog strings come from the router diagnostics bundle, while the menu
 * label uses the inherited getString.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.router.RouterConfigSettings;
import com.cylabex.ovida.ui.router.RouterManager;
import com.cylabex.ovida.ui.router.exceptions.TimeOutException;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class RouterConfigurationAction extends GenericTableAction {
    /**Resource ID for routerconfiguration Menu*/
    public static final String NAME = "router_configuration";
    /**
     * Same key as NAME, so the tooltip shows the same text as the label.
     */
    public static final String SHORT_DESCRIPTION = "router_configuration";

    /** th routerModuleManager*/
    private RouterManager routerManager_;

    private final OvidaUi ovidaUi_;

    /**Load ResourceBundle Localizer.DIAGNOSTICS_ID for all strings*/
    private ResourceBundle diagnosticsBundle_;

    public RouterConfigurationAction() {
        super();

        diagnosticsBundle_ = Localiser.getBundle(Localiser.ROUTER_DIAGNOSTICS_BUNDLE);
        putValue(Action.NAME, getString(NAME));
        putValue(Action.SHORT_DESCRIPTION, getString(SHORT_DESCRIPTION));
        this.ovidaUi_ = OvidaActionContainer.ovidaUi;
    }

    public void actionPerformed(ActionEvent ae) {
        // The reset-mode flag is read right after setVisible returns. It reflects what happened
        // while the manager was shown only if setVisible blocks until the manager closes.
        routerManager_ = new RouterManager(ovidaUi_);
        routerManager_.setVisible(true);
        if (routerManager_.getManagerResetMode()){
            String yesOption = diagnosticsBundle_.getString("reset");
            String noOption = diagnosticsBundle_.getString("cancel");
            Object[] options = {yesOption, noOption};
            // With a custom options array, showOptionDialog returns the index of the pressed
            // button, or CLOSED_OPTION (-1) if the dialog is closed. Reset is index 0, which
            // equals YES_OPTION, and cancel is index 1, which equals NO_OPTION, so the cases
            // follow the array order.
            int optionSelected = JOptionPane.showOptionDialog(ovidaUi_,diagnosticsBundle_.getString("router_reset_information"),"Confirmation message",JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,yesOption);
            switch(optionSelected){
                case JOptionPane.YES_OPTION:
                    RouterConfigSettings rcs = new RouterConfigSettings(ovidaUi_.getUsersession().getCommunicationsStack().getRouterConfigModel(),ovidaUi_.getUsersession(),ovidaUi_);
                    try{
                        rcs.warmReset();

                    }catch(TimeOutException toe){
                        // The timeout goes only to the log; no message is shown to the user.
                        LogManager.error("Warm reset action timed out.");
                    }
                    break;
                case JOptionPane.NO_OPTION:
                    break;
                // Closing the dialog returns -1, which lands here and does nothing.
                default:

            }
        }

    }


}
