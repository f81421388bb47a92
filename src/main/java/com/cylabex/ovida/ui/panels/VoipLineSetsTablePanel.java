/*
 * Shows the VoIP line settings as a table over a GenericModel, with row-header and column-header
 * tables. A clipboard adapter lets cells be pasted across a row. configure() sizes the table width
 * from the number of columns. A single command names the node that fills the model.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.misc.ClipboardAdapter;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class VoipLineSetsTablePanel extends GenericPanel {

	private GenericModel model_;

	private ClipboardAdapter clipAdapter_;

	public VoipLineSetsTablePanel(GenericModel model) throws NullPointerException {
		super(model, new GenericTable(model));

		model_ = model;

		// The adapter is attached to the main table at construction and held in a field. The flag
		// limits pasting to the horizontal direction.
		clipAdapter_ = new ClipboardAdapter(getTable(), ClipboardAdapter.ALLOW_PASTE_HORIZONTAL);
	}

	public void configure() {
		int rhWidth = 110;
		int tableUnitWidth = 165;
		int columnHeaderHeight = 50;

		// The width grows with the column-header model's column count. For example, 4 columns give
		// 4 * 165 = 660, and 0 columns give a width of 0.
		final int tableWidth = (getColumnHeaderModel().getColumnCount() * tableUnitWidth);

		setName("Line Settings");

		GenericTable ssTable_ = super.getTable();

		ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();

		RowHeaderTable rowHeaderTable = super.getRowHeaderTable();

		// Force sizes for the tables.

		final int tableHeight = (int) ssTable_.getPreferredSize().getHeight();

		// The column header uses the same width as the table so their columns line up.
		columnHeaderTable.setPreferredSize(new Dimension(tableWidth,
				columnHeaderHeight));
		ssTable_.setPreferredSize(new Dimension(tableWidth, tableHeight));

		Dimension rhDimension = new Dimension(rhWidth, tableHeight);

		Dimension columnHeaderMaxSize = columnHeaderTable.getMaximumSize();

		// The row header table and its viewport both take the table's height at a fixed width of
		// 110, so header rows stay level with the data rows.
		rowHeaderTable.setPreferredSize(rhDimension);
		getRowHeader().setPreferredSize(rhDimension);
		rowHeaderTable.setPreferredSize(rhDimension);
		getColumnHeader().setPreferredSize(columnHeaderMaxSize);
	}

	/**
	 * Only the line-sets node is requested.
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		ConfigUiCommand lineSet1Command = new ConfigUiCommand(NodeConstants.VOIP_LINE_SETS_NODE);
		
		return new ConfigUiCommand[] { lineSet1Command };
	}
}
