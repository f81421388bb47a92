/*
 * Header table that forwards its clicks to a linked main table: on a click it switches that table
 * to column-only selection if needed, clearing it first, and then selects the clicked column
 * there.
 */
package com.cylabex.ovida.ui.tables;

import com.cylabex.ovida.ui.models.ColumnHeaderModel;

import javax.swing.JTable;

public class ColumnHeaderTable extends JTable {
TableSelectionInterFace table_;

public ColumnHeaderTable(ColumnHeaderModel model, TableSelectionInterFace table_) {
  super(model);
  this.table_ = table_;
}

public void changeSelection(
                            int rowIndex,
                            int columnIndex,
                            boolean toggle,
                            boolean extend) {
  if (!table_.getColumnSelectionAllowed()) {
    table_.clearSelection();
    table_.setColumnSelectionAllowed(true);
    table_.setRowSelectionAllowed(false);
  }

  // Passes row 0, since only the column matters in column mode.
  table_.updateSelection(0, columnIndex, toggle, extend);
}
}
