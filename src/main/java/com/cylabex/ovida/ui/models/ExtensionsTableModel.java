/*
 * Builds a grid with one column per extension and one row per setting from the extension elements
 * under the given element. Each extension's extensionSettings children supply the row labels and
 * the values, and the extension number comes from the extension element's index attribute.
 * Extensions without extensionSettings are logged and skipped, so they get no column. Column
 * labels are the equipment's current names for the extension numbers in document order. setValueAt
 * marks each edited cell complete, but marks it incomplete and reports an error when
 * do-not-disturb is switched on for the programming position.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.editors.BooleanType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.jdom.Element;

public class ExtensionsTableModel extends GenericModel 
	{
	
/*-----------------------------------------------------------------------------
                                  IConstants
-----------------------------------------------------------------------------*/		
	public static int DISPLAY_NAME_COUNT = 6;
	public static int MIN_NAME_SIZE = 10;	
/*-----------------------------------------------------------------------------
                                  Members
-----------------------------------------------------------------------------*/
	private int extensionsCount_;
	/**
	 * Overwritten for every extension, so the row count is the setting count of the last extension
	 * processed.
	 */
	private int settingCount_;
	
/*-----------------------------------------------------------------------------
									Methods
-----------------------------------------------------------------------------*/

	public ExtensionsTableModel(Element element, CpeConfigModel cpeModel, CpeEquipment cpeEquipment) throws Exception
		{
		super(element, cpeModel, cpeEquipment);
		}
	
	public void configure(Element element)
		{
		ResourceBundle bundle   = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		List extensions         = element.getChildren();
		String[] rowHeaders = null;
		
		ListIterator iter  = extensions.listIterator();
		
		int extensionNodeIndex  = 0;
		// The -1 start differs from any parsed non-negative extension number, so the first setting
		// triggers the equipped lookup.
		int extensionIndex      = -1;
		
		boolean extensionIsEquipped = true;
		
		List extensionNumbers = new ArrayList();
		
		dataList_ = new SmartList();
		
		while(iter.hasNext())
			{
			Element extension  = (Element)iter.next();
			extensionsCount_++;
			
			Element settings = extension.getChild("extensionSettings");
			
			if(settings == null)
				{
				LogManager.error(toString() + ".configure; the extension setting was null.");
				// Reverses the increment above so the column count covers only extensions that
				// have settings. extensionNodeIndex is not advanced either, so the column numbers
				// stay contiguous.
				extensionsCount_--;
				continue;
				}
			
			List extensionSettings       = settings.getChildren();
			
			settingCount_             = extensionSettings.size();
			// Rebuilt for every extension, so the last extension's settings name the rows. If no
			// extension has settings, rowHeaders stays null.
			rowHeaders                = new String[settingCount_];
			Element[] neptunetags     = new Element[settingCount_];
			
			Iterator settingIter      = extensionSettings.iterator();
			
			int i = 0;
			
			while(settingIter.hasNext())
				{
				neptunetags[i] = (Element)settingIter.next();
				rowHeaders[i] = bundle.getString(neptunetags[i].getName());
				i++;
				}
		
			// The parent of extensionSettings is the extension element, and its index attribute
			// gives the extension number.
			int extensionNumber = Integer.parseInt(settings.getParent().getAttributeValue("index"));
			extensionNumbers.add(new Integer(extensionNumber));
					
			for(i = 0; i < neptunetags.length; i++)
				{
				int nodeId = Integer.parseInt(neptunetags[i].getAttributeValue("nodeID"));
				Element node  = getCpeConfigModel().findNodeOnModel(nodeId);
				
				// Node types are registered only while filling the first column. Later columns
				// reuse the same node ids.
				if(extensionNodeIndex == 0)
					registerNodeType(node, nodeId);	
				
				String value = neptunetags[i].getText();
				
				if(nodeId == NodeConstants.EXTENSION_NAME_NODE)
					value = convertName(value, extensionNodeIndex);
						
				Object data = setObjectByNode(nodeId, value, node);		
				
				//Don't keep looking up the status of an extension number if we
				//already have it.
				if(extensionIndex != extensionNumber)
					{
					extensionIndex         = extensionNumber;
					
					extensionIsEquipped = 
						getCpeEquipment().isExtensionEquipped(extensionIndex);					
					}
				
				// The extension number goes into the index array, the setting position i is the
				// row, and extensionNodeIndex is the column.
				dataList_.add(new TableData(new int[]{extensionIndex}, nodeId, i, extensionNodeIndex, extensionIsEquipped, data));				
				}
			extensionNodeIndex++;
			}
	
		//Create an array of extension numbers that will be used to retrieve name's for the 
		//column header of this table.
		int[] currentExtensionNumbers = new int[extensionsCount_];
		// Column names are requested for the extension numbers in document order.
		for(int i = 1; i <= extensionsCount_; i++)
			currentExtensionNumbers[i - 1] = ((Integer)extensionNumbers.get(i - 1)).intValue();

		super.setRowHeaders(rowHeaders); 
		super.setColumnHeaders(super.getCurrentExtensionNames(currentExtensionNumbers));
		
		dataList_.sort();
		}
	
	public int getColumnCount()
		{
		return extensionsCount_;
		}
	
	public int getRowCount() 
		{
		return settingCount_;
		}

	public void setValueAt(Object value, int row, int column)
		{
		// The cell is marked complete up front, and only a do-not-disturb conflict below clears
		// that flag again.
		TableData data = dataList_.get(row, column);
		data.setComplete(true);
		
		// Only non-empty names pass through convertName, and the cast requires the value to be a
		// String.
		if(data.getNodeId() == NodeConstants.EXTENSION_NAME_NODE && !value.toString().equals(""))
			value = convertName((String)value, column);
		
		else if(data.getNodeId() == NodeConstants.DO_NOT_DISTURB_NODE)
			{
			// data.getIndex()[0] holds the extension number stored when the cell was configured.
			// For example, if the programming position is extension 3 and DND is switched on for
			// extension 3, the cell is marked incomplete and the error is sent.
			if(getCpeEquipment().getProgrammingPosition() == data.getIndex()[0] &&
				((BooleanType)value).booleanValue())
				{
				data.setComplete(false);
				ErrorManager.sendError(ErrorManager.DND_PROG_POSITION_CONFLICT_ERROR);
				}
			}
	
		
		// The base class stores the value last, so it receives the value after name conversion; a
		// conflicting DND value is still stored.
		super.setValueAt(value, row, column);
		}
	
/**
 * Returns the extension name for display; the name is currently passed through unchanged.
 */	
	public static String convertName(String name, int column)
		{
		return name;
		}
	
	public void onDataReceivedFromCpe(int nodeId,
			int[] index, String data)
		{
		super.onDataReceivedFromCpe(nodeId, index, data);

		}
	}
