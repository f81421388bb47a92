/*
 * Builds a table of voice box settings in which each column is a directory service child of the
 * given element and each row is one phantom entry under that service's settings. Values come from
 * the phantom elements' text, typed by the model node that the enclosing setting's nodeID finds.
 * Row headers are not read from the XML. They are listed from the equipment of the current user
 * session: analogue extensions first, then ring groups, then phantom extensions. configure must
 * run before the counts are read, because it is what sets them.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

public class RemoteNotificationVBSettingsTableModel extends GenericModel {
  
  private int columnCount_;
  private int rowCount_;
  private ArrayList columnHeaders_;
  private ArrayList rowHeaders_;
  private static final String COLUMN_HEADER_KEY = "directoryServiceHeaderName";
    
  public RemoteNotificationVBSettingsTableModel( Element vbSettingsNode,
                                                 CpeConfigModel cpeConfigModel,
                                                 CpeEquipment cpeEquipment )
  throws Exception{
    super(vbSettingsNode, cpeConfigModel, cpeEquipment);
  }
  
  public void configure(Element xml) throws Exception {                          
    String columnHeader;
    ResourceBundle languageBundle = Localiser.getBundle( Localiser.NODE_NAMES_BUNDLE );
    int columnIndex = 0;int rowIndex = 0;
    dataList_ = new SmartList();    
    List children = xml.getChildren();    
    columnHeaders_ = new ArrayList();       
    
    for (int index = 0; index < children.size(); index++ ) {
      Element vbService = (Element)children.get(index);
      columnIndex = index;
      // Resetting the row counter for each service puts the n-th phantom of every service in the
      // same row, so the columns line up.
      rowIndex = 0;
      columnHeader = languageBundle.getString(vbService.getName());
      columnHeaders_.add(columnHeader);
      List vbSettings = vbService.getChildren();
      for (int i = 0; i < vbSettings.size(); i++) {
          Element vbSetting = (Element)vbSettings.get(i);
          int nodeID = Integer.parseInt(vbSetting.getAttributeValue("nodeID"));
          Element cpeSetting = getCpeConfigModel().findNodeOnModel( nodeID );            
          registerNodeType(cpeSetting, nodeID);
          List phantoms = vbSetting.getChildren();
          for (int j = 0; j < phantoms.size(); j++) {
                Element phantom = (Element)phantoms.get(j);  
                Object value = setObjectByNode(nodeID, phantom.getText(), cpeSetting);
                int phantomID = Integer.parseInt(phantom.getAttributeValue("index"));
                // The phantom's own index attribute becomes the cell index, which is separate from
                // its row position.
                dataList_.add(new TableData( phantomID, nodeID, rowIndex++, columnIndex, value ) );
          }
      }
      // This is reassigned after each service, so the final row count is the number of phantoms
      // under the last service.
      rowCount_ = rowIndex;
    }
    setUpRowHeaders();
    dataList_.sort();
    setColumnHeaders(Utilities.castToStringArray(columnHeaders_.toArray()));
    columnCount_ = columnHeaders_.size();
  }
  
  public int getColumnCount() {
      return columnCount_;
  }

  public int getRowCount() {
     return rowCount_;
  }
  
  /** 
   * Retrieve the extensions from the cpe equipment class and build up an array for 
   * the row headers.
   */
  public void setUpRowHeaders() {
    ArrayList rowHeaders = new ArrayList();
    String phantomString = Localiser.getBundle( Localiser.MISC_BUNDLE ).getString( "phantom_name" );
    // The equipment comes from the global UI session, not from the instance passed to the
    // constructor.
    CpeEquipment equipment = OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment();
    
    //Analogue Ids (LineNumbers)
    int[] analogueIds = equipment.listAnalogueExtensions();
    //Ring Group Ids (HuntGroups)
    int[] ringIds = equipment.listRingGroups();
    //Phantom IDs
    int[] phantomIds = equipment.listPhantomExtensions();    
    
    for( int loop = 0; loop < analogueIds.length; loop++ ) {
      rowHeaders.add( equipment.getCurrentExtensionName( analogueIds[loop] ));
    }
    //add Huntgroups to same table
    for( int loop = 0; loop < ringIds.length; loop++ ) {
      rowHeaders.add( equipment.getCurrentExtensionName( ringIds[loop] ));
    }
    // Phantom headers are the localised phantom label, a space and the extension name. Analogue
    // and ring group headers are the bare extension names.
    for( int loop = 0; loop < phantomIds.length; loop++ ) {
      String phantomName = equipment.getCurrentExtensionName( phantomIds[loop] );          
      rowHeaders.add( phantomString + " " + phantomName );
    }
    setRowHeaders(Utilities.castToStringArray(rowHeaders.toArray()));
  }
}
