/*
 * Builds a one-column table of system settings, with one row per child of the given element and
 * each row labelled by that child's localised element name. Each child's nodeID attribute finds
 * the matching node on the configuration model, and that node supplies the value's type before the
 * cell list is sorted and the headers are handed to the base class.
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

/**
 * The table model for the remote notification system settings 
 * table.
 */
public class RemoteNotificationSystemSettingsTableModel extends GenericModel {

  private int settingCount_;

  public RemoteNotificationSystemSettingsTableModel( Element systemSettingsNode, 
                                                     CpeConfigModel cpeConfigModel,
                                                     CpeEquipment cpeEquipment )
    throws Exception {    
    super( systemSettingsNode, cpeConfigModel, cpeEquipment );
  }  

  public void configure(Element xml) {
    Element systemSettingsNode = xml;
    ResourceBundle languageBundle = Localiser.getBundle( Localiser.NODE_NAMES_BUNDLE );
    ResourceBundle guiBundle = Localiser.getBundle( Localiser.MISC_BUNDLE );
    
    if(systemSettingsNode == null) {
      LogManager.error("The system settings node was null.");
    }

    List settings = systemSettingsNode.getChildren();    
    settingCount_ = settings.size();
    Element[] settingsElements = new Element[settingCount_];
    String[] rowHeaders = new String[settingCount_];    
    dataList_ = new SmartList();        
    Iterator iterator = settings.iterator();
    
    // The first pass collects the children into an array and their localised names as row headers,
    // so that the second pass can index both by row.
    int index = 0;
    while(iterator.hasNext()) {
      settingsElements[index] = (Element)iterator.next();      
      rowHeaders[index] = languageBundle.getString(settingsElements[index].getName());
      index++;
    }
    for(int i=0;i<settingCount_;i++) {

      int nodeID = Integer.parseInt(settingsElements[i].getAttributeValue("nodeID"));
      Object value = null;
      Element cpeSetting = getCpeConfigModel().findNodeOnModel(nodeID);
      // A setting that is absent from the model is still added as a cell, with a null value, so
      // row numbers keep matching the child positions.
      if( cpeSetting != null ) {
        registerNodeType(cpeSetting, nodeID);
        value = setObjectByNode(nodeID, settingsElements[i].getText(), cpeSetting);
      }
      // The cell carries an empty index array and is placed only by row i in column 0.
      dataList_.add(new TableData( new int[]{ }, nodeID, i, 0, value ) );
    }
    
    setColumnHeaders(new String[]{guiBundle.getString("systemSettingsColumnHeader")});
    setRowHeaders(rowHeaders);        
    dataList_.sort(); 
    
  }

  public int getColumnCount() {
    return 1;
  }

  public int getRowCount() {
    return settingCount_;
  }

}
