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
 * Sets up the formatting of the Outgoing Called Party Number table
 */
public class OutgoingCalledPartyNumberTablePanel extends GenericPanel {
	private GenericModel model_;
		
	public OutgoingCalledPartyNumberTablePanel(GenericModel listModel) throws NullPointerException {
		super(listModel, new GenericTable(listModel));
		
		model_ = listModel;
	}
	
	/**
	 * The table starts at a fixed 750-pixel width, and the viewport listener below replaces that
	 * width on every viewport change. The row header stays fixed at 140 pixels wide.
	 */
	public void configure() {

		/* Set some values */
		int my_width  = 750;
		setName("pabx_access");
	
	/* Get reference to main table */
	final GenericTable ssTable_ = super.getTable();
	
	/* Get reference to column headers component */
	final ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
	
	/* Get reference to row headers component */
	final RowHeaderTable rowHeaderTable = super.getRowHeaderTable();
	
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
	// Read after the column header table's preferred size was set to 750 x 50, and before any
	// viewport change fires.
	Dimension dim_ColumnHeader = columnHeaderTable.getMaximumSize();
	
	// The row header table and its viewport share one size, so their rows line up.
	rowHeaderTable.setPreferredSize(dim_rowHeaderPanel);
	this.getRowHeader().setPreferredSize(dim_rowHeaderPanel);
	this.getColumnHeader().setPreferredSize(dim_ColumnHeader);

	}
	
	/**
	 * Returns all the Panel population commands for 
	 * this object
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		// The trailing comma still yields a one-element array.
		return new ConfigUiCommand[] {
				new ConfigUiCommand(NodeConstants.CALLED_PARTY_NUMBER_PARENT_NODE),
		};
	}
}
