/*
 * Lays out the charge bands grid: the constructor wraps the model in a GenericTable, and
 * configure() gives the table and its column header table a starting width of 650. configure()
 * then registers a viewport listener that resizes both to the viewport's width.
 * createPanelPopulationCommands() names the charge bands node that fills the model.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.actions.ChargeBandsAction;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ChargeBandsTablePanel, contains all ui elements for the charge bands panel.
 */
public class ChargeBandsTablePanel extends GenericPanel {

	/** handle on the charge bands ui tableModel */
	private GenericModel model_;

	public ChargeBandsTablePanel(final GenericModel model)
			throws NullPointerException {
		super(model, new GenericTable(model));

		model_ = model;
	}

	public void configure() {

		// The starting width applies only until the viewport first reports a change.
		final int COL_WIDTH = 650;
		setName(ChargeBandsAction.NAME);

		final GenericTable ssTable_ = super.getTable();
		final ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
		final RowHeaderTable rowHeaderTable = super.getRowHeaderTable();

		// Read once, so later resizes by the listener keep this height and change only the width.
		final int tableHeight = (int) ssTable_.getPreferredSize().getHeight();

		columnHeaderTable.setPreferredSize(new Dimension(COL_WIDTH,
				50));

		ssTable_.setPreferredSize(new Dimension(COL_WIDTH, tableHeight));

		// The listener runs on every viewport change and sets the table and the column header
		// table to the viewport's current width, so the grid always spans the visible area.
		getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent changeEvent) {

				final int maxWidth = (int) getViewport().getSize().getWidth();

				ssTable_
						.setPreferredSize(new Dimension(maxWidth, tableHeight));
				columnHeaderTable.setPreferredSize(new Dimension(maxWidth,
						50));
			}
		});

		final Dimension dim = new Dimension(90, tableHeight);

		// The column header area is sized to the column header table's maximum size rather than to
		// a fixed width.
		final Dimension dim4 = columnHeaderTable.getMaximumSize();

		getRowHeader().setPreferredSize(dim);
		rowHeaderTable.setPreferredSize(dim);
		getColumnHeader().setPreferredSize(dim4);
	}

	/**
	 * @see com.cylabex.ovida.ui.panels.GenericPanel#createPanelPopulationCommands()
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		final ConfigUiCommand[] commands = new ConfigUiCommand[1];
		// One command only, for the charge bands node.
		commands[0] = new ConfigUiCommand(NodeConstants.CHARGE_BANDS_NODE);
		return commands;
	}

}
