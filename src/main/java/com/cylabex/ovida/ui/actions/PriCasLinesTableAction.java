/*
 * Opens the PRI CAS lines table through initialiseTable, passing the lines parent node as both
 * node arguments. The model and panel Class objects are loaded by name on the first click and then
 * reused from static fields shared by all instances.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

public class PriCasLinesTableAction extends GenericTableAction {

	public static final String NAME_KEY =
		"pri_cas_lines_name";
	public static final String DESCRIPTION_KEY =
		"pri_cas_lines_description";
	private int configNode =
		NodeConstants.PRI_CAS_LINES_PARENT_NODE;

	public PriCasLinesTableAction() throws MissingResourceException {
		super(NAME_KEY, DESCRIPTION_KEY);
	}

	/**
	 * Button clicked.
	 */
	public void actionPerformed(ActionEvent e) {

		// The assignment happens only after loadClass returns, so a failed load leaves the field
		// null and the next click tries again.
		super.initialiseTable(
			(priCasLinesTableModelClass == null)
				? (priCasLinesTableModelClass =
					loadClass(
						"com.cylabex.ovida.ui.models.PriCasLinesTableModel"))
				: priCasLinesTableModelClass,
			(priCasLinesTablePanelClass == null)
				? (priCasLinesTablePanelClass =
					loadClass(
						"com.cylabex.ovida.ui.panels.PriCasLinesTablePanel"))
				: priCasLinesTablePanelClass,
			configNode,
			configNode);
	}

	static Class priCasLinesTableModelClass = null;
	static Class priCasLinesTablePanelClass = null;

	static Class loadClass(String className) {
		Class objectClass;
		try {
			objectClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return objectClass;

	}

}
