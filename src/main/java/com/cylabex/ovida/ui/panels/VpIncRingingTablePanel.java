/*
 * Shows the incoming-ringing settings for VoIP as a table over a GenericModel, with row-header and
 * column-header tables. Cells can be pasted across a row through a clipboard adapter. configure()
 * first gives the table and column header a width of 750. It then adds a viewport listener that
 * resizes both to the viewport's current width on every change. The row height stays as measured
 * when configure() ran.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.misc.ClipboardAdapter;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VpIncRingingTablePanel extends GenericPanel {
	
	ClipboardAdapter clipAdapter_;

	public VpIncRingingTablePanel(GenericModel model) throws NullPointerException {
		super(model, new GenericTable(model));
		
		// Pasting is limited to the horizontal direction on the main table.
		clipAdapter_ = new ClipboardAdapter(getTable(), ClipboardAdapter.ALLOW_PASTE_HORIZONTAL);
	}

	public void configure() {
		int rhWidth = 120;
		int tableUnitWidth = 750;
		final int columnHeaderHeight = 50;
		
		// This 750 width only holds until the viewport listener below first fires.
		final int tableWidth = tableUnitWidth;
	
		setName("Incoming Ringing");
	
		// Declared final so the anonymous change listener can capture it. The same applies to the
		// column header table and the two size constants.
		final GenericTable ssTable_ = super.getTable();

		final ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();

		RowHeaderTable rowHeaderTable = super.getRowHeaderTable();

		// Force sizes for the tables.

		final int tableHeight = (int) ssTable_.getPreferredSize().getHeight();

		// Height is taken from the table's own preferred size, read just before this line.
		columnHeaderTable.setPreferredSize(new Dimension(tableWidth, columnHeaderHeight));
		ssTable_.setPreferredSize(new Dimension(tableWidth, tableHeight));
		
		/*
		 * Adding listener to configure panel for above sizes
		 * to readjust tables when resized
		 */
		this.getViewport().addChangeListener(new ChangeListener(){

			// Fires on every viewport change. It gives the table and the column header the
			// viewport's width, so a viewport 900 wide makes both 900 wide. The height stays at
			// the value captured in configure().
			public void stateChanged(ChangeEvent e) {
				final int tWidth = (int)getViewport().getSize().getWidth();
				ssTable_.setPreferredSize(new Dimension(tWidth, tableHeight));
				columnHeaderTable.setPreferredSize(new Dimension(tWidth, columnHeaderHeight));
			}
			
		});

		Dimension rhDimension = new Dimension(rhWidth, tableHeight);

		Dimension columnHeaderMaxSize = columnHeaderTable.getMaximumSize();

		// The row header keeps a fixed width of 120 and matches the table height.
		getRowHeader().setPreferredSize(rhDimension);
		rowHeaderTable.setPreferredSize(rhDimension);

		getColumnHeader().setPreferredSize(columnHeaderMaxSize);
	}

	/**
	 * Only the incoming-ring node is requested.
	 */
	public ConfigUiCommand[] createPanelPopulationCommands() {
		ConfigUiCommand incRingingCommand = new ConfigUiCommand(NodeConstants.VOIP_INCOMING_RING_NODE);
		
		return new ConfigUiCommand[] { incRingingCommand };
	}
}
