package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class LineAccessRestrictionsTablePanel extends GenericPanel {
	private final GenericModel model_;
	
	public LineAccessRestrictionsTablePanel(GenericModel listModel) throws NullPointerException {
		super(listModel, new GenericTable(listModel));
		
		model_ = listModel;		
	}

	/**
	 * The width grows with the column count at 87 pixels per column. For example, 10 columns give
	 * 870 pixels; no columns give a width of 0.
	 */
	public void configure() {
		final int GENERIC_COLUMN_SIZE=87;
		
		setName("Line Access Restrictions");
		
		GenericTable table = getTable();
		
		int tableWidth=table.getColumnCount()*GENERIC_COLUMN_SIZE;
		// Taken from the table's current preferred size, so only the width is overridden.
		int tableHeight=(int)table.getPreferredSize().getHeight();
		
		/* Set preferred size of mainTable to fit all columns and rows */
		table.setPreferredSize(new Dimension(tableWidth, tableHeight));
		
		/* Give the row header table a fixed width and the table's height */
		Dimension rowHeaderTableDimension = new Dimension(120,tableHeight);
		getRowHeaderTable().setPreferredSize(rowHeaderTableDimension);
		
		/* Set the preferred size of row header to same size as row header table */
		getRowHeader().setPreferredSize(rowHeaderTableDimension);
		
		/* Set width of column header to the table width that contains all columns */
		Dimension columnWidth = new Dimension(tableWidth,16);
		// The header viewport and the header table share one size, so the header stays as wide as
		// the table.
		getColumnHeader().setPreferredSize(columnWidth);
		getColumnHeaderTable().setPreferredSize(columnWidth);
	}
	
	/**
	 * Returns all the Panel population commands for 
	 * this object
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		final int MAX_BINARY_DIGITS = 20;
		
		return new ConfigUiCommand[] {
		    /* TableModel: Line Access Restrictions */
				new ConfigUiCommand(NodeConstants.LINE_ACCESS_RESTRICTION_NODE)
		};
	}
}
