package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.editors.ComboType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/*
 * This table model is for viewing and editing the physical port mapping table.
 */

public class PhysicalPortMappingTableModel extends GenericModel
{
   private int rowCount_;
   private int columnCount_;
   /**
    * Holds the logical port value for each row as strings, in row order, parsed from the
    * '|'-separated mapping text.
    */
   private ArrayList physicalPortMapping_;
   /**
    * Set by resetToDefault and cleared by the next onDataReceivedFromCpe, which then leaves every
    * row complete and changed.
    */
   private boolean reset_ = false;

   private static final int nodeId_ = NodeConstants.PHYSICAL_PORT_NODE;
   
   // Shared by all instances of this model.
   private final static ConfigUiCommand configUiCommand_ = new ConfigUiCommand( 'S', nodeId_, new int[] {});
   
    public PhysicalPortMappingTableModel(Element rootNodeOfCurrentFormLevel,
            CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment)
            throws Exception
    {
        super(rootNodeOfCurrentFormLevel, cpeConfigModel, cpeEquipment);
    }
    //--------------------------------------
    // TableModel methods
    //--------------------------------------
    public void configure(Element physicalPortNode)
    {
    	// There is one row per extension in the analog range and a single column. The mapping text
    	// must hold at least one entry per row, because each row reads its entry by position.
    	int count=0, nodeId, row=0, part=0;
    	ResourceBundle names = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
    	ResourceBundle messages = Localiser.getBundle(Localiser.MISC_BUNDLE);
        // The range is inclusive: {1, 8} gives 8 rows, numbered 0 to 7.
        int[] maxAnalogExtensionRange = getCpeEquipment().getMaxAnalogExtensionRange();
    	
    	if (physicalPortNode == null) LogManager.error("The physical port node is null.");

    	dataList_ = new SmartList();
    	
        String[] columnHeaders = new String[maxAnalogExtensionRange[1] - maxAnalogExtensionRange[0] + 1];
    	int [] extensionNumbers = new int[maxAnalogExtensionRange[1] - maxAnalogExtensionRange[0] + 1];
        
    	int index=0;
       	nodeId = Integer.parseInt(physicalPortNode.getAttributeValue("nodeID"));
		Element theProperty = getCpeConfigModel().findNodeOnModel(nodeId);
        String physicalPortMapProfile = physicalPortNode.getText();
        // Parsed before the loop because each row preselects its entry from physicalPortMapping_.
        parsePhysicalPortValue(physicalPortMapProfile);
        	
		registerNodeType(theProperty, nodeId);

		String name = theProperty.getName();
		
        columnHeaders=new String[]{names.getString(name)};
		setColumnHeaders(columnHeaders);
		
		for (int i = maxAnalogExtensionRange[0]; i <= maxAnalogExtensionRange[1]; i++)
		{
      		ComboType theObject = (ComboType) setObjectByNode(nodeId, "", theProperty);
      		if (physicalPortMapping_.get(row) != null)
      		{
      			theObject.setSelectedLogicalValue((String) physicalPortMapping_.get(row));
      		}
      		
      		// Collects the extension numbers so the row headers name the same extensions as the
      		// rows.
      		extensionNumbers[index++]=i;

            boolean exists = getCpeEquipment().isExtensionEquipped(i);
                  			
	  		// The index is empty because the whole mapping is one value, so the row number alone
	  		// identifies the port.
	  		dataList_.add(new TableData(new int[]{}, nodeId, row++, part, exists, theObject));
		}
  		
		rowCount_=row;
		// there is only one column
		columnCount_=1;
		
		setRowHeaders(super.getCpeEquipment().getCurrentExtensionNames(extensionNumbers, true));
		
		dataList_.sort();
    }
    
    /**
     * StringTokenizer skips empty tokens, so "2||1" yields ["2", "1"]. The list is rebuilt from
     * scratch on every call.
     */
    private void parsePhysicalPortValue(String mappingText)
    {
    	StringTokenizer parser = new StringTokenizer(mappingText, "|");
        physicalPortMapping_ = new ArrayList(CpeEquipment.MAX_WIRED_PHONE_COUNT);
        int i=0;
        
    	while(parser.hasMoreTokens())
    	{
    		String value = parser.nextToken();
            physicalPortMapping_.add(i, value);
            i++;
    	}
    }
    
