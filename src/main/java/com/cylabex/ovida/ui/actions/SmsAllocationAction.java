package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

/**
 * An action class which will cause the Sms Allocation diagnostic or
 * configuration page to be displayed for the user within a new tab.
 * 
 */
public class SmsAllocationAction extends GenericTableAction {
	/**
	 * This is the name given to this action
	 */
	public static final String NAME_KEY = "sms_alloc_name";

	/**
	 * The description given to this action
	 */
	public static final String DESCRIPTION_KEY = "sms_alloc_description";

	/**
	 * This holds the same value as SMS_ALLOC_NODE (489) passed next to it in initialiseTable. Keep both
	 * equal if either changes.
	 */
	private int configNode = NodeConstants.SMS_ALLOC_NODE;

	/**
	 * The action delegate's callback method.
	 * 
	 * @param actionEvent The event entity for this action.
	 */
	public void actionPerformed(final ActionEvent actionEvent) {
		// Each class is looked up by name on the first call and cached in a static field shared by
		// all instances. Because the names are plain strings, renaming those classes fails only at
		// run time.
		super.initialiseTable(smsAllocTableModelClass == null
				? (smsAllocTableModelClass = classForName("com.cylabex.ovida.ui.models.SmsAllocTableModel"))
				: smsAllocTableModelClass, smsAllocTablePanelClass == null
				? (smsAllocTablePanelClass = classForName("com.cylabex.ovida.ui.panels.SmsAllocTablePanel"))
				: smsAllocTablePanelClass,
				NodeConstants.SMS_ALLOC_NODE, configNode);
	}

	/**
	 * The constructor.
	 * 
	 * @throws MissingResourceException
	 */
	public SmsAllocationAction() throws MissingResourceException {
		super(NAME_KEY, DESCRIPTION_KEY);
	}

	static Class smsAllocTableModelClass;
	static Class smsAllocTablePanelClass;

	/**
	 * A missing class becomes NoClassDefFoundError, which is an Error, so handlers that catch
	 * Exception do not intercept it.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (final ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
