/*
 * Builds a one-column table with one row per child of the given element, reading each row's value
 * from the child's dssExtension/extensionMapped node. Each value goes through setObjectByNode and
 * is stored as TableData in dataList_, which is sorted once all rows are in. Row headers are
 * numbered "DSS - n" from 1, and the single column header is the misc bundle's "Extensions" entry.
 * extensionsCount_ stays zero, and so does the reported row count, until configure has run.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/** This class represents the Dss Extension Table Model.
 *
 */
public class DSSExtensionTableModel extends GenericModel {

  /**
   * @see com.cylabex.ovida.ui.models.GenericModel
   */
  public DSSExtensionTableModel(Element table, CpeConfigModel config, CpeEquipment equip) throws Exception {
    super(table, config, equip);
  }

    private int extensionsCount_;

    /**
     * Any failure is printed and rethrown as a plain Exception that carries only the original's
     * toString text. That includes a child with no dssExtension or extensionMapped child, or a
     * missing or non-numeric nodeID.
     */
    public void configure(Element elem) throws Exception {

      try {

        List l = elem.getChildren();

        String extension = Localiser.getBundle(Localiser.MISC_BUNDLE).getString("Extensions");
        // This count is what getRowCount reports, so three children give a three-row table.
        extensionsCount_ = l.size();
        Element[] elements = new Element[extensionsCount_];
        String[] rowHeaders = new String[extensionsCount_];

        dataList_ = new SmartList();
        
        Iterator i = l.iterator();
        int index = 0;

        while(i.hasNext()) {
          elements[index] = (Element)i.next();
          // Headers are 1-based: position 0 becomes "DSS - 1".
          rowHeaders[index] = new StringBuffer().append("DSS - ").append(index + 1).toString();

          Element dssExt = elements[index]
            .getChild("dssExtension");

          Element extNum = dssExt.getChild("extensionMapped");

          int nodeID = Integer.parseInt(
              extNum.getAttributeValue("nodeID"));
              Element cpeModelNode = getCpeConfigModel().findNodeOnModel(nodeID);
          registerNodeType(cpeModelNode, nodeID);

          String data = extNum.getText();
          Object o = setObjectByNode(nodeID, data, cpeModelNode);
          // The index array is 1-based ({index + 1}), while row and column are 0-based positions.
          // The boolean flag is true for every row.
          dataList_.add(new TableData(
            new int[] { index + 1 } ,
            nodeID,
            index,
            0,
            true,
            o
          ));
          index++;

        } // end of loop

    	this.setColumnHeaders(new String[] { extension });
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
    // Fixed at 1 to match the single column header set in configure.
    return 1;
   }

    /**
    * get the row count
    */
   public int getRowCount() {
    return extensionsCount_;
   }

} // end of DSS Extension Table Model class
