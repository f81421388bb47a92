package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

/**
 * Implements: Multilevel Auto Attendant UI
 */
public class MultiLevelAATablePanel extends GenericPanel {
	private GenericModel model_;
	
	public MultiLevelAATablePanel(GenericModel listModel) throws NullPointerException {
		// configure never calls setName, so this string is the only name this panel supplies.
		super(listModel, new GenericTable(listModel), "Name");

		model_ = listModel;
	}

	public void configure() {

		/* Get reference to main table */
		GenericTable mainTable = super.getTable();
	
		/* Get reference to column headers component */
		ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
	
		/* Get reference to row headers component */
		RowHeaderTable rowHeaderTable = super.getRowHeaderTable();
	
		/* Get table preferred height */
		int prefHeight = (int) mainTable.getPreferredSize().getHeight();

		// 150 pixels per column. For example, 4 columns give 600 pixels. With no columns the width
		// is 0.
		int preferredWidth = 150*mainTable.getColumnCount();
	
		/* Set preferred size of column header table */
		columnHeaderTable.setPreferredSize(new Dimension(preferredWidth, 50));
		
		/* set size of table */
		mainTable.setPreferredSize(new Dimension(preferredWidth, prefHeight));
	
		/* make sure size of row header panel and row header table is same */
		Dimension dim_rowHeaderPanel = new Dimension(180,prefHeight );
		// Read after the column header table's preferred size was set above.
		Dimension dim_ColumnHeader = columnHeaderTable.getMaximumSize();
	
		// The row header table and its viewport share a 180-pixel width and the main table's
		// height, so their rows line up.
		rowHeaderTable.setPreferredSize(dim_rowHeaderPanel);
		this.getRowHeader().setPreferredSize(dim_rowHeaderPanel);
		this.getColumnHeader().setPreferredSize(dim_ColumnHeader);
	}
	
	/**
	 * Returns all panel population commands for this object.
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		return new ConfigUiCommand[] {
		    /* TableModel: Multi Level Auto Attendant */
				new ConfigUiCommand(NodeConstants.MULTI_LEVEL_AA_PARENT_NODE)
		};
	}
}
