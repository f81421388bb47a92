/*
 * Builds a table model of per-line call-handling settings from an XML line-settings node. The
 * columns come from the children of the node that the config model holds under this node's nodeID.
 * The rows and cells come from the node's own line children. configure must run first: it fills
 * dataList_, columnCount_ and rowCount_, which getColumnCount and getRowCount then report. An
 * exception in any build step is logged and the cells already added are still sorted, so a partly
 * built table can remain.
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

public class PriCasCallHandlingTableModel extends GenericModel {
   /**
    * Set by setupColumnHeaders to the number of header children in the model node.
    */
   private int columnCount_;
   /**
    * Set by setupRowHeaders to the number of line children, one row per line.
    */
   private int rowCount_;

   public PriCasCallHandlingTableModel(Element model, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment) throws Exception {
	   super(model, cpeConfigModel, cpeEquipment);
   }

   /**
    * Rebuilds headers and cells in order: columns, then rows, then cells. buildTable relies on the
    * node types that setupColumnHeaders registers.
    */
   public void configure(Element node) {

      //validate the call handling node
      if (node == null) {
         LogManager.error("The line settings node is null.");
      }

      // A fresh list discards the cells of any earlier configure call before the table is rebuilt.
      dataList_ = new SmartList();
      try {
         // The column template is taken from the config model by this node's nodeID, so the column
         // names come from the model definition and not from the line children.
         setupColumnHeaders(getCpeConfigModel().findNodeOnModel(getNodeId(node)));
         setupRowHeaders(node);
         buildTable(node);
      } catch (Exception e) {
         LogManager.error(toString() + ".configure; ", e);
      }

      // Runs even when an exception stopped the build part way, so lookups work on whatever cells
      // were added.
      dataList_.sort();
   }

   /**
    * Each child of the header node becomes one column, named by looking up its element name in the
    * node-names bundle. Its nodeID attribute is parsed and registered so cell values can later be
    * converted. A missing or non-numeric nodeID throws NumberFormatException, which configure
    * catches and logs.
    */
   private void setupColumnHeaders(Element headers) throws NumberFormatException, Exception {

      List headerList = headers.getChildren();
      int currentHeader = 0;
      ResourceBundle resourceColumnHeaders = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);

      columnCount_ = headerList.size();

      // With no children this is only logged, and an empty header array is still set.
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
    * Row i is labelled with the localised word for line plus that child's index. For example,
    * children with indexes 1 and 2 give "<line> 1" and "<line> 2".
    */
   private void setupRowHeaders(Element template) throws NumberFormatException {

      ResourceBundle localisedResourceBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
      String line = localisedResourceBundle.getString("line");
      String cas = localisedResourceBundle.getString("cas");
      List lineSettingsNodeList = template.getChildren();
      Iterator it = lineSettingsNodeList.iterator();
      String[] rowHeaders;
      rowCount_ = lineSettingsNodeList.size();
      rowHeaders = new String[rowCount_];

      // The loop is bounded by rowCount_, which is the child count, so the iterator never runs
      // past its end.
      for (int i = 0; i < rowCount_; i++) {
         Element node = (Element)it.next();

         rowHeaders[i] = (line + " " + getIndex(node));
      }
      setRowHeaders(rowHeaders);
   }

   /**
    * row is the child's position among the lines and col is the cell's position within its line,
    * so every line is expected to list its cells in column order.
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
            // The text is converted by node type, using the node definition from the config model.
            Object value = setObjectByNode(nodeID, cellSettings.getText(), cellNode);

            // A cell is enabled only when the equipment has PRI and its line number is no greater
            // than PRI_MAX_EQUIPPED_LINE_COUNT. Higher lines stay visible but are disabled.
            boolean status = ((getCpeEquipment().hasPri()) && (lineNumber <= CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT));

            // The key is a one-element array holding the line number, which dataList_ lookups use
            // to find the cell.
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
