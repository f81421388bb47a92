/*
 * Adds Ctrl+C and Ctrl+V handling to a JTable through the system clipboard alone. Copy writes the
 * selected cells below column maxCol_ as tab-separated, newline-terminated rows. Paste splits
 * clipboard text on newlines and tabs and writes each value from the first selected cell onward,
 * within the table bounds and below maxCol_. The table must be a GenericTable holding TableData
 * cells, and a cell is written only when a validator is registered for its node id.
 */
package com.cylabex.ovida.ui.misc;

import com.cylabex.ovida.framework.Validator;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.tables.GenericTable;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/*************************************************************
 * Excel Adapter enables Copy-Paste Clipboard functionality on JTables.
 * The clipboard data format used by the adapter is compatible with
 * the clipboard format used by Excel. This provides for clipboard
 * interoperability between enabled JTables and Excel.
 */
public class ExcelAdapter implements ActionListener
{

	private String rowstring,value;
	private Clipboard system;
	private StringSelection stsel;
	private JTable table_ ;
	/**
	 * Columns with an index at or above this limit are left out of both copy and paste; it is
	 * Integer.MAX_VALUE when no limit is given.
	 */
	private int maxCol_;

	/**
	* The Excel Adapter is constructed with a
	* JTable on which it enables Copy-Paste.
	*/
	public ExcelAdapter(JTable arg, int maxCol)
	{
		init(arg);
		maxCol_ = maxCol;
	}
	public ExcelAdapter(JTable arg) {
		init(arg);
		maxCol_ = Integer.MAX_VALUE;
	}
	private void init(JTable arg) {
        	table_=arg;                                     
 
		// Register ctl-c and ctl-v
	        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false);
	        KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false);

		table_.registerKeyboardAction(this, "Copy", copy, JComponent.WHEN_FOCUSED);
        	table_.registerKeyboardAction(this,  "Paste", paste, JComponent.WHEN_FOCUSED);

		system = Toolkit.getDefaultToolkit().getSystemClipboard();
	}
	
	public JTable getJTable() {return table_;}
	
	public void setJTable(JTable arg) {
		// Removes the bindings from the old table before the new table gets them, so the old table
		// stops reacting to the keys.
		table_.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false));
		table_.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false));
		init(arg);
	}
        /**
         * Handles the Copy and Paste commands.
         */
         public void actionPerformed(ActionEvent e)
         {

          if (e.getActionCommand().compareTo("Copy")==0)
           {
             StringBuffer sbf=new StringBuffer();
             int[] selectedRows=getSelectedRows();
             int[] selectedColumns=getSelectedColumns();
             for(int i=0;i<selectedRows.length;i++)
             {
                for(int j=0;j<selectedColumns.length;j++)
                {
                    // Values are appended through String.valueOf, so a null cell becomes "null". A
                    // tab follows only a kept column, so with columns 0,1,2 and maxCol_ 2 a row
                    // ends "a\tb\t".
                    if (selectedColumns[j] < maxCol_){
                   	 sbf.append(table_.getValueAt(selectedRows[i],selectedColumns[j]));
                    if(j<selectedColumns.length-1) sbf.append("\t");
                   }
                }
 		 sbf.append("\n");
             }
 		stsel  = new StringSelection(sbf.toString());
 		system = Toolkit.getDefaultToolkit().getSystemClipboard();
 		// The selection itself is passed as the clipboard owner.
 		system.setContents(stsel,stsel);
           }
           if (e.getActionCommand().compareTo("Paste")==0)
           {
            // Paste needs a selection and starts at the lowest selected row and column, whatever
            // the rest of the selection is.
            if (table_.getSelectedRowCount() == 0 || table_.getSelectedColumnCount() == 0) return;
            int startRow=(table_.getSelectedRows())[0];
            int startColumn=(table_.getSelectedColumns())[0];
            try 
             {
                // Any failure, including non-text clipboard content or a table that is not a
                // GenericTable, is printed and ends the paste, leaving the cells already written
                // in place.
                String trstring= (String)(system.getContents(this).getTransferData(DataFlavor.stringFlavor));
                // StringTokenizer drops empty tokens, so blank lines and consecutive tabs collapse
                // and later values shift up or left.
                StringTokenizer st1=new StringTokenizer(trstring,"\n");
                for(int i=0;(st1.hasMoreTokens());i++)
                {
                 	rowstring = st1.nextToken();	// row
                    StringTokenizer st2=new StringTokenizer(rowstring,"\t");
                   
                    for(int j=0;(st2.hasMoreTokens());j++) {
                      	value = st2.nextToken();	// column
                      	  // Values that fall outside the table, or at maxCol_ and beyond, are
                      	  // discarded rather than wrapped.
                      	  if (startRow + i < table_.getRowCount() && 
                      	      startColumn + j <  Math.min(maxCol_, table_.getColumnCount())){
                      	       TableData cellData = (TableData)((GenericTable)table_).getValueAt(startRow + i, startColumn + j);
                	       if (cellData != null){
	               	       	   // With no validator the cell is left as is; an invalid value is
	               	       	   // still written, but the cell is marked incomplete.
	               	       	   Validator v = TableTextFieldEditor.getValidator(cellData.getNodeId());
	               	           if (v != null){	
	                    	            if (v.isValid(value)){
				     		    table_.setValueAt(value, startRow + i, startColumn + j);
				   	   	    } else {
					    	    table_.setValueAt(value, startRow + i, startColumn + j);
					    	    cellData.setComplete(false);
	                    		    }
                    		    }
                    	       }
                    	  }
			
                   	}
                }
             } catch(Exception ex){ex.printStackTrace();}
           }
         }

        /**
         * Get the selected rows of table_
         */
	private int[] getSelectedRows(){
		// When row selection is disabled, all rows count as selected; getSelectedColumns does the
		// same for columns.
		if (table_.getRowSelectionAllowed()){
			return table_.getSelectedRows();
		} else {
			int [] sel = new int[table_.getRowCount()];
			for (int i = 0; i < sel.length; i++){
				sel[i] = i;
			}
			return sel;
		}			

	}

        /**
         * Get the selected columns of table_
         */	
	private int[] getSelectedColumns(){
		if (table_.getColumnSelectionAllowed()){
			return table_.getSelectedColumns();	   
		} else {
			int [] sel = new int[table_.getColumnCount()];

			for (int i = 0; i < sel.length; i++){				
				sel[i] = i;
			}
			return sel;
		}			

	}

	
}
