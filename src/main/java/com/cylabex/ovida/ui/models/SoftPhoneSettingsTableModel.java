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
 * Single-column table with one row per child element of the softphone node.
 */
public class SoftPhoneSettingsTableModel extends GenericModel {

   private int settingCount_;

    public SoftPhoneSettingsTableModel(Element node, CpeConfigModel model, CpeEquipment cpeEq)
            throws Exception {
        super(node, model, cpeEq);
    }
    
    /**
     * Initialise the model with the data in the xml node
     */
    public void configure(Element node) {
         ResourceBundle rb = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
         ResourceBundle rbHeaders = Localiser.getBundle(Localiser.MISC_BUNDLE);
         
         if (node == null)
            LogManager.error("The softphone node was null.");
         
         List children = node.getChildren();
         
         // Only direct children become rows. Each one needs a nodeID attribute and a bundle entry
         // under its element name, or getString throws MissingResourceException.
         settingCount_ = children.size();
         Element[] elements = new Element[settingCount_];
         // Get a listing of all the root elements (we can ignore sub elements because
         // if they exist then we won't be allowed to edit them anyway!)
         String[] rowHeaders = new String[settingCount_];
         
         // Create an array of data to use
         dataList_ = new SmartList();
                  
         int c = 0;
         // Collect elements and their row headers first, so the headers array is complete before
         // any rows are built.
         for(Iterator it = children.iterator(); it.hasNext(); ) {
             elements[c] = (Element)it.next();
             rowHeaders[c] = rb.getString(elements[c].getName());
             c++;
         }
         
         for(c = 0; c < settingCount_; c++) {

             int nodeId = Integer.parseInt(elements[c].getAttributeValue("nodeID"));
             Element localNode = getCpeConfigModel().findNodeOnModel(nodeId);
             
             registerNodeType(localNode, nodeId);
             Object myObj = setObjectByNode( nodeId, elements[c].getText(), localNode );
             
             // Put this object into a TableData that we can use and add to datalist
             dataList_.add( new TableData( new int[]{}, nodeId, c, 0, myObj ) );
         }
         
         // set col header
         String[] colHeaders = new String[1];
         colHeaders[0] = rbHeaders.getString( "softphone_settings_name" );
         setColumnHeaders( colHeaders );
         
         // set rows
         setRowHeaders(rowHeaders);
                  
         // Sort so that it isn't in some random order
         dataList_.sort();
         
    } // end of configure
    


    public int getColumnCount() {
        return 1;
    }

    public int getRowCount() {
        return settingCount_;
    }
}
