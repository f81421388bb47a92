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
 * Table model for the Extension Pairing settings, including the parsing of the pairing
 * data received from the CPE.
 */
public class ExtnPairingTableModel extends GenericModel {
	private int rowCount_;
	private int columnCount_;
	private boolean reset_ = false;
	private static final int nodeId_ = NodeConstants.EXTN_PAIRING_NODE;
	
	/**
	 * Shared by every instance. Each getChanges call moves the previous after value into the
	 * before value, so before is whatever the previous call produced.
	 */
	private static final ConfigUiCommand configUiCommand_ = 						
		new ConfigUiCommand('S', 
				nodeId_, 
				new int[0]);

	/**
	 * Contructs a new model used for defining a table for the Extension Pairing node. Initiates the
	 *  configuration of the GenericModel and thusly the TableModel this class represents.
	 *  
	 * @param parentNode
	 * @param configModel
	 * @param cpeEquipment
	 * @throws Exception
	 */
	public ExtnPairingTableModel(Element parentNode, CpeConfigModel configModel, CpeEquipment cpeEquipment)
		throws Exception {
		
		super(parentNode, configModel, cpeEquipment);
	}
	
	/**
	 * An implementation of GenericModel.configure.
	 * @see GenericModel
	 */
	public void configure(Element node) {
		
		Element extnPairingNode = node;
		ResourceBundle bundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		
		/* Determine which extensions are present in this cpe (irrespective of validity). */
		int extensionRange[] = getCpeEquipment().getMaxAnalogExtensionRange();
		
		if (extnPairingNode == null)
			LogManager.error("The Extn Pairing node is null.");
		
		// Set up the table data list.
		dataList_ = new SmartList();
			
		/* Build array to store the number of each extension. */
		int[] extensionArray = new int[extensionRange[1] - extensionRange[0] + 1];
		int extnIndex = 0;

		/* Define the column headers. */
		int nodeId = Integer.parseInt(extnPairingNode.getAttributeValue("nodeID"));
		Element realNode = getCpeConfigModel().findNodeOnModel(nodeId);

		// Must run before the row loop, which reads the parsed list by row position. Row i shows
		// the partner of pairing entry i+1.
		parseExtnPairingValue(extnPairingNode.getText());

		registerNodeType(realNode, nodeId);

		String nodeName = realNode.getName();
		String[] columnHeaders = new String[] { bundle.getString(nodeName) };
		setColumnHeaders(columnHeaders);
			
		/* Define the row headers and the data for the table. */
		int columnIndex = 0;
		int rowIndex = 0;

		for (int indexPos = extensionRange[0]; indexPos <= extensionRange[1]; indexPos++) {

			// Each row gets its own combo with a leading blank entry, which stands for no partner.
			ComboType combo = addBlankValuesToComboType((ComboType) setObjectByNode(nodeId, "", realNode));

			if (getCpeEquipment().extnPairingRelationships_.get(rowIndex) != null)
				combo.setSelectedLogicalValue((String) getCpeEquipment().extnPairingRelationships_.get(rowIndex));

			/* Store the number of the extension. */
			extensionArray[extnIndex++] = indexPos;

			/* Determine if the extension this row represents is equipped in this particular cpe. */
			boolean equipped = getCpeEquipment().isExtensionEquipped(indexPos);

			dataList_.add(
				new TableData(
					new int[0],
					nodeId, 
					rowIndex++, 
					columnIndex, 
					equipped, 
					combo));
		}

		// There is one row per extension in the range; a range of {1, 8} gives 8 rows.
		rowCount_ = rowIndex;
		columnCount_ = 1;

		// Setup row header to reflect current extn names in Cpe model.
		setRowHeaders(getCpeEquipment().getCurrentExtensionNames(extensionArray, true));

		dataList_.sort();
	}
	
	/**
	 * Adds a blank first entry to the allowed and logical values of the combo box.
	 */
	private ComboType addBlankValuesToComboType(ComboType origComboType) {
		
		// Both arrays get the same leading "" so that allowed and logical values stay
		// index-aligned; {"1","2"} becomes {"","1","2"}. The combo is changed in place and
		// returned.
		String[] origAllowedValues = origComboType.getAllowedValues();
		String[] newAllowedValues = new String[origAllowedValues.length + 1];
		System.arraycopy(origAllowedValues, 0, newAllowedValues, 1, origAllowedValues.length);
		newAllowedValues[0] = "";
		origComboType.setAllowedValues(newAllowedValues);

		String[] origLogicalValues = origComboType.getLogicalValues();
		String[] newLogicalValues = new String[origLogicalValues.length + 1];
		System.arraycopy(origLogicalValues, 0, newLogicalValues, 1, origLogicalValues.length);
		newLogicalValues[0] = "";
		origComboType.setLogicalValues(newLogicalValues);

		return origComboType;
	}
	
