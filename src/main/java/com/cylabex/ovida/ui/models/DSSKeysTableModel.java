/*
 * Builds a keys-by-extension grid in which each group child of the config-model node named by
 * elem's nodeID becomes one column, and each key under that group's dssKeys child becomes one row.
 * Every cell is stored as TableData with the index pair {group index attribute, key index
 * attribute}, its row and column position, and a flag for whether the CPE equipment reports that
 * extension as equipped. Column headers come from getCurrentExtensionNames, using the extension
 * number mapped by each group. Row headers "key - n" are created from the first group's keys.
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

/** This class represents the DssKeys Table Model.
 *
 */
public class DSSKeysTableModel extends GenericModel {

   /**
   * @see GenericModel#GenericModel(Element elem, CpeConfigModel model, CpeEquipment equip)
   */
  public DSSKeysTableModel(Element table, CpeConfigModel config, CpeEquipment equip) throws Exception {
    super(table, config, equip);
  }

  private int keyCount_;
  private int extensionsCount_;

  /**
   * @see GenericModel#configure(Element e)
   */
  public void configure(Element elem) throws Exception {

    // Any failure is printed and rethrown as a plain Exception carrying only the original's
    // toString text.
    try {

      // elem supplies only the nodeID here; the groups are read from the node found on the config
      // model, not from elem's own children.
      int topID = Integer.parseInt(elem.getAttributeValue("nodeID"));
      Element topNode = getCpeConfigModel().findNode(topID);

      List l = topNode.getChildren();

      ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
      String extension = bundle.getString("Extensions");
      String key = bundle.getString("key");
      
      this.extensionsCount_ = l.size();
      Element[] groups = new Element[extensionsCount_];
      String[] rowHeaders = null;
      // index1 and index2 advance together, so mappedExtensions[j] always belongs to group j and
      // to column j.
      int[] mappedExtensions = new int[extensionsCount_];
      dataList_ = new SmartList();
      
      Iterator i = l.iterator();
      int index1 = 0, index2 = 0;

      while(i.hasNext()) {
        
        // get group 1 - n
        groups[index1] = (Element)i.next();
        
        // get the group index
        int index = Integer.parseInt(groups[index1].getAttributeValue("index"));
        
        Element dssExt = groups[index1].getChild("dssExtension");
        String text = dssExt.getChild("extensionMapped").getText();
        // Text that is present must parse as an integer; null or empty text maps to -1.
        if (text != null && text.length() > 0) {
          mappedExtensions[index2] = Integer.parseInt(text);
        } else {
          mappedExtensions[index2] = -1;
        }

        Element dssKeys = groups[index1].getChild("dssKeys");
        
        int nodeID = Integer.parseInt(dssKeys.getAttributeValue("nodeID"));
        Element cpeModelNode = getCpeConfigModel().findNodeOnModel(nodeID);
        // A missing node is only logged; execution continues with a null cpeModelNode passed to
        // registerNodeType and setObjectByNode.
        if (cpeModelNode == null)
          LogManager.error("dssKeys node is null");

        registerNodeType(cpeModelNode, nodeID);
        // Overwritten on every group, so getRowCount reports the key count of the last group
        // processed.
        keyCount_ = dssKeys.getChildren().size();
        Iterator j = dssKeys.getChildren().iterator();
        int rowIndex = 0;
        
        // The headers array is sized by the first group's key count. Each entry is filled only
        // while it is still null, so every header is written once.
        if (rowHeaders == null)
          rowHeaders = new String[keyCount_];
        
        while(j.hasNext()) {
          if (rowHeaders[rowIndex] == null)
            rowHeaders[rowIndex] = new String(
              new StringBuffer().append(key).append(" - ").append(rowIndex + 1).toString()           
            );
          
          // get each key in the set and add it in
          Element keyElement = (Element)j.next();

            int keyIndex = Integer.parseInt(keyElement.getAttributeValue("index"));
            String data = keyElement.getText();
            Object o = setObjectByNode(nodeID, data, cpeModelNode);
            boolean extPresent = true;

            // The equipment check is 1-based by group position, not by the group's index
            // attribute: the first group (index1 0) checks extension 1.
            if (getCpeEquipment().isExtensionEquipped(index1+1))
              extPresent = true;
            else
              extPresent = false;

            // The index pair uses the index attributes from the XML, while row and column use
            // iteration positions. A group whose index attribute is 5 can therefore still be
            // column 0.
            dataList_.add(new TableData(
              new int[] { index, keyIndex },
              nodeID,
              rowIndex++,
              index2,
              extPresent,
              o
            ));

        }

        // increment both
        index1++;
        index2++;
      } // end of loop

      // Groups with no mapped extension text pass -1 in this array.
      this.setColumnHeaders(getCurrentExtensionNames(mappedExtensions));
      this.setRowHeaders(rowHeaders);
      dataList_.sort();
      
    } catch(Exception e) {
      System.out.println(e);
      e.printStackTrace();
      throw new Exception(e.toString());
    }
  }

   /**
    * Get the Column Count
    */
   public int getColumnCount() {
    // Set in configure from the number of groups, one column each.
    return this.extensionsCount_;
   }

    /**
    * get the row count
    */
   public int getRowCount() {
    return this.keyCount_;
   }

} // end of DSSKeysTableModel class
