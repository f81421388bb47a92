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

/**
   Manager Secretary <br>
   
   This is the table model for the Manager Secretary screen.  The matrix is equal to the maximum number of wired analog phones.
   
   <p>
   Data is received in the form:  (MANAGER DIGIT:SECRETARY DIGIT|....)<br>
   
   Scaling:  For scaling data up, any blank entries are filled with the same digit as the anchor.
   For scaling down, any out of range values are replaced with their anchor value.
   
   
*/

public class ManagerSecretaryTableModel extends GenericModel {
   private int rowCount_;
   private int columnCount_;
   
   /**
    * Set by resetToDefault and cleared in onDataReceivedFromCpe. While true, the next data
    * received marks every cell changed and complete instead of unchanged.
    */
   private boolean reset_ = false;
   
   /**
    * Entry i belongs to manager slot i+1. It holds the text after the colon in that slot, or ""
    * when the slot has no secretary.
    */
   private ArrayList managerSecretaryRelationships_;
   
   private static final int nodeId_ = NodeConstants.MANAGER_SECRETARY_NODE;
   /**
    * Static, so one command object is shared by every instance of this model. getChanges moves its
    * previous after-value into before on each call.
    */
   private static final ConfigUiCommand configUiCommand_ = 
   	new ConfigUiCommand('S', nodeId_, new int[] {});
   	
/** 
    *  Create the Manager Secretary table
    */
   public ManagerSecretaryTableModel (Element node, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment)
   throws Exception {
   	super(node, cpeConfigModel, cpeEquipment);
   }

/** 
   * Configure the data
   */
   public void configure(Element node) {
   	int nodeId = 0;

      ResourceBundle rb = Localiser.getBundle (Localiser.NODE_NAMES_BUNDLE);
      Localiser.getBundle (Localiser.MISC_BUNDLE);
      Element managerSecretaryNode = node;
      
      //the length of the extensions is variable so we need to get the config to see what it is.
      int[] analogExtRange = getCpeEquipment().getMaxAnalogExtensionRange();      
      	  
      if ( managerSecretaryNode == null ) {
      	 LogManager.error ( "The manager secretary node is null.");
      }
   
   	//initialize the dataList
      dataList_ = new SmartList();
      
      //create place for extension numbers
      String[] extensionAlphaNames = new String[(analogExtRange[1] - analogExtRange[0]) + 1];
      // Sized for the inclusive range. For example, extensions 10 to 17 give 8 entries.
      int[] extensionNumbers = new int[(analogExtRange[1] - analogExtRange[0]) + 1];
      //position in extension array;
      int position = 0;
      
   	//get the node Id for the manager secertary nodes
   	nodeId = Integer.parseInt(managerSecretaryNode.getAttributeValue("nodeID"));   	
      
      //get the pointer to the node in the config model
      Element configModelNode = getCpeConfigModel().findNodeOnModel(nodeId);
		
		//parse the value into the array lists
      parseManagerSecretaryValue(managerSecretaryNode.getText());
      
      //register the type
			registerNodeType(configModelNode, nodeId);
   	//get the column header
      String columnHeader = configModelNode.getName();
      
      String[] localizedColumnNames = new String[] {
	       rb.getString(columnHeader)
       	};
          
      //set names
      setColumnHeaders(localizedColumnNames);
      
      //create the grid
      int row = 0;
      int column = 0;
      
      //loop through the analog extensions
      for ( int wiredExt = analogExtRange[0]; wiredExt <= analogExtRange[1]; wiredExt++, row++) {
      	//get the comboBox
       	ComboType combo = (ComboType) setObjectByNode(nodeId, "",configModelNode);
       	// Puts a blank choice first so a row can have no secretary. The blank logical value "" is
       	// what createManagerSecretaryValue writes as a bare slot number.
       	combo = addBlankValuesToComboType(combo);
       	// Row n reads list entry n, so the parsed value must hold at least one entry per extension
       	// in the range, or get throws IndexOutOfBoundsException.
       	if (managerSecretaryRelationships_.get(row) != null) {
      		combo.setSelectedLogicalValue((String)managerSecretaryRelationships_.get(row));
      	}
      	
      	//add extention number
       	extensionNumbers[position++] = wiredExt;
       	
       	// Cells for extensions that are not equipped are still created, but disabled.
       	boolean enabled = getCpeEquipment().isExtensionEquipped(wiredExt);

      	 TableData current = new TableData(
      		 new int[] {} ,
               nodeId,
               row,
               column,
               enabled,
               combo);
                   
      	 dataList_.add(current);
      }
      
      // row now equals the number of extensions in the range.
      rowCount_ = row;
      columnCount_ = 1;
      
      //set the row headers
      setRowHeaders(getCpeEquipment().getCurrentExtensionNames(extensionNumbers, true));
      //sort the list
      dataList_.sort();
   } 

