/*
 * Shows the voicemail fixed-gain settings as a table built from a GenericModel, with separate
 * row-header and column-header tables. configure() fixes the sizes of these tables so they line
 * up. createPanelPopulationCommands() supplies the commands whose nodes fill the model.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class VoicemailFixedGainTablePanel extends GenericPanel {

	private GenericModel model_;

	public VoicemailFixedGainTablePanel(GenericModel model) throws NullPointerException {
		super(model, new GenericTable(model));

		model_ = model;
	}

	/**
	 * The row header is 250 wide. The column header and the main table share a fixed width of 500.
	 * The column header is 50 high. Selection listeners are set up only after every size is in
	 * place.
	 */
	public void configure() {
		int rhWidth = 250;
		int columnHeaderWidth = 500;
		int columnHeaderHeight = 50;

		final int tableWidth = columnHeaderWidth;

		setName("Voicemail Fixed Gain");

		GenericTable ssTable_ = super.getTable();

		ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();

		RowHeaderTable rowHeaderTable = super.getRowHeaderTable();

		// Force sizes for the tables.

		final int tableHeight = (int) ssTable_.getPreferredSize().getHeight();

		// The height comes from the main table's preferred size before that size is overwritten.
		// This makes the row header and the table use the height the model's rows produce.
		columnHeaderTable.setPreferredSize(new Dimension(columnHeaderWidth, columnHeaderHeight));
		rowHeaderTable.setPreferredSize(new Dimension(rhWidth, tableHeight));
		ssTable_.setPreferredSize(new Dimension(tableWidth, tableHeight));

		Dimension rhDimension = new Dimension(rhWidth, tableHeight);

		Dimension columnHeaderMaxSize = columnHeaderTable.getMaximumSize();

		getRowHeader().setPreferredSize(rhDimension);
		// The column-header viewport takes the header table's maximum size, not the 500 x 50
		// preferred size set above.
		getColumnHeader().setPreferredSize(columnHeaderMaxSize);

		setUpSelectionListeners();
	}

	/**
	 * Returns four commands in a fixed order, each naming one AGC node.
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		ConfigUiCommand agcHangoverCommand = new ConfigUiCommand(NodeConstants.AGC_HANGOVER_NODE);
		ConfigUiCommand agcRecordLevelCommand = new ConfigUiCommand(NodeConstants.AGC_RECORD_LEVEL_NODE);
		ConfigUiCommand agcInitialThresholdCommand = new ConfigUiCommand(NodeConstants.AGC_RECORDING_INITIAL_THRESHOLD_LEVEL_NODE);
		ConfigUiCommand agcAmpGainCommand = new ConfigUiCommand(NodeConstants.AGC_RECORDING_AMP_GAIN_NODE);
		
		return new ConfigUiCommand[] { agcHangoverCommand, agcRecordLevelCommand, agcInitialThresholdCommand, agcAmpGainCommand };
	}
}
