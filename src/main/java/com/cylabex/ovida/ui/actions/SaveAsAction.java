package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.panels.GenericPanel;
import com.cylabex.ovida.ui.router.RouterConfigSettings;
import com.cylabex.ovida.util.ConfigurationManager;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.Action;

/**
 * The action class for saving changes but with prompting the user for a name
 * and location to save the file-based instance.
 * 
 */
public class SaveAsAction extends GenericTableAction {

	/**
	 * Invoked when an action occurs.
	 * 
	 * @param actionEvent
	 */
	public void actionPerformed(final ActionEvent actionEvent) {

		// Ensure all changes are committed
		final GenericPanel configPanel =
			(GenericPanel) OvidaActionContainer.ovidaUi.getConfigPanelInFocus();
		// This null check lets Save As run when no table tab has focus.
		if (configPanel != null) {
			configPanel.stopCellEditing();
		}
		// ask the Ovida UI for the changes and add them to the UserSession
		final ConfigUiCommand[] commands = OvidaActionContainer.ovidaUi
				.getConfigChanges(false);
		OvidaActionContainer.ovidaUi.getUsersession().update(commands);
		// perform the action
		OvidaActionContainer.ovidaUi.saveAs();
		Properties prop = null;
		// Router saving defaults to on and is turned off only by an explicit property value. A
		// missing file or key, or a load error, leaves it on.
		boolean routerEnabled = true;
		try {
			final ConfigurationManager configManager = ConfigurationManager
					.getInstance();
			prop = configManager.load("optional_properties");
			if (prop.containsKey("motorola_router_enabled")) {
				// new Boolean(String) is true only for "true" in any letter case. Any other value,
				// including an empty one, turns router saving off.
				routerEnabled = (new Boolean(prop
						.getProperty("motorola_router_enabled"))).booleanValue();
			}

		} catch (final Exception e) {
			// After a load error the default of true is kept.
			LogManager.error("Error loading optional.properties: ", e);
		}
		// The router instance is saved when there is no connection. It is also saved when the
		// connected equipment has the simple router but not the advanced one.
		if (routerEnabled
				&& (!OvidaActionContainer.ovidaUi.getUsersession()
						.isConnected() || (OvidaActionContainer.ovidaUi
						.getUsersession().getCpeEquipment().SimpleRouterExists() && !OvidaActionContainer.ovidaUi
						.getUsersession().getCpeEquipment()
						.advancedRouterExists()))) {
			final RouterConfigSettings rcs = new RouterConfigSettings(
					OvidaActionContainer.ovidaUi.getUsersession()
							.getCommunicationsStack().getRouterConfigModel(),
					OvidaActionContainer.ovidaUi.getUsersession(),
					OvidaActionContainer.ovidaUi);
			// This reads saveAsFolder_ after saveAs() has run, so keep it after that call for it
			// to see the folder state saveAs() leaves.
			rcs
					.saveRouterInstance(OvidaActionContainer.ovidaUi.saveAsFolder_);
		}
	}

	/**
	 * The constructor
	 */
	public SaveAsAction() {
		putValue(Action.NAME, getString("save_as_name"));
		putValue(Action.SHORT_DESCRIPTION, getString("save_as_description"));
	}
}
