package com.cylabex.ovida.ui.models;

/**
   View model header interface. <br>
   
   Defines methods a table model has to implement if it wants the view to 
   show row headers and column headers for it. 
   
*/

public interface ModelHeaderInterface {

    /** Returns the column header at this column position. */
    public String getColumnHeader (int column);
    
    /** Returns the row header at this row position. */
    public String getRowHeader (int rows);
    
    /** Returns the row count. */
    public int getRowCount();
    
    /** Returns the column count. */
    public int getColumnCount();
    
   
}
