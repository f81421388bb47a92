package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.actions.MsnRoutingAction;
import com.cylabex.ovida.ui.misc.ExcelAdapter;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class MsnRoutingTablePanel extends GenericPanel {		
	
	/* Enables clipboard operations */
	private ExcelAdapter adapter_=null;
		
	public MsnRoutingTablePanel(GenericModel pModel) throws NullPointerException {
		super(pModel, new GenericTable(pModel));
		
		// Created after super() so that getTable() can be called.
		adapter_=new ExcelAdapter(getTable(), 2);
	}
	
	/**
	 * The width is fixed at 900 pixels and no viewport listener is added, so the table keeps this
	 * width whatever the viewport size.
	 */
	public void configure() {

		/* Set some values */
		int my_width  = 900;
		
		// The panel shares its title with MsnRoutingAction through the same constant.
		setName(MsnRoutingAction.NAME);
	
	/* Get reference to main table */
	GenericTable ssTable_ = super.getTable();
	
	/* Get reference to column headers component */
	ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
	
	/* Get reference to row headers component */
	RowHeaderTable rowHeaderTable = super.getRowHeaderTable();
	/* Get table preferred height */
	int prefHeight = (int) ssTable_.getPreferredSize().getHeight();
	
	/* Set preferred size of column header table */
	columnHeaderTable.setPreferredSize(new Dimension(my_width, 50));
	
	/* set size of table */
	ssTable_.setPreferredSize(new Dimension(my_width, prefHeight));
	
	/* make sure size of row header panel and row header table is same */
	Dimension dim_rowHeaderPanel = new Dimension(90,prefHeight );
	// The row header viewport and the row header table share a 90-pixel width and the main table's
	// height, so their rows line up.
	getRowHeader().setPreferredSize(dim_rowHeaderPanel);
	rowHeaderTable.setPreferredSize(dim_rowHeaderPanel);
	}
	
	/**
	 * Returns all the Panel population commands for 
	 * this object
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		return new ConfigUiCommand[] {
				new ConfigUiCommand(NodeConstants.MSN_ROUTING_NODE),
		};
	}
}
