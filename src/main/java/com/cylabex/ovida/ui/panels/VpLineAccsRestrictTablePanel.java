/*
 * Shows restrictions on VoIP lines as a table over a GenericModel. configure() sets its width from
 * the table's own column count and gives the row and column headers matching fixed sizes. One
 * command names the node that fills it.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class VpLineAccsRestrictTablePanel extends GenericPanel {
	
	private final GenericModel model_;

	public VpLineAccsRestrictTablePanel(GenericModel model) throws NullPointerException {
		super(model, new GenericTable(model));
		
		model_ = model;
	}

	public void configure() {

		setName("Restrictions To VoIP Lines");
	
		GenericTable ssTable_ = getTable();

		int tableMultiplier = ssTable_.getColumnCount();
		
		// Each column gets 87 pixels. For example, 5 columns give 435. The count is read from the
		// table itself, not from the column-header model.
		final int tableWidth = 87 * tableMultiplier;

		final int tableHeight = (int) ssTable_.getPreferredSize().getHeight();

		ssTable_.setPreferredSize(new Dimension(tableWidth, tableHeight));
		
		// The row header and its viewport share a width of 120 and the table's height.
		Dimension rowDimensions = new Dimension(120, tableHeight);
		
		getRowHeaderTable().setPreferredSize(rowDimensions);
		getRowHeader().setPreferredSize(rowDimensions);
		
		// The column header is 16 high and as wide as the table, so the columns line up.
		Dimension colDimensions = new Dimension(tableWidth, 16);

		getColumnHeader().setPreferredSize(colDimensions);
		getColumnHeaderTable().setPreferredSize(colDimensions);
	}
	
	/**
	 * Only the line-access-restriction node is requested.
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		ConfigUiCommand lineRestrictionCommand = new ConfigUiCommand(NodeConstants.VOIP_LINE_ACCS_RESTRICT_NODE);
		
		return new ConfigUiCommand[] { lineRestrictionCommand };
	}
}
