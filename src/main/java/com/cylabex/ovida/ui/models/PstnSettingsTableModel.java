package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * Table model for the PSTN settings of the CPE lines. Each row
 * represents a line and each column a setting of that line.
 *
 * @see GenericModel
 */
public class PstnSettingsTableModel extends GenericModel {

  private int    columnCount_;  
  public static String XML_PSTN_SETTINGS = "pstnSettings";
  private ResourceBundle bundle_;
  String[] isdnOrPstn = null;
  private int rowCount_;

  /**
   * Row and column counts stay zero until configure runs, because the constructor sets nothing
   * here.
   */
  public PstnSettingsTableModel(  Element pstnNode, 
                                  CpeConfigModel cpeConfigModel,
                                  CpeEquipment cpeEquipment)
    throws Exception {
    super(pstnNode, cpeConfigModel, cpeEquipment);
  }

  /**
   * Parse the xml configuration element for this 
   * table, adding a column header for each setting.
   *
   * @param config element containing the configuration
   *  for the table.   
   */
  private void setupColumnHeaders(Element config) 
  throws NumberFormatException, Exception {
    String[] headers;
    List children = config.getChildren();
    ResourceBundle rb = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
    
    columnCount_ = children.size();
    
    // An empty setting list is only logged, and the table carries on with no columns.
    if(columnCount_ <= 0) {
       LogManager.error(toString() + ".setupColumnHeaders; the column count was " + columnCount_);
    }
    headers = new String[columnCount_];
    
    int counter = 0;
    for ( Element child : (List<Element>)children ) {
      headers[counter++] = rb.getString(child.getName());
      // Every setting must carry a numeric nodeID attribute, or parseInt throws
      // NumberFormatException.
      registerNodeType(child, Integer.parseInt(child.getAttributeValue("nodeID")));
    }               
    setColumnHeaders(headers);
  } 
  
  /**
   * Builds the row headers from the line numbers, followed by
   * the ISDN or PSTN label of the line.
   */
  private void setupRowHeaders(Element config) throws NumberFormatException {
    String[] rowHeaders;
    ResourceBundle rb = Localiser.getBundle(Localiser.MISC_BUNDLE);
    String MSG_LINE_ID = rb.getString("line");
    String disabledByPriText = rb.getString("disabledByPri");
    Iterator iterator;
    Element pstnNode;
    
    List children = config.getChildren();
    iterator = children.iterator();
    rowCount_ = children.size();
    rowHeaders = new String[rowCount_];
    
    for(int index = 0; index < rowCount_; index++, pstnNode = null) {
        /*
         * When PRI line numbering is used, lines above the PRI backup
         * line count are shown with the "disabled by PRI" text instead
         * of a line number.
         * */
        pstnNode = (Element)iterator.next();
        // This PRI test must match the one in buildTable, so that a line labelled "disabled by
        // PRI" also has disabled cells.
        if(getCpeEquipment().usePriLineNumbering() && 
           getIndex(pstnNode) > CpeEquipment.PRI_BACKUP_LINE_COUNT) {
            rowHeaders[index] = disabledByPriText;
        } else  { 
            // The shown line number is offset by the first backup line. For example, index 2 with
            // first backup line 5 gives "line 6" followed by the ISDN or PSTN suffix.
            rowHeaders[index] = MSG_LINE_ID + 
                                            " " + 
                                            ( getIndex(pstnNode) + getCpeEquipment().getFirstBackupLine() - 1 ) +
                                            isdnOrPstn[index];
        }
    }//for
    setRowHeaders(rowHeaders);
  }
    
