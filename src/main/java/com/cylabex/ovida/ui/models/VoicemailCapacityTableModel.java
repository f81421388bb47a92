package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.ui.editors.BooleanType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

/******************************************************************************
 * The voicemail capacity table model.
 *
 *****************************************************************************/
public class VoicemailCapacityTableModel extends GenericModel
{

	//**************************************************************************
	// Class variables.
	//**************************************************************************
	public static int DISPLAY_NAME_COUNT = 6;
	public static int MIN_NAME_SIZE = 10;	
	
	//**************************************************************************
	// Instance variables.
	//**************************************************************************
	
	/** The number of rows in this table. */
	private int settingCount_ = 100;


	//**************************************************************************
	// Class variables.
	//**************************************************************************
	
	/** The number of columns in this table. */
	private static  int COLUMN_SIZE = 8;
	
	/** The first row of the ring group boxes. */
	private static int RG_FIRST_ROW = 23;
	
	/** The first row of the phantom boxes. */
	private static int PHAN_FIRST_ROW = 35;
	
	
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
	public VoicemailCapacityTableModel(Element element,
			CpeConfigModel configModel, CpeEquipment inputEquipment) 
	throws Exception {
		super(element,configModel,inputEquipment);
	}

	
	/**
	 * Configure the table.
	 *
	 * @param matrixElement the jdom element in the configuration descriptor 
	 * file that corresponds to this data structure.
	 */
	public void configure(Element matrixElement) {
		
		// Lays out a grid of label/value column pairs: the system voicebox at row 2, extensions
		// from row 4, ring groups from row 23, phantom boxes from row 35, and the total in columns
		// 6 and 7. Every named child must be present, since getChild returns null for a missing
		// one.
		final ResourceBundle bundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		final ResourceBundle labelBundle = Localiser.getBundle(Localiser.DIAGNOSTICS_BUNDLE);

		dataList_ = new SmartList();
		final Element systemVoicebox = matrixElement.getChild("systemVoicebox");

		final Element totalVmCapacityElement = matrixElement.getChild("totalVmCapacity");
		final Element voiceMailCapacity = matrixElement.getChild("voiceMailCapacity");
		final Element phantomVbCapacityElement = matrixElement.getChild("phantomVbCapacity");

		final Element rgVbCapacityElement = matrixElement.getChild("rgVbCapacity");
	
		final CpeEquipment cpeEquipment = getCpeEquipment();
		final String[] extNames = super.getCpeEquipment().nameAnalogueExtensions(true);
		
		// The system voicebox label goes in column 0 and its value in column 2.
		int startRow = 2;
		int col = 0;
		
		// system voice box get node element from system voicebox
		final int systemVoiceboxNodeInt = Integer.parseInt(systemVoicebox.getAttributeValue("nodeID"));
		final Element systemVoiceboxNode = super.getCpeConfigModel().findNodeOnModel(systemVoiceboxNodeInt);
		super.registerNodeType(systemVoiceboxNode,systemVoiceboxNodeInt);
		
		final Object systemVoiceboxObject = super.setObjectByNode(systemVoiceboxNodeInt,systemVoicebox.getText(),systemVoiceboxNode);
		
		dataList_.add(new TableData(new int[] {},0,startRow,col,bundle.getString("systemVoicebox")));
		dataList_.add(new TableData(new int[] {},systemVoiceboxNodeInt,startRow,col+2,systemVoiceboxObject));
		
		startRow+=2;
		col=0;
		
		final Iterator vmit = voiceMailCapacity.getChildren().iterator();
		int count = 0;
		
		// One nodeID on the parent is shared by every extension; the children differ only by their
		// index attribute.
		final int nodeId = Integer.parseInt(voiceMailCapacity.getAttributeValue("nodeID"));
		final Element n = super.getCpeConfigModel().findNodeOnModel(nodeId);
		super.registerNodeType(n,nodeId);
		
		while(vmit.hasNext()) {
			final Element element = (Element) vmit.next();
			final int index = Integer.parseInt(element.getAttributeValue("index"));
			
			final Object value = 
				super.setObjectByNode(nodeId,element.getText(), n);          	
			
			// Names are taken by position, so extNames needs at least as many entries as
			// voiceMailCapacity has children. Label cells carry node id 0, and the value sits in
			// the next column with the child's index.
			dataList_.add(new TableData(new int[] {0},0,startRow,col,extNames[count++]));
			dataList_.add(new TableData(new int[] {index},nodeId,startRow++,col+1,value));
			// leave a gap row after every 8 extensions and move to the next
			// column pair after every 16 (and again at 40)
			if(count > 0 && count % 8 == 0) {
				startRow ++;
				if(count % 16 == 0 && count <40) {
					col+=2;
					// After extension 16 startRow is 22 (two blocks of 8 plus two gap rows from
					// row 4), so subtracting 18 puts extension 17 at row 4 of column 2; the same
					// happens after 32.
					startRow-=18;
				}
				
				if(count==40) {
					col+=2;
					// Column 4 holds only extensions 33 to 40, so startRow is 13 here and
					// subtracting 9 puts extension 41 at row 4 of column 6. After 48 there is no
					// jump, so 49 onward continue down column 6 from row 13.
					startRow-=9;
				}
			}
		}
		
		final List rgChildren = rgVbCapacityElement.getChildren();
		final Iterator rgVbCapacity = rgChildren.iterator();
		int rgCount = 0;
		int rgindex=0;
		
		// get ring group node
		final int rgNodeId = Integer.parseInt(rgVbCapacityElement.getAttributeValue("nodeID"));
		final Element rgNode = super.getCpeConfigModel().findNodeOnModel(rgNodeId);
		super.registerNodeType(rgNode,rgNodeId);
		
		col = 0;
		startRow = RG_FIRST_ROW;
		
		while(rgVbCapacity.hasNext()) {
			final Element element = (Element) rgVbCapacity.next();
			final int index = Integer.parseInt(element.getAttributeValue("index"));
			
			final Object value = 
				super.setObjectByNode(rgNodeId,element.getText(),rgNode);          	
			
			// Ring group labels number from 1 by position, not by the index attribute. rgCount is
			// incremented here, so the check below sees the count including this row.
			dataList_.add(new TableData(new int[] {0},0,startRow,col,cpeEquipment.getRingGroupsPrefix()+(rgCount++ + 1)));
			dataList_.add(new TableData(new int[] {index},rgNodeId,startRow++,col+1,value));
			// Ten ring groups per column pair: the 11th starts again at row 23 of column 2.
			if(rgCount % 10 == 0) {
				startRow = RG_FIRST_ROW;
				col+=2;
			}
		}
		
		col = 0;
		startRow = PHAN_FIRST_ROW;
		
		final int phanNodeId = Integer.parseInt(phantomVbCapacityElement.getAttributeValue("nodeID"));
		final Element phanNode = super.getCpeConfigModel().findNodeOnModel(phanNodeId);
		final Iterator phanVbCapacity = phantomVbCapacityElement.getChildren().iterator();
		super.registerNodeType(phanNode,phanNodeId);
	
		while(phanVbCapacity.hasNext()) {
			final Element element = (Element) phanVbCapacity.next();
			final int index = Integer.parseInt(element.getAttributeValue("index"));
			
			final Object value = 
				super.setObjectByNode(phanNodeId,element.getText(),phanNode);          	
			
			// The label puts index minus one after a literal "0", so index 1 gives a suffix of 00
			// and index 10 gives 09.
			dataList_.add(new TableData(new int[] {0},0,startRow,col,labelBundle.getString("phantom_box")+" "+cpeEquipment.getMiscExtension_()+"0"+(index-1)));
			dataList_.add(new TableData(new int[] {index},phanNodeId,startRow++,col+1,value));
			// The wrap follows the index attribute, not a counter, so it only happens when an
			// index is a multiple of 10. With indexes 1 to 10, the 11th starts again at row 35 of
			// column 2.
			if(index % 10 == 0) {
				startRow = PHAN_FIRST_ROW;
				col+=2;
			}
		}

		// The total goes 12 rows below wherever the phantom loop left startRow; after a wrap that
		// is row 35, giving row 47.
		col = 6;
		startRow+=12;
		
		final int totalVmCapacityNodeId = Integer.parseInt(totalVmCapacityElement.getAttributeValue("nodeID"));
		final Element totalVmCapacityNode = 
			super.getCpeConfigModel().findNodeOnModel(totalVmCapacityNodeId);
		super.registerNodeType(totalVmCapacityNode,totalVmCapacityNodeId);
		
		final Object totalVmCapacityObject = 
			super.setObjectByNode(totalVmCapacityNodeId,totalVmCapacityElement.getText(),totalVmCapacityNode);          	
		
		dataList_.add(new TableData(new int[] {},0,startRow,col++,labelBundle.getString("total")));
		dataList_.add(new TableData(new int[] {},totalVmCapacityNodeId,startRow,col++,totalVmCapacityObject));
		
		// The row count is the total's row, so it depends on how many phantom boxes were read.
		settingCount_ = startRow;					
		// Both header arrays are the extension names.
		setColumnHeaders(extNames);
		setRowHeaders(extNames);
		dataList_.sort();
	}
	
	
	/**
	 * Returns the name unchanged; column does not affect the result.
	 */
	public static String convertName(final String eName, final int column) {
		return eName;
	}
	
