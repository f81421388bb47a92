/*
 * Exposes the row headers of another table as a single-column table model. It takes the row count
 * and each header from the wrapped table and ignores the column index.
 */
package com.cylabex.ovida.ui.models;

import javax.swing.table.AbstractTableModel;

/**
 * Provides row headers for a table. 
 */
public class RowHeaderModel extends AbstractTableModel {
   
  private ModelHeaderInterface table_;

  public RowHeaderModel(ModelHeaderInterface table) {
    table_ = table;
  }

  public int getRowCount() {
    return table_.getRowCount();
  }

  public int getColumnCount() { 
    return 1;
  }

  public Object getValueAt(int row, int column) {
     return table_.getRowHeader(row);   
  }
}
