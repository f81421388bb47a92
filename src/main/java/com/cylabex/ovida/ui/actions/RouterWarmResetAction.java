package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.router.RouterConfigSettings;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Implements the callback method for the action which allows the user to warm
 * reset the router.
 * 
 */
public class RouterWarmResetAction extends AbstractAction {
    /**
     * This is the name given to this action
     */
    public static final String NAME = "Router Warm Reset";

    /**
     * The description given to this action
     */
    public static final String SHORT_DESCRIPTION = "Router Warm Reset";

    /**
     * This is captured once in the constructor, so OvidaActionContainer.ovidaUi must already be
     * set when this action is built. A later reassignment of that field is not seen here.
     */
    private final OvidaUi ovidaUi_;

    /**
     * The bundle is fetched when the instance is created, not each time the action runs.
     */
    private ResourceBundle diagnosticsBundle_ = Localiser
            .getBundle(Localiser.ROUTER_DIAGNOSTICS_BUNDLE);

    /**
     * The constructor.
     */
    public RouterWarmResetAction() {
        putValue(Action.NAME, NAME);
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION);
        ovidaUi_ = OvidaActionContainer.ovidaUi;
    }

    /**
     * The session and router model are read on each invocation, so a reset always targets the
     * session current at that moment.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        UserSession usersession = ovidaUi_.getUsersession();
        CpeConfigModel routerConfigModel =
            ovidaUi_.getUsersession().getCommunicationsStack()
                        .getRouterConfigModel();
        // The message dialog is modal and blocks until the user dismisses it, so the reset starts
        // only after that. The dialog offers no way to cancel.
        JOptionPane.showMessageDialog(OvidaActionContainer.ovidaUi,
            diagnosticsBundle_.getString("router_warm_reset_information"));
        RouterConfigSettings settings = new RouterConfigSettings(
            routerConfigModel, usersession, ovidaUi_);
        try {
            // A failure here is only logged, and the user sees no error after the information
            // dialog.
            settings.warmReset();
        } catch (Exception e) {
            LogManager.error("Warm reset action failed", e);
        }
    }
}
