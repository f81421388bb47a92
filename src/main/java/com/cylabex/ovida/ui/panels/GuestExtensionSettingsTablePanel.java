/*
 * Shows a guest extension settings model as a single band whose width grows by 100 pixels per
 * model column, at a fixed 32-pixel height. Populating the whole panel asks for the hotel node.
 * configure is called by the GenericPanel constructor before this class assigns its own model
 * field.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.JTextField;

public class GuestExtensionSettingsTablePanel extends GenericPanel {
	public static final int TABLE_WIDTH = 13000;
	public static final int TABLE_HEIGHT = 32;
	private final GenericModel guestExtensionSettingsTableModel_;

	/**
	 * Constructor.
	 * 
	 * @param model
	 *            the model for this panel
	 * @throws NullPointerException
	 *             if any of the members in the panel are null
	 */
	public GuestExtensionSettingsTablePanel(GenericModel model) throws NullPointerException {
		super(model, new GenericTable(model));

		guestExtensionSettingsTableModel_ = model;
	}

	public void configure() {
		// A panel built through the one-argument constructor keeps this name, since nothing sets
		// it afterwards.
		setName("Name");
		GenericTable table = getTable();
		ColumnHeaderTable columnHeaderTable = getColumnHeaderTable();
		RowHeaderTable rowHeaderTable = getRowHeaderTable();
		int height = (int) table.getPreferredSize().getHeight();
		// The main and column-header tables share a width of 100 pixels per model column, so 5
		// columns give 500 by 32 and their columns line up.
		columnHeaderTable.setPreferredSize(new Dimension(100 * getModel().getColumnCount(), TABLE_HEIGHT));
		table.setPreferredSize(new Dimension(100 * getModel().getColumnCount(), TABLE_HEIGHT));
		TableTextFieldEditor ttfed = new TableTextFieldEditor(new JTextField());
		table.setDefaultEditor(Object.class, ttfed);
		table.setDefaultRenderer(Object.class, ttfed);
		// The row header table prefers 300 pixels, while the row header viewport itself is given
		// 150.
		rowHeaderTable.setPreferredSize(new Dimension(300, TABLE_HEIGHT));
		Dimension rhDim = new Dimension(150, TABLE_HEIGHT);
		Dimension chDim = columnHeaderTable.getMaximumSize();
		getRowHeader().setPreferredSize(rhDim);
		getColumnHeader().setPreferredSize(chDim);
	}

	public ConfigUiCommand[] createPanelPopulationCommands() {
		return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.HOTEL_NODE) };
	}
}
