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
 * Table model for the technical timer settings.
 */
public class TechnicalTimersTableModel extends GenericModel
{
	private int settingCount_ = 0;
	
	/** The name of the element required to configure the table model. */
	public static final String ELEMENT_NAME = "technicalTimers";
	
	private int rowCount_;

	/** The number of columns in the table model. */
	public static final int COLUMN_COUNT = 1;
	
	/** String array of the row headers. */
	public static final String[] rowHeaders_ = null;	
	
	/** The column header text. */
	public static String COLUMN_HEADER = "Interval";	

	/**
	 * @param settingsRoot	the root element for this transaction template
	 * @param model			the underlying config model
	 * @param equipment		the equipment
	 *  
	 * @throws Exception	thrown if the table model cannot be initialised
	 */
	public TechnicalTimersTableModel(Element settingsRoot, CpeConfigModel model, CpeEquipment equipment) 
	throws Exception
	{
		super(settingsRoot, model, equipment);
	}

	/** Configures the Swing TableModel according to the XML data. */
	public void configure(Element settingsRoot)
	{
		dataList_ = new SmartList();
		Element root = settingsRoot;
		if (root == null)
		{
			LogManager.error(toString() + ".configure; the " + ELEMENT_NAME + " node was null.");
		}
		// This must run before buildDataList: it sets rowCount_, and buildDataList then overwrites
		// the headers with localised ones.
		setRowHeaders(root);
		ResourceBundle labelBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
		// COLUMN_HEADER is static, so each configure changes it for every instance.
		COLUMN_HEADER = labelBundle.getString("technical_timers_interval");
		setColumnHeaders(new String[] { COLUMN_HEADER });
		buildDataList(root);
	}

	/**
	 * Sets this components row names.
	 * This method can be over-ridden by subclasses 
	 * @param root root element used to assist in the configuration of this table model
	 */
	protected void setRowHeaders(Element root)
	{
		List list = root.getChildren();
		String[] rowHeaders = new String[list.size()];
		int x = 0;
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			Element name = (Element) i.next();
			rowHeaders[x++] = name.getName();
		}
		// This resolves to the String[] overload, so there is no recursion. Subclasses that
		// override this method must still set rowCount_.
		setRowHeaders(rowHeaders);
		rowCount_ = x;
	}

	/**
	 * Builds the internal data model for the transaction model.
	 * This method can be over-ridden by subclasses 
	 * @param root root element for the transaction
	 */
	protected void buildDataList(Element root)
	{
		ResourceBundle labelBundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		List list = root.getChildren();
		String[] rowHeaders = new String[list.size()];
		int x = 0;
		int nodeID;
		Object value;
		Element modelNode;
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			Element name = (Element) i.next();
			// Every child needs a numeric nodeID attribute, or Integer.parseInt throws
			// NumberFormatException.
			nodeID = Integer.parseInt(name.getAttributeValue("nodeID"));
			// first get the model tree node
			modelNode = getCpeConfigModel().findNodeOnModel(nodeID);
			registerNodeType(modelNode, nodeID);
			value = setObjectByNode(nodeID, name.getText(), modelNode);
			// The child position is the row and the column is always 0, matching COLUMN_COUNT of
			// 1.
			dataList_.add(new TableData(new int[0], nodeID, x, 0, value));
			// Localised labels come from bundle 0 keyed by element name, and a missing key throws
			// MissingResourceException.
			rowHeaders[x] = labelBundle.getString(name.getName());
			x++;
		}
		// passes the localised row headers to the table model
		super.setRowHeaders(rowHeaders);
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
