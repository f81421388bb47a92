package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.editors.BooleanType;
import com.cylabex.ovida.ui.editors.ComboType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 * The model holding all of the ring group data.
 */
public class RingGroupsTableModel extends GenericModel {

  private int settingCount_ = 0;
  private String[] columnHeaders_;
  private String[] rowHeaders_;

  int columnCount_;
  int rowCount_;

  /**  Show the number of columns in the table **/
  public int getColumnCount() { return columnCount_; }
  /**  Show the number of rows in the table  **/
  public int getRowCount() { return rowCount_; }

  public RingGroupsTableModel( Element ringGroupsNode,
                               CpeConfigModel cpeConfigModel,
                               CpeEquipment  cpeEquipment )throws Exception {
       super( ringGroupsNode, cpeConfigModel, cpeEquipment );
  }

  /**
   * Configure the model by retrieving the XML and constructing the table column headers and row
   * headers
   */
  public void configure(Element xmlRG) {
      Element ringGroupNode = xmlRG;
      ResourceBundle lr = Localiser.getBundle(0);
      // This model uses bundles with different contexts and so
      // can't use lr to find the text for every element.
      ResourceBundle otherRb = Localiser.getBundle(2);

      int nodeId, index;
      String prefix = otherRb.getString("group");

      if(ringGroupNode == null) {
          LogManager.error("The Ring Group node was fixin ta be null.");
      }

      // The group element's nodeID finds the template on the config model, and its children name
      // the columns.
      nodeId = Integer.parseInt(xmlRG.getAttributeValue("nodeID"));
      String[] array = getNamesOfAllChildren( getCpeConfigModel().findNodeOnModel(nodeId), // get the correct node on model
                                                      lr );

      columnHeaders_ = array;
      setColumnHeaders(array);
      columnCount_ = array.length;

      dataList_ = new SmartList();

      //iterate through the ring groups
      List children = xmlRG.getChildren();
      rowHeaders_ = new String[children.size()];
      Iterator rgIter = children.iterator();
      Iterator cIter;
      CpeEquipment cpe = super.getCpeEquipment();
      boolean state = false;
      int col = 0;
      int rw = 0;
      while (rgIter.hasNext()){
          Element whatever = (Element)rgIter.next();
          cIter = whatever.getChildren().iterator();
          // The "index" attribute is the group number. It labels the row and becomes the cell
          // index.
          String rowHeader = whatever.getAttributeValue("index");
          rowHeaders_[rw] = prefix + " " + rowHeader;
          index = Integer.parseInt(rowHeader);

          while ( cIter.hasNext() ){
              Element ele = (Element)cIter.next();
              nodeId = Integer.parseInt(ele.getAttributeValue("nodeID"));
              // Node 484 is skipped here and in getNamesOfAllChildren, so the cells stay aligned
              // with the headers. Keep both checks in step.
              if (nodeId != 484) {
                      Element node = getCpeConfigModel().findNodeOnModel( nodeId );
                      registerNodeType(node, nodeId);
                      Object value = setObjectByNode(nodeId, ele.getText(), node);
                      // Cells default to enabled, and each following check can only disable them.
                      state = true;
                      // The central bell cell (111) is editable only when the options module is
                      // equipped.
                      if( nodeId == 111 ){
                          state = cpe.isOptionsModuleEquipped();
                      }

                          // Nodes 500 and 504 are disabled whenever unified messaging is
                          // unsupported.
                          if (!CpeEquipment.supportUnifiedMessaging()) {
                                  if (nodeId == 500 || nodeId == 504) {
                                          state = false;
                                  }
                          }

                      dataList_.add( new TableData( new int[]{index}, nodeId, rw,
                                                            col++, state, value ) );
              }
          }
          rw++;
          col = 0;
      }

      rowCount_ = rw;

      setRowHeaders(rowHeaders_);
      dataList_.sort();

  }

  /**
   * Get a String array of the names of all the children on an XML node. The 'Names' will be
   * localised using the text found in the resource bundle
   */
  protected String[] getNamesOfAllChildren(Element ele, ResourceBundle lr){

      // Returns null for a missing element, and the caller reads the result's length.
      if (ele == null){
              LogManager.error( toString() + ".getChildrenNames; the element was null." );
              return null;
      }

      String[] arrayNames;
      Iterator iter = ele.getChildren().iterator();
      Element XMLElement;
      ArrayList arr = new ArrayList();
      int counter = 0;

      while(iter.hasNext()) {
              XMLElement = (Element)iter.next();
              if (Integer.parseInt(XMLElement.getAttributeValue("nodeID")) != 484) {
                     arr.add(lr.getString((XMLElement.getName())));
              }
  }
      arrayNames = Utilities.castToStringArray(arr.toArray());
      return arrayNames;
  }

