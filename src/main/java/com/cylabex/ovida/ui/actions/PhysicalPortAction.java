/*
 * Opens the physical port swapping table through initialiseTable, passing the physical port node
 * as both node arguments, once as the constant and once through configNode. The model and panel
 * classes are loaded by name on the first click and cached in static fields shared by all
 * instances. The label keys go to the superclass constructor.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

public class PhysicalPortAction extends GenericTableAction {

	public static final String NAME_KEY = "physical_port_swapping_name";
	public static final String DESCRIPTION_KEY =
		"physical_port_swapping_description";

	/**
	 * Holds the same value as PHYSICAL_PORT_NODE (45) passed to initialiseTable. The two are not linked.
	 */
	private int configNode = NodeConstants.PHYSICAL_PORT_NODE;

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {

		// A null static field triggers the load and stores the result in the same expression;
		// otherwise the cached class is passed.
		super.initialiseTable(
			(physicalPortMappingTableModelClass == null)
				? (physicalPortMappingTableModelClass =
					loadClass(
						"com.cylabex.ovida.ui.models.PhysicalPortMappingTableModel"))
				: physicalPortMappingTableModelClass,
			(physicalPortTablePanelClass == null)
				? (physicalPortTablePanelClass =
					loadClass(
						"com.cylabex.ovida.ui.panels.PhysicalPortTablePanel"))
				: physicalPortTablePanelClass,
			NodeConstants.PHYSICAL_PORT_NODE,
			configNode);

	}

	public PhysicalPortAction() throws MissingResourceException {
		super(NAME_KEY, DESCRIPTION_KEY);

	}
	static Class physicalPortMappingTableModelClass = null;
	static Class physicalPortTablePanelClass = null;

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
