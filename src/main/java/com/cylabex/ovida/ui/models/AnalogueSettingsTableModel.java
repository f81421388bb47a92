/*
 * Builds a settings grid from an extensions element: each child extension becomes one column and
 * each child of its analogueExtensionSettings node one row. Every cell is added to dataList_ as a
 * TableData carrying the row, the column and the extension's logical index. configure must run
 * before the table is shown, since it sets the counts that getColumnCount and getRowCount return
 * and the row and column headers. setValueAt lets the base model apply an edit, then checks
 * cross-cell rules for hotline, voice messaging and information-only voice messaging, marking
 * cells complete or not and replacing change commands, before repainting every row.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.editors.BooleanType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 *	TableModel implementation for the analogue extension settings
 **/
public class AnalogueSettingsTableModel extends GenericModel
{
	private String analogueNodeParent_;		
	private String analogueNode_;		
	/**
	 * Counts every child extension read by configure, including those skipped for lacking a
	 * settings node, so the column count matches columnIndex.
	 */
	private int extensionsCount_;		
	/**
	 * Taken from the most recently read extension's settings node, so every extension is expected
	 * to carry the same number of settings.
	 */
	private int settingCount_;			

	/**
	 *	Constructor
	 */
	public AnalogueSettingsTableModel(Element element, CpeConfigModel model, CpeEquipment equipment) throws Exception
	{
		super(element, model, equipment);
	}
	
