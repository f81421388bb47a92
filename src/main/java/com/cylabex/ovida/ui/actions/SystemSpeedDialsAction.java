/*
 * Opens the system speed dial table when the action fires, by passing its table model class, panel
 * class and config node to the inherited initialiseTable. The constructor hands its two resource
 * keys to the parent constructor and is declared to throw MissingResourceException.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.ui.models.SystemSpeedDialTableModel;
import com.cylabex.ovida.ui.panels.SystemSpeedDialTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import org.jdom.Element;

/**
 * Action that opens the system speed dial table. Uses a
 * generic table model and panel.
 */
public class SystemSpeedDialsAction extends GenericTableAction {
	public static final String NAME_KEY = "system_speed_dials_name";
	public static final String DESCRIPTION_KEY = "system_speed_dials_description";

	private boolean displayed;
	Element systemSpeedDialRoot_;

	private SystemSpeedDialTableModel systemSpeedDialTableModel_;
	private SystemSpeedDialTablePanel systemSpeedDialTablePanel_;

	private CpeConfigModel cpeConfigModel_;

	/**
	 * Used for both node arguments of initialiseTable, so the table reads from and is keyed on the
	 * same node.
	 */
	private int configNode = NodeConstants.SYSTEM_SPEED_DIALS_NODE;

	/**
	 * Creates a new SystemSpeedDialsAction object.
	 */
	public SystemSpeedDialsAction() throws MissingResourceException {
		super(NAME_KEY, DESCRIPTION_KEY);

	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e) {
		super.initialiseTable(SystemSpeedDialTableModel.class,
				SystemSpeedDialTablePanel.class,
				configNode, configNode);
	}
}
