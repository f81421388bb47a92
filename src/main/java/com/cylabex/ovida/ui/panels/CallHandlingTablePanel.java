/*
 * Sets up the call handling grid: the constructor wraps the model in a GenericTable, configure()
 * fixes the sizes of the row header, column header and contents, and
 * createPanelPopulationCommands() returns the one configuration node that populates the model.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

/**
 * CallHandlingTablePanel, contains all ui elements for the call handling panel.
 */
public class CallHandlingTablePanel extends GenericPanel {

	/** handle on the call handling ui tableModel */
	private final GenericModel model_;

	/**
	 * The same model backs both the superclass and the GenericTable built here, so the table shows
	 * whatever the superclass loads into the model.
	 */
	public CallHandlingTablePanel(final GenericModel model)
			throws NullPointerException {
		super(model, new GenericTable(model));

		model_ = model;
	}

	public void configure() {
		setName("CallHandling");

		// The row header's current height is read first so that only its width changes to 220.
		final int rowHeight = (int) super.getRowHeaderTable()
				.getPreferredSize().getHeight();
		super.getRowHeaderTable().setPreferredSize(
				new Dimension(220, rowHeight));

		// The row header area and the row header table get the same 220 width so that they line
		// up.
		getRowHeader().setPreferredSize(
				new Dimension(220, rowHeight));

		super.getColumnHeader().setPreferredSize(
				new Dimension(100, 16));

		/*
		 * Widen the contents table, the column header table and the column
		 * header by the same fixed amount.
		 */

		final Dimension dim1 = table_.getPreferredSize();

		// The 1000 pixels are added to the current preferred width, so calling configure() a
		// second time widens the table again.
		table_.setPreferredSize(new Dimension((int) dim1.getWidth() + 1000,
				(int) dim1.getHeight()));

		final Dimension dim2 = super.getColumnHeaderTable()
				.getPreferredSize();
		super.getColumnHeaderTable().setPreferredSize(
				new Dimension((int) dim2.getWidth() + 1000, (int) dim2
						.getHeight()));

		final Dimension dim3 = getColumnHeader().getPreferredSize();
		super.getColumnHeader().setPreferredSize(
				new Dimension((int) dim3.getWidth() + 1000, (int) dim3
						.getHeight()));
	}

	/**
	 * @see com.cylabex.ovida.ui.panels.GenericPanel#createPanelPopulationCommands()
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		final ConfigUiCommand[] commands = new ConfigUiCommand[1];
		// One command only, for the call handling node.
		commands[0] = new ConfigUiCommand(NodeConstants.CALL_HANDLING_NODE);
		return commands;
	}

}
