/*
 * Builds the ring group table and keeps rules between its cells when they are edited. configure
 * makes one row per ring group child of the given element, labelled with a localised group prefix
 * and the group's index attribute. It makes one column per setting of the matching model node,
 * skipping the huntgroup status node in both headers and cells so the two stay aligned. setValueAt
 * lets the base class handle the edit, then adjusts related cells of the same group, found by node
 * id and group index. It clears or refuses the central bell against the group type, and it marks
 * members, diverts and voice box options incomplete when they conflict.
 */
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
import com.cylabex.ovida.util.NodeConstants;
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
      ResourceBundle lr = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
      // This model uses bundles with different contexts and so
      // can't use lr to find the text for every element.
      ResourceBundle otherRb = Localiser.getBundle(Localiser.MISC_BUNDLE);

      int nodeId, index;
      String prefix = otherRb.getString("group");

      if(ringGroupNode == null) {
          LogManager.error("The Ring Group node was fixin ta be null.");
      }

      // The element's own nodeID finds the model node whose children name the columns. The XML
      // children are not used for the headers.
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
          Element ringGroup = (Element)rgIter.next();
          cIter = ringGroup.getChildren().iterator();
          String rowHeader = ringGroup.getAttributeValue("index");
          rowHeaders_[rw] = prefix + " " + rowHeader;
          // The index attribute is used both in the row label and as the cell index that
          // setValueAt uses to find sibling cells of the same group.
          index = Integer.parseInt(rowHeader);

          while ( cIter.hasNext() ){
              Element ele = (Element)cIter.next();
              nodeId = Integer.parseInt(ele.getAttributeValue("nodeID"));
              // Status entries get neither a column nor a cell, and col advances only for added
              // cells, which matches the header list built by getNamesOfAllChildren.
              if (nodeId != NodeConstants.HUNTGROUP_STATUS_NODE) {
                      Element node = getCpeConfigModel().findNodeOnModel( nodeId );
                      registerNodeType(node, nodeId);
                      Object value = setObjectByNode(nodeId, ele.getText(), node);
                      // Cells are editable by default. The central bell depends on the options
                      // module being fitted, and the two unified messaging settings are disabled
                      // when that feature is unsupported.
                      state = true;
                      if( nodeId == NodeConstants.CENTRAL_BELL_NODE ){
                          state = cpe.isOptionsModuleEquipped();
                      }

                          if (!CpeEquipment.supportUnifiedMessaging()) {
                                  if (nodeId == NodeConstants.UM_GROUP_VB_ENABLE || nodeId == NodeConstants.UM_GROUP_VB_EMAIL) {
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

      // A missing node is logged and yields null instead of an array.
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
              // This filter on the status node must match the one in configure, or the headers and
              // the cell columns shift apart.
              if (Integer.parseInt(XMLElement.getAttributeValue("nodeID")) != NodeConstants.HUNTGROUP_STATUS_NODE) {
                     arr.add(lr.getString((XMLElement.getName())));
              }
  }
      arrayNames = Utilities.castToStringArray(arr.toArray());
      return arrayNames;
  }

  public void setValueAt(Object value, int row, int column) {
    // After the base class handles the edit, the cell at this row and column is fetched so the
    // rules for its node id can be applied.
    super.setValueAt(value, row, column);   
    TableData tableData = dataList_.get(row, column); 
    if(tableData.getNodeId() == NodeConstants.GROUP_MEMBERS_NODE) {
      // A group members cell holding an empty string is marked incomplete, and any other value
      // makes it complete again.
      if(value.equals("")) {
        tableData.setComplete(false);
      }
      else if(!tableData.isComplete()) {
        tableData.setComplete(true);
      }
    }
    
    else if(tableData.getNodeId() == NodeConstants.GROUP_TYPE_NODE) {
        ComboType comboType = (ComboType) value;    
        ComboType groupNumberType = (ComboType) tableData.getValue();
        // Any selected group type whose logical value is not "0" rules out the central bell for
        // this group.
        if( !( groupNumberType.getLogicalValue( comboType.getSelectedValue() ) ).equals("0") ) {
            // central bell
            TableData centralBellTableData = dataList_.get(
                    NodeConstants.CENTRAL_BELL_NODE, tableData.getIndex() );
            // If the group's central bell is on, it is switched off and gets its own set command.
            // Either way, the group type cell ends up with two commands: its own change and one
            // that sets the central bell to false.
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
    else if(tableData.getNodeId() == NodeConstants.CENTRAL_BELL_NODE ) { 
 
          ComboType groupNumberType = (ComboType)
                dataList_.get( NodeConstants.GROUP_TYPE_NODE,tableData.getIndex() ).getValue();    
          // The central bell cannot be turned on while the group type is not "0". An error is
          // reported, and the cell is reset to false with a matching set command.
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
    else if(tableData.getNodeId() == NodeConstants.GROUP_DIVERT_ALL_CALLS_NODE || 
            tableData.getNodeId() == NodeConstants.GROUP_DIVERT_ON_BUSY_NODE ||
            tableData.getNodeId() == NodeConstants.GROUP_DIVERT_ON_NO_ANSWER_NODE) {
      if(value instanceof String) {
        try {
          int divertedLine = Integer.parseInt( (String)value );
          // The group's own number is the misc extension followed by "80", plus the group index
          // less one. For example, if the extension text is 2 and the index is 3, that gives 280 +
          // 2 = 282, and diverting to 282 marks the cell incomplete.
          int groupInitial = Integer.parseInt( super.getCpeEquipment().getMiscExtension_() + "80" );
          if(divertedLine == (groupInitial + (tableData.getIndex()[0]-1)) ){
            tableData.setComplete(false);
          }
          else {
            tableData.setComplete(true);
          }
        }
        catch(Exception e) {         
          // Text that is not numeric is only logged, and the cell's complete flag stays as it was.
          LogManager.info("RingGroupsTableModel::setValueAt() Problem parsing divert value", e);
        }
      }
    }
    else if(tableData.getNodeId() == NodeConstants.GROUP_VOICE_BOX_NODE) {
      // The voice box and information-only settings are checked in both directions: the
      // information-only cell is incomplete whenever it is set while the voice box is off.
      TableData disabledTableData = dataList_.get(NodeConstants.GROUP_VM_INFORMATION_ONLY_NODE, tableData.getIndex());
      if(disabledTableData != null) {
        BooleanType voiceBoxEnabled = (BooleanType)tableData.getValue();
        BooleanType disabled = (BooleanType)disabledTableData.getValue();
        if( !(voiceBoxEnabled.booleanValue()) && disabled.booleanValue()) {
          disabledTableData.setComplete(false);
        }
        else {
          disabledTableData.setComplete(true);
        }
      }
    }
    else if(tableData.getNodeId() == NodeConstants.GROUP_VM_INFORMATION_ONLY_NODE) {
      // This applies the same rule as above when the information-only cell itself changes.
      BooleanType voiceBoxEnabled = (BooleanType)dataList_.get(NodeConstants.GROUP_VOICE_BOX_NODE, tableData.getIndex()).getValue();
      BooleanType disabled = (BooleanType)tableData.getValue();
      if( !(voiceBoxEnabled.booleanValue()) && disabled.booleanValue()) {
        tableData.setComplete(false);
      }
      else {
        tableData.setComplete(true);
      }
    }
    // Every row is refreshed, because the rules above can change cells other than the one that was
    // edited.
    fireTableRowsUpdated(0,getRowCount()-1);
  }  
}
