/*
 * Builds a PIN code table from an XML element. Columns come from the matching node on the
 * configuration model, rows come from the element's children, and each child's properties become
 * the cells. configure must run first, because it fills the counts, the headers and the sorted
 * dataList_ that every other method reads. Editing a cell in the PIN code column re-checks that
 * whole column for duplicate values and marks the duplicated cells incomplete.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.editors.FixedLengthType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 * This class backs the table that holds information regarding PIN Codes.
 */
public class PINCodesTableModel extends GenericModel {
  /**
   * Set from the number of children of the model reference node, not from the data rows.
   */
  private int columnCount_;
  /**
   * One row per child of the configured root; setValueAt scans exactly this many rows of a column.
   */
  private int rowCount_;

  public PINCodesTableModel(Element element, CpeConfigModel config, CpeEquipment cpe) throws Exception {
    super(element, config, cpe);
  }

  /**
   * Set up the row and column headers and populate #dataList_# by
   * building the table.
   *
   * @param   pinCodesRoot   The XML Node that represents the codes for PIN
   *                         Codes.
   */
  public void configure(Element pinCodesRoot) throws Exception {
    if(pinCodesRoot == null) {
      LogManager.error("The PIN Codes node is null.");
    }
    // The list is replaced on every configure, so cells from an earlier configuration never carry
    // over.
    dataList_ = new SmartList();
    try {
      // Headers must exist before buildTable, because registerNodeType runs here for each column's
      // node ID before setObjectByNode converts cell text in buildTable.
      setupColumnHeaders(getCpeConfigModel().findNodeOnModel(getNodeId(pinCodesRoot)));
      setupRowHeaders(pinCodesRoot);
      buildTable(pinCodesRoot);
    } catch (Exception exception) {
       // Any failure in the three steps is only logged, so the table can be left partly built,
       // with headers but fewer cells.
       LogManager.error(new StringBuffer().append(toString()).append(".configure; ").toString(),
                        exception);
    }
    // Sorting runs even after a logged failure, so the list is ordered for lookups by row and
    // column.
    dataList_.sort();
  }

  /**
   * Using the node on the model, set up the column headers for the table.
   */
  private void setupColumnHeaders(Element pinCodesReference) throws NumberFormatException, Exception {
    List propertyList = pinCodesReference.getChildren();
    ResourceBundle pabxStrings = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
    Iterator propertyListIterator = propertyList.iterator();
    Element individualItem;
    String[] columnHeadings;
    // A count of zero is logged, but an empty heading array is still set.
    columnCount_ = propertyList.size();
    if(columnCount_ <= 0) {
      LogManager.error(new StringBuffer().append(toString()).append(".setupColumnHeaders; the column count was ").append(columnCount_).toString());
    }
    columnHeadings = new String[columnCount_];
      
    int count = 0;
    while(propertyListIterator.hasNext()) {
      individualItem = (Element)propertyListIterator.next();
      // The localised header is looked up by element name, so each model child name needs an entry
      // in the node names bundle.
      columnHeadings[count] = pabxStrings.getString(individualItem.getName());
      count++;
 
      registerNodeType(individualItem, Integer
                          .parseInt(individualItem.getAttributeValue("nodeID")));
    }
    setColumnHeaders(columnHeadings);
  }

  /**
   * Using the node on the model, set up the row headers for the table.
   */
  private void setupRowHeaders(Element pinCodesRoot) throws NumberFormatException {
    String index = Localiser.getBundle(Localiser.MISC_BUNDLE).getString("index");
    List children = pinCodesRoot.getChildren();
    Iterator childrenIterator = children.iterator();
    Element child;

    rowCount_ = children.size();
    String[] rowHeadings = new String[rowCount_];
    for(int i=0; i < rowCount_; i++) {
      child = (Element)childrenIterator.next();
      // The heading shows the child's own index, not its position. For example, the third child
      // with index 7 is labelled as the index text followed by " 7".
      rowHeadings[i] = index + " " + getIndex(child);
    }
    setRowHeaders(rowHeadings);
  }

  /**
   * Using the properties held on the model tree, this method will
   * create the various TableData instances that will be displayed to
   * the user.
   */
  private void buildTable(Element pinCodesReference) throws NumberFormatException {
    TableData tempItem;
    List children = pinCodesReference.getChildren();
    Iterator childrenIterator = children.iterator();
    Element individualItem, childItem;
    List propertyElements;
    Iterator propertyIterator;
    int currentItemID, currentProperty;
    Object newObject;
    for(int i=0; i < children.size(); i++) {
      individualItem = (Element)childrenIterator.next();
      // The row number is the position i, while the child's index is stored separately in the cell
      // as its item identifier.
      currentItemID = getIndex(individualItem);
      propertyElements = individualItem.getChildren();
      propertyIterator = propertyElements.iterator();
      for(int j=0; j < propertyElements.size(); j++) {
        childItem = (Element)propertyIterator.next();
        int nodeID = getNodeId(childItem);
        Element referenceNode = getCpeConfigModel().findNodeOnModel(nodeID);
        newObject = setObjectByNode(nodeID, childItem.getText(), referenceNode);

        // Column j follows the child's property order, which is assumed to match the header order
        // taken from the model node.
        TableData item = new TableData(new int[]{currentItemID},
                                       nodeID,
                                       i,  // row
                                       j, // column
                                       true,
                                       newObject);
        dataList_.add(item);
      }
    }
  }

  public int getColumnCount() {
    return columnCount_;
  }
  
  public int getRowCount() {
    return rowCount_;
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // The old value is captured before the super call overwrites it, because the duplicate check
    // below needs it.
    Object originalValue = dataList_.get(rowIndex, columnIndex).getValue();
    super.setValueAt(aValue, rowIndex, columnIndex);
    int nodeID = dataList_.get(rowIndex, columnIndex).getNodeId();
    // node holding the PIN code
    if(nodeID == NodeConstants.PIN_CODE_NODE) {
      // After a valid PIN is replaced, cells in the column that still hold the old value are
      // re-marked complete. For example, with rows "1234", "1234", "5678", changing row 1 to
      // "9999" re-marks row 0.
      if(originalValue instanceof FixedLengthType && ((FixedLengthType)originalValue).isValid()) {
        for (int i =0; i < rowCount_; i++) {  
          TableData temp = dataList_.get(i, columnIndex);
        	  		
          if ((temp != null)&&!temp.isComplete()){ 
              	Object currentValue = temp.getValue();
              	if ((currentValue!=null)&&(currentValue.equals(originalValue)==true)){
              		temp.setComplete(true);
              	}
          }
        }
      }
      // mark duplicated PIN codes as incomplete
      for (int i =0; i < rowCount_ - 1; i++) {  
          // Each pair of rows is compared once, i against every later j, so the cost is quadratic
          // in the row count.
          Object currentValue = dataList_.get(i, columnIndex).getValue();
          for (int j=i+1; j < rowCount_; j++) {
          	Object currentValue2 = dataList_.get(j, columnIndex).getValue();
              // Null or empty values are never flagged, so several blank PINs are not treated as
              // duplicates.
              if ((currentValue!=null)&&(currentValue.toString().length()!=0)&&
                  (currentValue.equals(currentValue2)==true)){
               	  	// Both cells of an equal pair are flagged, so every copy of a repeated PIN
               	  	// shows as incomplete until the table refresh that follows.
               	  	dataList_.get(i, columnIndex).setComplete(false);
               	  	dataList_.get(j, columnIndex).setComplete(false);
            	}
         }
      }
      // refresh table to show invalid pincodes
      fireTableRowsUpdated(0,getRowCount()-1);
    }
  }
}