    /**
     * Inverse of parsePhysicalPortValue: ["2", "1", "3"] becomes "2|1|3", and an empty list gives
     * "".
     */
    private String createPhysicalPortMappingValue()
    {
    	Object value;
        StringBuffer portMapping = new StringBuffer("");
    	
    	for (int i=0; i<physicalPortMapping_.size()  ;i++)
        {
    		value = physicalPortMapping_.get(i);
    		portMapping.append((String)value);
            if (i != physicalPortMapping_.size() - 1)
                portMapping.append("|");
        }
    	return portMapping.toString();
    }
    
    /**
     * This method takes in a logical port value and checks if that value has been selected twice in the
     * Physical Port Table Maping
     * 
     * @param logicalValue The logical value to check
     * @return boolean True if the logicalValue is in there twice 
     */
    private boolean checkIsPortMappedTwice(String logicalValue)
    {
        boolean isDuplicate = false;
        
        // Only the first and last positions are compared, so with three occurrences the middle row
        // is not marked. A value that is absent gives -1 for both and counts as no duplicate. This
        // method never marks rows complete.
        int valueLocation = physicalPortMapping_.indexOf(logicalValue);
        int duplicateValueFirstOccurrence = valueLocation;
        
        int duplicateValueLastOccurrence = physicalPortMapping_.lastIndexOf(logicalValue);
        // If there are two instances of the logical port number
        if (valueLocation != duplicateValueLastOccurrence)
        {
            isDuplicate = true; 
            TableData data = dataList_.get(duplicateValueFirstOccurrence, 0);
            data.setComplete(false);
            data = dataList_.get(duplicateValueLastOccurrence, 0);
            data.setComplete(false);
        }
        
        return isDuplicate;        
    }
    
