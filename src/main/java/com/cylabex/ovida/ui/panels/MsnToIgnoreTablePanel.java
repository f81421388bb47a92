/*
 * Sizes the MSNs-to-ignore table panel: configure sets fixed widths on the row header, column
 * header and main table while keeping their existing heights, and one population command targets
 * the MSN-to-ignore node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class MsnToIgnoreTablePanel extends GenericPanel {
	public static final int WIDTH = 200;
	public static final int ROW_WIDTH = 100;
	public static final int HEIGHT = 16;
	private final GenericModel msnToIgnoreTableModel_;
	
	public MsnToIgnoreTablePanel(GenericModel msnToIgnoreTableModel) throws NullPointerException {
		super(msnToIgnoreTableModel, new GenericTable(msnToIgnoreTableModel));
		
		msnToIgnoreTableModel_ = msnToIgnoreTableModel;
	}

	public void configure() {
		setName("Setup MSNs to Ignore"); 
		
		// Read before the next two calls change it, so the row header table and its container both
		// get a width of 100 with the unchanged row height.
		int preferredHeight = (int)getRowHeaderTable().getPreferredSize().getHeight();

		getRowHeaderTable().setPreferredSize(new Dimension(ROW_WIDTH, preferredHeight));
		getRowHeader().setPreferredSize(new Dimension(ROW_WIDTH, preferredHeight));
		Dimension columnHeaderDimension = new Dimension(WIDTH, HEIGHT);
		getColumnHeader().setPreferredSize(columnHeaderDimension);
		getColumnHeaderTable().setPreferredSize(columnHeaderDimension);
		// Width 200 matches the column header width; the height is the table's own preferred
		// height, taken before this call replaces it.
		getTable().setPreferredSize(new Dimension(WIDTH,(int)getTable().getPreferredSize().getHeight()));
	}
	
	/**
	 * Returns all the Panel population commands for this object.
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		return new ConfigUiCommand[] {
		    /* TableModel: MSNs to Ignore */
				new ConfigUiCommand(NodeConstants.MSN_TO_IGNORE_NODE)
		};
	}
}
