/*
 * Opens the PRI settings table through initialiseTable, passing the PRI settings parent node as
 * both node arguments. The model and panel classes are loaded by name on first use and kept in
 * static fields shared by all instances.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

public class PriTableAction extends GenericTableAction {

	public static final String NAME_KEY = "pri_name";
	public static final String DESCRIPTION_KEY = "pri_description";

	private int configNode = NodeConstants.PRI_SETTINGS_PARENT_NODE;

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {
		super.initialiseTable(
			(priTableModelClass == null)
				? (priTableModelClass =
					loadClass(
						"com.cylabex.ovida.ui.models.PriTableModel"))
				: priTableModelClass,
			(priTablePanelClass == null)
				? (priTablePanelClass =
					loadClass(
						"com.cylabex.ovida.ui.panels.PriTablePanel"))
				: priTablePanelClass,
			configNode,
			configNode);

	}

	public PriTableAction() throws MissingResourceException {
		super(NAME_KEY, DESCRIPTION_KEY);

	}

	static Class priTableModelClass = null;
	static Class priTablePanelClass = null;

	static Class loadClass(String className) {
		Class objectClass;
		try {
			objectClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The checked ClassNotFoundException is rethrown as NoClassDefFoundError, so
			// actionPerformed needs no throws clause, and a missing class ends the click with the
			// original message.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return objectClass;
	}

}