   /**
    * add blanks to combo type
    */
    private ComboType addBlankValuesToComboType(ComboType combo) {
    // Shifts both arrays one place right and puts "" in slot 0. For example, {"1","2"} becomes
    // {"","1","2"}. The same combo is changed and returned.
    String[] temp = combo.getAllowedValues();
      String[] modAllowedValues = new String[temp.length + 1];
      System.arraycopy(temp,0,modAllowedValues, 1, temp.length);
      modAllowedValues[0]  = "";
      combo.setAllowedValues(modAllowedValues);
      
      temp = combo.getLogicalValues();
      String[] modLogValues = new String[temp.length + 1];
      System.arraycopy(temp,0,modLogValues, 1, temp.length);
      modLogValues[0]  = "";
      combo.setLogicalValues(modLogValues);
      return combo;
   }
         
    /**
    * Parse the value into the relationship list
    * data = 1:1|2:2|3:3|4:4|5:5|6:6|7:7|8:8
    */
    private void parseManagerSecretaryValue(String value) {
    
    //split into slots
   StringTokenizer slotList = new StringTokenizer(value, "|");
      
      //initalize the extension array list
      managerSecretaryRelationships_ = new ArrayList(CpeEquipment.MAX_WIRED_PHONE_COUNT);

      //loop through data recieved
      while (slotList.hasMoreTokens()) {
      // StringTokenizer skips empty tokens, so a slot is never empty, and "||" adds nothing.
      String slot = slotList.nextToken();
      String digit;
      //create colon list
      StringTokenizer colonList = new StringTokenizer(slot, ":");
          
      String extension = "";
      int tokenCount = colonList.countTokens();
      // A slot with no colon, such as "2", keeps "" as its secretary.
      digit = colonList.nextToken();
      if (tokenCount > 1) {
         extension  = colonList.nextToken();
      }
      try {
          int mgr = Integer.parseInt(digit);
          // add inserts at mgr-1, so slots must arrive numbered 1, 2, 3 in order. A number beyond
          // the current size throws and is logged and skipped, and a repeated number shifts later
          // entries along.
          managerSecretaryRelationships_.add(mgr - 1, extension);
      }
       catch(Exception e) {
      	  LogManager.error("The value for manager secretary contained invalid characters", e);
       }
     }
   }
      
   /**
    * build the string to be sent back to the cpe
    */
   private String createManagerSecretaryValue() {
    // Writes entry i as i+1, adds ":secretary" when the entry is not blank, and joins slots with
    // "|". For example, ["3","","1"] gives "1:3|2|3:1", and an empty list gives "".
    StringBuffer managerSecretaryBuf = new StringBuffer("");
    
    for (int i = 0; i < managerSecretaryRelationships_.size(); i++) {
      managerSecretaryBuf.append("" + (i + 1));
      String current = (String)managerSecretaryRelationships_.get(i);
      if (!current.equals("")) {
         managerSecretaryBuf.append(":");
         managerSecretaryBuf.append((String)managerSecretaryRelationships_.get(i));
      }
      if (i != (managerSecretaryRelationships_.size() - 1)) {
         managerSecretaryBuf.append("|");
      }
      
    }
    
    return managerSecretaryBuf.toString();
   }
      
