/*
 * Builds an editable table of per-line CAS settings from an XML line-settings node and keeps three
 * related columns consistent. configure builds the columns from the model's header node and builds
 * the rows and cells from the line children. It then sorts the cells and calls applyGrey. Later,
 * setValueAt checks the nodes 339, 340 and 341 of the edited line together. It marks any
 * conflicting cells incomplete and runs applyGrey again. applyGrey shows or hides nodes 341 and
 * 342 on each line according to the values of 339 and 340, then fires a row update so the view
 * repaints.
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

public class PriCasLinesTableModel extends GenericModel {
   private int columnCount_;
   private int rowCount_;

   public PriCasLinesTableModel(Element model, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment) throws Exception {
	   super(model, cpeConfigModel, cpeEquipment);
   }

   /**
    * The superclass stores the new value first, so the lookups below read the edited value.
    */
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      super.setValueAt(aValue, rowIndex, columnIndex);

      // The cell is found by its view position to learn its node and line.
      TableData td = dataList_.get(rowIndex, columnIndex);
      int nodeID = td.getNodeId();
      // Only edits to nodes 339, 340 and 341 start the cross-checks. Any other edit is just
      // stored.
      switch (nodeID) {
         case 339:
         case 340:
         case 341: {
            // All three cells are fetched for the same line, using td.getIndex(), so each check
            // covers one line only.
            TableData levelData = dataList_.get(339, td.getIndex());
            String levelValue = levelData.getValue().toString();
            // Each flag records that a rule below marked that cell incomplete, so the reset step
            // further down leaves the mark in place.
            boolean levelSet = false;

            TableData loopArrangementData = dataList_.get(340, td.getIndex());
            String loopArrangementValue = loopArrangementData.getValue().toString();
            boolean loopArrangementSet = false;

            TableData levelAndUnitData = dataList_.get(341, td.getIndex());
            String levelAndUnitValue = levelAndUnitData.getValue().toString();
            boolean levelAndUnitSet = false;

            // Level "0" or "1" conflicts with loop arrangement "6", so both cells are marked.
            if ((levelValue.equals("0") || levelValue.equals("1")) && (loopArrangementValue.equals("6"))) {
               levelData.setComplete(false);
               levelSet = true;
               loopArrangementData.setComplete(false);
               loopArrangementSet = true;
            }

            // With level "2", the loop arrangement may only be "0" or "6". For example, level 2
            // with loop 3 marks both cells.
            if ((levelValue.equals("2")) && ((!loopArrangementValue.equals("6")) && ((!loopArrangementValue.equals("0"))))) {
               levelData.setComplete(false);
               levelSet = true;
               loopArrangementData.setComplete(false);
               loopArrangementSet = true;
            }

            // With level "3", the loop arrangement must be "0".
            if ((levelValue.equals("3")) && (!loopArrangementValue.equals("0"))) {
               levelData.setComplete(false);
               levelSet = true;
               loopArrangementData.setComplete(false);
               loopArrangementSet = true;
            }

            // Level "1" with level-and-unit "3" marks the level cell and node 341, and leaves the
            // loop arrangement cell alone.
            if ((levelValue.equals("1")) && (levelAndUnitValue.equals("3"))) {
               levelData.setComplete(false);
               levelSet = true;
               levelAndUnitData.setComplete(false);
               levelAndUnitSet = true;
            }

            // A cell that no rule marked is set complete again. This clears an earlier mark once
            // the conflict has been resolved.
            if (!levelSet) {
               if (!levelData.isComplete()) {
                  levelData.setComplete(true);
               }
            }
            if (!loopArrangementSet) {
               if (!loopArrangementData.isComplete()) {
                  loopArrangementData.setComplete(true);
               }
            }
            if (!levelAndUnitSet) {
               if (!levelAndUnitData.isComplete()) {
                  levelAndUnitData.setComplete(true);
               }
            }

            // The level or loop value may have changed, so the visibility of nodes 341 and 342 is
            // worked out again.
            applyGrey();

         }
         break;
      }
   }

   /**
    * Builds the columns, then the rows, then the cells. The cells are sorted before applyGrey
    * runs, so visibility matches the loaded values before the table is first shown.
    */
   public void configure(Element node) {

      // validate the line settings node
      if (node == null) {
         LogManager.error("The line settings node is null.");
      }

      // A fresh list drops the cells of any earlier configure call.
      dataList_ = new SmartList();
      try {
         // The column template comes from the config model by this node's nodeID, not from the
         // line children.
         setupColumnHeaders(getCpeConfigModel().findNodeOnModel(getNodeId(node)));
         setupRowHeaders(node);
         buildTable(node);
      } catch (Exception e) {
         LogManager.error(toString() + ".configure; ", e);
      }

      // Runs even if an exception stopped the build, so applyGrey works on whatever cells exist.
      dataList_.sort();

      applyGrey();
   }

   /**
    * One column per header child. The header is named from the node-names bundle, and the child's
    * nodeID is registered. A bad nodeID throws, and configure catches and logs it.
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
    * Each row header is the localised word for line plus the child's index attribute.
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

      for (int i = 0; i < rowCount_; i++) {
         Element node = (Element)it.next();

         rowHeaders[i] = (line + " " + getIndex(node));
      }

      setRowHeaders(rowHeaders);
   }

   /**
    * row is the line's position and col is the cell's position within the line, so cells must
    * appear in column order in every line.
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
            // than PRI_MAX_EQUIPPED_LINE_COUNT.
            boolean status = ((getCpeEquipment().hasPri()) && (lineNumber <= CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT));

            // The one-element key array holding the line number lets setValueAt and applyGrey find
            // cells by node and line.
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

   /**
    * Cells are looked up by line indexes 1 through the row count. A line whose index lies outside
    * that range is not visited, and a lookup that returns null is skipped.
    */
   private void applyGrey() {
      for (int index = 1; index <= getRowCount(); index++) {
         TableData levelData = dataList_.get(339, new int[] {
            index
         });
         if (levelData != null) {
            String levelValue = levelData.getValue().toString();
            // Node 341 exists only when the level is "0" or "1".
            boolean levelSet = ((levelValue.equals("0")) || (levelValue.equals("1")));

            TableData rotaryData = dataList_.get(341, new int[] {
               index
            });
            if (rotaryData != null) {
               rotaryData.setExists(levelSet);
            }

            TableData loopData = dataList_.get(340, new int[] {
               index
            });
            if (loopData != null) {
               String loopValue = loopData.getValue().toString();
               // Node 342 exists only when the loop arrangement is neither "0" nor "6" and the
               // level is "0" or "1". For example, level 1 with loop 3 shows it, while level 2
               // with loop 3 or level 1 with loop 6 hides it.
               boolean loopSet = (!loopValue.equals("0")
                     && !loopValue.equals("6") && (levelValue.equals("0") || levelValue.equals("1")));

               TableData emheirorhundData = dataList_.get(342, new int[] {
                  index
               });
               if (emheirorhundData != null) {
                  emheirorhundData.setExists(loopSet);
               }
            }
         }
      }
      // Notifies listeners for rows 0 to the row count so the changed existence flags are
      // repainted.
      fireTableRowsUpdated(0, getRowCount());
   }
}
