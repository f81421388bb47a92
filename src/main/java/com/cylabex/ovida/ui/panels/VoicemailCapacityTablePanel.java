package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTable;

public class VoicemailCapacityTablePanel extends GenericPanel {

  private final GenericModel model_;

  public VoicemailCapacityTablePanel(
    GenericModel model)
    throws NullPointerException {
    super(model, new GenericTable(model));
    model_ = model;
  }

  public void configure() {
    setName( "Extensions" );

    // Widen the data table's preferred size so that all columns are displayed
    Dimension prevDim = table_.getPreferredSize();
    // Adds 2000 pixels to the current width and keeps the height. For example, 600 x 300 becomes
    // 2600 x 300.
    table_.setPreferredSize(new Dimension((int)prevDim.getWidth() + 2000,
                                          (int)prevDim.getHeight()));

    //Remove the row header
    getViewport().remove(rowHeaderTable_);

    //Remove the column header
    getViewport().remove(columnHeaderTable_);

    //Remove the row header view so that the empty space doesn't show up
    setRowHeaderView(null);

    //Remove the column header view so that the empty space doesn't show up
    setColumnHeaderView(null);

    //Remove the select all button
    remove(selectAllButton_);

    //Make the data table act like a single header table
    table_.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    //Table is not editable
    table_.setEnabled(false);

    //No table grid
    table_.setGridColor(Color.white);
  }

  public ConfigUiCommand[] createPanelPopulationCommands() {
    ConfigUiCommand[] commands = new ConfigUiCommand[1];

    // Only one population command is sent, for node 272.
    commands[0] = new ConfigUiCommand(NodeConstants.SYSTEM_VB_CAPACITY_NODE);

    return commands;
  }

  public ConfigUiCommand[] createSelectedPopulationCommands() {
    GenericTable genericTable = getTable();
    // If column selection is allowed, commands are built from the selected columns. Otherwise they
    // come from the selected rows.
    boolean getByColumn = genericTable.getColumnSelectionAllowed();

    if (getByColumn) {
      return model_.createPopulationCommandsByColumn(genericTable.
        getSelectedColumns());
    }
    return model_.createRowPopulationCommands(genericTable.getSelectedRows());
  }
}