	/**
	 *	@see GenericModel#configure(Element)
	 */
	@Override
    public void configure(Element element)
	{
		// @CONSIDER: should be abstract method for populating rows/columns
		ResourceBundle localiser = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		
		analogueNodeParent_ = "analogueFeatures";
		analogueNode_ = "analogueExtensionSettings";

		ListIterator iterator = null;

		int extensionIndex = 0;

		Element extension;
		
		dataList_ = new SmartList();
		int columnIndex = 0;
		String rowHeaders[] = null;

		for (iterator = element.getChildren().listIterator(); iterator.hasNext();)
		{
			extension = (Element)iterator.next();
			extensionsCount_ ++;
			extensionIndex++;
		
			Element extensionSetting = extension.getChild(analogueNode_);
			if (extensionSetting == null)
			{
				LogManager.error(this.toString()+
				".configure; the "+analogueNode_+"  node setting was null.");
				// The column is still consumed so later extensions keep their positions and the
				// column count matches the header count.
				columnIndex++;
				continue;
			}

			// get the children of the analogue extension node, which are the
			// setting nodes.
			
			List children = extensionSetting.getChildren();
			this.settingCount_ = children.size();
			Element[] settings = new Element[settingCount_];
			// Replaced on every extension, so the row headers finally shown come from the last
			// extension that had a settings node.
			rowHeaders = new String[settingCount_];
			
			int nodeId = 0;
			Iterator j = children.iterator();
			int i=0;
			Element setting;
			
			while (j.hasNext())
			{
				settings[i] = (Element)j.next();
				nodeId = Integer.parseInt(settings[i].getAttributeValue("nodeID"));
				i++;
			}
				
			// The logical index comes from the extension element's index attribute and tags every
			// cell of this column; equipment checks use it rather than the column position.
			int logicalIndex = Integer.parseInt(extensionSetting.getParent().getAttributeValue("index"));

			for (i = 0; i < settings.length ; i++)
			{
				nodeId = Integer.parseInt(settings[i].getAttributeValue("nodeID"));
				
				try {
					// Falls back to the raw element name when the bundle has no entry, so a
					// missing key only logs instead of aborting configure.
					rowHeaders[i] = localiser.getString(settings[i].getName());
				}
				catch(Exception e) {
					LogManager.error("localisation key not found for" + settings[i].getName());
					rowHeaders[i] = settings[i].getName();
				}

				setting = getCpeConfigModel().findNodeOnModel(nodeId);
				
				// node types are registered once, for the first extension
				if(iterator.previousIndex() == 0)
				{
					// previousIndex() is 0 only while the first child extension is being
					// processed, so each setting's node type is registered once rather than once
					// per column.
					registerNodeType(setting, nodeId);
				}
				
				Object object = setObjectByNode(nodeId, settings[i].getText(), setting);
				String getRequires = getCpeConfigModel()
					.findNodeOnModel(nodeId).getAttributeValue("requires");
				
				int error_code = 0;
				boolean enabled = true;
				// With the long-line flag set, a setting whose model node has a non-blank requires
				// attribute is disabled only when this is the 33rd extension counted; with
				// extensionsCount_ at 12 it stays enabled.
				if(CpeEquipment.LONG_LINE_PRESENT)
				{
					if((getRequires == null || getRequires.trim().length() == 0) 
						|| extensionsCount_ != 33)
						enabled = true;
					else
						enabled = false;
				}
				boolean equipped = getCpeEquipment().isExtensionEquipped(logicalIndex);
				
				// Voice messaging cells are shown unequipped, even on an equipped extension, when
				// no voice module is fitted.
				if(nodeId == NodeConstants.VOICE_MESSAGING_NODE && !getCpeEquipment().isVoiceModuleEquipped())
				{
					equipped = false;
				}
								
				final boolean UM_ENABLE_DISABLE = false;
				// The two unified-messaging settings are forced unequipped when the equipment does
				// not support unified messaging.
				if(!getCpeEquipment().supportUnifiedMessaging() && 
					(nodeId == NodeConstants.UM_EXTN_VB_ENABLE ||
					nodeId == NodeConstants.UM_EXTN_VB_EMAIL))
				{	
					equipped = UM_ENABLE_DISABLE;
				}
				
				dataList_.add(new TableData(new int[]{logicalIndex}, nodeId, i, columnIndex, equipped, object, enabled));								
			}
			columnIndex++;
		}

		// Column headers use logical indices 1 to n in order rather than the index attributes read
		// above; with three extensions the names are fetched for {1, 2, 3}.
		int[] logicalIndices = new int[extensionsCount_];
		for(int i=1;i<=extensionsCount_;i++)
			logicalIndices[i-1]=i;
		
		String[] columnHeaders = super.getCurrentExtensionNames(logicalIndices);
			
		super.setColumnHeaders(columnHeaders);
		super.setRowHeaders(rowHeaders);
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
	
	@Override
	public void setValueAt(Object value, int row, int col)
	{
		super.setValueAt(value, row, col);

		// Looked up by view row and column; index[0] is the extension's logical index stored by
		// configure.
		TableData data = dataList_.get(row, col);
		int nodeId = data.getNodeId();
		int[] index = data.getIndex();
		
		// these cannot be set for the system programming position
		if(nodeId == NodeConstants.HOTLINE_NODE)
		{
			if(index[0] == getCpeEquipment().getProgrammingPosition())
			{
				// Marking the cell incomplete flags it as an error; setting hotline on any other
				// extension marks it complete.
				data.setComplete(false);
				
				com.cylabex.ovida.framework.Error error;
				error = new com.cylabex.ovida.framework
					.Error("Hotline cannot be set for the System Programming Position");
								
				ErrorHandler.errorOccurred(error);
			}
			else
				data.setComplete(true);
		}
		else if(nodeId == NodeConstants.VOICE_MESSAGING_NODE) // voice messaging enable/disable
		{
			// A value that is not a BooleanType counts as off.
			boolean voiceMessagingOn = false;
			
			if(value instanceof BooleanType)
				voiceMessagingOn = ((BooleanType)value).booleanValue();
				
			CpeEquipment equipment = super.getCpeEquipment();
			
			// craft a change command for enabling
			ConfigUiCommand on = new ConfigUiCommand('S',
			NodeConstants.DIVERT_ON_NO_ANSWER_NODE, index, "",
			equipment.getFeatureCode()+"10");

			// craft a change command for disabling
			ConfigUiCommand off = new ConfigUiCommand('S',
			NodeConstants.DIVERT_ON_NO_ANSWER_NODE, index, "", "");

			// Saved before setChangeCommands(null) below clears it, so the edit's own command can
			// be queued again alongside the divert command.
			ConfigUiCommand changeCommand = data.getChangeCommand();

			if(voiceMessagingOn)
				data.setChangeCommands(new ConfigUiCommand[]{on, changeCommand});
			else
			{
				// the hotline value node now needs resending as well 
				// unless it is already set to default (ie. the
				// turning off of hotline can be completed w/o the hotline value
				// being resent.
				Element cloned = super.getCpeConfigModel()
				.cloneNode(NodeConstants.DIVERT_ON_NO_ANSWER_NODE, index);
				
				data.setChangeCommands(null);
				
				// When turning off, the empty divert-on-no-answer command is sent only if that
				// node currently holds the feature code followed by 20; otherwise only the edit's
				// own command remains.
				if(cloned.getText().equals(equipment.getFeatureCode()+"20"))	
					data.setChangeCommands(new ConfigUiCommand[]{off, changeCommand});
				else
					data.setChangeCommand(changeCommand);
			}
			
			// The information-only cell of the same extension is marked incomplete when voice
			// messaging is now off while information-only is on.
			TableData vmInformationOnlyData = 
			dataList_.get(NodeConstants.VM_INFORMATION_ONLY_NODE, index);
			if(vmInformationOnlyData != null)
			{
				BooleanType current = (BooleanType)data.getValue();
				BooleanType previous = 
				(BooleanType)vmInformationOnlyData.getValue();
				
				if(current.booleanValue() == false && 
					previous.booleanValue() == true)
					vmInformationOnlyData.setComplete(false);
				else
					vmInformationOnlyData.setComplete(true);
			}
		}
		else if(nodeId == NodeConstants.VM_INFORMATION_ONLY_NODE)
		{
			// The same rule seen from the other cell, so whichever of the two is edited,
			// information-only is judged against the current voice messaging value.
			BooleanType enable = (BooleanType)dataList_
			.get(NodeConstants.VOICE_MESSAGING_NODE, index).getValue();

			BooleanType current = (BooleanType)data.getValue();
						
			if(enable.booleanValue() == false && 
				current.booleanValue() == true)
				data.setComplete(false);
			else
				data.setComplete(true);

		}
			
		// Every row is repainted because an edit can change the completeness of another row in the
		// same column.
		fireTableRowsUpdated(0,getRowCount() - 1);
	}	
}
