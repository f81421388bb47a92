/*
 * Adds Ctrl+C and Ctrl+V handling to a JTable. Copy writes the selected cells as tab-separated
 * rows to both the system clipboard and a private clipboard shared by every instance, and records
 * the copied table's model class in a shared static field. Paste reads only the private clipboard
 * and runs only when the target table's model has that same class. It then sizes the paste area
 * from the selection or the anchor cell, checks the allowPaste_ mode, and writes the text cell by
 * cell through each cell's validator, tiling the clip when the area is a whole multiple of its
 * size.
 */
package com.cylabex.ovida.ui.misc;

import com.cylabex.ovida.framework.Validator;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.editors.Clipboardable;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class ClipboardAdapter implements ActionListener {
	private static Clipboard system;
	/**
	 * Created lazily by the first constructor and shared by all instances, so a copy in one table
	 * can be pasted into another table whose model has the same class.
	 */
	private static Clipboard ovida;
	/**
	 * Model class of the table last copied from; it stays null until the first copy, so every
	 * paste before then returns at once.
	 */
	private static Class clipSource_;
	private static ClipboardOwner clipOwner_;
	private JTable table_;
	/**
	 * Defaults to ALLOW_PASTE_BOTH, which lets any paste through that passes the size and
	 * contiguity check.
	 */
	private int allowPaste_ = ALLOW_PASTE_BOTH;
	// AllowPaste flags
	public static final int ALLOW_PASTE_NONE = 0;
	public static final int ALLOW_PASTE_HORIZONTAL = 1;
	public static final int ALLOW_PASTE_VERTICAL = 2;
	public static final int ALLOW_PASTE_BOTH = 3;
	public static final int ALLOW_PASTE_ALL_ONLY = 4;
	
	public ClipboardAdapter(JTable table, int allowPaste) {
		this(table);
		// Accepts only 0 to 4; the chained constructor has already registered the key bindings
		// when this check runs.
		if ((allowPaste < ALLOW_PASTE_NONE) || (allowPaste > ALLOW_PASTE_ALL_ONLY)) throw new java.lang.IllegalArgumentException("AllowPaste is not a legal value: " + allowPaste);
		allowPaste_ = allowPaste;
	}

	public ClipboardAdapter(JTable table) {
		init(table);
		if (system == null) system = Toolkit.getDefaultToolkit().getSystemClipboard();
		if (ovida==null) ovida = new Clipboard("Ovida");
		if (clipOwner_ == null)
			clipOwner_ = new ClipboardOwner() {
				public void lostOwnership(Clipboard clipboard, Transferable contents) {}
			};
	}
    
    private void init(JTable table) {
          table_ = table;
  
          // Register ctl-c and ctl-v
          KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false);
          KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false);
          table_.registerKeyboardAction(this, "Copy", copy, JComponent.WHEN_FOCUSED);
          table_.registerKeyboardAction(this,  "Paste", paste, JComponent.WHEN_FOCUSED);
    }
	
	public JTable getJTable() {return table_;}
	
	public void setJTable(JTable table) {init(table);}
  
    public void actionPerformed(ActionEvent e) {
          if (e.getActionCommand().compareTo("Copy") == 0) doCopy();
          if (e.getActionCommand().compareTo("Paste") == 0) doPaste();
    }
	
  /**
   * Puts the data for the selected cells onto the clipboard and system clipboard,
   * tab separated within a row and newline terminated per row.
   */
    private void doCopy() {
          // Cells that are not TableData add no text but still get their tab, so column positions
          // stay aligned; a TableData whose value is not Clipboardable is copied through the
          // TableData's own toString.
          StringBuffer sbf = new StringBuffer();
          int[] selectedRows = getSelectedRows();
          int[] selectedColumns = getSelectedColumns();
          int numcol = selectedColumns.length;
          int numrow = selectedRows.length;
          for (int i=0; i<numrow; i++) {
        	  for (int j=0; j<numcol; j++) {
        		  Object cell = table_.getValueAt(selectedRows[i], selectedColumns[j]);
          		if (cell instanceof TableData) {
	        		  Object cellValue = ((TableData)cell).getValue();
	        		  if (cellValue instanceof Clipboardable) {
	        			  sbf.append(((Clipboardable)cellValue).getClipValue());
	        		  } else sbf.append(cell.toString());
	        	  }
        		  if (j<numcol-1) sbf.append("\t");
        	  }
        	  sbf.append("\n");
          }
          StringSelection stsel = new StringSelection(sbf.toString());
          // doPaste compares the target model's class against this value, so it must be set on
          // every copy.
          clipSource_ = table_.getModel().getClass();
          system.setContents(stsel, clipOwner_);
          ovida.setContents(stsel, clipOwner_);
    }
  
    private void doPaste(){
          // Check we can accept the paste into this table
          if (clipSource_ == null || !clipSource_.equals(table_.getModel().getClass())) {return;}
          
          String clip = null;
          try {
        	  // Reads the private clipboard only, so text that other programs put on the system
        	  // clipboard is never pasted here.
        	  clip = (String) ovida.getContents(this).getTransferData(DataFlavor.stringFlavor);
          } catch (UnsupportedFlavorException error) {
        	  LogManager.error("Failed to read from Clipboard.", error);
          } catch (IOException error) { // clip stays null and nothing gets pasted
    		  LogManager.error("Failed to read from Clipboard.", error);
          } 

		// Decode allowPaste_   
          boolean canPaste = false;
          boolean sizesMatch = false;
          int[] rows = getSelectedRows();
          int[] columns = getSelectedColumns();
          Dimension clipDim = null;
          Dimension tableDim = null;
          if (clip != null) {
	          // For "a\tb\nc\td\n" this gives width 2 and height 2.
	          clipDim = getClipDimensions(clip);
	          tableDim = new Dimension(columns.length, rows.length);
	          // If no cells are selected, begin at the anchor cell
	          if ((tableDim.width == 0) || (tableDim.height == 0)) {
	        	  // With no selection, the paste area takes the clip's own size. It starts at the
	        	  // column anchor when the clip spans every table row, and otherwise at the row
	        	  // anchor. The other start stays 0, and an index array is rebuilt only if the
	        	  // clip fits from that start.
	        	  int tableStartCol =0;
	        	  int tableStartRow = 0;
	        	  if (clipDim.height == table_.getRowCount()) 	tableStartCol = Math.max(0, table_.getColumnModel().getSelectionModel().getAnchorSelectionIndex());
	        	  else tableStartRow = Math.max(0, table_.getSelectionModel().getAnchorSelectionIndex());
	        	  
	        	  if (tableStartCol + clipDim.width -1 < table_.getColumnCount()) { // There is enough space for clip in table
	        		  columns = new int[clipDim.width];
	        		  for (int i=0; i< clipDim.width; i++) columns[i] = tableStartCol + i;
	        	  }
	        	  if (tableStartRow + clipDim.height -1 < table_.getRowCount()) { // There is enough space for clip in table
	        		  rows = new int[clipDim.height];
	        		  for (int i=0; i< clipDim.height; i++) rows[i] = tableStartRow + i;
	        	  }
	        	  tableDim = clipDim;
	          }
	          // The area must be a whole multiple of the clip in both directions and contiguous. A
	          // one-cell clip fills a 3x2 selection, but a 2-row clip into 3 rows is refused
	          // because 3 % 2 is 1.
	          if (tableDim.width > 0 && tableDim.height > 0 && clipDim.width > 0 && clipDim.height > 0) sizesMatch = ((tableDim.width%clipDim.width==0)&&(tableDim.height%clipDim.height==0))&&(isContiguous(columns) && isContiguous(rows));
	
	          // HORIZONTAL requires the area to span every column of the table, VERTICAL every
	          // row, and ALL_ONLY both.
	          boolean entireHeight = (tableDim.height == table_.getRowCount());
	          boolean entireWidth = (tableDim.width == table_.getColumnCount());
	          switch (allowPaste_) {
	          	case ALLOW_PASTE_NONE: canPaste = false; break;
	          	case ALLOW_PASTE_HORIZONTAL: canPaste = entireWidth; break;
	          	case ALLOW_PASTE_VERTICAL: canPaste = entireHeight; break;
	          	case ALLOW_PASTE_BOTH: canPaste = true; break;
	          	case ALLOW_PASTE_ALL_ONLY: canPaste = (entireWidth && entireHeight); break;
	          }
	       }
          if (!sizesMatch || !canPaste) return;
  
          String[][] clipArray = getClipCells(clip, clipDim);
          for (int i=0; i<tableDim.width; i++) {
        	  for (int j=0; j<tableDim.height; j++) {
        		  // clipArray is indexed [column][row], and the modulo repeats the clip across the
        		  // area.
        		  String clipValue = clipArray[i%clipDim.width][j%clipDim.height];
                  // check if content is valid - FIXME:  Make this fail transactionally not one at a time
	          	 	TableData cellData = (TableData) table_.getValueAt(rows[j],columns[i]);
                  if (cellData != null) {
                	  	Validator v = TableTextFieldEditor.getValidator(cellData.getNodeId());
                	  	// A value that the cell's validator rejects is skipped, and the loop goes
                	  	// on, so cells already written stay pasted.
                	  	if((v != null) && (!v.isValid(clipValue))) continue;
	                  	// Check this is different from the current value, set and flag the change this way
	                  	Object value = cellData.getValue();
	                  	String strValue;
	                  	if (value instanceof Clipboardable) {
	                  	    strValue = ((Clipboardable)value).getClipValue();
	            			// A Clipboardable value is replaced by a copy holding the pasted text,
	            			// while other cells receive the raw string.
	            			Clipboardable newCellValue = ((Clipboardable)value).cloneWithValue(clipValue);
	            			table_.setValueAt(newCellValue, rows[j], columns[i]);
	                  	} else {
		                  	strValue = table_.getValueAt(rows[j],columns[i]).toString();
		                  	table_.setValueAt(clipValue, rows[j], columns[i]);
	                  	}
		                  // The cell is marked changed only when the text differs; an equal value
		                  // keeps its previous flag.
		                  cellData.setChanged(strValue.equals(clipValue)? cellData.isChanged() :true);
          	 	}
        	  }
          }
          table_.repaint();
    }

	
	private boolean isContiguous(int[] sel) {
			// Assumes ascending order, as JTable returns it. [2,3,4] passes because 4-2 = 2 = 3-1,
			// while [2,4] fails. An empty array counts as not contiguous, which blocks the paste.
			if (sel.length == 0) return false;
			return (sel[sel.length-1] - sel[0] == sel.length-1);
	}
	
	private int[] getSelectedRows() {
		// When row selection is disabled, every row counts as selected.
		if (table_.getRowSelectionAllowed()) return table_.getSelectedRows(); 
		else {
			int [] sel = new int[table_.getRowCount()];
			for (int i=0; i<sel.length; i++) sel[i] = i;
			return sel;
		}
	}

	private int[] getSelectedColumns() {
		if (table_.getColumnSelectionAllowed()) return table_.getSelectedColumns(); 
		else {
			int [] sel = new int[table_.getColumnCount()];
			for (int i=0; i<sel.length; i++) sel[i] = i;
			return sel;
		}
	}

	
	/**
	 * Rows are counted by newline characters, so text after the last newline is not a row, and
	 * text with no newline gives 0x0. Columns are the tabs in the first row plus one.
	 */
	private Dimension getClipDimensions(String clip) {
		int columns = 0;
		int rows = 0;
		int index = clip.indexOf('\n');
		if (index != -1) {
			String firstRow = clip.substring(0, index);
			while (index!=-1) {
				rows++;
				index = clip.indexOf('\n', index+1);
			}
			columns = 1;
			index = firstRow.indexOf('\t');
			while (index!=-1) {
				columns++;
				index = firstRow.indexOf('\t', index+1);
			}
		}
		return new Dimension(columns, rows);
	}

	/**
	 * A later row with more tabs than the first indexes past the array width and throws
	 * ArrayIndexOutOfBoundsException; a shorter row leaves its trailing cells null.
	 */
	private String[][] getClipCells(String clip, Dimension dim) {
		String[][] cells = new String[dim.width][dim.height];
		
		int startRow=-1;
		int endRow = clip.indexOf('\n');
		if (endRow != -1) {
			int row = 0;
			while (endRow!=-1) {
				// Process row....
				String rowString = clip.substring(startRow+1, endRow);
				int startCol=-1;
				int endCol = rowString.indexOf('\t');
				int col = 0;
				while (endCol!=-1) {
					cells[col][row] = rowString.substring(startCol+1, endCol);
					col++;
					startCol=endCol;
					endCol = rowString.indexOf('\t', startCol+1);
				}
				cells[col][row] = rowString.substring(startCol+1);
				row++;
				startRow=endRow;
				endRow = clip.indexOf('\n',endRow+1);
			}
		}
		return cells;
	}
}
