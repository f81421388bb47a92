/*
 * Main table that the header tables drive through TableSelectionInterFace. Its own changeSelection
 * clears the selection and reselects with fixed flags, while updateSelection passes the header
 * clicks' flags through to JTable. setSelection and removeSelection treat index 0 on an axis as
 * the whole row or column, switching the row/column selection mode (which clears the selection)
 * before acting.
 */
package com.cylabex.ovida.ui.tables;

import com.cylabex.ovida.logging.LogManager;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class GenericTable extends JTable implements TableSelectionInterFace {
public GenericTable(TableModel model) {
  super(model);
}

/**
 * Discards toggle and extend: it clears the selection, then calls JTable with both set to true.
 */
public void changeSelection(
                            int rowIndex,
                            int columnIndex,
                            boolean toggle,
                            boolean extend) {
  LogManager.debug("changeSelection (" +
    rowIndex + "," + columnIndex + ")" + " T:" + toggle + " E:" + extend);

  clearSelection();

  super.changeSelection(rowIndex, columnIndex, true, true);
}

public void addSelection(int rowIndex, int columnIndex) {
}

public void setSelection(int rowIndex, int columnIndex) {
  LogManager.info("setSelection");
  // Example: (0,0) selects all; (3,0) switches to row mode and selects row 3; (0,2) selects column
  // 2.
  if (columnIndex == 0 && rowIndex == 0) {
    selectAll();
  } else if (columnIndex == 0) {
    if (!getRowSelectionAllowed()) {
      clearSelection();
      setRowSelectionAllowed(true);
      setColumnSelectionAllowed(false);
    }

    setRowSelectionInterval(rowIndex, rowIndex);
  } else if (rowIndex == 0) {
    if (getRowSelectionAllowed()) {
      clearSelection();
      setRowSelectionAllowed(false);
      setColumnSelectionAllowed(true);
    }

    setColumnSelectionInterval(columnIndex, columnIndex);
  } else {
    clearSelection();
    super.changeSelection(rowIndex, columnIndex, true, true);
  }
}

/**
 * Has no (0,0) case: that input takes the column-0 branch and removes row 0.
 */
public void removeSelection(int rowIndex, int columnIndex) {
  LogManager.debug("removeSelection");
  if (columnIndex == 0) {
    if (!getRowSelectionAllowed()) {
      clearSelection();
      setRowSelectionAllowed(true);
      setColumnSelectionAllowed(false);
    }

    removeRowSelectionInterval(rowIndex, rowIndex);
  } else if (rowIndex == 0) {
    if (getRowSelectionAllowed()) {
      clearSelection();
      setRowSelectionAllowed(false);
      setColumnSelectionAllowed(true);
    }

    removeColumnSelectionInterval(columnIndex, columnIndex);
  } else {
	  clearSelection();
	  super.changeSelection(rowIndex, columnIndex, true, true);
  }
}

public int getEditingRow() {
  return editingRow;
}

public int getEditingColumn() {
  return editingColumn;
}

/**
 * Focuses the editor component so that typing goes straight into the cell.
 */
public boolean editCellAt(int row, int column) {
  LogManager.debug("editCellAt");

  boolean result = super.editCellAt(row, column);

  if (result) {
    getEditorComponent().requestFocus();
  }

  return result;
}

/**
 * Empty so JTable does not place its column header in an enclosing scroll pane.
 */
protected void configureEnclosingScrollPane() {
}

/**
 * Header tables call this so their toggle and extend flags reach JTable unchanged.
 */
public void updateSelection(
                            int rowIndex,
                            int columnIndex,
                            boolean toggle,
                            boolean extend) {
   super.changeSelection(rowIndex, columnIndex, toggle, extend);
}
}
