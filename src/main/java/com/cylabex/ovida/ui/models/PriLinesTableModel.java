/*
 * Builds a table model of per-line PRI settings from an XML line-settings node. The columns come
 * from the config model's node for this nodeID, and the rows and cells come from the line
 * children. The row labels depend on the equipment's PRI mode. configure must run first to set the
 * counts that getColumnCount and getRowCount return. An exception during the build is logged and
 * the cells already added are still sorted.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

public class PriLinesTableModel extends GenericModel {
   /**
    * Set from the number of header children in the model node.
    */
   private int columnCount_;
   /**
    * Set from the number of line children, even when some of those rows are left without a label.
    */
   private int rowCount_;

   public PriLinesTableModel(Element model, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment) throws Exception {
	   super(model, cpeConfigModel, cpeEquipment);
   }

   /**
    * Builds the columns, then the rows, then the cells, and sorts them. buildTable relies on the
    * node types registered by setupColumnHeaders.
    */
   public void configure(Element node) {

      // validate the line settings node
      if (node == null) {
         LogManager.error("The line settings node is null.");
      }

      // A fresh list drops the cells of any earlier configure call.
      dataList_ = new SmartList();
      try {
         // The columns follow the model definition found by this node's nodeID, not the line
         // children.
         setupColumnHeaders(getCpeConfigModel().findNodeOnModel(getNodeId(node)));
         setupRowHeaders(node);
         buildTable(node);
      } catch (Exception e) {
         LogManager.error(toString() + ".configure; ", e);
      }

      dataList_.sort();
   }

   /**
    * One column per header child. It is named from the node-names bundle, and its nodeID attribute
    * is parsed and registered. A bad nodeID throws, and configure logs it.
    */
   private void setupColumnHeaders(Element headers) throws NumberFormatException, Exception {

      List headerList = headers.getChildren();
      int currentHeader = 0;
      ResourceBundle resourceColumnHeaders = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);

      columnCount_ = headerList.size();

      // An empty header list is only logged, and a zero-length array is still set.
      if (columnCount_ <= 0) {
         LogManager.error(toString() + ".setupColumnHeaders; the column count was " + columnCount_);
      }

      String[] columnHeaders = new String[columnCount_];

      for (Iterator headerListIterator = headerList.iterator(); headerListIterator.hasNext(); ) {
         Element temp = (Element)headerListIterator.next();
         columnHeaders[currentHeader++] = resourceColumnHeaders.getString(temp.getName());
         registerNodeType(temp, Integer.parseInt(temp.getAttributeValue("nodeID")));
      }

      setColumnHeaders(columnHeaders);
   }

   /**
    * The row labels depend on the PRI mode. Mode 0 labels every row "<line> N". Mode 1 labels only
    * rows whose position is below PRI_MAX_EQUIPPED_LINE_COUNT. Mode -1 labels every row "<line> N
    * <pri>". Any other mode, and mode 1 beyond the limit, leaves the label null.
    */
   private void setupRowHeaders(Element template) throws NumberFormatException {

      ResourceBundle localisedResourceBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
      String line = localisedResourceBundle.getString("line");
      String pri = localisedResourceBundle.getString("pri");
      List lineSettingsNodeList = template.getChildren();
      Iterator it = lineSettingsNodeList.iterator();
      String[] rowHeaders;
      rowCount_ = lineSettingsNodeList.size();
      rowHeaders = new String[rowCount_];

      for (int i = 0; i < rowCount_; i++) {
         Element node = (Element)it.next();

         if (getCpeEquipment().getPriMode() == 0) {
            String cas = localisedResourceBundle.getString("cas");
            rowHeaders[i] = (line + " " + getIndex(node));
         } else if (getCpeEquipment().getPriMode() == 1
               && i < CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT) {
            rowHeaders[i] = (line + " " + getIndex(node));
         } else if (getCpeEquipment().getPriMode() == -1) {
            rowHeaders[i] = (line + " " + getIndex(node) + " " + pri);
         }
      }

      setRowHeaders(rowHeaders);
   }

   /**
    * row is the line's position and col is the cell's position within that line, so every line
    * must list its cells in column order.
    */
   private void buildTable(Element lineSettingsNode) throws NumberFormatException {

      List lineSettingsNodeList = lineSettingsNode.getChildren();
      Iterator lineSettingsIterator = lineSettingsNodeList.iterator();

      for (int row = 0; row < lineSettingsNodeList.size(); row++) {
         Element lineSettings = (Element)lineSettingsIterator.next();
         int lineNumber = getIndex(lineSettings);

         List celllist = lineSettings.getChildren();
         Iterator cellListiterator = celllist.iterator();

         for (int col = 0; col < celllist.size(); col++) {
            // for each valid cell
            Element cellSettings = (Element)cellListiterator.next();
            int nodeID = getNodeId(cellSettings);
            Element cellNode = getCpeConfigModel().findNodeOnModel(nodeID);
            Object value = setObjectByNode(nodeID, cellSettings.getText(), cellNode);

            // A cell is enabled only when the equipment has PRI and the line number is no greater
            // than PRI_MAX_EQUIPPED_LINE_COUNT, whatever the PRI mode used for the labels.
            boolean status = ((getCpeEquipment().hasPri()) && (lineNumber <= CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT));

            // The key holds only the line number, so a cell is found by node and line.
            dataList_.add(new TableData(new int[] {
               lineNumber
            }, nodeID, row, col, status, value));
         }
      }
   }

   public int getColumnCount() {
      return columnCount_;
   }

   public int getRowCount() {
      return rowCount_;
   }
}
