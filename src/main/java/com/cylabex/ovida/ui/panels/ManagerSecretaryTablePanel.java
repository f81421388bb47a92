package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for the Manager/Secretary table
 */
public class ManagerSecretaryTablePanel extends GenericPanel {
	private GenericModel model_;
	
	public ManagerSecretaryTablePanel(GenericModel listModel) throws NullPointerException {
		super(listModel, new GenericTable(listModel));
		
		model_ = listModel;
	}

	/**
	 * The table starts at a fixed 100-pixel width, and the viewport listener below replaces that
	 * width with the viewport width on every change.
	 */
	public void configure() {

		/* Set some values */
		int my_width  = 100;
		setName("Name");
	
	/* Get reference to main table */
	final GenericTable ssTable_ = super.getTable();
	
	/* Get reference to column headers component */
	final ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
	
	/* Disable selection on column headers */
	columnHeaderTable.setRowSelectionAllowed(false);
	// Only the main table takes selections; neither header table can be selected.
	columnHeaderTable.setColumnSelectionAllowed(false);
	
	/* Get reference to row headers component */
	final RowHeaderTable rowHeaderTable = super.getRowHeaderTable();
	
	/* Disable selection on row headers */
	rowHeaderTable.setRowSelectionAllowed(false);
	rowHeaderTable.setColumnSelectionAllowed(false);
	
	/* Get table preferred height */
	int prefHeight = (int) ssTable_.getPreferredSize().getHeight();

	/* Set preferred size of column header table */
	columnHeaderTable.setPreferredSize(new Dimension(my_width, 50));
	
	/* set size of table */
	ssTable_.setPreferredSize(new Dimension(my_width, prefHeight));

	
	/* When the viewport changes, resize the table and column header
	 * to the current viewport width instead of the fixed size */
	getViewport().addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent ev) {
            // prefHeight is captured once in configure, so only the width follows the viewport.
            int cur_width = (int) getViewport().getSize().getWidth();
            ssTable_.setPreferredSize(new Dimension(cur_width, prefHeight));
            columnHeaderTable.setPreferredSize(new Dimension(cur_width, 50));
        }
	});
	
	/* make sure size of row header panel and row header table is same */
	Dimension dim_rowHeaderPanel = new Dimension(140,prefHeight );
	// Read after the column header table's preferred size was set to 100 x 50.
	Dimension dim_ColumnHeader = columnHeaderTable.getMaximumSize();
	
	this.getRowHeader().setPreferredSize(dim_rowHeaderPanel);
	this.getColumnHeader().setPreferredSize(dim_ColumnHeader);
	
	// The row header table is resized to 140 pixels wide but keeps its own preferred height, which
	// can differ from prefHeight.
	Dimension dim_rowHeaderTable = getRowHeaderTable().getPreferredSize();
	Dimension newDim_rowHeaderTable = new Dimension(140,(int)dim_rowHeaderTable.getHeight());
	getRowHeaderTable().setPreferredSize(newDim_rowHeaderTable);
	
	Dimension dim_rowHeader = getRowHeader().getPreferredSize();
	
	// Keeps the row header viewport at 140 pixels wide, matching the row header table.
	Dimension newDim_rowHeader = new Dimension(140,(int)dim_rowHeader.getHeight());
	getRowHeader().setPreferredSize(newDim_rowHeader);
	}

	/**
	 * Returns all the Panel population commands for 
	 * this object
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		return new ConfigUiCommand[] {
			new ConfigUiCommand(NodeConstants.MANAGER_SECRETARY_NODE)
		};
	}
}
