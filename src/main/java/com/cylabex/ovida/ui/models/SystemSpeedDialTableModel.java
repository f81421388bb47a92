package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.Validator;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.editors.ComboType;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * SystemSpeedDialTableModel
 */
public class SystemSpeedDialTableModel extends GenericModel
{
	/**
	 * Number of speed dials
	 */
	int speedDialCount_;
	
	/**
	 * Number of columns for a row
	 */
	int columnCount_;

	/**
	 * Table Model for System Speed Dials.
	 * 
	 * @param e			The transaction Element
	 * @param model		the underlying config model
	 * @param equipment	the system equipment
	 * 
	 * @throws Exception for any error encountered loading and building the 
	 * table model.
	 */
	public SystemSpeedDialTableModel(Element e, CpeConfigModel model, CpeEquipment equipment) throws Exception
	{
		super(e, model, equipment);
	}

	/**
	 * Extracts the DOM Element information and populates the 
	 * local datamodel
	 */
	public void configure(Element root)
	{
		ResourceBundle settingsBnd = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		if (root == null)
		{
			LogManager.error("Speed dial is null");
		}
		ResourceBundle labelBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
		Element speedDial = root;
		ListIterator sds = speedDial.getChildren().listIterator();
		Element[] cols = null;
		String[] columnNames = null;
		// Counts and data are reset so each configure starts from empty rows.
		speedDialCount_ = 0;
		dataList_ = new SmartList();
		int row = 0;
		int col, nodeID;
		int index;
		Object value;
		while (sds.hasNext())
		{
			Element sd = (Element) sds.next();
			// Build the row
			speedDialCount_++;
			// The index attribute is shared by every cell of this speed dial, and a missing or
			// non-numeric value throws NumberFormatException.
			index = (new Integer(sd.getAttributeValue("index"))).intValue();
			List list = sd.getChildren();
			ListIterator li = list.listIterator();
			cols = new Element[list.size()];
			columnNames = new String[list.size()];
			// Build the columns
			col = 0;
			while (li.hasNext())
			{
				cols[col] = (Element)li.next(); 
				// Column names are the localised element names
				columnNames[col] = settingsBnd.getString(cols[col].getName());
				col++;
			}
			// Each speed dial overwrites the column count, so the last one decides the table width
			// and all are expected to share one layout.
			columnCount_ = cols.length;
			for(col = 0; col < cols.length; col++)
			{
				nodeID = Integer.parseInt(cols[col].getAttributeValue("nodeID"));
				// first get the model tree node
				Element modelNode = getCpeConfigModel().findNodeOnModel(nodeID);
				registerNodeType(modelNode, nodeID);
				value = setObjectByNode(nodeID, cols[col].getText(), modelNode);									
				dataList_.add(new TableData(index, nodeID, row, col, value));				
			}
			row++;
		}
		// Headers come from the last speed dial's children, and with no speed dials they are null
		// and the row count is zero.
		setColumnHeaders(columnNames);
		String[] rowHeaders = new String[speedDialCount_];
		String speedDial_str =
			labelBundle.getString("index");
		if (speedDial_str == null)
		{
			speedDial_str = "index";
		}
		for (int x = 1; x <= speedDialCount_; x++)
		{
			// Headers are numbered from 1 by row position, not by the index attribute, so three
			// speed dials give "<label> 1" to "<label> 3".
			rowHeaders[x - 1] = speedDial_str + " " + x;
		}
		setRowHeaders(rowHeaders);
		dataList_.sort();
	}	

	/**
	 * Set the value for a specified cell using a string representation of
	 * that value.
	 * 
	 * @param row		the row index of the setting to set
	 * @param col		the column index of the setting to set
	 * @param value		a string representation of the value to set
	 */
	public void setValue(int row, int col, String value)
	{
		final TableData dataToSet = dataList_.get(row, new int[] {col});
		dataToSet.setValue(value);
		// The value is stored at once, but the repaint is queued on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				fireTableRowsUpdated(dataToSet.getRow(), dataToSet.getRow());
			}
		});
	}

	/*
	 * Sets a cell value, records the change command and updates the
	 * completeness of the related speed dial name (53) and number (54) cells.
	 */
	public void setValueAt(Object obj, int row, int col)
	{
		ConfigUiCommand command = null;
		TableData node = dataList_.get(row, col);
		int nodeId = node.getNodeId();
		int[] indexes = node.getIndex();
		Object o = node.getValue();
		Validator v = null;
		Object objCast = obj;

		// If there is possible values, it has been modified,
		// so set this information properly
		// (ie., the selected value could have changed and it might not 
		// be aware of it)
		if (o instanceof ComboType)
		{
			((ComboType) objCast).setAllowedValues(((ComboType) o).getAllowedValues());
			((ComboType) objCast).setLogicalValues(((ComboType) o).getLogicalValues());
		}

		// Only a real change records an 'S' command and raises "Data Modified", but the row is
		// repainted either way.
		if (!o.equals(objCast))
		{
			command =
				new ConfigUiCommand('S',
					nodeId,
					indexes,
					o.toString(),
					objCast.toString());
			node.setValue(objCast);
			node.setChangeCommand(command);
			if (nodeId == NodeConstants.SYS_SPEED_DIAL_NAME_NODE)
			{
				// Nodes 53 and 54 are a speed dial's name and number, paired through the shared
				// indexes. A name is complete when it validates and is either empty or has a
				// number.
				String phno = (String) dataList_.get(NodeConstants.SYS_SPEED_DIAL_NUMBER_NODE, indexes).getValue();
				v = TableTextFieldEditor.getValidator(node.getNodeId());
				if (v != null
					&& v.isValid(node.getValue().toString())
					&& (node.getValue().toString().equals("") || !phno.equals("")))
				{
					node.setComplete(true);
				}
				else
				{
					node.setComplete(false);
				}
			}
			else if (nodeId == NodeConstants.SYS_SPEED_DIAL_NUMBER_NODE)
			{
				// Editing the number revisits the name: a valid name becomes complete, but a
				// non-empty name with an empty number is marked incomplete.
				TableData name = dataList_.get(NodeConstants.SYS_SPEED_DIAL_NAME_NODE, indexes);
				v = TableTextFieldEditor.getValidator(name.getNodeId());
				if (v != null && v.isValid(name.getValue().toString()) && !name.isComplete())
				{
					name.setComplete(true);
				}
				if (!name.getValue().toString().equals("") && node.getValue().toString().equals(""))
				{
					name.setComplete(false);
				}
			}
			eventOccurred(new UiEvent("Data Modified"));
		}
		super.fireTableRowsUpdated(row, row);

	}
	public int getColumnCount()
	{
		return columnCount_;
	}

	public int getRowCount()
	{
		return speedDialCount_;
	}

}
