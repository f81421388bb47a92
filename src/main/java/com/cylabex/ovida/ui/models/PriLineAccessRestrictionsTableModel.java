/*
 * Each child of the template is one line. Its entries are either single settings or groups whose
 * children hold one value per extension. configure calls buildColumnHeaders first, which sets the
 * column count and the extension names. It then walks the lines, entries and group children,
 * adding one TableData per value and collecting row headers while it reads the first line. A cell
 * is enabled only when the equipment has PRI. The row and column counts are valid only after
 * configure.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 * Each template line becomes one column (group), and each cell within it one row (cellRow counter).
 * Row headers are taken from the first line only.
 */
public class PriLineAccessRestrictionsTableModel extends GenericModel {

   public PriLineAccessRestrictionsTableModel(Element model, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment) throws Exception {
	   super(model, cpeConfigModel, cpeEquipment);
   }

   /**
    * Note the argument order in the TableData calls below: the running cellRow counter goes in the row
    * position and group in the column position. This matches the column headers built from the
    * same line children.
    */
   public void configure(Element lineAccessTemplate) {
      // The column count and names are fixed before any cells are added.
      buildColumnHeaders(lineAccessTemplate);
      ResourceBundle resourceBundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
      ResourceBundle localisedResourceBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
      String line = localisedResourceBundle.getString("line");

      // Once set after the first line, this keeps later lines from adding headers. The row count
      // therefore equals the number of values in the first line.
      boolean rowHeadersBuilt = false;

      ArrayList rowHeaders = new ArrayList();
      dataList_ = new SmartList();
      int row = 0;
      int group = 0;
      int cellRow = 0;
      int nodeID = 0;

      List lineAccessList = lineAccessTemplate.getChildren();
      for (ListIterator lineAccessIterator = lineAccessList.listIterator(); lineAccessIterator.hasNext(); ) {
         Element extensionAccessTemplate = (Element)lineAccessIterator.next();
         // The line's index is the first element of every cell key for this line.
         int lineIndex = getIndex(extensionAccessTemplate);

         List extensionAccessList = extensionAccessTemplate.getChildren();
         for (Iterator extAccessIterator = (extensionAccessList).iterator(); extAccessIterator.hasNext(); ) {
            Element group_template = (Element)extAccessIterator.next();
            nodeID = getNodeId(group_template);

            // Each entry's node type is registered from the config model, once per entry on every
            // line.
            registerNodeType(getCpeConfigModel().findNodeOnModel(nodeID), nodeID);
            String rowHeader = "";
            if (nodeID == 360) {
               rowHeader = localisedResourceBundle.getString("cas");
            }
            // An entry with children is a group, and each child adds one row keyed by both the
            // line index and the extension index.
            if (group_template.hasChildren()) {
               List extensionList = group_template.getChildren();
               for (Iterator extListIterator = (extensionList).iterator(); extListIterator.hasNext(); ) {
                  Element row_template = (Element)extListIterator.next();
                  int extensionIndex = getIndex(row_template);

                  // Every child of a group is converted with the group's nodeID, so all rows in a
                  // group share one node type.
                  Object value = setObjectByNode(nodeID, row_template.getText());

                  if (!rowHeadersBuilt) { // do this for each unique row once only
                     // Group rows are labelled with the localised word for line plus the extension
                     // index.
                     rowHeader = (line + " " + extensionIndex);
                     rowHeaders.add(rowHeader);
                  }

                  dataList_.add(new TableData(new int[] {
                     lineIndex, extensionIndex
                  }, nodeID, cellRow++, group, getCpeEquipment().hasPri(), value));
               }
            } // is group
            else {
               // A single setting is labelled with its localised element name. Its cell key holds
               // only the line index.
               if (!rowHeadersBuilt) {
                  rowHeader = resourceBundle.getString(group_template.getName());
                  rowHeaders.add(rowHeader);
               }
               // A single setting takes its value from its own text, converted with its nodeID.
               Object value = setObjectByNode(nodeID, group_template.getText());
               dataList_.add(new TableData(new int[] {
                  lineIndex
               }, nodeID, cellRow++, group, getCpeEquipment().hasPri(), value));
            }
         }
         group++;
         // After each line, the column moves on and the row counter restarts at 0. This places the
         // next line's values in the same rows of the next column.
         rowHeadersBuilt = true; // do not get row headers again
         cellRow = 0;
      }
      dataList_.sort();
      // The row headers and row count come from the list gathered during the first line.
      setRowHeaders(Utilities.castToStringArray(rowHeaders.toArray()));
      rowCount_ = rowHeaders.size();
   }

   private int columnCount_;
   private int rowCount_;

   public int getColumnCount() {
      return columnCount_;
   }

   public int getRowCount() {
      return rowCount_;
   }

   /**
    * One column per line child. Each child's index attribute is collected in order and turned into
    * column names by getCurrentExtensionNames.
    */
   public void buildColumnHeaders(Element lineAccessTemplate) {
      List extensionList = lineAccessTemplate.getChildren();
      Iterator it = extensionList.iterator();

      columnCount_ = extensionList.size();
      int[] extensionIndexArray = new int[columnCount_];

      int nodeID = getNodeId(lineAccessTemplate);
      // The template's own node type is registered too, using its nodeID.
      registerNodeType(getCpeConfigModel().findNodeOnModel(nodeID), nodeID);

      int extIndex = 0;
      while (it.hasNext()) {
         Element extension = (Element)it.next();
         // check the index as a valid integer
         String tempString = extension.getAttributeValue("index");

         try {
            // The array slot is chosen and the counter advanced before parsing, so a non-integer
            // index leaves that slot at 0 and later indexes keep their positions.
            extensionIndexArray[extIndex++] = Integer.parseInt(tempString);
         } catch (Exception e) {
            LogManager.error("XML index contains non-integer values");
         }
      }

      setColumnHeaders(super.getCurrentExtensionNames(extensionIndexArray));
   }

   static public int DISPLAY_NAME_COUNT = 6;

   static public int MIN_NAME_SIZE = 10;

}
