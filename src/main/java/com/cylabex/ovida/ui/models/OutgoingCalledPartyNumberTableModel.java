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

import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
   Outgoing Called Party Number Table Model <br>
*/
public class OutgoingCalledPartyNumberTableModel extends GenericModel {
   
   public static final String XML_PABX = "pabx";
   public static final String XML_DIGIT_SEIZE = "digitSeize";
   public static final String XML_EXTENSION_SIZE = "extSize";
   
   /**
    * Not read or written in this model.
    */
   private int groupPropertiesCount_;

   /** 
    *  Create the outgoing called party table model.
    */
   public OutgoingCalledPartyNumberTableModel (Element node, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment) 
   throws Exception {
      super(node, cpeConfigModel, cpeEquipment);
   }

   /** 
    * Configure the data
    */
   public void configure(Element node) {
      Element currentElement = null;
      List groupElementList = null;
      String[] columnHeaders = null;
      Localiser.getBundle ( Localiser.MISC_BUNDLE );
      Element outgoingCalledPartyNumberNode = null;

      //setup grid
      outgoingCalledPartyNumberNode = node;

      ResourceBundle dictionary = Localiser.getBundle ( Localiser.NODE_NAMES_BUNDLE );

      if ( outgoingCalledPartyNumberNode == null ) {
   	    LogManager.error ( "The called parrt number node was null.");
      }

      //initialize the dataList in table model
      dataList_ = new SmartList();

      //set row and columns headers if set
      setDefaultClass(new String());

      //initialize the column headers.
      columnHeaders = new String[2];

      //counter for group
      int groupCounter = 0;

      //get group nodes
      groupElementList = outgoingCalledPartyNumberNode.getChildren();

      //need to loop through the nodes in each group
      for (Iterator groupIterator = groupElementList.iterator(); groupIterator.hasNext() ;) {

	 currentElement = (Element) groupIterator.next();

	 //get node id
		int nodeId = Integer.parseInt(currentElement.getAttributeValue("nodeID"));

	 //get the node from the config model
		Element configModelNode = getCpeConfigModel().findNodeOnModel(nodeId);

		//register the type
      columnHeaders [groupCounter] = dictionary.getString(currentElement.getName());
		// The header array has two slots, so a third group would throw
		// ArrayIndexOutOfBoundsException. Each group fills one column.
		registerNodeType(configModelNode, nodeId);
		//get the properties for this group
		List propertiesNodes = currentElement.getChildren();
		// The row counter restarts for every group, so each group's properties run down its own
		// column.
		int propertiesCount = 0;
 	       for (Iterator propertyIterator = propertiesNodes.iterator(); propertyIterator.hasNext() ;) { 
				Element propertyNode = (Element) propertyIterator.next();
		   		
		   	    //get the object and set the display value in the cell
		   		Object value =  setObjectByNode(nodeId,
					        propertyNode.getText(),
					        configModelNode);
		   		// The index attribute must be an integer; it is stored as the cell's index, while
		   		// the row comes from the property's position.
		   		Integer indexNumber = new Integer(propertyNode.getAttributeValue("index"));
		   		
		   		TableData current = new TableData(
		                  indexNumber.intValue(),
		                  nodeId,
		               	propertiesCount ++,
		               	groupCounter,
		               	value);               
				dataList_.add(current);
				
	   		
			} 
			groupCounter ++;
	   }   
	      //set the column and row headers
	      setColumnHeaders(columnHeaders);
	      // Four fixed row labels. getRowCount always reports 4, so each group is expected to have
	      // four properties.
	      setRowHeaders(new String[] {"2xxx-9xxx,.xx,#xx", "1xxx,0,00", "01,011", "(CIC) 1010xxx"});
	      dataList_.sort(); 
   }

   /**
      Sets the value of a cell.

   */
    public void setValue(int row, int column, String input) { 
   		
   		//get the data in the cell
		//included in cell as it is needed to reset value as groups
		//of table data objects
		final TableData theCurrent = dataList_.get(row, new int[] {column});
		
		//set the data in the table to be correct
		theCurrent.setValue(input);
		                
        // theCurrent is final so the posted Runnable can use it. Only the edited row is repainted
        // on the Swing event thread.
        SwingUtilities.invokeLater ( new Runnable() {
            public void run() {
  					//update the view
              			fireTableRowsUpdated(theCurrent.getRow(),
		      theCurrent.getRow()); 
   		}
        });
   }

    /**
      Returns the column count.
     */
    public int getColumnCount () {
    	// Fixed at two to match the two-slot header array, whatever the XML holds.
    	return 2;
    }
    /**
      Returns the row count
     */
    public int getRowCount () {
      return 	4;
   } 
}