   /**
    * Checks if the extension is a manger
    */
   private boolean checkIsManagerSecretary(String extensionNumber) {
   	
   	// True when any entry names this extension as its secretary. That means the extension is
   	// itself someone's secretary.
   	boolean isManagerSecretary = false;
   
   	//see if any entry refers to this extension
   	if (managerSecretaryRelationships_.contains(extensionNumber)) {
   		isManagerSecretary = true;
   	}
      return isManagerSecretary;
   }
      
   /**
    * Checks if the extension is a secertary
    */
   private boolean checkIsMySecretaryManager(String extensionNumber) {
   	
   	// Looks up this manager's secretary, then checks whether that secretary has a secretary of its
   	// own. For example, with "1:2|2:3", manager 1's secretary 2 has entry "3", so the result is
   	// true.
   	int manager = -1;
      int secretary = -1;
      
      boolean isMySecretaryManager = false;
      //convert extension number into int
      try {
      	manager = Integer.parseInt(extensionNumber);
      }
      catch(Exception e) {
      	LogManager.error("bad logical number for a manager", e);
      }
      
   	//see if the secretary entry and manager entry match
      //get secretary
      String secretaryInString = (String)managerSecretaryRelationships_.get(manager - 1);
      //turn to int
      try {
      	secretary = Integer.parseInt(secretaryInString);
      }
      catch(Exception e) {
      	LogManager.error("bad logical number for a manager", e);
      }
      //if the value in the Secretary array position is not empty then there is a secretary manager conflict.
      if (!(managerSecretaryRelationships_.get(secretary - 1).equals(""))) {
         isMySecretaryManager = true;
      }               
   	return isMySecretaryManager;
   }
   
   /**
   * Reset to last saved values
   */
   public void resetToDefault() throws Exception {
    // The flag is set before the reset so the data that comes back afterwards is treated as a
    // change to send.
    reset_ = true;
    super.resetToDefault();
   }
      
   /**
    * Checks for errors in data entry.
    * calls check is manager and check is Secretary
    */
   private boolean checkIsComplete() {
      // isComplete is never set back to true inside the loop. Once one row fails, later rows are
      // not marked complete by this pass and keep their previous flag.
      boolean isComplete = true;
   
   	String extensionNumber = "";
      for (int i=0; i< getRowCount(); i++) {
      	// Rows are checked by 1-based slot number, matching the value string, not by the extension
      	// range.
      	extensionNumber = "" + (i + 1);
      	//see if the manager secertary entries are filled out
      	if (!managerSecretaryRelationships_.get(i).equals("")) {  	
   			if ( checkIsManagerSecretary(extensionNumber)) {
      			isComplete = false;
      			dataList_.get(i,0).setComplete(false);
      		};
            if ( checkIsMySecretaryManager(extensionNumber )) {
      			isComplete = false;
      			dataList_.get(i,0).setComplete(false);
      		}
      	}
      	//if all is well in the row then mark the cell in the table complete
         if (isComplete) {
   		   //mark the data complete
   		   dataList_.get(i,0).setComplete(true);
   	   }
      }
      return isComplete;
   }
   /**
    *returns true if there are changes 
    */
   private boolean changesMade () {
   	boolean changesMade = false;
      int extensionNumber = 0;
      	
      for (int i=0; i< getRowCount(); i++) {
      	if (dataList_.get(i,0).isChanged()) {
      		return true;
      	}
      }
      return changesMade;
   }
   /**
    * all complete in the table
    */
    private boolean allComplete() {
      for (int i=0; i< getRowCount(); i++) {
      	if (! dataList_.get(i,0).isComplete() ) {
      		return false;
      	}
      }
      return true;
   }
   /** Reterive changes from the grid
    */
    public ConfigUiCommand[] getChanges (boolean isLocalOnly) throws NullPointerException {
    String value = null;
      ConfigUiCommand[] cmds;
            
      value = createManagerSecretaryValue();
    
    LogManager.debug ("ManagerSecretartTableModel.getChanges; after: " + value);
   	      
      // The previous after-value becomes the before-value, so before/after describe consecutive
      // calls.
      configUiCommand_.setValueBefore(configUiCommand_.getValueAfter());
      configUiCommand_.setValueAfter(value);
      
      boolean complete = allComplete();
      boolean changes = changesMade();
      
      LogManager.debug ("ManagerSecretaryTableModel.getChanges; complete: " + 
     	    complete + ", changes made: " + changes);
      
      // A command is returned only when every cell is complete and at least one is changed.
      // Otherwise the array is empty.
      if (complete && changes) {
	cmds = new ConfigUiCommand[] {
	    configUiCommand_
	};
      }
      else {
	cmds = new ConfigUiCommand[0];
      }
      
      String cmdsString = Utilities.objectArrayToString(cmds);
      
      LogManager.debug ("ManagerSecrataryTableModel.getChanges; sending: " + 
            (cmdsString.equals("") ? "nothing -- there were errors on the ui." : cmdsString));
      
      return cmds;
   }
         
