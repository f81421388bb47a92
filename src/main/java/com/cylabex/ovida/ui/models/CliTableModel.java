package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jdom.Element;

/** This class represents the Cli Configuration Table Model.
 *
 */
public class CliTableModel extends GenericModel {

   /**
   * @see GenericModel#GenericModel(Element elem, CpeConfigModel model, CpeEquipment equip)
   */
   public CliTableModel(Element table, CpeConfigModel model, CpeEquipment equip) throws Exception {
    super(table, model, equip);
   }

  private int settingCount_ = 0;
  private static String CLI_HEADER;
  private static String DIAL_UP_HEADER;

  /**
   * Fixed 4 rows by 2 columns; configure does not check that the data matches.
   */
  public static final int ROW_COUNT = 4;
  public static final int COLUMN_COUNT = 2; // CLI, Dial-Up

  private static ResourceBundle bundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);

  //statically initialise column header names
  static {

    try {

      CLI_HEADER = bundle.getString("remoteCLI");
      DIAL_UP_HEADER = bundle.getString("remoteDialUp");

    } catch (MissingResourceException mre) {
      LogManager.error("Unable to load one of the headers from the resource bundle",mre);
    }
  }

  /**
   * get the Column count
   */
   public int getColumnCount() {
    return COLUMN_COUNT;
   }

  /**
   *  get the row count
   */
   public int getRowCount() {
    return ROW_COUNT;
   }


    /**
    * @see GenericModel#configure(Element e)
    */
   public void configure(Element elem) {

     // quick check for the wheels
     if (elem == null)
      LogManager.error("The Cli node was null.");

     dataList_ = new SmartList();
     // Column number: each child of the table node fills one column in document order, CLI first,
     // then Dial-Up.
     int index = 0;

     List columns = elem.getChildren();
     Iterator i = columns.iterator();
     Element columnElement;

     while(i.hasNext()) {

       columnElement = (Element)i.next();
       int nodeID = Integer.parseInt(columnElement.getAttributeValue("nodeID"));

       Element cpeModelNode = getCpeConfigModel().findNodeOnModel(nodeID);
       // Registered once per column, before any of its values are converted.
       registerNodeType(cpeModelNode, nodeID);

       List cells = columnElement.getChildren();

       Iterator j = cells.iterator();
       Element cellElement;
       int rowIndex = 0;
       Element elements[] = new Element[cells.size()];

       while (j.hasNext()){

         cellElement = (Element)j.next();
         // A missing or non-numeric index attribute throws NumberFormatException and aborts
         // configure.
         int cellIndex = Integer.parseInt(cellElement.getAttributeValue("index"));
         String data = cellElement.getText();

         // deal with the object needed by tableData
         Object o = setObjectByNode(nodeID, data);

         // Each grandchild fills the next row of the current column, so child order decides row
         // order.
         dataList_.add(new TableData(
           cellIndex,
           nodeID,
           rowIndex++,
           index,
           o
         ));
       } // end of child loop

       index++;

     } //end of config node loop

     this.setColumnHeaders(new String[]{CLI_HEADER, DIAL_UP_HEADER});
     // Row labels are fixed and do not come from the data.
     this.setRowHeaders(new String[]{"1", "2", "3", "4"});
     dataList_.sort();

   } // end of configure method

} // end of class
