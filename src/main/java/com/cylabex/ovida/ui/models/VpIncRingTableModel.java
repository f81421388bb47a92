package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/******************************************************************************
 * A VpIncRingTableModel is used to provide data to the VoIP incoming
 * ringing table
 *
 *****************************************************************************/
public class VpIncRingTableModel extends GenericModel   {
	
	//**************************************************************************
	// Instance variables.
	//**************************************************************************
	/** The column count */
	private int columnCount_;
	
	//**************************************************************************
	// Class variables.
	//**************************************************************************
	/** The name of the incoming ringing XML element. */
	public static String XML_VP_INC_RINGING = "voipIncomingRinging";

	/**A resource bundle for labels */
	private ResourceBundle bundle_;

	/**The number of rows in this table. */
	private int rowCount_;
	
	/** The row headers. */
	private String[] rowHeaders_;	

	/**
	 * Constructor.
	 *
	 * @param element the element that corresponds to this tables matrix type
	 * in the configuration descriptor xml file. 
	 * @param configModel the config model to which this table belongs.
	 * @param inputEquipment the equipment object that the data 
	 * is associated with. 
	 * @exception Exception thrown if a parsing problem is encountered.
	 */
	public VpIncRingTableModel(Element element,
			CpeConfigModel configModel, CpeEquipment inputEquipment) 
	throws Exception {
		super(element,configModel,inputEquipment);
	}

	/**
	 * Setup the colum names 
	 * @param fromTable, the XML table that has the node id
	 * @throws NumberFormatException
	 * @throws Exception
	 */
	private void setupColumnHeaders(Element fromTable) throws NumberFormatException, Exception
	{
		// Column headers come from the children of a model node: one column per child, labelled by
		// its element name in bundle 0. A child count of zero is only logged, and leaves an empty
		// header array and a column count of zero.
		List list = fromTable.getChildren();
		bundle_ = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		
		//allocate the column names
		columnCount_ = list.size();
		if (columnCount_ <= 0){
			LogManager.error( toString()+".setupColumnHeaders; the column count was "+columnCount_  );
		}
		
		String[] areaNames_Array = new String[columnCount_];
		int i = 0;
		
		//set the elements
		for (Iterator it = list.iterator(); it.hasNext();){
			Element elm = (Element) it.next();
			String text = elm.getName();
			areaNames_Array[i++] = bundle_.getString(text);
			// Each column's node type is registered here, once, from the model node's children
			// rather than per cell in buildTable.
			registerNodeType(elm, Integer.parseInt(elm.getAttributeValue("nodeID")));
		}
		
		//tell the system about the columns
		setColumnHeaders(areaNames_Array);

	}

	/**
	 * Row headers show the prefix plus each row element's index, not its position. rowCount_ is
	 * the number of children, the same number of rows buildTable walks.
	 */
	private void setupRowHeaders(Element fromTable) throws NumberFormatException
	{  	
		Iterator i = fromTable.getChildren().iterator();
	   	ArrayList al = new ArrayList();
		String rowPrefix = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE).getString("ArVpline");
	   	
	   	//build up the row label
	  	//Note: The Row will be the index of the data
	   	while (i.hasNext()){
	   		Element r = (Element)i.next();
	   		al.add(rowPrefix+" "+getIndex(r));
	   	}
	   	rowHeaders_ = Utilities.castToStringArray(al.toArray());
	   	rowCount_ = rowHeaders_.length;
	   	
	   	setRowHeaders(rowHeaders_);
	}
	/**
	 * Builds the table data: one row per child of the given element, one
	 * column per child of that row's incoming ringing element.
	 *
	 * @param fromTable the XML element holding the rows
	 * @throws NumberFormatException
	 */
	private void buildTable(Element fromTable) throws NumberFormatException
	{
		// Table rows follow document order (loopCnt), matching setupRowHeaders, while each cell's
		// index array holds the element's index. Every row element needs a voipIncomingRinging
		// child, since getChild returns null otherwise.
		int loopCnt = 0;
		
		List childList = fromTable.getChildren();
		
		//lets get the child values now
		for (Iterator iter =childList.iterator(); iter.hasNext(); loopCnt++){			
			
			//each child represents each row of data the config supports
			Element rowElm = (Element) iter.next();
			int rowIdx = getIndex(rowElm);
			// The trunk flag is looked up once per row and stored in every cell of that row.
			boolean isTrunkOpt = getCpeEquipment().ipResourceIsTrunk(rowIdx);

			List innerList = rowElm.getChild(XML_VP_INC_RINGING).getChildren();
			Iterator inner = innerList.iterator();
			
			//lets walk and build up the appropriate buttons
			for(int column =0; column < innerList.size(); column++){
				// The iterator advances with the column counter, so column is the setting's
				// position inside voipIncomingRinging.
				Element innerElm = (Element)inner.next();
				
				//Get the ID, column
				int node = getNodeId(innerElm);
				Element modelElement = getCpeConfigModel().findNodeOnModel(node);
					
				Object obj = setObjectByNode(node,innerElm.getText(), modelElement);
								
				dataList_.add(new TableData(new int[] {rowIdx},node,loopCnt,column,isTrunkOpt,obj));
			}
		}
	}
	
	/**Configre the data for the table
	 * @param matrixElement the XML element to show in the table
	 * @see com.cylabex.ovida.ui.models.GenericModel#configure(org.jdom.Element)
	 */
	public void configure(Element matrixElement) {
	
		bundle_ = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);

		if(matrixElement==null)
			LogManager.error("The line settings node is null.");
		
		if(bundle_==null)
			LogManager.error("The bundle returned from the localiser was null. ");

		dataList_ = new SmartList();
		
		try
		{
			// Column headers are built from model node 385 rather than from matrixElement, and
			// before the rows. Any Throwable from these steps is logged, and configure still sorts
			// whatever cells were added.
			setupColumnHeaders(getCpeConfigModel().findNodeOnModel(NodeConstants.VOIP_INCOMING_RING_NODE));
			setupRowHeaders(matrixElement);
			buildTable(matrixElement);
			setRowHeaders(rowHeaders_);
		}
		catch (Throwable t) {
			LogManager.error( toString()+".configure; ",t );
	   }
		
		//do the sort
		dataList_.sort();
		
	}
	  
	
	/**
	 * Set the value of a cell and refresh its row.
	 *
	 * @param row the row of the data to set.
	 * @param col the index of the data to set.
	 * @param value the value to set.
	 */
	public void setValue(int row, int col, String value)
	{
	     // col is passed as a one-element index array, the same shape buildTable gives each cell.
	     final TableData dataToSet = dataList_.get(row,new int[]{col});
	     dataToSet.setValue( value );
	     // The update is posted with invokeLater so the table event fires on the Swing event
	     // thread, using the row stored in the cell.
	     SwingUtilities.invokeLater( new Runnable()
	    	{	
	    		public void run(){
	    			fireTableRowsUpdated(dataToSet.getRow(),dataToSet.getRow());
	    		}
	     	} );
    }
	  

	/**
	 * Get the column count.
	 *
	 * @return the column count.
	 */
	public int getColumnCount() {
		return columnCount_;
	}

	/**
	 * Get the row count.
	 *
	 * @return the row count.
	 */
	public int getRowCount() {
		return rowCount_;
	}	
	  
	
}
