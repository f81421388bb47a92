package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 *	TableModel implementation for the call handling settings
 **/
public class CallHandlingTableModel extends GenericModel
{
	private int extensionsCount_;		
	private int settingCount_;
	
	private static final String CALL_HANDLING_ELEMENT = "callHandling";
	
	/**
	 *	Constructor
	 */
	public CallHandlingTableModel(Element parent, CpeConfigModel model, CpeEquipment equipment) throws Exception
	{
		super(parent, model, equipment);
	}

	/**
	 *	@see GenericModel#configure(Element)
	 */
	@Override
    public void configure(Element parent)
	{		
		ResourceBundle localiser = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);

		List extensions = parent.getChildren();
		int parentNodeId = GenericModel.getNodeId(parent);
		int numberOfIndices = 0;
		
		// The index count sizes the column headings; if counting fails it stays 0.
		try { numberOfIndices = getCpeConfigModel().countIndices(parentNodeId); }
		catch(Exception e)
		{
			LogManager.error("Callhandling Table Model failed to count indices");
		}
		
		// The row headings are resized to the number of settings read for each extension.
		String rowHeadings[] = new String[numberOfIndices]; 
				
		ListIterator iterator = null;

		int extensionIndex = 0;

		Element extension, extensionSetting;
		
		dataList_ = new SmartList();
		int columnIndex = 0;
		
		String[] columnHeadings = new String[numberOfIndices];

		for (extensionsCount_ = 0, settingCount_ = 0, iterator = extensions.listIterator(); iterator.hasNext();)
		{
			extension = (Element)iterator.next();
		
			extensionsCount_ ++; // increment the extension count
			columnHeadings[extensionsCount_ - 1] = ""+extensionsCount_; // set the column header
			
			extensionIndex++;
		
			extensionSetting = extension.getChild(CALL_HANDLING_ELEMENT);
			if (extensionSetting == null)
			{
				LogManager.error(this.toString()+
				".configure; the extension setting was null.");
				columnIndex++;
				continue;
			}

			// get the children of the call handling node, which are the
			// setting nodes.
			
			List children = extensionSetting.getChildren();
			this.settingCount_ = children.size();
			Element[] settings = new Element[settingCount_];
			rowHeadings = new String[settingCount_];
			
			int nodeId = 0;
			Iterator j = children.iterator();
			int i=0;
			Element setting;
			
			while (j.hasNext())
			{
				settings[i] = (Element)j.next();
				i++;
			}
				
			int logicalIndex = Integer.parseInt(extensionSetting.getParent().getAttributeValue("index"));
			for (i = 0; i < settings.length ; i++)
			{
				nodeId = Integer.parseInt(settings[i].getAttributeValue("nodeID"));

				setting = getCpeConfigModel().findNodeOnModel(nodeId);
				
				// node types are registered once, for the first extension
				if(iterator.previousIndex() == 0)
				{
					registerNodeType(setting, nodeId);
				}
				
				Object object = setObjectByNode(nodeId, settings[i].getText(), setting);
				String key = setting.getName();
				// Each row heading is overwritten for every extension. Unlike the other models, a
				// missing key is not caught here, so getString's MissingResourceException ends
				// configure.
				rowHeadings[i] = new String(localiser.getString(key));
				boolean enabled = true;
				boolean equipped = getCpeEquipment().isExtensionEquipped(logicalIndex);
				// Cells carry their extension's equipped state and no enabled flag.
				dataList_.add(new TableData(new int[]{logicalIndex}, nodeId, i, columnIndex, equipped, object));									
			}
			columnIndex++;
		}

		int[] logicalIndices = new int[extensionsCount_];
		for(int i=1;i<=extensionsCount_;i++)
			logicalIndices[i-1]=i;
		
		String[] columnHeaders = super.getCurrentExtensionNames(logicalIndices);
		
		setRowHeaders(rowHeadings);
		setColumnHeaders(columnHeaders);
		dataList_.sort();
	}	

	/**
	 *	@see GenericModel
	 **/
	public int getColumnCount()
	{
		return extensionsCount_;
	}

	/**
	 *	@see GenericModel
	 **/
	public int getRowCount()
	{
		return settingCount_;
	}

	/**
	 *	The row/column are the row/column of the view. The logical
	 * 	position is used for the index position of the CPE equipment
	 *	it is not the virtual or flexible position.
	 */
	@Override
	public void setValueAt(Object value, int row, int col)
	{
		// The base class applies the value; this method only sets completeness and fires no table
		// update of its own.
		super.setValueAt(value, row, col);		

		TableData data = dataList_.get(row, col);
		int logicalPosition = data.getIndex()[0];
		// The entry is compared with the flexible position, not the logical one. For example, if
		// logical 3 maps to 203, entering "203" in that column is flagged as an error.
		int realPosition = super.getCpeEquipment().translateLogicalToFlexible(logicalPosition);
		// value must be a String. Text that cannot be parsed is logged and treated as 0, which is
		// then accepted unless the flexible position is also 0.
		String v = (String)value;
		
		int vPosition = 0;
		try					{ vPosition = Integer.parseInt(v); }
		catch(NumberFormatException e)
		{
			LogManager.error("CalHandlingTableModel::setValueAt() "+
			"Unable to convert value to extension", e);
		}
		
		if(realPosition == vPosition)
		{
			data.setComplete(false); // this denotes an error
		}
		else
		{
			data.setComplete(true);
		}
	}	
}