	/**
	 * Parses a "n[:m]|n[:m]|..." pairing string into the equipment's pairing list.
	 */
	private void parseExtnPairingValue(String pairingString) {
		
		StringTokenizer mainStrTokenizer = null;
		StringTokenizer pairStrTokenizer = null;
		String pairString = "";
		String oppString = "";
		
		// The list is rebuilt from scratch on every call. For example, "1:3|2|3:1" gives ["3", "",
		// "1"], where "" means the extension has no partner. StringTokenizer skips empty tokens
		// between "|" separators.
		mainStrTokenizer = new StringTokenizer(pairingString, "|");
		getCpeEquipment().extnPairingRelationships_ = new ArrayList(CpeEquipment.MAX_WIRED_PHONE_COUNT);
		
		while (mainStrTokenizer.hasMoreTokens()) {

			String singlePair = mainStrTokenizer.nextToken();
			pairStrTokenizer = new StringTokenizer(singlePair, ":");
			pairString = "";
			oppString = "";
			int numTokens = pairStrTokenizer.countTokens();
			pairString = pairStrTokenizer.nextToken();

			if (numTokens > 1)
				oppString = pairStrTokenizer.nextToken();

			try {
				int index = Integer.parseInt(pairString);
				// Entry n is inserted at list position n-1, so entries must arrive in order as 1,
				// 2, 3, and so on. A gap or an out-of-order number makes ArrayList.add throw, and
				// that entry is logged and dropped, the same as a non-numeric one.
				getCpeEquipment().extnPairingRelationships_.add(index - 1, oppString);
					
			}
			catch(Exception e) {
				LogManager.error("The value for extn pairing contained invalid characters", e);
			}
		}
		// Extensions the string does not list have no partner.
		while (getCpeEquipment().extnPairingRelationships_.size() < CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION)
			getCpeEquipment().extnPairingRelationships_.add("");
	}
	
	/**
	 * Builds the "n[:m]|n[:m]|..." pairing string from the equipment's pairing list.
	 */
	private String createExtnPairingValue() {
	
		// Inverse of parseExtnPairingValue: ["3", "", "1"] gives "1:3|2|3:1", and an empty list
		// gives "". Every entry must be a non-null string.
		StringBuffer pairingString = new StringBuffer("");
		
		for(int i = 0; i < getCpeEquipment().extnPairingRelationships_.size(); i++) {
				
			pairingString.append("" + (i + 1));
			String oppExtn = (String)getCpeEquipment().extnPairingRelationships_.get(i); 
			if(!oppExtn.equals("")) {
				pairingString.append(":");
				pairingString.append(oppExtn);
			}
				
			if(i != getCpeEquipment().extnPairingRelationships_.size() - 1)
				pairingString.append("|");
		}
			
		return pairingString.toString();
	}
	
	/**
	 * A pairing of ext1 to ext2 passes only if no row already targets ext1, ext2 has no partner of
	 * its own, and no other row also targets ext2. Mutual pairs such as 1:2 with 2:1 therefore
	 * fail. ext2 must be a number from 1 to the list size.
	 */
	private boolean pairingIsIsolated(String ext1, String ext2) {
		boolean isolated = true;
			
		if(getCpeEquipment().extnPairingRelationships_.contains(ext1)) 
			isolated = false;
				
		if(!((String)getCpeEquipment().extnPairingRelationships_.get(Integer.parseInt(ext2) - 1)).equals("")) 
			isolated = false;
			
		if(getCpeEquipment().extnPairingRelationships_.indexOf(ext2) != getCpeEquipment().extnPairingRelationships_.lastIndexOf(ext2)) 
			isolated = false;
			
		return isolated;
	}
	
	/**
	 * reset_ is consumed by the next onDataReceivedFromCpe, which then leaves all rows flagged as
	 * changed and complete instead of unchanged.
	 */
	public void resetToDefault() throws Exception {
		
		reset_ = true;
		super.resetToDefault();
	}
	
