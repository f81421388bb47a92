package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 * This model is for the CLI Routing tables  
 */
public class CliRoutingTableModel extends GenericModel {

  /**
   * Set from the number of route elements under the configured node, one row per route.
   */
  private int rowCount_;
  /**
   * Overwritten for every route, so the last route's child count wins; all routes are expected to
   * have the same children.
   */
  private int columnCount_;
  private ResourceBundle bundle;

  /**
   * @see GenericModel#GenericModel(Element elem, CpeConfigModel model, CpeEquipment equip)
   */
  public CliRoutingTableModel(Element elem, CpeConfigModel model, CpeEquipment equip) throws Exception {
    super(elem, model, equip);
  }

   /**
   * @see GenericModel#configure(Element elem)
   */
  public void configure(Element elem) {

    String route = Localiser.getBundle(Localiser.MISC_BUNDLE).getString("route");
    Element cliRouting = elem;
    dataList_ = new SmartList();
    bundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
    List list = cliRouting.getChildren();
    ListIterator i = list.listIterator();

    rowCount_ = list.size();
    String[] rowHeaders = new String[rowCount_];
    String[] columnHeaders = null;

    while(i.hasNext()) {
      // nextIndex() is read before next(), so the first route gets the header route + " 1", the
      // third route + " 3".
      rowHeaders[i.nextIndex()] = route + " " + (i.nextIndex()+1);
      Element e = (Element)i.next();
      List cells = e.getChildren();
      columnCount_ = cells.size();
      Iterator j = cells.iterator();
      // After next(), previousIndex() is the 0-based position of e, used as the table row.
      int row = i.previousIndex();
      int col = 0;
      // Rebuilt for every route, so the headers that are kept come from the last route.
      columnHeaders = new String[columnCount_];

      while(j.hasNext()) {
        Element el = (Element)j.next();
        int nodeID = Integer.parseInt(el.getAttributeValue("nodeID"));
        try {
          columnHeaders[col] = bundle.getString(el.getName());
        } catch (Exception ex) {
          LogManager.error("could not find key in resource file"+el.getName(),ex);
          columnHeaders[col] = el.getName();
        }
        Element cpeModelNode = getCpeConfigModel().findNodeOnModel(nodeID);
        //need to set the object data based on the name of node
        if (i.previousIndex() == 0) { registerNodeType(cpeModelNode, nodeID); }
        String data = el.getText();
        Object o = setObjectByNode(nodeID, data, cpeModelNode);

        // store the index number and use it to order the table data array
        int index = 0;
        // Taken from the route element, not the cell, so every cell in a route shares it; a
        // missing or non-numeric value leaves it at 0 and the cell is still added.
        String nodeIndex = e.getAttributeValue("index");
        try {
          index = Integer.parseInt(nodeIndex);
        }
        catch (Exception ex) {
          LogManager.error("bad index value for Cli Routing node");
        }

        dataList_.add(new TableData(index, nodeID, row, col++, o));
      }
    }
    setRowHeaders(rowHeaders);
    // Stays null when there are no routes.
    setColumnHeaders(columnHeaders);
    dataList_.sort();
  }

   /**
    * get the number of columns.
    */
    public int getColumnCount() {
        return columnCount_;
    }

   /**
    * get the number of rows, one for each routing entry
    */
    public int getRowCount() {
      return rowCount_;
    }

}
