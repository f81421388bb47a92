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

/******************************************************************************
 * A user timers table model.
 *
 *****************************************************************************/
public class UserTimersTableModel extends GenericModel
{

	//**************************************************************************
	// Instance variables.
	//**************************************************************************
	
	private int settingCount_ = 0;
	
	//**************************************************************************
	// Class variables.
	//**************************************************************************
	
	/** The name of the user timers descriptor. */
	public static final String ELEMENT_NAME = "userTimers";
	
	/** The number of rows in this table. */
	private int rowCount_;
	
	/** The number of columns in this table. */
	public static final int COLUMN_COUNT = 1;
	
	/** The row headers. */
	public static final String[] rowHeaders_ = null;
	
	/** Column header resource key. */
	public static final String COLUMN_HEADER_KEY = "userTimersColumnHeader";

	 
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
	public UserTimersTableModel(Element element,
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
	
		ResourceBundle headerBundle = 
			Localiser.getBundle(Localiser.MISC_BUNDLE);
		
		dataList_ = new SmartList();

		final Element userTimersNode = matrixElement;
		
		// A null element is only logged; configuration carries on and passes it to the calls
		// below.
		if( userTimersNode == null ) {
			LogManager.error( toString()+".configure; the "+ELEMENT_NAME+" node was null."  );
		}
		
		// Row headers are built before the data list, and both walk the same children in the same
		// order, so header i labels data row i.
		setRowHeaders(userTimersNode);
		
		final String cHeader = headerBundle.getString(COLUMN_HEADER_KEY);			
		setColumnHeaders( new String[]{cHeader} );
		
		buildDataList(userTimersNode);

	}
	
	
	/**
	 * Builds one row header per child, in document order, by looking up the child's element name
	 * in bundle 0. ResourceBundle.getString throws MissingResourceException for a name with no
	 * entry, so every child name needs a key. An element with no children gives zero rows.
	 */
	protected void setRowHeaders(final Element userTimersElement) {
		
		final ResourceBundle cfgBundle = 
			Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		
		final List children = userTimersElement.getChildren();
		
		final String[] rowHeaders  = new String[children.size()];
		
		int i = 0;
		
		for( final Iterator it=children.iterator(); it.hasNext(); ) {
			final Element element = (Element) it.next();
			final String nameKey = element.getName();
			rowHeaders[i++] = cfgBundle.getString(nameKey);
		}
		
		setRowHeaders(rowHeaders);
		
		// After the loop i equals the number of children, so getRowCount matches the header array
		// length.
		rowCount_ = i;
	}
	
	
	/**
	 * Adds one cell per child, all in column 0, numbered by position. Each child needs an integer
	 * nodeID attribute; a missing or non-numeric one makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	protected void buildDataList(final Element dataElement) {
		final List children = dataElement.getChildren();

		final String[] rowHeaders  = new String[children.size()];
		int currentRow = 0;
		for( final Iterator it=children.iterator(); it.hasNext(); ) {
			final Element element = (Element) it.next();
			final int nodeId = Integer.parseInt(element.getAttributeValue("nodeID"));

			// The node type is registered before setObjectByNode converts the child's text for
			// that node id.
			final Element n = super.getCpeConfigModel().findNodeOnModel(nodeId);
			super.registerNodeType(n,nodeId);
			final Object value = super.setObjectByNode(nodeId,element.getText(),n);
			dataList_.add(new TableData(new int[] {},nodeId,currentRow++,0,value));
		}
		dataList_.sort();
	}

	/**
	 * Get the column count.
	 *
	 * @return the column count.
	 */
	public int getColumnCount() {
		// Fixed at one to match the single column header set in configure.
		return COLUMN_COUNT;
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
