package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 *	TableModel implementation for CLASS OF SERVICE Data
 */
public class ClassOfServiceTableModel extends GenericModel
{
	int cosCount_;
	int tableCount_;
	
	/**
	 * Constructor
	 * @param element
	 * @param model
	 * @param equipment
	 * @throws Exception
	 */
	public ClassOfServiceTableModel(Element element, CpeConfigModel model, CpeEquipment equipment)
	throws Exception
	{
		super(element, model, equipment);

		Element organisationPrefix;
		Element restrictionPrefix;
		Element organisationIndex;
		Element cosIndex;

		int organisationPrefixNodeId;
		int restrictionNodeId;
		int organisationIndexNodeId;
		int cosIndexNodeId;
		
		// The node types of the four column nodes are registered from cloned model nodes. Each id
		// is read back from the clone's own nodeID attribute.
		organisationPrefix = model.cloneNode(NodeConstants.NATIONAL_NODE);
		restrictionPrefix = model.cloneNode(NodeConstants.INTER_NATIONAL_NODE);
		organisationIndex = model.cloneNode(NodeConstants.TABLE5_EXCEPTIONS_NODE);
		cosIndex = model.cloneNode(NodeConstants.TABLE6_RESTRICTIONS_NODE);

		organisationPrefixNodeId = Integer.parseInt(organisationPrefix.getAttributeValue("nodeID"));
		restrictionNodeId = Integer.parseInt(restrictionPrefix.getAttributeValue("nodeID"));
		organisationIndexNodeId = Integer.parseInt(organisationIndex.getAttributeValue("nodeID"));
		cosIndexNodeId = Integer.parseInt(cosIndex.getAttributeValue("nodeID"));

		registerNodeType(organisationPrefix, organisationPrefixNodeId);
		registerNodeType(restrictionPrefix, restrictionNodeId);
		registerNodeType(organisationIndex, organisationIndexNodeId);
		registerNodeType(cosIndex, cosIndexNodeId);
	}
	
	/**
	 *	@param <code>Element</code>
	 */
	@Override
    public void configure(Element element)
	{
		int tableIndex = 0, nodeId = 0, index = 0, tableColumn = 0;
		Element cell = null, nodeParent = null;
		String textValue = null;
		String[] rowHeaders = null, columnHeaders = null;
	
		ResourceBundle nodeNamesBundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		dataList_ = new SmartList();
		
		nodeParent = element;
		if(nodeParent == null) LogManager.error("The parent node for Class Of Service table model was null.");

		List children = nodeParent.getChildren();
		tableCount_ = children.size();
		Element[] tables = new Element[tableCount_];
		columnHeaders = new String[tableCount_];

		for(Iterator i=children.iterator();i.hasNext();tableIndex++)
		{
			tables[tableIndex] = (Element)i.next();

			String key = tables[tableIndex].getName();
			// There is no fallback here: a missing localisation key throws from getString and ends
			// configure.
			columnHeaders[tableIndex] = new String(nodeNamesBundle.getString(key));
		}

		int count = 0;
		
		// The row count is the index count of node 85; a failure leaves it at 0, giving no rows.
		try { count = super.getCpeConfigModel().countIndices(NodeConstants.TABLE5_EXCEPTIONS_NODE); }
		catch(Exception e) { LogManager.error(""); }

		for(tableIndex = 0; tableIndex < tables.length; tableIndex++)
		{
			// define an iterator for the children of each table
			Iterator tableIterator = tables[tableIndex].getChildren().iterator();
			
			int row = 0;	// fresh start
			// All cells in one column share that column element's node id and differ only by
			// index.
			nodeId = Integer.parseInt(tables[tableIndex].getAttributeValue("nodeID")); // get table node id

			while(tableIterator.hasNext())
			{
				// cell is a table of elements, each with their own
				// index/nodeId and textValue, which actually makes them at the
				// same level in reality.
				cell = (Element)tableIterator.next();
					
				index = Integer.parseInt(cell.getAttributeValue("index"));

				textValue = cell.getText(); 
					
				TableData tableData = new TableData(index,nodeId, row, tableColumn, textValue);				
				dataList_.add(tableData);				
				row++;
			}
			
			// A column whose cell count differs from the index count is only logged; its cells are
			// still added.
			if(row != count) LogManager.error("COS Table Index Count is different to Table 5");
			tableColumn++;
		}

		// look up the index label
		String header = Localiser.getBundle(Localiser.MISC_BUNDLE).getString("index");

		// Rows are numbered from 1. With a count of 3, the headers are the index label followed by
		// 1, 2 and 3.
		rowHeaders = new String[count];
	
		for(int i=0;i<count;i++)
			rowHeaders[i] = header+" "+Integer.toString(i+1);
		
		setRowHeaders(rowHeaders);
		setColumnHeaders(columnHeaders);
		cosCount_ = count;
		dataList_.sort();
	}