   //set the changed flag of every cell in the grid
   private void setAllChanged( boolean value) {
      for (int i=0; i< getRowCount(); i++) {
         dataList_.get(i,0).setChanged(value);
      }
   }
   //set the complete flag of every cell in the grid
    private void setAllComplete( boolean value) {
      for (int i=0; i< getRowCount(); i++) {
         dataList_.get(i,0).setComplete(value);
      }
   }
   
   //reset all data changed entries
   private void resetAll() {
   	for (int i=0; i< getRowCount(); i++) {
   		// Change commands and flags are cleared before new values are loaded, so edits from before
   		// the resync are not kept.
   		TableData cell = dataList_.get(i,0);
   		cell.eraseChangeCommand();
         cell.setChanged(false);
         cell.setComplete(true);
   		cell.setReset(false);
    	}
    }

   /**
    * used to resync  grid with contents from cpe
    */
    public void onDataReceivedFromCpe(int nodeId, int[] childrenIds, String value) {
   	//convert value to  current data
    parseManagerSecretaryValue(value);
    
    resetAll();
    
    TableData cell = null;
    String valueInString;
      for (int i=0; i< getRowCount(); i++) {
   		cell = dataList_.get(i,0);
   		
   		// Needs one parsed entry per row; a shorter value from the device makes get throw.
   		valueInString = (String)managerSecretaryRelationships_.get(i);
   		ComboType combo = (ComboType)cell.getValue();
   		combo.setSelectedLogicalValue(valueInString);
   		cell.setValue(combo);
   	}
   		   	
   	if (!reset_) {
   		//this is data from the cpe so set all as unchanged
   		setAllChanged(false);
   	}
   	else {
   		//the values were reset to default, so mark them all as changed
   		setAllComplete(true);
   		setAllChanged(true);
   		reset_ = false;
   	}
      // The view refresh is posted to the Swing event thread.
      SwingUtilities.invokeLater ( new Runnable() {
         public void run() {
            fireTableRowsUpdated(0, getRowCount()-1);
         }
      });
   }

   /**
    * The incoming combo gets the stored combo's value lists, which include the blank entry, before
    * it replaces the cell value.
    */
   public void setValueAt (Object value, int row, int column) {
   	
   	TableData cell = dataList_.get(row, column);
   	ComboType updatedCombo = (ComboType) cell.getValue();
   	
   	//add changed value back
   	((ComboType)value).setAllowedValues(updatedCombo.getAllowedValues());
     ((ComboType)value).setLogicalValues(updatedCombo.getLogicalValues());
   	
   	cell.setValue(value);
      // Keeps the relationship list in step with the grid, so validation and the value string see
      // this edit.
      managerSecretaryRelationships_.set(row, ((ComboType)value).getLogicalValue());
      
   	// Every edit revalidates the whole matrix. The change command carries the full value string,
   	// not just this row.
   	if (checkIsComplete()) {
   		String managerSecretary = createManagerSecretaryValue();
   		TableData data = dataList_.get(row, column);
   		data.setChangeCommand(
             new ConfigUiCommand (
         		'S',
         		data.getNodeId(),
         		"",
         		managerSecretary));
         		        	
      	//send event to say changes made
      	eventOccurred(new UiEvent("Data Modified"));		
   	}
      else {
      	//send event to say no changes made
      	eventOccurred(new UiEvent("Data Not Modified"));
    }
      super.fireTableRowsUpdated(0, getRowCount()-1);
  }
   
