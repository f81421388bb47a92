/*
 * Opens the PRI line access restrictions table through initialiseTable, passing the restrictions
 * parent node as both node arguments. The constructor looks up the label and tooltip directly
 * instead of passing keys to the superclass. The model and panel classes are loaded by name once
 * and cached in static fields.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class PriLineAccessRestrictionsTableAction extends GenericTableAction {

	private int configNode = NodeConstants.PRI_LINE_ACCESS_RESTRICTIONS_PARENT_NODE;

	/**
	 * Button clicked.
	 */
	public void actionPerformed(ActionEvent e) {
			super.initialiseTable(
				(priLineAccessRestrictionsTableModelClass == null)
					? (priLineAccessRestrictionsTableModelClass =
						loadClass(
							"com.cylabex.ovida.ui.models.PriLineAccessRestrictionsTableModel"))
					: priLineAccessRestrictionsTableModelClass,
				(priLineAccessRestrictionsTablePanelClass == null)
					? (priLineAccessRestrictionsTablePanelClass =
						loadClass(
							"com.cylabex.ovida.ui.panels.PriLineAccessRestrictionsTablePanel"))
					: priLineAccessRestrictionsTablePanelClass,
				configNode,
				configNode);

	}

	public PriLineAccessRestrictionsTableAction() {

		// A missing key can raise MissingResourceException from getString, and this constructor
		// does not catch it.
		putValue(Action.NAME, getString("pri_line_access_restrictions"));
		putValue(
			Action.SHORT_DESCRIPTION,
			getString("pri_line_access_restrictions_desc"));
	}

	static Class priLineAccessRestrictionsTableModelClass = null;
	static Class priLineAccessRestrictionsTablePanelClass = null;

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
