/*
 * Sizes the Local Codes table panel: configure fixes the widths of the row header, column header
 * and main table while keeping their current heights, and the single population command targets
 * the local codes node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

/**
 * Panel for the Local Codes table
 */
public class LocalCodesTablePanel extends GenericPanel {
	public static final int WIDTH = 200;
	public static final int HEIGHT = 16;
	public static final int TABLE_WIDTH=400;
	public static final int ROW_WIDTH = 100;
	public static final int TABLE_HEIGHT=65;
	private final GenericModel localCodesTableModel_;
	
	public LocalCodesTablePanel(GenericModel localCodesTableModel) throws NullPointerException {
		super(localCodesTableModel, new GenericTable(localCodesTableModel));
		
		localCodesTableModel_ = localCodesTableModel;
	}

	public void configure() {
		setName("Name");
		
		// Height is read before any resizing, so the row header table and its container both keep
		// the rows' current height and only their width becomes 100.
		int preferredHeight = (int)getRowHeaderTable().getPreferredSize().getHeight();

		getRowHeaderTable().setPreferredSize(new Dimension(ROW_WIDTH, preferredHeight));
		getRowHeader().setPreferredSize(new Dimension(ROW_WIDTH, preferredHeight));
		Dimension columnHeaderDimension = new Dimension(WIDTH, HEIGHT);
		getColumnHeader().setPreferredSize(columnHeaderDimension);
		getColumnHeaderTable().setPreferredSize(columnHeaderDimension);
		// The main table takes the 200 column header width and keeps its own preferred height,
		// which is read in the same expression before it is replaced.
		getTable().setPreferredSize(new Dimension(WIDTH,(int)getTable().getPreferredSize().getHeight()));
	}
	
	/**
	 * Returns all the Panel population commands for 
	 * this object
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		return new ConfigUiCommand[] {
		    /* TableModel: Local Codes */
				new ConfigUiCommand(NodeConstants.LOCAL_CODES_NODE)
		};
	}
}
