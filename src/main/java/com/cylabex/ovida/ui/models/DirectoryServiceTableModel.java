/*
 * Builds a one-column table from an XML element whose children each point at a configuration node
 * through a nodeID attribute. A child with no children of its own gives one row holding its text.
 * A child with children gives one row per child, keyed by that child's index attribute; three node
 * ids take their row label from the equipment's extension names. After configure has run, the row
 * labels, the single column label and the sorted data list describe the table, and the two count
 * getters report its size.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

public class DirectoryServiceTableModel extends GenericModel 
	{
/*-----------------------------------------------------------------------------
                                  Members
-----------------------------------------------------------------------------*/
	private int columnCount_;
	/**
	 * Set to the number of row headers at the end of configure and zero before it, so a table
	 * queried before configure shows no rows.
	 */
	private int rowCount_;
	
	private String[] columnHeaders_;
	/**
	 * One label per table row, added in the same order that tableRow numbers the rows, so label k
	 * always belongs to row k.
	 */
	private ArrayList rowHeaders_;
	
	private static final String COLUMN_HEADER_KEY     = "directoryServiceHeaderName";
/*-----------------------------------------------------------------------------
									Methods
-----------------------------------------------------------------------------*/	

	public DirectoryServiceTableModel(Element element, CpeConfigModel cpeModel, CpeEquipment cpeEquipment) throws Exception
		{
		super(element, cpeModel, cpeEquipment);
		}
	
	public void configure(Element element) throws Exception
		{
		
		ResourceBundle bundle       = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		
		// Shared by both branches and incremented on every add, so rows stay consecutive: a plain
		// node followed by a node with three indexed values gives rows 0, 1, 2 and 3.
		int tableRow  = 0;
		dataList_     = new SmartList();
		
		List children = element.getChildren();
		rowHeaders_ = new ArrayList();
	
		for(int i=0; i < children.size(); i++)
			{
			Element currentNode = (Element)children.get(i);
			
			// A missing or non-numeric nodeID makes parseInt throw, which leaves configure through
			// its throws clause.
			int nodeId = Integer.parseInt(currentNode.getAttributeValue("nodeID"));
			Element node  = getCpeConfigModel().findNodeOnModel(nodeId);
			
			registerNodeType(node,nodeId);
				
			//If this node has no children, its value doesn't vary across different
			//extension numbers, so it only occupies a single intersection on the 
			//table model.
			if(!currentNode.hasChildren())
				{
				Object data = setObjectByNode(nodeId, currentNode.getText(), node);				
				// An empty index array marks a value that does not vary by extension; it is placed
				// at the given row and column 0 and is always enabled.
				dataList_.add(new TableData(new int[]{}, nodeId, tableRow++, 0, true, data));	
				rowHeaders_.add(bundle.getString(node.getName()));
				}
			else
				{
				List valueNodes = currentNode.getChildren();
				
				//This node is indexed by extension number required to extract the right
				//value from the table model.
				for(int k = 0 ; k < valueNodes.size(); k++)
					{
					Element extensionValueNode = (Element)valueNodes.get(k);
					
					int extensionNumber        = 
						Integer.parseInt(extensionValueNode.getAttributeValue("index"));
					
					Object data                = 
						setObjectByNode(nodeId, extensionValueNode.getText(), node);
					
					String nodeName            =  bundle.getString(node.getName());
					boolean enabled            = true;
					
					//Add extension number to node names representing specific extension related
					//settings.
					if(nodeId == NodeConstants.DIRECTORY_SERVICE_NAME_EXTENSIONS_NODE)
						{
						// For per-extension names the row label becomes the extension's current
						// name, and the cell is enabled only when that extension is equipped.
						nodeName = getCpeEquipment().getCurrentExtensionName(extensionNumber);	
						enabled = getCpeEquipment().isExtensionEquipped(extensionNumber);
						}
					else if(nodeId == NodeConstants.DIRECTORY_SERVICE_NAME_GROUPS_NODE)
						{
						// Ring-group indexes start at 1, so index 1 maps to
						// FIRST_RING_GROUP_NUMBER and index 2 to the number after it; the cell
						// stays enabled.
						nodeName = getCpeEquipment().getCurrentExtensionName(extensionNumber - 1 + CpeEquipment.FIRST_RING_GROUP_NUMBER);	
						}
					else if(nodeId == NodeConstants.DIRECTORY_SERVICE_NAME_PHANTOMS_NODE)
						{
						// Unlike the two cases above, the phantom extension name is appended to
						// the localised node label instead of replacing it.
						nodeName = nodeName + getCpeEquipment().getCurrentExtensionName(extensionNumber - 1 + CpeEquipment.FIRST_PHANTOM_EXTENSION);
						}
					
					
					rowHeaders_.add(nodeName);
					
					dataList_.add(new TableData(new int[]{extensionNumber}, nodeId, tableRow++, 0, enabled, data));	
					}
				}
			}
		
		// The headers are taken in insertion order, which already matches the row numbers, so they
		// are set before the data is sorted.
		super.setRowHeaders(Utilities.castToStringArray(rowHeaders_.toArray()));
		rowCount_ = rowHeaders_.size();
		
		dataList_.sort();
		
		//This is a single column table, so all data is indexed at 0.
		columnHeaders_ = new String[]{ bundle.getString(COLUMN_HEADER_KEY)};
		
		super.setColumnHeaders(columnHeaders_);
		columnCount_ = columnHeaders_.length;
		}
/*-----------------------------------------------------------------------------
									Query Methods
-----------------------------------------------------------------------------*/
	public int getColumnCount()
		{
		return columnCount_;
		}
		
	public int getRowCount() 
		{
		return rowCount_;
		}
	}
