package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.misc.ClipboardAdapter;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class LineSettingsTablePanel extends GenericPanel {
	private GenericModel model_;
	
	/* Enables clipboard operations */
	private ClipboardAdapter clipAdapter_;
	
	public LineSettingsTablePanel(GenericModel listModel) throws NullPointerException {
		super(listModel, new GenericTable(listModel));
		
		model_ = listModel;	
		
		// Created after super() so that getTable() can be called.
		clipAdapter_ = new ClipboardAdapter( getTable(), ClipboardAdapter.ALLOW_PASTE_HORIZONTAL );
	}
	
	public void configure() {
		/* Set some standard dimensions */
		int uiColumnWidth=165;
		// The width is 165 pixels per column of the column header model. For example, 6 columns
		// give 990 pixels. No viewport listener is added, so this width stays fixed.
		int my_width  = uiColumnWidth * getColumnHeaderModel().getColumnCount();

		/* Editor name */
		setName("Line Settings");
	
		/* Get reference to main table */
		final GenericTable ssTable_ = super.getTable();
	
		/* Get reference to column headers component */
		final ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
	
		/* Get reference to row headers component */
		final RowHeaderTable rowHeaderTable = super.getRowHeaderTable();
	
		/* Get table preferred height */
		int prefHeight = (int) ssTable_.getPreferredSize().getHeight();

		/* Set preferred size of column header table */
		columnHeaderTable.setPreferredSize(new Dimension(my_width, 50));
	
		/* set size of table */
		ssTable_.setPreferredSize(new Dimension(my_width, prefHeight));
	
		/* make sure size of row header panel and row header table is same */
		Dimension dim_rowHeaderPanel = new Dimension(110,prefHeight );
		// Read after the column header table's preferred size was set above.
		Dimension dim_ColumnHeader = columnHeaderTable.getMaximumSize();
	
		rowHeaderTable.setPreferredSize(dim_rowHeaderPanel);
	
		// The row header viewport and the row header table share the 110-pixel width and the main
		// table's height, so their rows line up.
		this.getRowHeader().setPreferredSize(dim_rowHeaderPanel);
		rowHeaderTable.setPreferredSize(dim_rowHeaderPanel);
		this.getColumnHeader().setPreferredSize(dim_ColumnHeader);
	}

	/**
	 * Returns all the Panel population commands for 
	 * this object
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		return new ConfigUiCommand[] {
				new ConfigUiCommand(NodeConstants.LINE_SETTINGS_NODE),	
		};
	}
}