	/**
	 * Checks every row and, as a side effect, marks each row complete or incomplete. A row paired
	 * to itself, or one breaking the isolation rule, is incomplete. A row holding "" is always
	 * complete.
	 */
	private boolean pairingRulesPass() {
	
		boolean success = true;
		String compStr = "";
		String oppStr = "";
		
		for(int i = 0; i < getRowCount(); i++) {
			
			boolean rowSuccess = true;
			compStr = "";
			compStr += (i + 1);
			oppStr = (String)getCpeEquipment().extnPairingRelationships_.get(i);
			if(!oppStr.equals("")) {
				if(oppStr.equals(compStr)) {
					success = false;
					rowSuccess = false;
					dataList_.get(i, 0).setComplete(false);
				}
				
				if(!pairingIsIsolated(compStr, oppStr)) {
					success = false;
					rowSuccess = false;
					dataList_.get(i, 0).setComplete(false);
				}
			}
			
			if(rowSuccess)
				dataList_.get(i, 0).setComplete(true);
		} 
		return success;
	}
	
	private boolean changesMade() {
	
		for(int i = 0; i < getRowCount(); i++)
			if(dataList_.get(i, 0).isChanged())
				return true;
		return false;
	}
	
	private boolean allComplete() {
	
		for(int i = 0; i < getRowCount(); i++)
			if(!dataList_.get(i, 0).isComplete())
				return false;

		return true;
	}
	
	/** 
	 * Returns any changes made to the CPE thru this model.
	 * 
	 * @see ConfigUiCommand
	 */
	public ConfigUiCommand[] getChanges(boolean forced)
		throws NullPointerException {
		
		String pairingString = createExtnPairingValue();
		
		LogManager.debug("ExtnPairingTableModel.getChanges; "
				+ "after: " + pairingString);

		configUiCommand_.setValueBefore(configUiCommand_.getValueAfter());
		configUiCommand_.setValueAfter(pairingString);
		
		boolean allComplete = allComplete();
		boolean changesMade = changesMade();
		LogManager.debug("ExtnPairingTableModel.getChanges; "
				+ "complete: " + allComplete
				+ ", changes made: " + changesMade);

		ConfigUiCommand[] commands = new ConfigUiCommand[0];
		// The whole pairing string is sent only when every row passes the rules and at least one
		// row was edited; otherwise an empty array is returned.
		if (allComplete && changesMade) {
			commands = new ConfigUiCommand[] { configUiCommand_ };
		}

		/* Output. */
		String sending = Utilities.objectArrayToString(commands);
		sending = sending.equals("")
			? "nothing -- there were errors on the ui."
			: sending;
		LogManager.debug("ExtnPairingTableModel.getChanges; "
				+ "sending: " + sending);
		
		return commands;
	}
	
	private void setAllChanged(boolean val) {
	
		for(int i = 0; i < getRowCount(); i++)
			dataList_.get(i, 0).setChanged(val);
	}	
	
	private void setAllComplete(boolean val) {
	
		for(int i = 0; i < getRowCount(); i++)
			dataList_.get(i, 0).setComplete(val);
	}
	
	private void resetAll() {
	
		for(int i = 0; i < getRowCount(); i++) {
			TableData data = dataList_.get(i, 0);
			data.eraseChangeCommand();
			data.setChanged(false);
			data.setComplete(true);
			data.setReset(false);
		}
	}
	