  public void setValueAt(Object value, int row, int column) {
    // The new value is stored first, because the checks below read it back through
    // tableData.getValue().
    super.setValueAt(value, row, column);   
    TableData tableData = dataList_.get(row, column); 
    if(tableData.getNodeId() == 154) {
      // For node 154, an empty string marks the cell incomplete and any other value marks it
      // complete.
      if(value.equals("")) {
        tableData.setComplete(false);
      }
      else if(!tableData.isComplete()) {
        tableData.setComplete(true);
      }
    }
    
    else if(tableData.getNodeId() == 168) {
        ComboType comboType = (ComboType) value;    
        ComboType groupNumberType = (ComboType) tableData.getValue();
        // A non-zero group number forces the same group's central bell off. A set command for 111
        // is then attached to this cell's change commands, even when the bell was already off.
        if( !( groupNumberType.getLogicalValue( comboType.getSelectedValue() ) ).equals("0") ) {
            // central bell
            TableData centralBellTableData = dataList_.get(
                    111, tableData.getIndex() );
            if( centralBellTableData != null ) {
                BooleanType centralBellValue = ( BooleanType ) centralBellTableData.getValue();
                BooleanType newBooleanType = new BooleanType( false );
                if( centralBellValue.booleanValue() ) {
                    centralBellTableData.setValue( newBooleanType ); 
                    centralBellTableData.setChangeCommand(
                            new ConfigUiCommand(  'S', 
                                                  centralBellTableData.getNodeId(),
                                                  centralBellTableData.getIndex(), 
                                                  newBooleanType.toString(), 
                                                  newBooleanType.toString()) );
                    centralBellTableData.setValue( newBooleanType );
                }
                ConfigUiCommand command = tableData.getChangeCommand();
                tableData.setChangeCommands(
                        new ConfigUiCommand[]{ command,
                        new ConfigUiCommand( 'S', centralBellTableData.getNodeId(),
                                                   centralBellTableData.getIndex(), 
                                                   newBooleanType.toString(), 
                                                   newBooleanType.toString() ) } );  
            }
            else {
                LogManager.debug("RingGroupsTableModel::setValueAt() Central bell is null. This feature does not exist in this market model" );
            }
        }

    }
    else if(tableData.getNodeId() == 111 ) { 
 
          // Turning the central bell on while the group number is non-zero reports an error and
          // reverts the bell to false.
          ComboType groupNumberType = (ComboType)
                dataList_.get( 168,tableData.getIndex() ).getValue();    
          if( !( (groupNumberType.getLogicalValue()).equals("0") ) ) {              
              ErrorManager.sendError( ErrorManager.CENTRAL_BELL_ERROR );
            BooleanType newBooleanType = new BooleanType( false );
              tableData.setValue( newBooleanType ); 
              tableData.setChangeCommand(new ConfigUiCommand(  'S', 
                                                          tableData.getNodeId(),
                                                          tableData.getIndex(), 
                                                          newBooleanType.toString(), 
                                                          newBooleanType.toString() ) );
          }
      
    }
    else if(tableData.getNodeId() == 192 || 
            tableData.getNodeId() == 193 ||
            tableData.getNodeId() == 194) {
      if(value instanceof String) {
        try {
          int divertedLine = Integer.parseInt( (String)value );
          // The string join builds the group base number. For example, misc extension 7 gives 780,
          // so group 3 maps to 782.
          int groupInitial = Integer.parseInt( super.getCpeEquipment().getMiscExtension_() + "80" );
          // A divert that points back at the group's own number marks the cell incomplete.
          if(divertedLine == (groupInitial + (tableData.getIndex()[0]-1)) ){
            tableData.setComplete(false);
          }
          else {
            tableData.setComplete(true);
          }
        }
        catch(Exception e) {         
          // Non-numeric diverts are only logged, and completeness is left unchanged.
          LogManager.info("RingGroupsTableModel::setValueAt() Problem parsing divert value", e);
        }
      }
    }
    else if(tableData.getNodeId() == 180) {
      // Nodes 180 and 294 share one rule: 294 is incomplete when 294 is true and 180 is false. The
      // rule is checked from whichever side was edited.
      TableData disabledTableData = dataList_.get(294, tableData.getIndex());
      if(disabledTableData != null) {
        BooleanType noAnswerTime = (BooleanType)tableData.getValue();
        BooleanType disabled = (BooleanType)disabledTableData.getValue();
        if( !(noAnswerTime.booleanValue()) && disabled.booleanValue()) {
          disabledTableData.setComplete(false);
        }
        else {
          disabledTableData.setComplete(true);
        }
      }
    }
    else if(tableData.getNodeId() == 294) {
      BooleanType noAnswerTime = (BooleanType)dataList_.get(180, tableData.getIndex()).getValue();
      BooleanType disabled = (BooleanType)tableData.getValue();
      if( !(noAnswerTime.booleanValue()) && disabled.booleanValue()) {
        tableData.setComplete(false);
      }
      else {
        tableData.setComplete(true);
      }
    }
    // Every row is refreshed, because edits above can change other cells.
    fireTableRowsUpdated(0,getRowCount()-1);
  }  
}
