package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.SoftPhoneSettingsTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

/**
 * An action class which will cause the Softphone settings diagnostic or
 * configuration page to be displayed for the user within a new tab.
 * 
 */
public class SoftphoneSettingsAction extends GenericTableAction {

	/**
	 * This is the name given to this action
	 */
	public static final String NAME = "softphone_page_name";

	/**
	 * The description given to this action
	 */
	public static final String SHORT_DESCRIPTION = "softphone_settings_description";

	/**
	 * This equals GRIFFIN_SOFTPHONE_PARENT (534) passed beside it to initialiseTable. Change both together.
	 */
	private int configNode = NodeConstants.GRIFFIN_SOFTPHONE_PARENT;

	private SoftPhoneSettingsTablePanel softphoneSettingsTablePanel_;

	/**
	 * The action delegate's callback method.
	 * 
	 * @param actionEvent The event entity for this action.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		// The model and panel classes are resolved by name once and then reused from the static
		// fields. A class missing at run time fails here, not at compile time.
		super.initialiseTable(softPhoneSettingsTableModelClass == null
				? (softPhoneSettingsTableModelClass = classForName("com.cylabex.ovida.ui.models.SoftPhoneSettingsTableModel"))
				: softPhoneSettingsTableModelClass, softPhoneSettingsTablePanelClass == null
				? (softPhoneSettingsTablePanelClass = classForName("com.cylabex.ovida.ui.panels.SoftPhoneSettingsTablePanel"))
				: softPhoneSettingsTablePanelClass,
				NodeConstants.GRIFFIN_SOFTPHONE_PARENT, configNode);
	}

	/**
	 * The constructor.
	 */
	public SoftphoneSettingsAction() {
		// NAME and SHORT_DESCRIPTION hold resource keys in the same form as the *_KEY constants of
		// the other table actions, not display text.
		super(NAME, SHORT_DESCRIPTION);
	}

	static Class softPhoneSettingsTableModelClass;
	static Class softPhoneSettingsTablePanelClass;

	/**
	 * This rethrows as NoClassDefFoundError, keeping only the message of the original exception.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