   /** 
    * @param rows Not used but basically tells you to grab the data from the given row.
    * @return the commands that have been handled by this model.
    */
    public ConfigUiCommand[] getCommandsByRow (int[] rows) {
    	// The rows argument is ignored. All cells share one node id, so cell (0,0) supplies it for
    	// a single command holding the whole matrix.
    	if (checkIsComplete()) {
   		//create one command with the entire data on it
   		TableData tableData = dataList_.get(0,0);
   		String managerSecretary = createManagerSecretaryValue();
   		ConfigUiCommand configUiCommand = new ConfigUiCommand (
         		'S',
         		tableData.getNodeId(),
         		"",
         		managerSecretary);
         	return new ConfigUiCommand[] {configUiCommand};
    	}
    	else {
    		return new ConfigUiCommand[0];
    	}
   }

   /** 
    * @param columns Not used but basically tells you to grab the data from the given column.
    * @return the commands that have been handled by this model.
    */   
    public ConfigUiCommand[] getCommandsByColumn (int[] columns) {
    	// The columns argument is ignored; this builds the same whole-matrix command as
    	// getCommandsByRow.
    	if (checkIsComplete()) {
   		//create one command with the entire data on it
   		TableData tableData = dataList_.get(0,0);
   		String managerSecretary = createManagerSecretaryValue();
   		ConfigUiCommand configUiCommand = new ConfigUiCommand (
         		'S',
         		tableData.getNodeId(),
         		"",
         		managerSecretary);
         	return new ConfigUiCommand[] {configUiCommand};
    	}
    	else {
    		return new ConfigUiCommand[0];
    	}
    }
    /**
      Returns the column count.
     */
    public int getColumnCount () {
      return 	columnCount_;
   }

   /**
      Returns the row count
     */
    public int getRowCount () {
      return rowCount_;
   }
		
	/**
	 * Makes the value hold exactly MAX_WIRED_PHONE_COUNT slots. Each missing or out-of-range slot
	 * becomes its anchor, the bare slot number i+1.
	 */
	public static String scaleManagerSecretary(String value) {
		
		int max = CpeEquipment.MAX_WIRED_PHONE_COUNT;
		
		String[] tempArray = Utilities.stringToStringArray(value, "|");
		
		if (tempArray.length > max) {
			//resize so that there is a value  for every extension
			String[] resizedArray = new String[max];
			//copy up to new length
			System.arraycopy(tempArray, 0, resizedArray, 0, max);
			for (int i=0; i < resizedArray.length; i++) {
				String temp = resizedArray[i];
				// Slots without a colon are kept as they are. Non-numeric parts make parseInt
				// throw NumberFormatException to the caller.
				int position = temp.indexOf(":");
				if (position != -1) {
					String managerPart = temp.substring(0, position);
					String secretaryPart = temp.substring(position + 1, temp.length());
					//is the manager or secretary out of bounds?
					int managerNumber = Integer.parseInt(managerPart);
					int secretaryNumber = Integer.parseInt(secretaryPart);
					// With max 8, slot 3 reading "3:12" becomes "3".
					if (secretaryNumber > max || managerNumber > max) {
						//replace the entry with the anchor
						resizedArray[i] = Integer.toString(i+1);
					}
				}
			}
			return Utilities.stringArrayToString(resizedArray, "|");
		}
		else if (tempArray.length < max){
			//resize so that there is a value  for every extension
			String[] resizedArray = new String[max];
			//copy up to new length
			System.arraycopy(tempArray, 0, resizedArray, 0, tempArray.length);
			//fill the resized array with the anchors
			for (int i=tempArray.length; i < resizedArray.length; i++) {
				// With max 8, "1:2|2" becomes "1:2|2|3|4|5|6|7|8".
				resizedArray[i] = Integer.toString(i+1);
			}
			return Utilities.stringArrayToString(resizedArray, "|");
		}
		else {
			// A value of the right length is returned with no range check.
			return value;
		}
	}
}
