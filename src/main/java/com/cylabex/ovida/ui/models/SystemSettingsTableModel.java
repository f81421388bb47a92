package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.editors.ComboType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 * Model for table mapping the system settings tree node.
 */
public class SystemSettingsTableModel extends GenericModel
{
	/** The total number of settings in the node. */
	private int settingCount_;
	
	/**
	 * 
	 * @param settingsRoot		the root element for the system settings
	 * @param model				the underlying config model
	 * @param equipment			the system equipment
	 * 
	 * @throws Exception		thrown if the table model cannot be initialised
	 */
	public SystemSettingsTableModel(Element settingsRoot, CpeConfigModel model, CpeEquipment equipment) throws Exception
	{
		// All row data is built by configure, which is expected to run from the base constructor
		// with settingsRoot.
		super(settingsRoot, model, equipment);
	}

	/** 
	 * Logical location of the door phone, used in validation of 
	 * paging and programming positions.
	 */
	private static String DOOR_PHONE_LOGICAL_POSITION = "4";				
	
	/**
	 * Builds the data model from the XML.
	 */
	public void configure(Element settingsRoot)
	{
		ResourceBundle settingsBnd = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		ResourceBundle miscBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
		if (settingsRoot == null)
		{
			LogManager.error("The system settings node was null.");
		}
		// There is one row per child element, in document order, and settingCount_ fixes the row
		// count that getRowCount reports.
		List list = settingsRoot.getChildren();
		settingCount_ = list.size();
		Element[] objects = new Element[settingCount_];
		String[] names = new String[settingCount_];
		dataList_ = new SmartList();
		Iterator it = list.iterator();
		int i = 0;
		while (it.hasNext())
		{
			objects[i] = (Element) it.next();
			// Row labels come from bundle 0 keyed by the child element name, so every child name
			// needs an entry there or ResourceBundle.getString throws MissingResourceException.
			names[i] = settingsBnd.getString(objects[i].getName());
			++i;
		}
		int nodeID;
		Object value;
		for (int j = 0; j < settingCount_; j++)
		{
			// This is reset for each row so a node missing from the config model gets a null value
			// instead of the previous row's value.
			value = null;
			nodeID = Integer.parseInt(objects[j].getAttributeValue("nodeID"));
			Element modelNode = getCpeConfigModel().findNodeOnModel(nodeID);
			
			if (modelNode != null)
			{
				registerNodeType(modelNode, nodeID);
				value = setObjectByNode(nodeID, objects[j].getText(), modelNode);
			}
			// The options-module check may clear this, and the later equipment checks only ever
			// clear it, never set it back.
			boolean editable = true;
			// nodes 215 and 111 are only editable when the options module is equipped
			if (nodeID == NodeConstants.CENTRAL_BELL25_HZ_NODE ||
				nodeID == NodeConstants.CENTRAL_BELL_NODE)
			{
				editable = getCpeEquipment().isOptionsModuleEquipped();
			}
			if (!getCpeEquipment().supportUnifiedMessaging())
			{
				if ((nodeID == NodeConstants.UM_SYS_VB_ENABLE ||
					 nodeID == NodeConstants.UM_SYS_VB_EMAIL))
				{
					editable = false;
				}
			}			
			if (!getCpeEquipment().supportConfDplxVDS())
			{
				if ((nodeID == NodeConstants.FULL_DUPLEX_CONF_MODE ||
					 nodeID == NodeConstants.FULL_DUPLEX_RETRAIN_MODE))
				{
					editable = false;
				}
			}	
			// Rows have no index (an empty array), take the child position as row and always use
			// column 0.
			dataList_.add(new TableData(new int[0], nodeID, j, 0, editable, value));				
		}
		setColumnHeaders(new String[] { miscBundle.getString("systemSettingsColumnHeader") });
		setRowHeaders(names);
		dataList_.sort();
	}

	/** 
	 * Gets the column count.
	 */
	public int getColumnCount()
	{
		return 1;
	}

	/**
	 * Gets the row count.
	 */
	public int getRowCount()
	{
		return settingCount_;
	}

