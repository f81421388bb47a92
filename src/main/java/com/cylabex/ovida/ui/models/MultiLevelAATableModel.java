package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
   AA Multilevel Grid Table Model <br>

   This is the table model for the aa infs editor.
*/
public class MultiLevelAATableModel extends GenericModel
{
   //number of rows and colums in grid
   private int rowCount_;
   private int columnCount_;

   /**
    * constructor
    */
   public MultiLevelAATableModel (Element node,
                                  CpeConfigModel cpeConfigModel,
                                  CpeEquipment cpeEquipment) throws Exception
   {
      super(node, cpeConfigModel, cpeEquipment);
   }

    /**
      Returns the column count.
     */
    public int getColumnCount ()
    {
      return 	columnCount_;
   }
    /**
      Returns the row count
     */
    public int getRowCount ()
    {
      return 	rowCount_;
   }

   /** 
    * Configure the data
    */
   public void configure(Element node) 
   {
      Element currentElement = null;
      String[] columnHeaders = null;

      ResourceBundle engineerBundle = Localiser.getBundle
	 ( Localiser.MISC_BUNDLE );
      ResourceBundle dictionary = Localiser.getBundle ( Localiser.NODE_NAMES_BUNDLE );

      Element multiLevelAaNode = null;

      //setup grid
      multiLevelAaNode = node;

      if ( multiLevelAaNode == null ) {
   	    LogManager.error ( "The multi level aa properties node was null.");
      }

      //outer group of digit groups
      ListIterator digitGroups = multiLevelAaNode.getChildren().listIterator();

      rowCount_ = 0;

      //initialize the dataList in table model ;
      dataList_ = new SmartList();
      int multiAaCounter = 0;


      //set row and columns headers if set
      setDefaultClass(new String());

      //loop through the mulit aa rows
      while (digitGroups.hasNext()) 
	{
	    currentElement = (Element)(digitGroups.next());
	    // One row per digit group, whatever its index attribute.
	    rowCount_++;
	    //not used as row but repalced wit hdigit header as this is
	    //already number.
	    String indexValue = currentElement.getAttributeValue("index");
	    // The index attribute must be an integer. It becomes the cell's index, while
	    // multiAaCounter gives the row position.
	    Integer digitNumber = new Integer(indexValue);
	    //get the aa infos
	    List multiLevelAALinkedList =  currentElement.getChildren();
	    //set the column counter
	    columnCount_ = multiLevelAALinkedList.size();

	    //elements stored to be used for register node type
	    Element[] multiLevelAAElements = 
		new Element[multiLevelAALinkedList.size()];
	    // Rebuilt for each group; only the last group's localized names reach setColumnHeaders.
	    columnHeaders = new String[multiLevelAALinkedList.size()];
	    ListIterator loop = multiLevelAALinkedList.listIterator();
	    int loopCount = 0;

			//loop ands get elements and localized header text
	    while (loop.hasNext()) {
		multiLevelAAElements[loopCount] =  (Element)loop.next();
			 
		columnHeaders[loopCount] = 
		    dictionary.getString(multiLevelAAElements[loopCount].getName());
			 
		loopCount++;
	    }		 

	    //get info
	    for (int x = 0; 
		 x < multiLevelAAElements.length;
		 x++) {
				
		//get node id
		int nodeId = 
		    Integer.parseInt(multiLevelAAElements[x]
				     .getAttributeValue("nodeID"));

		//get the node from the config model
		Element configModelNode = 
		    getCpeConfigModel().findNodeOnModel(nodeId);
			//register the type of node
		registerNodeType(configModelNode, nodeId);

		//get the object and set the display value in the cell
		Object value =  
		    setObjectByNode(nodeId, 
				    multiLevelAAElements[x].getText(), 
				    configModelNode);

		// Each cell is keyed by group index, row position and child position. The sort at the end
		// orders the list by these.
		TableData current = 
		    new TableData(digitNumber.intValue(),
				  nodeId,
				  multiAaCounter,
				  x,
				  value);               
		dataList_.add(current);    				
	    }				
	    //move to next row ;
	    multiAaCounter++;
	}
		//set the column headers
		setColumnHeaders(columnHeaders);
		
		/////////////////////////get labels for rows
		//make so that it is from 1 to max
		String[] rowHeaders = new String[rowCount_];
		
		// Labels run from 1 to rowCount_ by position. For example, three groups give the "digit"
		// label followed by 1, 2 and 3.
		for (int loop = 1; loop <= rowCount_ ; loop++) {
			rowHeaders[loop-1] = engineerBundle.getString("digit") + " " + loop; 
		}
		
		setRowHeaders(rowHeaders);
		dataList_.sort(); 
   }
}
