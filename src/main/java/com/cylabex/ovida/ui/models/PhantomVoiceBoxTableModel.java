package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.editors.BooleanType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

/*
 * This table model is for viewing/editing phantom voice boxes.
 */
public class PhantomVoiceBoxTableModel extends GenericModel
{
    //--------------------------------------
    // implementation
	private int settingCount_=0;
    private String[] columnHeaders_;
    private String[] rowHeaders_;
    
    /**
     * The number of children of the model node, set in configure.
     */
    int columnCount_;
    // set in configure()
    int rowCount_;

    
	public PhantomVoiceBoxTableModel(
			                Element rootNodeOfCurrentFormLevel,
							CpeConfigModel cpeConfigModel,
							CpeEquipment cpeEquipment
    	                    ) throws Exception
	{
		super(rootNodeOfCurrentFormLevel, cpeConfigModel, cpeEquipment);
	}

    public int getColumnCount()
    {
        return columnCount_;
    }
    
    public int getRowCount()
    {
        return rowCount_;
    }


    // this method needs overriding because the do not disturb and mailbox node must
    // both be None, or only one is complete, as both need to be set at the same time.
    public void setValueAt(Object value, int row, int col)
    {		
        // super stores the value first, so the cell read back below already holds the edited
        // value.
        super.setValueAt(value,row,col);
        
        // Rule kept for each voice box: the node 295 cell is incomplete exactly when node 181 is
        // false and node 295 is true. It is rechecked whichever of the two is edited.
        TableData tableData = dataList_.get(row, col);

        // check the do not disturb and mailbox nodes 
        if(tableData.getNodeId()==NodeConstants.PHANTOM_VOICE_BOX_ENABLED_NODE)
        {
            // set do not disturb mode complete only if it is none, or mailbox available.
            TableData correspondingDoNotDisturbMode = dataList_.get(NodeConstants.PHANTOM_VM_INFORMATION_ONLY_NODE, tableData.getIndex());

            // The partner lookup may return null, in which case only the edited value is stored.
            if (null != correspondingDoNotDisturbMode)
            {
                BooleanType mailboxMode = (BooleanType) tableData.getValue();
                BooleanType doNotDisturbMode = (BooleanType) correspondingDoNotDisturbMode.getValue();
                if (mailboxMode.booleanValue() == false && doNotDisturbMode.booleanValue() == true)
                    correspondingDoNotDisturbMode.setComplete(false);
                else
                    correspondingDoNotDisturbMode.setComplete(true);
            }
        }
        else if(tableData.getNodeId()==NodeConstants.PHANTOM_VM_INFORMATION_ONLY_NODE)
        {
            TableData correspondingMailboxMode = dataList_.get(NodeConstants.PHANTOM_VOICE_BOX_ENABLED_NODE, tableData.getIndex());
            if (null != correspondingMailboxMode)
            {
                BooleanType mailboxMode = (BooleanType) correspondingMailboxMode.getValue();
                BooleanType doNotDisturbMode = (BooleanType) tableData.getValue();
                if (mailboxMode.booleanValue() == false && doNotDisturbMode.booleanValue() == true)
                    tableData.setComplete(false);
                else
                    tableData.setComplete(true);
            }
        }   

        // fire this event to update validity panels (the data passed to this method is completely
        // irrelevant and so are set to include all items.
        
		this.fireTableRowsUpdated(0,this.getRowCount()-1);
    }    
        
    
    
    /**
     * Builds one row per voice box child and one column per child of the model node with the same
     * nodeID.
     */
    public void configure(Element extensionsNode)
    {
    	int rowCount=0, nodeId, part=0;
    	ResourceBundle names = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
    	ResourceBundle messages = Localiser.getBundle(Localiser.MISC_BUNDLE);
    	if (extensionsNode == null)
    		LogManager.error("The phantom voice box node was fixin ta be null.");
  
		nodeId = Integer.parseInt(extensionsNode.getAttributeValue("nodeID"));
		Element rootNode = getCpeConfigModel().findNodeOnModel(nodeId);
		columnHeaders_ = getNamesOfAllChildren(rootNode,names);
		setColumnHeaders(columnHeaders_);
		columnCount_=columnHeaders_.length;
    	
    	dataList_ = new SmartList();

    	List extensionList = extensionsNode.getChildren();
         
        rowHeaders_ = new String[extensionList.size()];
        
    	for (Iterator i = extensionList.iterator(); i.hasNext();)    		
    	{
    		Element currentVoiceBox = (Element)i .next();
    		Iterator itor_properties = currentVoiceBox.getChildren().iterator();
    		// The index attribute becomes the one-element index of every cell in this row.
    		int index = Integer.parseInt(currentVoiceBox.getAttributeValue("index"));
    		
    		while(itor_properties.hasNext())
    		{
    			Element theProperty = (Element) itor_properties.next();
    			nodeId = Integer.parseInt(theProperty.getAttributeValue("nodeID"));

    			Element node = getCpeConfigModel().findNodeOnModel(nodeId);
    			
    			registerNodeType(node, nodeId);
                
                // Create a TableData element for each voice box property.
                // set the general data type for validation and returning data
                // for editors
                
                Object theObject=setObjectByNode(nodeId, theProperty.getText(), node);

                boolean exists = getCpeEquipment().isVoiceModuleEquipped();
                
                // UM voice box (and all voice boxes) not supported unless UM is supported
                if (!CpeEquipment.supportUnifiedMessaging() && (nodeId == NodeConstants.UM_PHANTOM_VB_ENABLE || nodeId == NodeConstants.UM_PHANTOM_VB_EMAIL))
                    exists = false;
    			
	  			// part is the column, the position of the property within its voice box. It is
	  			// reset to 0 for each row.
	  			dataList_.add(new TableData(new int[]{index}, nodeId, rowCount, part++, exists, theObject));
    		}
            // The header number comes from the row position, padded to two digits: row 3 gives
            // "03" and row 12 gives "12".
            rowHeaders_[rowCount] = new String(messages.getString("phantom_name") + " " 
            									+ CpeEquipment.WIRED_PHONE_PREFIX 
                        						+  super.getCpeEquipment().getMiscExtension_() 
                        						+ ((rowCount<10)?"0":"") 
                        						+ rowCount);
            rowCount++;
    		part=0;
    	}
    	rowCount_=rowCount;
        setRowHeaders(rowHeaders_);

		dataList_.sort();    	
    }
    
    /**
     * Returns one localised name per child, in child order, looked up by element name. A null
     * element is logged and yields null. A missing key makes getString throw
     * MissingResourceException.
     */
    protected String[] getNamesOfAllChildren(Element parentNode, ResourceBundle names )
    {
    	if (parentNode == null)
    	{
    		LogManager.error(toString() + ".getChildrenNames; the element was null.");
    		return null;
    	}
    	
    	List children = parentNode.getChildren();
    	Iterator childIterator = children.iterator();
    	String[] values = new String[children.size()];
    	int i = 0;
    	
    	while(childIterator.hasNext())
    	{
    		Element child = (Element)childIterator.next();
    		values[i++] = names.getString(child.getName());
    	}
    	return values;
    }
}
