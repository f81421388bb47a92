/*
 * Opens the personal speed dial table through initialiseTable. It passes the extension node as the
 * first node and the speed dial node as the second, where the other table actions pass one node
 * twice. The model and panel classes are resolved by name on first use and cached in static fields
 * shared across instances. The label keys go to the superclass constructor.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.PersonalSpeedDialTableModel;
import com.cylabex.ovida.ui.panels.PersonalSpeedDialTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

public class PersonalSpeedDialAction extends GenericTableAction {

	public static final String NAME_KEY = "personal_speed_dials_name";
	public static final String DESCRIPTION_KEY =
		"personal_speed_dials_description";

	private PersonalSpeedDialTableModel personalSpeedDialTableModel_;
	private PersonalSpeedDialTablePanel personalSpeedDialTablePanel_;
	/**
	 * Used only as the last integer argument of initialiseTable. The argument before it is
	 * EXTENSION_NODE (1).
	 */
	private int configNode = NodeConstants.SPEED_DIAL_NODE;

	static Class personalSpeedDialTableModelClass = null;
	static Class personalSpeedDialTablePanelClass = null;

	public PersonalSpeedDialAction() {
		super(NAME_KEY, DESCRIPTION_KEY);
	}


	/**
	 * Button clicked.
	 */
	public void actionPerformed(ActionEvent e) {
		// The null checks limit class loading to the first click; later clicks pass the cached
		// Class objects.
		super.initialiseTable(
			(personalSpeedDialTableModelClass == null)
				? (personalSpeedDialTableModelClass =
					loadClass(
						"com.cylabex.ovida.ui.models.PersonalSpeedDialTableModel"))
				: personalSpeedDialTableModelClass,
			(personalSpeedDialTablePanelClass == null)
				? (personalSpeedDialTablePanelClass =
					loadClass(
						"com.cylabex.ovida.ui.panels.PersonalSpeedDialTablePanel"))
				: personalSpeedDialTablePanelClass,
			NodeConstants.EXTENSION_NODE,
			configNode);

	}


	static Class loadClass(String className) {
		Class objectClass;
		try {
			objectClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// ClassNotFoundException becomes NoClassDefFoundError, an unchecked Error with the
			// same message.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return objectClass;

	}

}
