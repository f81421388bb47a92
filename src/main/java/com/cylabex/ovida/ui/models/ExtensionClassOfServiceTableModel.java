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
 * This table model handles the instantiation and setting of Class of Service values for the
 * Extension Class of Service table and table editor classes.
 */
public class ExtensionClassOfServiceTableModel extends GenericModel
	{
	/**
	 * The number of active extensions on the model we want to display Class of Service
	 * information on. 
	 */
	private int extensionsCount_;
	
	/**
	 * The number of class of service row headers. This should always be 6 if the configuration
	 * file is valid.
	 */
	private int rowCount_;
	
	public ExtensionClassOfServiceTableModel(Element element, CpeConfigModel cpeModel, CpeEquipment cpeEquipment) throws Exception
		{
		super(element, cpeModel, cpeEquipment);
		}
	
	/**
	 * Each extension child becomes one column, and its day settings followed by its night settings
	 * become the rows.
	 */
	public void configure(Element element)
		{
		List extensions = element.getChildren();
		
		ListIterator iter  = extensions.listIterator();
		
		String rowHeaders[]          = new String[extensions.size()];
		
		int extensionNodeIndex   = 0;
		int extensionIndex      = 0;
		extensionsCount_        = 0;
		
		dataList_ = new SmartList();
		
		//For each extension that has been configured to have Class of Service
		//information displayed we set the value for each day and night row,
		//assigning each value appropriate indexes so we can retrieve them from the
		//SmartList.
		while(iter.hasNext())
			{
			//Class of Service information is specific to an extension node.
			Element extension = (Element)iter.next();
			extensionsCount_++;
			
			Element classOfServiceNode = extension.getChild("classOfService");
			
			if(classOfServiceNode == null)
				{
				// This only logs, so a missing classOfService node still fails below.
				LogManager.error(toString() + ".configure; the class of service node was null.");
				}
			
			//Builds the row headers that will organise the Class of Service information
			//displayed on this table.
			buildRowHeaders(classOfServiceNode);
			
			Element dayCosNode         = classOfServiceNode.getChild("dayCos");
			Element nightCosNode       = classOfServiceNode.getChild("nightCos");
			
			List dayCosChildren        = dayCosNode.getChildren();
			int daySettings            = dayCosChildren.size();
			
			List nightCosChildren      = nightCosNode.getChildren();
			// This is overwritten per extension. getRowCount ignores it and always returns 6.
			rowCount_                 = daySettings + nightCosChildren.size();
					
			Element[] settings         = new Element[rowCount_];
			
			ListIterator dayIter       = dayCosChildren.listIterator();
			ListIterator nightIter     = nightCosChildren.listIterator();
			
			int i = 0;
			
			// Day settings go first and night settings after, matching the order buildRowHeaders
			// uses.
			while(dayIter.hasNext())
				{
				settings[i] = (Element)dayIter.next();
				i++;
				}
			
			while(nightIter.hasNext())
				{
				settings[i] = (Element)nightIter.next();
				i++;
				}
		
			// The extension number comes from the index attribute of the element that holds
			// classOfService.
			int extensionNumber = Integer.parseInt(classOfServiceNode.getParent().getAttributeValue("index"));
			
			for(i = 0; i < settings.length; i++)
			{
				int nodeId = Integer.parseInt(settings[i].getAttributeValue("nodeID"));
				Element node  = getCpeConfigModel().findNodeOnModel(nodeId);
				
				if(node == null)
				{
				LogManager.error("FindNodeOnModel didnt work for node" + nodeId);
				}
					
				// previousIndex() is 0 only while the first extension is processed, so node types
				// are registered once.
				if(iter.previousIndex() == 0)
					registerNodeType(node, nodeId);	
				
				Object value = setObjectByNode(nodeId, settings[i].getText(), node);
						
				boolean extensionIsEquipped = true;
				
				//If the settings for this extension aren't enabled we don't enable them 
				//on the table.
				extensionIsEquipped = getCpeEquipment().isExtensionEquipped(extensionNumber);				
				
				// The row is the setting position and the column is the extension's position in
				// the document. The index holds the extension number.
				dataList_.add(new TableData(new int[]{extensionNumber}, nodeId, i, extensionIndex, extensionIsEquipped , value));
				}
			
			extensionIndex++;
			}
		
		// Column headers use the numbers 1..count, not the index attributes. For example, three
		// extensions give {1, 2, 3}.
		int[] currentExtensionNumbers = new int[extensionsCount_];
		
		for(extensionNodeIndex = 1; extensionNodeIndex <= extensionsCount_; extensionNodeIndex++)
			{
			currentExtensionNumbers[extensionNodeIndex-1] = extensionNodeIndex;
			}

		
		super.setColumnHeaders(super.getCurrentExtensionNames(currentExtensionNumbers));
		dataList_.sort();
		}
	
	/**
	 * Builds the row headers of this table.
	 */
	public void buildRowHeaders(Element classOfServiceNode)
		{
		int k = 0;
		
		ResourceBundle bundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		
		// Headers come from the model node found by id, not from the configuration element, so the
		// two must list settings in the same order.
		int nodeId = getNodeId(classOfServiceNode);
		Element node  = getCpeConfigModel().findNodeOnModel(nodeId);
		
		Element dayCosNode         = node.getChild("dayCos");
		Element nightCosNode       = node.getChild("nightCos");
		List dayCosChildren        = dayCosNode.getChildren();
		int daySettings            = dayCosChildren.size();
		
		List nightCosChildren      = nightCosNode.getChildren();
				
		String[] newRowHeaders         = new String[daySettings + nightCosChildren.size()];
		
		Iterator dayIter          = dayCosChildren.iterator();
		Iterator nightIter        = nightCosChildren.iterator();
		
		while(dayIter.hasNext())
			{
			String nodeName = ((Element)dayIter.next()).getName();
			newRowHeaders[k++] = bundle.getString(nodeName);
			}
		
		while(nightIter.hasNext())
			{
			String nodeName = ((Element)nightIter.next()).getName();
			newRowHeaders[k++] = bundle.getString(nodeName);
			}
		
		setRowHeaders(newRowHeaders);
		}
	
	public int getColumnCount()
		{
		return extensionsCount_;
		}
	
	public int getRowCount()
		{
		// Always 6, so the configuration must hold six day and night settings in total.
		return 6;
		}
	
	public void onDataReceivedFromCpe(int nodeId,
			int[] index, String data)
		{
		super.onDataReceivedFromCpe(nodeId, index, data);
		}
	}