  private void buildTable(Element config) throws NumberFormatException {
    Element pstnNode;
    ResourceBundle rb = Localiser.getBundle(Localiser.MISC_BUNDLE);
    int nodeID, index;
    String ISDN = rb.getString("ISDN");
    String PSTN = rb.getString("PSTN");
    List children = config.getChildren();
    Iterator iterator = children.iterator();
    Iterator enhIter;

    isdnOrPstn = new String[children.size()];
    
    for(int i = 0; i < children.size(); i++) {  
      pstnNode = (Element)iterator.next();
      index = getIndex(pstnNode);
      boolean isPriChannelOver = false;
      /*
       * When PRI line numbering is used, the cells of lines above the
       * PRI backup line count are disabled.
       *  */
      if( getCpeEquipment().usePriLineNumbering() && 
    	 (index > CpeEquipment.PRI_BACKUP_LINE_COUNT) ) {
          isPriChannelOver = true;
      }
      // Each line element must have a pstnSettings child.
      List enhNodes = pstnNode.getChild(XML_PSTN_SETTINGS).getChildren();
      enhIter = enhNodes.iterator();      
      for ( int enhIndex = 0; enhIndex < enhNodes.size(); enhIndex++ ) {          
          Element enhNode = (Element)enhIter.next();          
          nodeID = getNodeId(enhNode);
          Element node = getCpeConfigModel().findNodeOnModel(nodeID);          
          Object value = setObjectByNode(nodeID, enhNode.getText(), node);
          // Port type codes: 3 is PSTN, 1 is ISDN and 4 is a PRI channel. Any other value leaves
          // the cell disabled.
          int portType = getCpeEquipment().isLineEquipped(index);
          boolean enable = false;
          // The label is reset on the first setting only, so a line's later settings never
          // overwrite it.
          if( enhIndex == 0 ) {
              isdnOrPstn[i] = "";
          }
          if( portType == CpeEquipment.PSTN_MODULE_PRESENT ) {
              // pstn
              enable = true;
              if( enhIndex == 0) {
                  isdnOrPstn[i] = " " + PSTN;
              }
          } else if (portType == CpeEquipment.BRI_MODULE_PRESENT ) {
              // isdn
              enable = true;
              if( enhIndex == 0) {
                  isdnOrPstn[i] = " " + ISDN;
              }
              // On ISDN ports only odd-indexed lines stay editable.
              if( index % 2 == 0) {
                  enable = false;
              }
          }else if (portType == 4) {
              // pri channel
              enable = true;
          }
          // A cell is editable only when its port type allows it and the line is not beyond the
          // PRI backup count.
          dataList_.add(new TableData(new int[]{index}, nodeID, i, enhIndex, 
                                      (enable && !isPriChannelOver), value));
      }      
    }
  }

  /**
   * Builds the PSTN settings table. This method takes an xml element representing the
   * PSTN settings node on the configuration model, each row in this data represents
   * a PSTN line, each configuration value of a line is represented by a cell in the table.
   * 
   * @param pstnNode the PSTN settings node
   */
  public void configure(Element pstnNode) {
    bundle_ = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
    
    // A null node is only logged. buildTable then throws, and the catch below logs that too.
    if(pstnNode == null) {
      LogManager.error("The pstn settings node is null.");
    }  
      
    if(bundle_ == null) {
      LogManager.error("The bundle returned from the localiser was null. ");
    }    
    dataList_ = new SmartList();
    try {                
      // Column headers come from node 107 on the config model, not from the given element.
      setupColumnHeaders(getCpeConfigModel().findNodeOnModel(NodeConstants.PSTN_SETTINGS_NODE));
      buildTable(pstnNode);            
      // This must run after buildTable, which creates isdnOrPstn. Swapping the order throws, and
      // the whole build is abandoned.
      setupRowHeaders(pstnNode);
    }
    catch(Throwable e) {
      LogManager.error(toString() + ".configure; ", e);  
    }             
    // Whatever rows were added are sorted even if the build failed partway.
    dataList_.sort();
  }  

  /**
   * Sets the value of the cell referenced by the node id of the setting
   * and the index of the line.
   *
   * @param nodeId the node id of the setting.
   * @param lineIndex the index of the PSTN line.
   * @param value to set.
   */
  public void setValue( int nodeId, int lineIndex, String value )  {    
    final TableData dataToSet = dataList_.get(nodeId, new int[] {lineIndex});    
    dataToSet.setValue(value);
    // The change event is posted to the Swing event thread, and only the edited row is repainted.
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        fireTableRowsUpdated(dataToSet.getRow(), dataToSet.getRow());
      }
    });
  }

  public int getColumnCount() {
    return columnCount_;
  }

  public int getRowCount() {
    return rowCount_;
  }  
}