    /**
     * This method checks the actual table data to see if anything on it has changed
     * 
     * @return boolean True if anything on the table has changed
     */
    private boolean changesMade()
    {
        int row = 0;
        
        for (row = 0;row < getRowCount();row++)
        {
            TableData data = dataList_.get(row,0);
            
            if (data.isChanged())
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * This method checks the actual table data to see if any of them are incomplete
     * 
     * @return boolean True if each row is in a complete (valid) state
     */
    private boolean allComplete()
    {
        // With no rows this returns true.
        int row = 0;
        
        for (row = 0;row < getRowCount();row++)
        {
            TableData data = dataList_.get(row,0);
            
            if (!data.isComplete())
            {
                return false;
            }
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cylabex.ovida.ui.models.TableModel#getChanges(boolean)
     */
    public ConfigUiCommand[] getChanges(boolean all) throws NullPointerException
    {
        // The all flag is not used. Every call moves the shared command's after value into its
        // before value, even when nothing is returned, so two calls in a row leave before equal to
        // after. The mapping is returned only when every row is complete and at least one row has
        // changed.
        ConfigUiCommand[] commandsToReturn=new ConfigUiCommand[]{};
        
    	String afterValue = createPhysicalPortMappingValue();
    	LogManager.debug("PhysicalPortMappingTableModel.getChanges; after: " + afterValue);
		configUiCommand_.setValueBefore(configUiCommand_.getValueAfter());
		configUiCommand_.setValueAfter(afterValue);

        boolean complete = allComplete();
        boolean changes = changesMade();
        
        LogManager.debug("PhysicalPortMappingTableModel.getChanges; complete: " + complete + 
                ", changes made: " + changes);
        
        if (complete && changes)
    		commandsToReturn = new ConfigUiCommand[]{configUiCommand_};
        else
            commandsToReturn = new ConfigUiCommand[]{};
             
        String commandToSend = Utilities.objectArrayToString(commandsToReturn);
		LogManager.debug("PhysicalPortMappingTableModel.getChanges; sending: " + (commandToSend.equals("") ? "nothing -- there were errors on the ui." : commandToSend));
        
    	return commandsToReturn;
    }

	public void resetToDefault() throws Exception
	{
        // The flag is read and cleared by the next onDataReceivedFromCpe.
        reset_ = true; 
		super.resetToDefault();
	}

    /**
     * This method checks the current state of the table data to see if it is complete and valid
     * 
     * @return boolean True if the table data is complete and valid
     */
    private boolean checkIsComplete()
    {
        String modifiedFullLogicalValue = "";
        
        int row = 0;
        boolean complete = true;
        
        // Find the logical value
        for (row = 0;row < getRowCount();row++)
        {
            // Checks the logical values "1" to rowCount as strings, so 4 rows check "1" to "4".
            // Values outside that range are never checked. After the first duplicate, complete
            // stays false and the remaining rows keep their previous flag.
            modifiedFullLogicalValue = "" + (row + 1);

            if (checkIsPortMappedTwice(modifiedFullLogicalValue))
                complete = false;
            
            if (complete)
            {
                TableData data = dataList_.get(row, 0);
                data.setComplete(true);
            }
        }
        
        return complete;
    }
    
    private void setAllChanged(boolean changed)
    {
        int row = 0;
        
        for (row = 0;row < getRowCount();row++)
        {
            TableData data = dataList_.get(row,0);
            
            data.setChanged(changed);
        }
    }
    
    private void setAllComplete(boolean complete)
    {
        int row = 0;
        
        for (row = 0;row < getRowCount();row++)
        {
            TableData data = dataList_.get(row,0);
            
            data.setComplete(complete);
        }
    }
    
    private void resetAll()
    {
        int row = 0;
        
        for (row = 0;row < getRowCount();row++)
        {
            TableData data = dataList_.get(row,0);
            
            data.eraseChangeCommand();
            data.setComplete(true);
            data.setChanged(false);
            data.setReset(false);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.cylabex.ovida.manager.DataReceiver#onDataReceivedFromCpe(int, int[],
     *      java.lang.String)
     */
    public void onDataReceivedFromCpe(int node, int[] index, String data)
    {
    	// Update the equipment details based on the new data. 
    	// This is a method in CpeEquipment.
    	getCpeEquipment().parsePortMapInfo(data);
    	
    	// data is the whole mapping text. The equipment is updated first, then the list is
    	// reparsed. data must hold at least one entry per row.
    	parsePhysicalPortValue(data);
    	
    	// Clears pending commands and marks every row complete and unchanged before the combos are
    	// resynced and the flags below are set.
    	resetAll();
        
        // Update the config state (in the table model.)
        for (int row=0;row<this.getRowCount();row++)
        {
            TableData theData = dataList_.get(row, 0); // The current row, and the
            															 // first column (since there
            															 // is only one column here.)
            
            // Update the physical mapping
            String logicalPortNumberString = ((String) physicalPortMapping_.get(row));
            
            ComboType object = (ComboType) theData.getValue();

            // Set the selected value for the correct line in the ComboType object
            object.setSelectedLogicalValue(logicalPortNumberString);
            
            theData.setValue(object);
        }

        // If not reset clear the changed flag.
        if (!reset_)
        {
        	setAllChanged(false);
        }
        // After a reset leave everything complete and changed.
        else
        {
            setAllComplete(true);
            setAllChanged(true);
            reset_ = false;
        }
        
        // Repaint all rows on the event thread.
        SwingUtilities.invokeLater(new Runnable()
        {
           public void run()
           {
                PhysicalPortMappingTableModel.this.fireTableRowsUpdated(0,PhysicalPortMappingTableModel.this.getRowCount()-1);
           }
        });
    }

//--------------------------------------
  // editor callback methods

    public void setValueAt(Object newValue, int row, int col)
    {
    	TableData originalData = dataList_.get(row, col);

    	// The new combo takes over the allowed and logical values of the old one, so the row keeps
    	// the same choices.
    	ComboType oldValue = (ComboType) originalData.getValue();
    	ComboType newValueToStore = (ComboType) newValue;
    	((ComboType) newValue).setAllowedValues(oldValue.getAllowedValues());
        ((ComboType) newValue).setLogicalValues(oldValue.getLogicalValues());
        
    	// set originalData with new value
    	originalData.setValue(newValue);
    	// The list is updated before the mapping string is built, so afterValue already includes
    	// this edit.
    	physicalPortMapping_.set(row, ((ComboType)newValue).getLogicalValue());
    	
        String afterValue = createPhysicalPortMappingValue();

    	TableData dataToStoreInChangeCommand = dataList_.get(row, col);
    	// The change command has an empty before value and the whole mapping as its after value;
    	// setting it also marks the edited row as changed.
    	dataToStoreInChangeCommand.setChangeCommand(new ConfigUiCommand('S', 
    																			dataToStoreInChangeCommand.getNodeId(),
    																			"",
    																			afterValue
    										));

    	UiEvent event;
        // checkIsComplete also marks rows complete again once no duplicate remains, clearing marks
        // left by an earlier edit.
        if (checkIsComplete())
        {
            // This will update the physical port mapping status on the tab panel. It has to    			
            // be set here, while the data for it is still available.
            getCpeEquipment().parsePortMapInfo(afterValue);
            
            
            event = new UiEvent("Data Modified");
            eventOccurred(event);
        }
        else
        {
            event = new UiEvent("Data Not Modified");
            eventOccurred(event);
        }
        
        // Every row is repainted because a duplicate can change the flags of any row.
        super.fireTableRowsUpdated(0,this.getRowCount()-1);
    }
    

    /**
     * Returns the whole port mapping as a single command when the table is complete,
     * otherwise an empty array.
     */
    public ConfigUiCommand[] getCommandsByRow(int[] rows)
    {
        // if table is complete, get the port mapping and return it as a
        // singular element array.
        if (checkIsComplete())
        {
            // The rows argument is not used. The whole mapping is one command carrying the node id
            // of row 0.
            String afterValue = createPhysicalPortMappingValue();
            
            TableData data = dataList_.get(0, 0);
            
            ConfigUiCommand commandToReturn = new ConfigUiCommand('S', 
                                                                                    data.getNodeId(),
                                                                                    "",
                                                                                    afterValue);            
            return new ConfigUiCommand[] {commandToReturn};
        }
        // otherwise return a blank array
        else
        {
            return new ConfigUiCommand[] {};
        }
    }
    
    
    
    /**
     * Returns the whole port mapping as a single command when the table is complete,
     * otherwise an empty array.
     */
    public ConfigUiCommand[] getCommandsByColumn(int[] columns)
    {
        // if table is complete, get the port mapping and return it as a
        // singular element array.
        if (checkIsComplete())
        {
            // The columns argument is not used. The whole mapping is one command carrying the node
            // id of row 0.
            String afterValue = createPhysicalPortMappingValue();
            
            TableData data = dataList_.get(0, 0);
            
            ConfigUiCommand commandToReturn = new ConfigUiCommand('S', 
                                                                                    data.getNodeId(),
                                                                                    "",
                                                                                    afterValue);            
            return new ConfigUiCommand[] {commandToReturn};
        }
        // otherwise return a blank array
        else
        {
            return new ConfigUiCommand[] {};
        }
    }

	public int getColumnCount() {
		return columnCount_;
	}
    
	public int getRowCount() {
		return rowCount_;
	}	
	
	/**
	 *  Scales the port mapping to exactly MAX_WIRED_PHONE_COUNT entries.
	 * @param rangeInfo original range list
	 * @return scaled range list
	 */
	public static String scalePortMapping(String rangeInfo) {
		// Only the overlong case corrects values. With a maximum of 4, "5|2|6|1|3" becomes
		// "1|2|3|1", each entry above 4 being replaced by its own position. Duplicates can result.
		String[] portList = Utilities.stringToStringArray(rangeInfo, "|");
		String result;
		int maxCount = CpeEquipment.MAX_WIRED_PHONE_COUNT;
		
		if(portList.length > maxCount) {
			//cut redundant output
			String[] newPortList = new String[maxCount];
			System.arraycopy(portList, 0, newPortList, 0, newPortList.length);
			//correct redundant port number
			for(int i = 0; i < newPortList.length; i++) {
				// parseInt throws NumberFormatException on a non-numeric entry. Entries are only
				// parsed when the list is too long.
				if(Integer.parseInt(newPortList[i]) > maxCount)
					newPortList[i] = Integer.toString(i+1);
			}
			result = Utilities.stringArrayToString(newPortList, "|");
		}
		else if(portList.length < maxCount) {
			//fill the missing entries
			String[] newPortList = new String[maxCount];
			// A short list is padded with positions: with a maximum of 4, "2|1" becomes "2|1|3|4".
			System.arraycopy(portList, 0, newPortList, 0, portList.length);
			for(int i = portList.length; i < newPortList.length; i++) {
				newPortList[i] = Integer.toString(i+1);
			}
			result = Utilities.stringArrayToString(newPortList, "|");
		}
		else {
			// A list of exact length is returned unchanged, even if it holds values above the
			// maximum.
			result = rangeInfo;
		}
		return result;
	}
	
}
