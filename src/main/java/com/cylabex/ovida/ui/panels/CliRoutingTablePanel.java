/*
 * Sizes the caller ID routing grid to fixed widths: 100 pixels for the row header and 900 for the
 * column header and contents, with the contents keeping their own height. Data comes from the
 * caller ID routing node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class CliRoutingTablePanel extends GenericPanel {
	public static final int WIDTH = 900;

	public static final int ROW_WIDTH = 100;

	public static final int HEIGHT = 16;

	private final GenericModel cliRoutingTableModel_;

	public CliRoutingTablePanel(final GenericModel cliRoutingTableModel) throws NullPointerException {
		super(cliRoutingTableModel, new GenericTable(cliRoutingTableModel));

		cliRoutingTableModel_ = cliRoutingTableModel;
	}

	public void configure() {
		setName("caller_id_routing");

		// The row header's own height is kept, and only its width is set to ROW_WIDTH.
		final int rowHeight = (int) super.getRowHeaderTable().getPreferredSize().getHeight();
		super.getRowHeaderTable().setPreferredSize(new Dimension(ROW_WIDTH, rowHeight));
		getRowHeader().setPreferredSize(new Dimension(ROW_WIDTH, rowHeight));
		// The column header area and its table share one size so that the headings stay aligned
		// with the columns.
		final Dimension dim = new Dimension(WIDTH, HEIGHT);
		getColumnHeader().setPreferredSize(dim);
		super.getColumnHeaderTable().setPreferredSize(dim);
		// Only the width is forced to WIDTH, and the table keeps its current preferred height.
		super.getTable().setPreferredSize(
				new Dimension(WIDTH, (int) super.getTable().getPreferredSize().getHeight()));

	}

	/**
	 * @see com.cylabex.ovida.ui.panels.GenericPanel#createPanelPopulationCommands()
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		// One command only, for the caller ID routing node.
		return new ConfigUiCommand[] {new ConfigUiCommand(NodeConstants.CALLER_ID_ROUTING_NODE)};
	}
}
