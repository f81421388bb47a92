/*
 * Opens the PRI CAS call handling table through initialiseTable, passing the call handling parent
 * node as both node arguments. The model and panel classes are resolved by name on first use and
 * cached in static fields shared by all instances.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

public class PriCasCallHandlingAction extends GenericTableAction {

	public static final String NAME_KEY =
		"pri_cas_call_handling_name";
	public static final String DESCRIPTION_KEY =
		"pri_cas_call_handling_description";
	private int configNode =
		NodeConstants.PRI_CAS_CALL_HANDLING_PARENT_NODE;

	public PriCasCallHandlingAction() throws MissingResourceException {
		// Hands the name and description keys to GenericTableAction.
		super(NAME_KEY, DESCRIPTION_KEY);
	}

	/**
	 * Button clicked.
	 */
	public void actionPerformed(ActionEvent e) {

		super.initialiseTable(
			(priCasCallHandlingTableModelClass == null)
				? (priCasCallHandlingTableModelClass =
					loadClass(
						"com.cylabex.ovida.ui.models.PriCasCallHandlingTableModel"))
				: priCasCallHandlingTableModelClass,
			(priCasCallHandlingTablePanelClass == null)
				? (priCasCallHandlingTablePanelClass =
					loadClass(
						"com.cylabex.ovida.ui.panels.PriCasCallHandlingTablePanel"))
				: priCasCallHandlingTablePanelClass,
			configNode,
			configNode);
	}

	static Class priCasCallHandlingTableModelClass = null;
	static Class priCasCallHandlingTablePanelClass = null;

	static Class loadClass(String className) {
		Class objectClass;
		try {
			objectClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as NoClassDefFoundError, an unchecked Error that keeps the
			// original message.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return objectClass;

	}

}
