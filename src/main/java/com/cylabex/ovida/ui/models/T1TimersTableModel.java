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
 * Table model for the T1 timer settings.
 */
public class T1TimersTableModel extends GenericModel
{
	private int settingCount_ = 0;
	
	/** The name of the element required to configure the table model. */
	public static final String ELEMENT_NAME = "t1Timers";
	
	private int rowCount_;

	/** The number of columns in the table model. */
	public static final int COLUMN_COUNT = 1;
	
	/** String array of the row headers. */
	public static final String[] rowHeaders_ = null;	
	
	/** The column header text. */
	public static String COLUMN_HEADER = "Interval";	

	/**
	 * @param root			the root element for this transaction template
	 * @param model			the underlying config model
	 * @param equipment		the equipment
	 *  
	 * @throws Exception	thrown if the table model cannot be initialised
	 */
	public T1TimersTableModel(Element root, CpeConfigModel model, CpeEquipment equipment) 
	throws Exception
	{
		super(root, model, equipment);
	}

	/** Configures the Swing TableModel according to the XML data. */
	public void configure(Element root)
	{
		dataList_ = new SmartList();
		if (root == null)
		{
			LogManager.error(toString() + ".configure; the " + ELEMENT_NAME + " node was null.");
		}
		// This sets the row count from the raw child names, and buildDataList later replaces the
		// headers with localised ones.
		setRowHeaders(root);
		ResourceBundle labelBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
		// COLUMN_HEADER is static, so each configure changes it for every instance.
		COLUMN_HEADER = labelBundle.getString("technical_timers_interval");
		setColumnHeaders(new String[] { COLUMN_HEADER });
		buildDataList(root);
	}

	/**
	 * Sets this components row names.
	 * @param root root element used to assist in the configuration of this table model
	 */
	private void setRowHeaders(Element root)
	{
		List list = root.getChildren();
		String[] rowNames = new String[list.size()];
		int row = 0;
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			Element name = (Element) i.next();
			// These are raw element names, replaced after the data list is built.
			rowNames[row++] = name.getName();
		}
		setRowHeaders(rowNames);
		rowCount_ = row;
	}

	/**
	 * Builds the internal data model for the transaction model.
	 * @param root root element for the transaction
	 */
	private void buildDataList(Element root)
	{
		ResourceBundle labelBundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		List list = root.getChildren();
		String[] rowNames = new String[list.size()];
		int row = 0;
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			Element name = (Element) i.next();
			// Every child needs a numeric nodeID attribute, or Integer.parseInt throws
			// NumberFormatException.
			int nodeId = Integer.parseInt(name.getAttributeValue("nodeID"));
			// first get the model tree node
			Element modelNode = getCpeConfigModel().findNodeOnModel(nodeId);
			registerNodeType(modelNode, nodeId);
			Object value = setObjectByNode(nodeId, name.getText(), modelNode);
			// The child position is the row and the column is always 0, matching COLUMN_COUNT of
			// 1.
			dataList_.add(new TableData(new int[0], nodeId, row, 0, value));
			rowNames[row] = labelBundle.getString(name.getName());
			row++;
		}
		// passes the localised row headers to the table model
		super.setRowHeaders(rowNames);
		// Sorting happens only after every row has been added.
		dataList_.sort();
	}

	/** 
	 * Gets the column count.
	 */
	public int getColumnCount()
	{
		return COLUMN_COUNT;
	}

	/**
	 * Gets the row count.
	 */
	public int getRowCount()
	{
		return rowCount_;
	}
	
}
