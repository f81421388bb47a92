/*
 * Builds a one-column table from a call charges element: each child node becomes a row, headed by
 * its localised name, holding one TableData cell at column 0 with an empty index. configure checks
 * its inputs, then fills the row headers, the single column header and the cells in that order,
 * logging rather than throwing on any failure.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Assertions;
import com.cylabex.ovida.util.Localiser;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 *	TableModel implementation for Call Charges
 */
public class CallChargesTableModel extends GenericModel
{
	private final int columnCount_ = 1;
	private int rowCount_;
	/**
	 * Loaded once when the class is first used; configure reloads bundle_ on each call.
	 */
	private static ResourceBundle bundle_ = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
	private static ResourceBundle misc_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
	
	/**
	 *	Constructor
	 */
	public CallChargesTableModel(Element element, CpeConfigModel model, CpeEquipment equipment) throws Exception
	{
		super(element, model, equipment);
	}
	
	/**
	 *	@see GenericModel#getColumnCount
	 */
	@Override
    public int getColumnCount() { return columnCount_; }
	
	/**
	 *	@see GenericModel#getRowCount
	 */
	@Override
    public int getRowCount() { return rowCount_; }
	
	/**
	 *	@param <code>Element</code>
	 */
	private void setupColumnHeaders(Element element)
	throws NumberFormatException
	{
		// The single header comes from the misc bundle; the element argument is not consulted, so
		// configure passes null.
		String[] columnHeaders = new String[1];
		columnHeaders[0] = misc_.getString("call_charges_value_description");

		setColumnHeaders(columnHeaders);
		columnHeaders = null;
	}
	
	/**
	 *	@param <code>Element</code>
	 */
	private void setupRowHeaders(Element element) throws NumberFormatException, Exception
	{
		// @CONSIDER: End nodes could all be known, in which case a table could be read from an
		// @flat file.
		
		ResourceBundle bundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);

		List chargeBands = element.getChildren();
		Iterator iterator = chargeBands.iterator();
		// rowCount_ is fixed here from the number of children, so getRowCount depends on this
		// method having run; each child's node type is registered as its header is built.
		rowCount_ = chargeBands.size();
		String rowHeaders[] = new String[rowCount_];
		
		for(int r=0;r<rowCount_;r++)
		{
			Element node = (Element)iterator.next();
			int nodeId = getNodeId(node);
		 	registerNodeType(getCpeConfigModel().findNodeOnModel(nodeId),nodeId);

			String key = node.getName(); // the key to the localiser
			String header = null;

			try {
				// An absent key falls back to the node name, so a child named band1 with no entry
				// is headed band1.
				header = bundle.getString(key);
			} catch(Exception e) {
				LogManager.error("Could not find resource", e);
				header = key;
			}
			
			rowHeaders[r] = header;
		}
		
		setRowHeaders(rowHeaders);
	}
	
	/**
	 *	@param <code>Element</code>
	 */
	private void buildTable(Element element)
	{
		// there are rows * columns of data in a table
			List bands = element.getChildren();
			Iterator iterator = bands.iterator();
			
			for(int r=0;r<bands.size();r++)
			{
				Element node = (Element)iterator.next();
							
				int nodeId = getNodeId(node);
				Element attributes = getCpeConfigModel().findNodeOnModel(nodeId);
				Object object = setObjectByNode(nodeId, node.getText(), attributes);
			
				// current table has no column headers (all the same) so the
				// column number is currently 0.
				dataList_.add(new TableData(new int[]{}, nodeId, r, 0, object));								
			}
	}

	/**
	 *	@param <code>Element</code>
	 */
	@SuppressWarnings("nls")
	@Override
    public void configure(Element element)
	{
		Element chargeBands = element;

		ResourceBundle nodeNamesBundle = bundle_ = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
	
		try
		{

			final String METH = "CallChargesTableModel.configure; ";
			// Assertion failures surfacing as NullPointerException are only logged, so configure
			// goes on.
			Assertions.assertNotNull(element, "the parent node element was null.");
			
			Assertions.assertNotNull(chargeBands, METH+
			"the Call Charges element was null.");
			
			Assertions.assertNotNull(nodeNamesBundle, METH+
			"; the bundle returned from the localiser was null.");
		}
		catch(NullPointerException npe)
		{
			LogManager.error(npe.toString());
		}

		dataList_ = new SmartList();
		
		try
		{
			setupRowHeaders(chargeBands);
			setupColumnHeaders(null);
			buildTable(chargeBands);
		}
		catch(Throwable t)
		{
			// Catching Throwable keeps configure from ever failing; rows already added stay and
			// are still sorted below.
			LogManager.error(this.toString()+".configure; ", t);
		}
		
		dataList_.sort();
	}
}
