/*
 * Opens the PRI lines settings table through initialiseTable, passing the lines settings parent
 * node as both node arguments. The model and panel classes are loaded by name on the first click
 * and cached in static fields. The label keys go to the superclass constructor.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

public class PriLinesTableAction extends GenericTableAction {

	public static final String NAME_KEY = "pri_lines_name";
	public static final String DESCRIPTION_KEY = "pri_lines_description";

	private int configNode = NodeConstants.PRI_LINES_SETTINGS_PARENT_NODE;

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {
		// Class loading runs only while a cache field is null; once both fields are set, each
		// click passes the same Class objects straight through.
		super.initialiseTable(
			(priLinesTableModelClass == null)
				? (priLinesTableModelClass =
					loadClass(
						"com.cylabex.ovida.ui.models.PriLinesTableModel"))
				: priLinesTableModelClass,
			(priLinesTablePanelClass == null)
				? (priLinesTablePanelClass =
					loadClass(
						"com.cylabex.ovida.ui.panels.PriLinesTablePanel"))
				: priLinesTablePanelClass,
			configNode,
			configNode);
	}

	public PriLinesTableAction() throws MissingResourceException {
		super(NAME_KEY, DESCRIPTION_KEY);

	}

	static Class priLinesTableModelClass = null;
	static Class priLinesTablePanelClass = null;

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
