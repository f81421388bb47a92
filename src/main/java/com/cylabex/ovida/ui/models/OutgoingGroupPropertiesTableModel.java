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

import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * The table model that deals with the outgoing group properties table.
 */
public class OutgoingGroupPropertiesTableModel extends GenericModel {
  /**
   * Variables that specify the names of XML tags to be used.
   */
  public static final String XML_PABX = "pabx";
  public static final String XML_DIGIT_SEIZE = "digitSeize";
  public static final String XML_EXTENSION_SIZE = "extSize";
  /**
   * Keep track of the number of group properties defined on
   * the model.
   */
  private int groupPropertiesCount_;
  
  /**
   * Construction is handled by GenericModel; the table stays empty until configure is called.
   */
  public OutgoingGroupPropertiesTableModel(Element element, CpeConfigModel config, CpeEquipment cpe) throws Exception {
    super(element, config, cpe);
  }

  /**
   * Set up the row and column headers and populate #dataList_# by
   * building the table.
   *
   * @param   groupPropertiesRoot   The XML Node that holds the outgoing
   *                                groups.
   *
   */
  public void configure(Element groupPropertiesRoot) {
    List groupProperties;
    Element  individualGroup;
    ListIterator instancesOfGroup;
    String outgoingGroup = Localiser.getBundle(Localiser.MISC_BUNDLE).getString("outgoingGroup");
    Element  sourceElement = groupPropertiesRoot;
    ResourceBundle pabxStrings = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
    int i=0;
    if(sourceElement == null) {
       LogManager.error("The outgoing group properties node was null.");
    }
    instancesOfGroup = sourceElement.getChildren().listIterator();
    // Reset before counting so a repeated configure does not add to the previous row count.
    groupPropertiesCount_ = 0;
    // A fresh list replaces anything built by an earlier configure.
    dataList_ = new SmartList();
    int groupRow = 0;
    setDefaultClass(new String());
    String[] columns = null;
    // go through each group in the XML file
    for( ; instancesOfGroup.hasNext(); ) {
      // get the current group
      individualGroup = (Element)instancesOfGroup.next();
      groupPropertiesCount_++;
       // get the ID of the current group - need to keep track of ID for when we are dealing
       // with row and column indices.
       Integer index = new Integer(individualGroup.getAttributeValue("index"));
       // copy all children of the node to an array.
       groupProperties = individualGroup.getChildren();
       Element[] all = new Element[groupProperties.size()];
       // Reallocated for every group, so the headers passed on below come from the last group's
       // children. With no group elements, columns stays null.
       columns = new String[groupProperties.size()];
       // put all children in an array of elements and put the names in an array of strings which
       // will become the column headers
      ListIterator listIter = groupProperties.listIterator();
      for(i=0; listIter.hasNext(); ) {
        all[i] = (Element)listIter.next();
        // ResourceBundle.getString throws MissingResourceException when a child name has no entry
        // in bundle 0.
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
      // Counts groups, so the first group's items get 0, the second's 1, and so on.
      groupRow++;
    }
    // set column headings
    setColumnHeaders(columns);
    // create row headings, which are the localised outgoing group label
    // followed by 1 to n
    String[] rowHeadings = new String[groupPropertiesCount_];
    // Rows are numbered by position, not by the index attribute: three groups give "label 1",
    // "label 2", "label 3".
    for(i =1 ; i<=groupPropertiesCount_; i++) {
      rowHeadings[i-1] = outgoingGroup + " " + i;
    }
    setRowHeaders(rowHeadings);
    // sort the backing list.
    dataList_.sort();
  }

  /**
   * Set the item at the given row and column identifiers to have the new value specified.
   *
   *
   */
  public void setValue(int rowIdentifier, int columnIdentifier, String newValue) {
    // this is the item that we are updating.
    final TableData dataToSet = dataList_.get(rowIdentifier, new int[]{columnIdentifier});

    // set the new value on the item
    dataToSet.setValue(newValue);
    // The update event is queued with invokeLater so listeners are told about it on the Swing
    // event thread. setValue itself may run on another thread.
    Runnable runnable = new Runnable() {
      public void run() {
        fireTableRowsUpdated(dataToSet.getRow(), dataToSet.getRow());
      }
    };
    SwingUtilities.invokeLater(runnable);
  }

  public int getColumnCount() {
    // Always three, however many children each group has.
    return 3;
  }

  public int getRowCount() {
    // Number of group elements seen by the last configure, and 0 before the first call.
    return groupPropertiesCount_;
  }
}
