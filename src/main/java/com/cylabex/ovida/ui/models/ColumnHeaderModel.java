package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;

import java.util.StringTokenizer;

import javax.swing.table.AbstractTableModel;

/** A single class model used for interpreting column headers that contain the '|' character
 *
 */   
public class ColumnHeaderModel extends AbstractTableModel { 

  /** The table this model is being used with */
  private ModelHeaderInterface table_;

  /** The SmartList which will store the column headers */
  private SmartList dataList_;

  /** The column count of this model */
  private int columnCount_;

 /** The row count of this model */
  private int rowCount_;
  
  /**
   * Public constructor. 
   */
  public ColumnHeaderModel(ModelHeaderInterface gmmi) { 
    // Header parts are read once here; later header changes on the table are not picked up.
    table_ = gmmi;

    columnCount_ = table_.getColumnCount();
    dataList_ = new SmartList();

    int maxRows = 0;
    // loop through the array calling table_.getColumnHeader(i)
    for (int i=0; i<columnCount_; i++) {
       
      String s = table_.getColumnHeader(i);
      
      StringBuffer colHead = new StringBuffer();
      // Splits a header on '|' into stacked rows, e.g. "Line|State" gives row 0 "Line" and row 1
      // "State". Empty tokens are skipped, so "A||B" gives two rows.
      StringTokenizer st = new StringTokenizer(s, "|");
      
      int rowCount = 0;
      while(st.hasMoreTokens()) {
        String temp = (String)st.nextElement();
        dataList_.add(new TableData(rowCount++, i, temp));
      }
      if (rowCount > maxRows)
        maxRows = rowCount;
    }
    // The header is as tall as its tallest column; shorter columns have no entry in the lower
    // rows.
    rowCount_ = maxRows;
    dataList_.sort();
    
  }
  
  /** Used by the JTableHeader to determine the row count for this header Model */
  public int getRowCount() {
    return rowCount_;
  }
  
  /** Used by the JTableHeader to determine the columnCount for this header model */
  public int getColumnCount() {
    return columnCount_;
  }
  
  public Object getValueAt(int row, int col) {
    // A cell a column has no part for comes back null and is drawn empty.
    TableData temp = dataList_.get(row, col);
    if (temp != null)
      return temp.getValue();
    else
      return null;
  }
  
}
