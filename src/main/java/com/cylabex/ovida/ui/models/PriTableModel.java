/*
 * Builds a one-column table of PRI service settings, with one row per child of the PRI template
 * and each row named from the config model node. configure sets the headers, cells and counts.
 * setValueAt then checks the equipped-lines setting against PRI_MAX_EQUIPPED_LINE_COUNT after each
 * edit.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

public class PriTableModel extends GenericModel {
   private int columnCount_;
   private int rowCount_;

   public PriTableModel(Element model, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment) throws Exception {
	   super(model, cpeConfigModel, cpeEquipment);
   }

   /**
    * A missing bundle key or a missing model node ends configure with an exception, leaving the
    * table half built.
    */
   public void configure(Element priTemplate) throws Exception {
      int nodeID = 0;
      ResourceBundle resourceBundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
      ResourceBundle localisedResourceBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);

      setColumnHeaders(new String[] {
         localisedResourceBundle.getString("table_settings")
      });

      // The count is fixed at 1 to match the single header above.
      columnCount_ = 1;
      int row = 0;

      dataList_ = new SmartList();

      List priList = priTemplate.getChildren();
      ArrayList rowHeaders = new ArrayList();

      for (int i = 0; i < priList.size(); i++) {
         Element priServiceSetting = (Element)priList.get(i);

         nodeID = getNodeId(priServiceSetting);

         // save node info
         Element node = getCpeConfigModel().findNodeOnModel(nodeID);
         registerNodeType(node, nodeID);

         Object value = setObjectByNode(nodeID, priServiceSetting.getText(), node);

         boolean status = getCpeEquipment().hasPri();

         // The key array is empty, so each cell is identified by its nodeID alone. The enabled
         // state only reflects whether the equipment has PRI.
         dataList_.add(new TableData(new int[] {}, nodeID, row++, 0, status, value));

         // The row label comes from the model node's element name, not from the template child's
         // name.
         rowHeaders.add(resourceBundle.getString(node.getName()));

      }

      setRowHeaders(Utilities.castToStringArray(rowHeaders.toArray()));

      rowCount_ = rowHeaders.size();

      dataList_.sort();
   } // configure

   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      super.setValueAt(aValue, rowIndex, columnIndex);

      TableData data = dataList_.get(rowIndex, columnIndex);
      if (data.getNodeId() == NodeConstants.PRI_EQUIPPED_LINES) {
         try {
            if (Integer.parseInt(data.getValue().toString()) > CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT) {
               data.setComplete(false);
            }
         } catch (NumberFormatException ignore) {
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
