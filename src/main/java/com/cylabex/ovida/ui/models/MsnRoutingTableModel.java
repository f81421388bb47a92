package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
   MSN ROUTING <br>
*/
public class MsnRoutingTableModel extends GenericModel {
   
   //number of rows and colums in grid
   int	msnCount_; 
   int	columnCount_;
      
/** 
    *  Create the MSN  table
    */
   public MsnRoutingTableModel (Element node, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment)
   throws Exception {
      super(node, cpeConfigModel, cpeEquipment);
   } 

/** 
   * Configure the data
   */
   public void configure(Element node) {
      Element currentElement = null;
      String[] columnHeaders = null;
      
      ResourceBundle rb = Localiser.getBundle (Localiser.NODE_NAMES_BUNDLE);
      ResourceBundle rbIndex = Localiser.getBundle (Localiser.MISC_BUNDLE);
      
      
      String indexLabel = rbIndex.getString("index");
      
      int counter = 0;
      String[] rowHeaders = null;
      boolean setColumns = true;
      Element msnRoutingNode = null;
      
      msnRoutingNode =  node;
      if ( msnRoutingNode == null ) {
   		LogManager.error ( "MSN Routing node is null");
      }
      
      int msnRoutingNodeId = Integer.parseInt(node.getAttributeValue("nodeID"));
      try {
         // If counting fails, counter stays 0. The header array is always one longer than the
         // index count.
         counter = getCpeConfigModel().countIndices(msnRoutingNodeId);
      }
      catch (Exception e) {
      	LogManager.error ( "Msn Routing Table could not get index count");
      }
      rowHeaders = new String[counter + 1];
      
		
		ListIterator msnRoutingNodes = msnRoutingNode.getChildren().listIterator();
		
		msnCount_ = 0;
      dataList_ = new SmartList();
		int row = 0;
		int column = 0;
		setDefaultClass(new String());
      while ( msnRoutingNodes.hasNext() ) {
	 		//get the index + name
	 		currentElement = (Element)(msnRoutingNodes.next());
	 		msnCount_++;
	 		String indexValue = currentElement.getAttributeValue("index");
         
               
            // The index attribute must be an integer. It becomes the cell's index, while row is
            // the element's position among the children.
            Integer index = new Integer(indexValue);
            //set row headers                  
	 		rowHeaders[row] = indexLabel + " " + new String(indexValue);
        
      	List msnRoutingItemNodes = currentElement.getChildren();
      	//set column headers
      	columnHeaders = new String[msnRoutingItemNodes.size()];
			//loop through the msnRouting items into the grid
			for (Iterator msnRoutingItemsNodesIterator = msnRoutingItemNodes.iterator(); 
		 	msnRoutingItemsNodesIterator.hasNext() ;) {
		 	Element msnItem = (Element) msnRoutingItemsNodesIterator.next();
		 	Element configModelNode = null;
		 	int nodeId = Integer.parseInt(msnItem.getAttributeValue("nodeID"));
		 	
		 	//get the column header
		 	columnHeaders[column] = new String(rb.getString(msnItem.getName()));
		 	
          // setColumns is never changed here, so every item is looked up and registered.
          if (setColumns) {
            //register the type
            configModelNode = getCpeConfigModel().findNodeOnModel(nodeId); 
            registerNodeType(configModelNode, nodeId);
	  		}
	  
	  		//get the cell value
	  		Object value =  setObjectByNode(nodeId, msnItem.getText(), configModelNode);
            //add to the grid
         		TableData current = new TableData( 
                  index.intValue(),
               	nodeId,
               	row,
               	column++,
               	value);
             
                       	 
            dataList_.add(current);
         		
		 	}
	 		//go on to the next MSN routing 
	 		row++;
		 	// columnCount_ ends as the item count of the last routing entry, so all entries are
		 	// expected to have the same items.
		 	columnCount_ = column ;
		 	column = 0;
      }
      setColumnHeaders(columnHeaders);
      setRowHeaders(rowHeaders);
      dataList_.sort();
   }  
   
      
   /**
      Sets the value of a cell.
     */
     public void setValue(int row, int column, String value) {
   	
   	//get the data in the cell
   	final TableData dataToSet = dataList_.get(row, new int[] {column});
      //set the data in the table to the new data
   	dataToSet.setValue(value);
   	      
        // dataToSet is final so the posted Runnable can use it. The repaint runs on the Swing
        // event thread.
        SwingUtilities.invokeLater ( new Runnable() {
            public void run() {
      		//fire the data has changed event
        fireTableRowsUpdated(dataToSet.getRow(), dataToSet.getRow());
            }
        });

         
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
      return 	msnCount_ ;
   }
}