	/**
	 * Sets the value of the TableData found by row and index and
	 * refreshes that row of the table.
	 */
	public void setValue(int row, int realIndex, String value)
	{
		// The cell is looked up by row and real index rather than by view column.
		TableData dataToSet = dataList_.get(row, new int[]{realIndex});
		dataToSet.setValue(value);
		
		/////////////////////////////////
		// @SEE: must be sure that any method calling this method is not
		// @SEE: also calling 'fireTableRowsUpdated' or that it is passing
		// @SEE: the row indices to the method.
		/////////////////////////////////
		SwingUtilities.invokeLater(new Runnable()
		{
			// The repaint is posted with invokeLater, so it runs on the event dispatch thread
			// whichever thread calls setValue.
			public void run()
			{
				fireTableRowsUpdated(dataToSet.getRow(), dataToSet.getRow());	// make it appear
			}
		});
	}

	/**
	 *	The row/column are the row/column of the view. The logical
	 * 	position is used for the index position of the CPE equipment
	 *	it is not the virtual or flexible position.
	 *
	 *	The COS attribute (column) is the actual index value.
	 *	The tableData's value is set and a CUC for that data is
	 *	added.
	 */
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		Element setTo = null;
		Element setTo2 = null;
		int tableIndex = 0;
		
		TableData dataToSet = dataList_.get(row, column);
		String current = (String)dataToSet.getValue();
		int nodeId = dataToSet.getNodeId();
		int[] index = dataToSet.getIndex();

		String vValue = (String)value;

		// A change command, holding both the old and the new text, is recorded only when the text
		// differs; entering the same value just repaints the row. Both values must be Strings.
		if(!current.equals(vValue))
		{
			ConfigUiCommand command = new ConfigUiCommand('S', nodeId, index, current, vValue);
			dataToSet.setValue(vValue);
			dataToSet.setChangeCommand(command);

			eventOccurred(new UiEvent("Data Modified"));
		}
						
		fireTableRowsUpdated(row, row);
	}	

	public int getColumnCount()
	{
		// This is fixed at 4, while configure sizes its headers from the element's child count, so
		// the element is expected to have four tables.
		return 4;
	}

	public int getRowCount()
	{
		return cosCount_;
	}

	public ConfigUiCommand[] getChanges(boolean isSending)
	{
		return dataList_.getChanges(isSending);
	}

	public ConfigUiCommand[] getCommandsByRow(int[] selectedRows)
	{
		return super.getCommandsByRow(selectedRows);
	}

	public void onDataReceivedFromCpe(int nodeId, int[] index, String value)
	{
			super.onDataReceivedFromCpe(nodeId, index, value);
	}
	
	/**
	 *	@SEE: GenericModel's implementation
	 */
	@Override
    public void resetToDefault() throws Exception
	{
		// The base defaults are applied first, so the hotel class codes below overwrite them.
		super.resetToDefault();
		// Class codes are loaded only when hotel is enabled; otherwise the base defaults stand.
		boolean hotelFeatureEnabled = super.getCpeEquipment().isHotelEnabled();
		
		if(hotelFeatureEnabled)
		{
			LogManager.info("ClassOfServiceTableModel::resetTodefault() "+
			"Hotel is active adding Class Codes from Misc bundle values");

			// Each prefix feeds one node: restricted_ to 86, natnlCC_ to 123 and intnlCC_ to 122.
			String[] restrictionCodes = HotelSettingsTableModel.loadHotelClassCodeValues("restricted_");

			for(int i=0;i<restrictionCodes.length;i++)
			{
				String defaultValue = restrictionCodes[i];

				// Codes are applied as if received from the CPE, at 1-based indices, so array
				// position 0 goes to index 1.
				onDataReceivedFromCpe(NodeConstants.TABLE6_RESTRICTIONS_NODE, new int[]{i+1}, defaultValue);
			}
			
			String[] natnlCodes = HotelSettingsTableModel.loadHotelClassCodeValues("natnlCC_");

			for(int i=0;i<natnlCodes.length;i++)
			{
				String defaultValue = natnlCodes[i];

				onDataReceivedFromCpe(NodeConstants.NATIONAL_NODE, new int[]{i+1}, defaultValue);
			}
			
			String[] intnlCodes = HotelSettingsTableModel.loadHotelClassCodeValues("intnlCC_");

			for(int i=0;i<intnlCodes.length;i++)
			{
				String defaultValue = intnlCodes[i];

				onDataReceivedFromCpe(NodeConstants.INTER_NATIONAL_NODE, new int[]{i+1}, defaultValue);
			}
		}
	}
}
