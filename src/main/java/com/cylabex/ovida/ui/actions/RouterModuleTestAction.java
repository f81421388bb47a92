/*
 * Menu action that builds a new RouterModuleTests window for the main UI on each activation and
 * shows it. Its label and its tooltip are both the router_diagnostics string, read once when the
 * class is initialised.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.router.RouterModuleTests;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RouterModuleTestAction extends AbstractAction {
    /**Load Resource bundle of type DIAGNOSTICS_ID*/
    private static ResourceBundle diagnosticsBundle_ = Localiser.getBundle(Localiser.ROUTER_DIAGNOSTICS_BUNDLE);

    /**Name of the Diagnostic Menu*/
    public static final String NAME = diagnosticsBundle_.getString("router_diagnostics");
    /**
     * Same key as NAME. Both rely on diagnosticsBundle_ being assigned above them, since static
     * fields initialise in declaration order.
     */
    public static final String SHORT_DESCRIPTION = diagnosticsBundle_.getString("router_diagnostics");

    private final OvidaUi ovidaUi_;

    public RouterModuleTestAction() {
        super();

        putValue(Action.NAME, NAME);
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION);

        // OvidaActionContainer.ovidaUi must be set before this action is built; every window
        // opened later uses this captured reference.
        this.ovidaUi_ = OvidaActionContainer.ovidaUi;
    }

    public void actionPerformed(ActionEvent ae) {
        //Start a local loopback router module diagnostic
        RouterModuleTests routerModuleTests = new RouterModuleTests(ovidaUi_, true);
        routerModuleTests.setVisible(true);
    }


}
