package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
   MSN to Ignore <br>
*/
public class MsnToIgnoreTableModel extends GenericModel {
   
   private int columnCount_;
   private int rowCount_;
   
   
      
/** 
    *  Create the MSN to IGNORE table
    */
   public MsnToIgnoreTableModel (Element node, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment)
   throws Exception {
      super(node, cpeConfigModel, cpeEquipment);
   } 

/** 
   * Configure the data
   */
   public void configure(Element node) {
      
      List msnToIgnoreNodes = node.getChildren();
      ResourceBundle rb = Localiser.getBundle (Localiser.NODE_NAMES_BUNDLE);
      ResourceBundle rbIndex = Localiser.getBundle (Localiser.MISC_BUNDLE);
      
      
      String indexLabel = rbIndex.getString("index");   
      
      // One row per child element and a single column.
      rowCount_ = msnToIgnoreNodes.size();
      //there is only one GUI column
      columnCount_ = 1;
      //vector of MSN to IGNORE elements
      ListIterator msnToIgnores = msnToIgnoreNodes.listIterator();
      //initialize the array list
      dataList_ = new SmartList();
       
      int column = 0;
      int row = 0;
        
      
      //set column header for combo
      String[] localizedColumnNames = new String[] {
         rb.getString(node.getName())};    
         
      //set  row header text
      String[] localizedRowNames = new String[rowCount_];
      
		//get node id
		int nodeId = Integer.parseInt(node.getAttributeValue("nodeID"));
      
		//get the node from the config model
      Element configModelNode = getCpeConfigModel().findNodeOnModel(nodeId);
      // The config model node is registered, and every row shares this
      // one node id.
      registerNodeType(configModelNode, nodeId);
      //loop through msn ignore into the grid
      while (msnToIgnores.hasNext()) {
      	//set  row text
			localizedRowNames[row] = indexLabel + " " + (row +1);
			
      	Element msnItem = (Element) msnToIgnores.next();
         String index = msnItem.getAttributeValue("index");
         // The index attribute must parse as an integer; it becomes the cell's index.
         int indexValue = Integer.parseInt(index);   
	      
         
         
         
      	// The node id never changes, so this lookup returns the same node on every pass.
      	configModelNode = getCpeConfigModel().findNodeOnModel(nodeId);   
         
			Object value = setObjectByNode(nodeId, msnItem.getText(), configModelNode);
			//set element in array
			TableData current = new TableData( 
			//set cell value to index
			indexValue,
		   nodeId,
			row++,
			column,
			value);                         

			//set the data
			dataList_.add(current);
   	}
      //set the headers
      setColumnHeaders(localizedColumnNames);
      setRowHeaders(localizedRowNames);
      dataList_.sort();
   }
      
    /**
      Returns the column count.
     */
    public int getColumnCount () {
      return 	columnCount_	;
   }
    /**
      Returns the row count
     */
    public int getRowCount () {
      return 	rowCount_	;
   }
  
}
