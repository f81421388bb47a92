/*
 * Selection operations that a main table exposes so header tables can switch its row/column mode
 * and update its selection.
 */
package com.cylabex.ovida.ui.tables;

public interface TableSelectionInterFace {


void updateSelection(int row, int col, boolean toggle, boolean extend);

void selectAll();

void setColumnSelectionAllowed(boolean b);

void setRowSelectionAllowed(boolean b);

boolean getRowSelectionAllowed();

boolean getColumnSelectionAllowed();

void clearSelection();

}
