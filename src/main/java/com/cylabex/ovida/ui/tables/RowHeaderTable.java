/*
 * Row counterpart of the column header table: on a click it switches the linked main table to
 * row-only selection if needed, clearing it first, and forwards the selection there.
 */
package com.cylabex.ovida.ui.tables;

import com.cylabex.ovida.ui.models.RowHeaderModel;

import javax.swing.JTable;

public class RowHeaderTable extends JTable {;
TableSelectionInterFace table_;

public RowHeaderTable(RowHeaderModel model, TableSelectionInterFace table_) {
  super(model);
  this.table_ = table_;
}

public void changeSelection(
                            int rowIndex,
                            int columnIndex,
                            boolean toggle,
                            boolean extend) {
  if (!table_.getRowSelectionAllowed()) {
    table_.clearSelection();
    table_.setRowSelectionAllowed(true);
    table_.setColumnSelectionAllowed(false);
  }

  // Unlike the column header, this passes the real column index through rather than 0.
  table_.updateSelection(rowIndex, columnIndex, toggle, extend);
}
}