	/**
	 * Set a value.
	 *
	 * @param value the value to set. 
	 * @param row the row of the data to set.
	 * @param column the column of the data to set.
	 */
	public void setValueAt(Object value, int row, int column) {
		
		// The cell is marked complete first, and only the conflict check below can clear it.
		final TableData data = dataList_.get(row,column);
		data.setComplete(true);
		
		// For node id 2, a non-empty value is cast to String, so these cells must receive String
		// values.
		if(data.getNodeId() == NodeConstants.EXTENSION_NAME_NODE && !value.toString().equals("")) {
			value = VoicemailCapacityTableModel.convertName((String) value, column);
		}
		
		// For node id 32 the value must be a BooleanType and the cell needs at least one index. A
		// true value at the equipment's programming position marks the cell incomplete and sends
		// an error, but the value is still stored below.
		if(data.getNodeId() == NodeConstants.DO_NOT_DISTURB_NODE
				&& getCpeEquipment().getProgrammingPosition() == (data.getIndex())[0]
				&& ((BooleanType)value).booleanValue() ) {
			data.setComplete(false);
			ErrorManager.sendError( ErrorManager.DND_PROG_POSITION_CONFLICT_ERROR );
		}
			
		super.setValueAt(value, row, column);
	}
	
	/**
	 * Get the column count.
	 *
	 * @return the column count.
	 */
	public int getColumnCount() {
		// Eight columns hold four label/value pairs, and the total uses the last pair, columns 6
		// and 7.
		return COLUMN_SIZE;
	}

	/**
	 * Get the row count.
	 *
	 * @return the row count.
	 */
	public int getRowCount() {
		return settingCount_;
	}
	
	/**
	 * Receive data sent from the cpe. 
	 *
	 * @param nodeID the id of the node that sent the data.
	 * @param indexes The indexes that the data represents. Some items in the
	 * config return a matrix of values - this is indicated by multiple indexes.
	 * Where the indexes are blank, it can be impled that the data is to be shown
	 * in a column or row header.
	 * @param data The data received.
	 */
	public void onDataReceivedFromCpe( int nodeID, int[] indexes, String data ) {
		super.onDataReceivedFromCpe(nodeID,indexes,data);
	}

}
