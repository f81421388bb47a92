/*
 * Shows the hotel settings model as a 200-pixel-wide table whose height depends on an optional
 * configuration flag, and populates the whole panel from the hotel node. configure reads the
 * "optional_properties" set through ConfigurationManager and halves the height when loading fails
 * or "can_activate_hotel" is not "true". All sizes are applied during construction, since the
 * GenericPanel constructor calls configure.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;
import java.util.Properties;

import javax.swing.JTextField;

public class HotelSettingsTablePanel extends GenericPanel {
	public static final int TABLE_WIDTH = 200;
	public int TABLE_HEIGHT = 32;
	private final GenericModel hotelSettingsTableModel_;
	private static final String OPTIONAL_PROPERTIES_KEY = "optional_properties";
	/**
	 * Constructor.
	 * 
	 * @param model the model for this panel
	 * @throws NullPointerException if any of the members in the panel are null
	 */
	public HotelSettingsTablePanel(GenericModel model) throws NullPointerException {
		super(model, new GenericTable(model));

		hotelSettingsTableModel_ = model;
	}

	public void configure() {
		// configure runs from the superclass constructor before this class's field initializers,
		// so it assigns the starting height itself.
		TABLE_HEIGHT = 32;
		ConfigurationManager manager = ConfigurationManager.getInstance();
		Properties props = null;
		try {
			// A failed load is logged and leaves props null, which is treated the same as the flag
			// being absent.
			props = manager.load(OPTIONAL_PROPERTIES_KEY);
		} catch (Exception e) {
			LogManager.error("failed to load optional props file");
		}
		if(props == null || !"true".equals(props.getProperty("can_activate_hotel"))) {
			// Subtracting the floored half keeps the larger half on odd values; from 32 this gives
			// 32 - 16 = 16 pixels.
			TABLE_HEIGHT = TABLE_HEIGHT - (TABLE_HEIGHT/2); 
		}
		setName("Hotel Settings");
		GenericTable table = getTable();
		ColumnHeaderTable columnHeaderTable = getColumnHeaderTable();
		RowHeaderTable rowHeaderTable = getRowHeaderTable();
		int height =(int) table.getPreferredSize().getHeight();
		columnHeaderTable.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
		table.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
		TableTextFieldEditor ttfed = new TableTextFieldEditor( new JTextField());
		table.setDefaultEditor(Object.class, ttfed);
		table.setDefaultRenderer(Object.class,ttfed);

		// The row header is 20 pixels wider than the table, 220 by the chosen height.
		Dimension rhDim = new Dimension(TABLE_WIDTH + 20,TABLE_HEIGHT);
		Dimension chDim = columnHeaderTable.getMaximumSize();
		rowHeaderTable.setPreferredSize(new Dimension(TABLE_WIDTH + 20,TABLE_HEIGHT));
		getRowHeader().setPreferredSize(rhDim);
		getColumnHeader().setPreferredSize(chDim);
	}

	public ConfigUiCommand[] createPanelPopulationCommands() {
		return new ConfigUiCommand[] {new ConfigUiCommand(NodeConstants.HOTEL_NODE)};
	}
	
}