	/** 
	 * Responisble for updating the model and the UI with data recieved from the CPE device. [Override]
	 */
	public void onDataReceivedFromCpe(int nodeId, int[] index, String valueFromCpe) {
	
		parseExtnPairingValue(valueFromCpe);
		// Per-row change commands and flags are cleared before the CPE values are loaded, so
		// earlier edits are not carried over.
		resetAll();
		for(int i = 0; i < getRowCount(); i++) {
			TableData data = dataList_.get(i, 0);
			
			String oppStrExtn = (String)getCpeEquipment().extnPairingRelationships_.get(i);	
			ComboType type = (ComboType)data.getValue();
			type.setSelectedLogicalValue(oppStrExtn);
			data.setValue(type);
		}
	
		if(!reset_)
			setAllChanged(false);
		else {
			setAllComplete(true);
			setAllChanged(true);
			reset_ = false;
		}	
		
		/* Notify the ui of the changes */
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	fireTableRowsUpdated(0, getRowCount()-1);
            }
		});
	}
	
	/**
	 * Responsible for notifying the ui of any updates to its data. [Override]
	 */
	
	public void setValueAt(Object value, int row, int column) {
		
		TableData data = dataList_.get(row, column);
		
		// The incoming combo takes the blank-prefixed value lists of the existing one, so the
		// blank choice survives the edit.
		ComboType type = (ComboType)data.getValue();
		ComboType newType = (ComboType)value;
		(newType).setAllowedValues(type.getAllowedValues());
		(newType).setLogicalValues(type.getLogicalValues());
		
		data.setValue(value);
		// The list is updated before the rules run and keeps the new value even when they fail; in
		// that case the row is only marked incomplete.
		getCpeEquipment().extnPairingRelationships_.set(row, ((ComboType)value).getLogicalValue());
		
		if(pairingRulesPass()) {
			String pairingString = createExtnPairingValue();
			data = dataList_.get(row, column);
			// The change command always carries the full pairing string, since all rows together
			// form one CPE value.
			data.setChangeCommand(new ConfigUiCommand('S', 
													  data.getNodeId(), 
											  		  "", 
											  		  pairingString));
			eventOccurred(new UiEvent("Data Modified"));
		} else 
			eventOccurred(new UiEvent("Data Not Modified"));
			
		// All rows are refreshed because the rule check can change the completeness of any row.
		super.fireTableRowsUpdated(0, getRowCount() - 1);
	}	
	
	/**
	 * Returns the command for the whole pairing string if the pairing rules pass.
	 */
	
	public ConfigUiCommand[] getCommandsByRow(int[] rows) {
	
		// The row list is ignored. The command always covers the whole pairing string and takes
		// its node id from cell (0, 0), so at least one row must exist.
		if(pairingRulesPass()) {
			TableData data = dataList_.get(0, 0);
			String pairingString = createExtnPairingValue();
			ConfigUiCommand cmd = new ConfigUiCommand('S', data.getNodeId(), "", pairingString);
			return new ConfigUiCommand[] { cmd };
		}
		else 
			return new ConfigUiCommand[] { };
	}

	public ConfigUiCommand[] getCommandsByColumn(int[] columns) {
		
		// As in getCommandsByRow, the column list is ignored.
		if(pairingRulesPass()) {
			TableData data = dataList_.get(0, 0);
			String pairingString = createExtnPairingValue();
			ConfigUiCommand cmd = new ConfigUiCommand('S', data.getNodeId(), "", pairingString);
			return new ConfigUiCommand[] { cmd };
		}
		else 
			return new ConfigUiCommand[] { };
	}
	
	/**
	 * Overridden to return the custom column count.
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return columnCount_;
	}
	
	/**
	 * Overridden to return the custom row count.
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	
	public int getRowCount() {
		return rowCount_;
	}
	
	/**
	 * A class method inforcing the max bounds of the extension pairing string 
	 * 
	 * @param pairingString
	 * @return the pairing string scaled to the maximum wired phone count
	 */
	public static String scaleExtnPairing(String pairingString) {
	
		// Pads or truncates the string to exactly MAX_WIRED_PHONE_COUNT entries, and an input
		// already that long is returned unchanged. If the maximum were 4, "1:2|2" would become
		// "1:2|2|3|4", and "1:2|2|3|4:5|6" would become "1:2|2|3|4".
		String[] pairingArray = Utilities.stringToStringArray(pairingString, "|");
		int maxWiredPhones = CpeEquipment.MAX_WIRED_PHONE_COUNT;
		
		if(pairingArray.length > maxWiredPhones) {
			
			String[] newPairingArray = new String[maxWiredPhones];
			System.arraycopy(pairingArray, 0, newPairingArray, 0, newPairingArray.length);
			
			for(int i = 0; i < newPairingArray.length; i++) {
				String entry = newPairingArray[i];
				int divider = entry.indexOf(":");
				if(divider != -1) {
					String beforeStr = entry.substring(0, divider);
					String afterStr = entry.substring(divider + 1, entry.length());
					int beforeInt = Integer.parseInt(beforeStr);
					int afterInt = Integer.parseInt(afterStr);
					// Only when truncating, an entry whose extension or partner exceeds the
					// maximum loses its partner and becomes its bare position number. Both sides
					// must parse as integers, or NumberFormatException escapes.
					if(beforeInt > maxWiredPhones || afterInt > maxWiredPhones)
						newPairingArray[i] = Integer.toString(i + 1);
				}			
			}
			return Utilities.stringArrayToString(newPairingArray, "|");
		} else if(pairingArray.length < maxWiredPhones) {
					
			String[] newPairingArray = new String[maxWiredPhones];
			System.arraycopy(pairingArray, 0, newPairingArray, 0, pairingArray.length);
			
			for(int i = pairingArray.length; i < newPairingArray.length; i++) {
				newPairingArray[i] = Integer.toString(i + 1);
			}
			return Utilities.stringArrayToString(newPairingArray, "|");
		}
		
		return pairingString;
	}
}
