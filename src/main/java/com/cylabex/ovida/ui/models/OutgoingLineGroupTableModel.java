package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 * Table model for outgoing line groups. It is built like the outgoing group properties table, but
 * the column count follows the number of children in the XML.
 */
public class OutgoingLineGroupTableModel extends GenericModel {
  private int rowCount_;
  private int columnCount_;
  
  public OutgoingLineGroupTableModel(Element element, CpeConfigModel config, CpeEquipment cpe) throws Exception {
      super(element, config, cpe);
  }

  public int getColumnCount() {
    return columnCount_;
  }
  
  public int getRowCount() {
    return rowCount_;
  }
  
  /**
   * Builds one row per child of element and one column per child of each group. Headers and data
   * come straight from the XML.
   */
  public void configure(Element element) {
    List groupProperties;
    Element  individualGroup;
    ListIterator instancesOfGroup;
    ResourceBundle labelStrings = Localiser.getBundle(Localiser.MISC_BUNDLE);
    ResourceBundle pabxStrings = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
    int i=0;
    if(element == null) {
       LogManager.error("The outgoing group properties node was null.");
    }
    instancesOfGroup = element.getChildren().listIterator();
    // Reset so a repeated configure counts rows from zero.
    rowCount_ = 0;
    dataList_ = new SmartList();
    int groupRow = 0;
    setDefaultClass(new String());
    String[] columns = null;
    // go through each group in the XML file
    for( ; instancesOfGroup.hasNext(); ) {
      // get the current group
      individualGroup = (Element)instancesOfGroup.next();
      rowCount_++;
       // get the ID of the current group - need to keep track of ID for when we are dealing
       // with row and column indices.
       Integer index = new Integer(individualGroup.getAttributeValue("index"));
       // copy all children of the node to an array.
       groupProperties = individualGroup.getChildren();
       // Set per group, so the last group's child count wins. It is not reset before the loop, so
       // with no groups it keeps its earlier value (0 on the first call).
       columnCount_ = groupProperties.size();
       Element[] all = new Element[groupProperties.size()];
       // Replaced for every group, leaving the last group's names as the headers. It stays null
       // when there are no groups.
       columns = new String[groupProperties.size()];
       // put all children in an array of elements and put the names in an array of strings which
       // will become the column headers
      ListIterator listIter = groupProperties.listIterator();
      for(i=0; listIter.hasNext(); ) {
        all[i] = (Element)listIter.next();
        // getString throws MissingResourceException for a child name with no entry in bundle 0.
        columns[i] = pabxStrings.getString(all[i].getName());        
        i++;
      }

      // for each column, set relevant TableData.
      for(int j=0; j < all.length; j++) {
        // we first need to find the node on the model that the current
        // item references.
        int id = Integer.parseInt(all[j].getAttributeValue("nodeID"));
        Element referenceNode = getCpeConfigModel().findNodeOnModel(id);
        // next register the value so we know what type of TableData
        // to create.
        registerNodeType(referenceNode, id);
        // add the TableData to the backing list.
        Object value = setObjectByNode(id, all[j].getText(),
                       referenceNode);
        dataList_.add(new TableData(index.intValue(),id,
              groupRow, j, value));

      }
      // Advances once per group, giving the first group 0, the next 1, and so on.
      groupRow++;
    }
    // set column headings
    setColumnHeaders(columns);
    // create row headings, which are the localised outgoing group label
    // followed by 1 to n
    String[] rowHeadings = new String[rowCount_];
    for(i =1 ; i<=rowCount_; i++) {
      // Numbered by position, so two groups give "label 1" and "label 2" whatever their index
      // attributes are.
      rowHeadings[i-1] = labelStrings.getString("outgoingGroup") + " " + i;
    }
    setRowHeaders(rowHeadings);
    // sort the backing list.
    dataList_.sort();    
  }
}