	/**
	 * Attempts to set the TableData value at a specific row/column location,
	 * notifying (if necessary) attached UI components so they can update
	 * themselves to reflect the change.
	 * 
	 * This method over-rides the super method to enforce some specific
	 * behaviour for the PA and Programming position settings. When these settings
	 * are changed, all available options must be updated so that the PA and Programming
	 * positions cannot be set to the same value.
	 * 
	 * @param v			the new value to set
	 * @param row		the row position of setting
	 * @param col		the column position of setting
	 */
	public void setValueAt(Object v, int row, int col)
	{
		super.setValueAt(v, row, col);
		TableData tdata = dataList_.get(row, col);
		int nodeId = tdata.getNodeId();
		
		// 57: programming position, 58: PA position, 282: music-in position
		switch (nodeId)
		{
			case NodeConstants.PROGRAMMING_POSITION_NODE:
				getCpeEquipment().setProgrammingPosition(((ComboType)tdata.getValue()).getLogicalValue());
				break;
			case NodeConstants.PA_POSITION_NODE:
				getCpeEquipment().setPaPosition(((ComboType)tdata.getValue()).getLogicalValue());
				break;
			case NodeConstants.MUSIC_ON_HOLD_EXTENSION:
				getCpeEquipment().setMusicInPosition(((ComboType)tdata.getValue()).getLogicalValue());
				break;
		}
		if (nodeId == NodeConstants.PROGRAMMING_POSITION_NODE ||
				nodeId == NodeConstants.PA_POSITION_NODE)
		{
			// The changed row is marked complete before the conflict checks, and the combined
			// check further down can mark it incomplete again.
			tdata.setComplete(true);
			ComboType progPos = (ComboType)tdata.getValue();
			TableData dat = null;
			// A PA change is checked against the programming row, and a programming change against
			// the PA row.
			if (nodeId == NodeConstants.PA_POSITION_NODE)
			{
				dat = dataList_.getNode(NodeConstants.PROGRAMMING_POSITION_NODE);
			}
			else
			{
				dat = dataList_.getNode(NodeConstants.PA_POSITION_NODE);
				ComboType newProgPos = (ComboType)v;
	
				// Set equipment object values as well.		
				getCpeEquipment().setProgrammingPosition(newProgPos.getLogicalValue());
	
			}
			dat.setComplete(true);
			// the changed value is stored in tdata for programming position
			if (dat != null)
			{
				ComboType paPos = (ComboType)dat.getValue();
				// The check compares selected values, not logical ones, and a clash only raises
				// the error; the value is kept.
				if (progPos.getSelectedValue().equals(paPos.getSelectedValue()))
				{
					ErrorManager.sendError(ErrorManager.PA_PROGRAMMING_POSITION_CONFLICT_ERROR);
				}
				fireTableRowsUpdated(tdata.getRow(), dat.getRow());
			}
			// Either position conflicts with logical position 4 only when the equipment has a door
			// phone.
			if (progPos.getLogicalValue().equals(DOOR_PHONE_LOGICAL_POSITION) &&
					getCpeEquipment().getDoorPhone())
				{
					ErrorManager.sendError(ErrorManager.PROG_OR_PA_CONFLICT_WITH_DOORPHN_ERROR);
				}
		}
		// Node 62 is included so that a change there also re-evaluates the music-in and
		// programming rows.
		if (nodeId == NodeConstants.PROGRAMMING_POSITION_NODE ||
			nodeId == NodeConstants.PA_POSITION_NODE ||
			nodeId == NodeConstants.MUSIC_ON_HOLD_EXTENSION  	||
			nodeId == NodeConstants.MUSIC_ON_HOLD_NODE)
		{
			TableData prog = dataList_.getNode(NodeConstants.PROGRAMMING_POSITION_NODE);
			TableData pa = dataList_.getNode(NodeConstants.PA_POSITION_NODE);
			TableData mi = dataList_.getNode(NodeConstants.MUSIC_ON_HOLD_EXTENSION);
			TableData musicOnHold = dataList_.getNode(NodeConstants.MUSIC_ON_HOLD_NODE);
			String progValue = ((ComboType)prog.getValue()).getSelectedValue();
			String pap = ((ComboType)pa.getValue()).getSelectedValue();
			String mip = null;
			if (mi != null)
			{
				mip = ((ComboType)mi.getValue()).getSelectedValue();
			}
			String musicOnHoldValue = null;
			if(musicOnHold != null)
			{
				musicOnHoldValue = ((ComboType)musicOnHold.getValue()).getLogicalValue();
			}
			if(nodeId == NodeConstants.MUSIC_ON_HOLD_NODE)
			{
				// When node 62 is anything but logical "2", a set music-in is cleared to logical
				// "0" with an empty selection and marked complete.
				if(!musicOnHoldValue.equals("2") && mip != null)
				{				
					if(!mip.equals(""))
					{
						((ComboType)mi.getValue()).setSelectedLogicalValue("0");
						mip="";            
					}
					if(!mi.isComplete())
					{
						mi.setComplete(true);
					}
				}
			}
	
			// Programming is complete only when it differs from both PA and music-in, and a null
			// music-in never matches.
			if ((!progValue.equals(pap)) && (!progValue.equals(mip)))
			{
				if (!prog.isComplete())
					prog.setComplete(true);
			}
			else
			{
				prog.setComplete(false);
			}
	
			// An empty PA selection always counts as complete.
			if (pap.equals("") ||
				(!pap.equals(progValue) && !pap.equals(mip)))
			{
				if (!pa.isComplete())
					pa.setComplete(true);			
			}
			else
			{
				pa.setComplete(false);
			}
			if (mip != null)
			{
				// Music-in is incomplete when it clashes with PA or programming, when node 62 is
				// "2" with no music-in and no options module, or when node 62 is not "2" and
				// music-in is set.
				if ((!mip.equals("") && (mip.equals(pap) || mip.equals(progValue))) ||
					(musicOnHoldValue != null && musicOnHoldValue.equals("2") && mip.equals("") && !getCpeEquipment().isOptionsModuleEquipped()) ||
					(musicOnHoldValue != null && !musicOnHoldValue.equals("2") && !mip.equals("")))
				{
					mi.setComplete(false);
				}
				else if (!mi.isComplete())
				{
					mi.setComplete(true);
				}
			}
			// Node 62 mirrors the music-in row: it is incomplete while music-in is, and complete
			// otherwise.
			if(musicOnHoldValue != null)
			{
				if(mip != null && !mi.isComplete())
				{
					musicOnHold.setComplete(false);
				}
				else if(!musicOnHold.isComplete())
				{
					musicOnHold.setComplete(true);
				}
			}
		}
		// Every row is repainted because completeness of several rows may have changed.
		fireTableRowsUpdated(0, getRowCount() - 1);
	}
}
