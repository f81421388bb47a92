/*
 * Shows door-phone settings as a one-column table, one row per child of the given element, with
 * the row label taken from the child's element name. configure collects the children and their
 * labels first, then parses each child's value against the node it names through nodeID. Writing a
 * value through setValueAt also pushes the door-phone flag to the equipment object, and reports an
 * error when enabling it clashes with the programming or PA position.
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

import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.jdom.Element;

public class DoorPhoneSettingsTableModel extends GenericModel
	{
	public static final String XML_DAY_INCOMING_RINGING 	= "doorPhoneDayIncomingRinging";
	public static final String XML_DAY_CALL_ANSWERING 		= "doorPhoneDayCallAnswering";
	public static final String XML_NIGHT_INCOMING_RINGING 	= "doorPhoneNightIncomingRinging";
	public static final String XML_NIGHT_CALL_ANSWERING 	= "doorPhoneNightCallAnswering";
	public static final String XML_DOOR_PHONE				= "doorPhone";
		
	/**
	 * The programming and PA positions are compared with this value whenever the door phone is
	 * switched on.
	 */
	private static final int DOOR_PHONE_LOGICAL_POSITION = 4;
	
	private int rowCount_;
	
	public DoorPhoneSettingsTableModel(Element element, CpeConfigModel cpeModel, CpeEquipment cpeEquipment) throws Exception
		{
		super(element, cpeModel, cpeEquipment);
		}
	
	
	public void configure(Element element)
		{
		dataList_ = new SmartList();
		
		 ResourceBundle bundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		
		Object value = null;
		
		if(element == null)
			LogManager.error("The door phone settings node was null.");
		
		List doorPhoneSettings = element.getChildren();
		
		ListIterator iter  = doorPhoneSettings.listIterator();
		// Both arrays are sized from the child count, so row i always refers to the i-th child in
		// document order.
		rowCount_          = doorPhoneSettings.size();
		
		String[] rowHeaders = new String[rowCount_];
		Element[] settings  = new Element[rowCount_];
		
		int i = 0;
		
		// The first pass only gathers the elements and their localised labels. Node lookup and
		// value parsing happen in the second loop.
		while(iter.hasNext())
			{
			Element doorPhoneSetting = (Element)iter.next();
			
			settings[i] = doorPhoneSetting;
			rowHeaders[i] = bundle.getString(doorPhoneSetting.getName());
				
			i++;
			}
			
			for(i = 0; i < rowCount_; i++)
				{
				int nodeId = Integer.parseInt(settings[i].getAttributeValue("nodeID"));
				Element node  = getCpeConfigModel().findNodeOnModel(nodeId);
				
				registerNodeType(node, nodeId);	
				
				value = setObjectByNode(nodeId, settings[i].getText(), node);
						
				// Door-phone settings are not per extension, so the index array is empty and every
				// value sits in column 0 at its child's row.
				dataList_.add(new TableData(new int[]{}, nodeId, i, 0, value));
				}
			
			ResourceBundle settingBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
			
		// Unlike the row labels, the column label comes from the miscellaneous bundle.
		setColumnHeaders(new String[]{ settingBundle.getString("table_settings")});
		setRowHeaders(rowHeaders);	
		
		dataList_.sort();
		}
	
	public int getColumnCount()
		{
		return 1;
		}
	
	public int getRowCount()
		{
		return rowCount_;
		}
	
	public void setValueAt(Object value, int row, int column)
		{
		// The base class stores the value first, and the door-phone side effects follow.
		super.setValueAt(value, row, column);
		
		TableData data = dataList_.get(row, column);
		
		if(data.getNodeId() == NodeConstants.DOOR_PHONE_NODE)
			{
			// This cast requires the door-phone cell's value to be a BooleanType. Any other type
			// throws ClassCastException.
			BooleanType doorPhone = (BooleanType) value;
			getCpeEquipment().setDoorPhone(doorPhone.booleanValue());
			data.setComplete(true);
			
			//If we've added a door phone check to make sure it hasn't created a conflict
			//if a device has been made the pa or the prog extension.
			if(doorPhone.booleanValue())
				{
				// Only switching the door phone on is checked. Switching it off sends no error.
				if(getCpeEquipment().getProgrammingPosition() == DOOR_PHONE_LOGICAL_POSITION ||
				   getCpeEquipment().getPaPosition() == DOOR_PHONE_LOGICAL_POSITION)
					{
					ErrorManager.sendError(ErrorManager.PROG_OR_PA_CONFLICT_WITH_DOORPHN_ERROR);		
					}
				}
			}
		}

	
	}
