/*
 * Shows huntgroup status as a 1320-pixel-wide table sized at 16 pixels per row, with the
 * select-all button removed. Shared selection actions are turned off while this panel is active.
 * Populating the whole panel asks for both the huntgroup status node and the group members node.
 * Row-based selected population uses the model's createRowPopulationCommands instead of the base
 * class's row method. The PanelInactiveListener callbacks allow selection actions again when the
 * panel becomes inactive or closes.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.PanelInactiveListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.JTextField;

public class HuntgroupStatusTablePanel extends GenericPanel implements PanelInactiveListener {

	private static final int TABLE_WIDTH = 1320;
	/**
	 * Holds the same model passed to the superclass, but it is assigned only after the
	 * GenericPanel constructor, and with it configure, has finished, so configure cannot use it.
	 */
	private final GenericModel model_;

	/**
	 * Constructor.
	 * 
	 * @param model the model for this panel
	 * @throws NullPointerException if any of the members of the panel are null
	 */
	public HuntgroupStatusTablePanel(GenericModel model) throws NullPointerException {
		super(model, new GenericTable(model));

		model_ = model;
	}

	public void configure() {
		GenericTable table = getTable();
		ColumnHeaderTable columnHeaderTable = getColumnHeaderTable();
		RowHeaderTable rowHeaderTable = getRowHeaderTable();
		// Height follows the row count present when configure runs, e.g. 20 rows give 320 pixels.
		int tableHeight = super.getTableHeight(table.getRowCount()) ;
		table.setPreferredSize(new Dimension(TABLE_WIDTH, tableHeight));
		columnHeaderTable.setPreferredSize(new Dimension(TABLE_WIDTH, tableHeight));
		TableTextFieldEditor ttfed = new TableTextFieldEditor( new JTextField());
		table.setDefaultEditor(Object.class, ttfed);
		table.setDefaultRenderer(Object.class,ttfed);

		Dimension rhDim = new Dimension(130,tableHeight);
		Dimension cDim = columnHeaderTable.getMaximumSize();
		
		rowHeaderTable.setPreferredSize(rhDim);
		getRowHeader().setPreferredSize(rhDim);
		getColumnHeader().setPreferredSize(cDim);
		// The GenericPanel constructor added this button just before calling configure, so
		// removing it here leaves the upper-left corner empty.
		remove(selectAllButton_);

	}

	public ConfigUiCommand[] createPanelPopulationCommands() {
		ConfigUiCommand results[] = new ConfigUiCommand[2];
		results[0] = new ConfigUiCommand(NodeConstants.HUNTGROUP_STATUS_NODE);
		results[1] = new ConfigUiCommand(NodeConstants.GROUP_MEMBERS_NODE);
		return results;
	}

	/**
	 * Column selection uses the same model call as the base class; every other case goes to
	 * createRowPopulationCommands.
	 */
	public ConfigUiCommand[] createSelectedPopulationCommands() {
		GenericTable table = getTable();
		if (table.getColumnSelectionAllowed()) {
			return model_.createPopulationCommandsByColumn(table.getSelectedColumns());
		} else {
			return model_.createRowPopulationCommands(table.getSelectedRows());			
		}
	}

	public void panelClosing() {
		OvidaActionContainer.getInstance().setSelectionActionsAllowed(true);
		
	}

	/**
	 * Selection actions stay disabled while this panel is active; panelInactive and panelClosing
	 * turn them back on.
	 */
	public void panelActive() {
		OvidaActionContainer.getInstance().setSelectionActionsAllowed(false);
		
	}

	public void panelInactive() {
		OvidaActionContainer.getInstance().setSelectionActionsAllowed(true);
		
	}
}
