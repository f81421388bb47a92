/*
 * Builds a table of program keys, with one column per analogue extension and one row per key.
 * Extensions are accepted only while their indexes run on without a gap from the start of the
 * equipment's analogue range. Each accepted extension adds one cell per program key, keyed by
 * extension position and key number. A cell is enabled when that extension is equipped. The column
 * and row counts come from fields that configure updates.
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
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.jdom.Element;

public class ProgramKeysTableModel extends GenericModel {
   /**
    * Counts the accepted extensions and is returned as the column count.
    */
   private int extensionsCount_;
   /**
    * Holds the key count of the last extension processed, and is returned as the row count.
    */
   private int keyCount_;

   public ProgramKeysTableModel(Element model, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment) throws Exception {
	   super(model, cpeConfigModel, cpeEquipment);
   }

   public void configure(Element programKeysTemplate) {
      List extensionList = programKeysTemplate.getChildren();
      String rowHeader = "";
      ResourceBundle localizedBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
      rowHeader = localizedBundle.getString("key");
      ListIterator it = extensionList.listIterator();
      // A two-element range holding the lowest and highest analogue extension index. Any other
      // length is only logged.
      int[] analoguExtensionRange = getCpeEquipment().getMaxAnalogExtensionRange();
      String[] extensionRowHeaders = null;

      if (analoguExtensionRange.length != 2) {
         LogManager.error("ProgramKeysTableModel::configure analogue extension range != 2");
      }

      int minExtension = analoguExtensionRange[0];
      int currentExtension = minExtension;
      int maxExtension = analoguExtensionRange[1];
      int currentExtensionIndex = 0;
      dataList_ = new SmartList();
      int column = 0;
      // Both arrays hold one slot per extension in the range. For example, a range of 1 to 8 gives
      // 8 slots, and slots no extension fills stay null or 0.
      String[] columnHeaders = new String[maxExtension - minExtension + 1];
      int[] extensionIndexArray = new int[maxExtension - minExtension + 1];

      while (it.hasNext()) {
         Element extension = (Element)it.next(); //extension
         String val = extension.getAttributeValue("index");
         int currentIndex = Integer.parseInt(val);		// get this line's index value

         // if we have yet to find all analogue extensions for this keyset
         if ((currentExtension <= maxExtension)) {
            // if we have found the next analogue extension, we must check if values are filled
            if (currentIndex == currentExtension) {
               // An extension is accepted only when its index equals the next expected one. For
               // example, with a minimum of 1, indexes 1, 2 and 4 accept 1 and 2. Then 4 and every
               // later index are skipped, because the expected value stays at 3.
               columnHeaders[column] = new String(val);
               extensionIndexArray[column] = Integer.parseInt(val);
               currentExtension++;
               extensionsCount_++;
               currentExtensionIndex++;
            } else {
               continue; // skip this extension (already hit our range)
            }
         } else {
            continue; // skip the rest as we have hit past our last known
            // analogue range
         }

         // The keys are read from the epsFeatures/programKey child, and that child's nodeID gives
         // the node type of every key cell in this column.
         Element programKeys = extension.getChild("epsFeatures").getChild("programKey"); // program keys

         int nodeID = Integer.parseInt(programKeys.getAttributeValue("nodeID"));

         // save the node
         Element node = getCpeConfigModel().findNodeOnModel(nodeID);
         registerNodeType(node, nodeID);

         if (programKeys == null) {
            LogManager.error(toString() + ".configure; the program keys is null.");
         }

         List keys = programKeys.getChildren();
         keyCount_ = keys.size();
         Iterator keyIterator = keys.iterator();
         int key = 0;
         int row = 0;

         // only generate row headers once
         if (currentIndex == 1) {
            extensionRowHeaders = new String[keyCount_];
         }

         while (keyIterator.hasNext()) {
            if (currentIndex == 1) {
               // The labels are numbered from 1, for example "<key> 1", "<key> 2".
               extensionRowHeaders[key] = (rowHeader + " " + (key + 1));
            }
            // The key number is advanced before the cell is added, so the key numbers in the cell
            // keys start at 1 while row starts at 0.
            key++;
            Element keyNode = (Element)keyIterator.next();
            Object value = setObjectByNode(nodeID, keyNode.getText(), node);

            // determine if this is a valid placement
            int conditionalNodeID = 1;
            boolean status = false;
            // currentExtensionIndex was already advanced on acceptance, so the first accepted
            // extension is checked and keyed as 1.
            status = getCpeEquipment().isExtensionEquipped(currentExtensionIndex);

            dataList_.add(new TableData(new int[] {
               currentExtensionIndex, key
            }, nodeID, row++, column, status, value));
         }
         column++; // process our next column
      }

      // The column names come from the collected extension indexes, and unfilled slots pass 0.
      setColumnHeaders(super.getCurrentExtensionNames(extensionIndexArray));
      setRowHeaders(extensionRowHeaders);

      dataList_.sort();
   }

   public int getColumnCount() {
      return extensionsCount_;
   }

   public int getRowCount() {
      return keyCount_;
   }
}
