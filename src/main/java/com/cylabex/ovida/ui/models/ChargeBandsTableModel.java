/*
 * Builds a grid from a charge bands element where each child band is a column, headed by its
 * localised name, and each indexed cell under a band is a row headed "Index n" from its index
 * attribute. configure sets the row and column counts that getRowCount and getColumnCount return,
 * so it must run before the table is queried.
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
 *	TableModel implementation for Charge Bands
 */
public class ChargeBandsTableModel extends GenericModel
{
	/**
	 * Taken from the last band read, so bands are expected to have equal cell counts.
	 */
	int rows;
	int columns;
	
	/**
	 *	Constructor
	 */
	public ChargeBandsTableModel(Element element, CpeConfigModel model, CpeEquipment equipment)
	throws Exception
	{
		super(element, model, equipment);
	}
	
	/**
	 *	@param <code>Element</code>
	 */
	@Override
    public void configure(Element element)
	{
		int nodeId = 0, index = 0;
		int rowIndex = 0, columnIndex = 0;
		Element cell = null, attributes = null;
		String value = null;
		String[] rowHeaders = null, columnHeaders = null;
	
		ResourceBundle nodeNamesBundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		dataList_ = new SmartList();
		
		Element nodeParent = element;
		if(nodeParent == null)LogManager.error("The parent node for charge bands table model was null.");

		List children = nodeParent.getChildren();

		// 'this.columns' is set here (side-effect!)
		columnHeaders = new String[columns = children.size()];
		
		for(Iterator i=children.iterator(),j=null; i.hasNext(); columnIndex++)
		{
			nodeParent = (Element)i.next();
			
			String key = nodeParent.getName();

			// Unknown keys fall back to the element name.
			try				{ columnHeaders[columnIndex] = nodeNamesBundle.getString(key); }
			catch(Exception e){ columnHeaders[columnIndex] = key; }
			
			// The band's own node type is registered, not each cell's, since every cell of a band
			// is stored with the band's nodeID.
			nodeId = Integer.parseInt(nodeParent.getAttributeValue("nodeID"));
			registerNodeType(nodeParent, nodeId);
			
			children = nodeParent.getChildren();

			// 'this.rows' is set here (side-effect!)
			rows = children.size();
			// Row headers are sized by the first band; later bands overwrite entries by row
			// position, so bands whose third cells carry index 3 all write "Index 3" to row 2.
			if(rowHeaders == null)
				rowHeaders = new String[rows];
			
			for(j=children.listIterator(),rowIndex = 0; j.hasNext(); rowIndex++)
			{
				cell = (Element)j.next();

				index = Integer.parseInt(cell.getAttributeValue("index"));
				
				// set the row header. It corresponds to the index
				rowHeaders[rowIndex] = "Index "+index;
				
				// get the value
				value = cell.getText();

				TableData tableData =
				new TableData(index,nodeId,rowIndex,columnIndex,
				value);
				dataList_.add(tableData);
			}
		}
		
		setRowHeaders(rowHeaders);
		setColumnHeaders(columnHeaders);
		dataList_.sort();
	}	

	/**
	 *	@see GenericModel
	 **/
	@Override
    public int getRowCount()
	{
		return rows;
	}

	/**
	 *	@see GenericModel
	 **/
	@Override
    public int getColumnCount()
	{
		return columns;
	}
}
