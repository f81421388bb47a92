package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.ModelInterface;
import com.cylabex.ovida.framework.UiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 * T1LineInterfaceTableModel
 * 
 * This Table Model is used to build the information table when the 
 * PRI-9 T1 Interface node is selected. 
 * Depending on the PRI Mode value (node 333), either the PRI-9 backup
 * settings or the CAS settings are greyed out.
 */
public class T1LineInterfaceTableModel extends GenericModel
{

	/**
	 * Number of columns for a row
	 */
	private int columnCount_;	
	
	/**
	 * Number of rows
	 */
	private  int rowCount_;

	/**
	 * An array of node IDs affected by the PRI Mode selection.
	 * These elements are greyed out when the PRI Mode value is 0.
	 */
	private int[] priNodes_;

	/**
	 * An array of node IDs affected by the PRI Mode selection.
	 * These elements are only available when CAS is enabled and 
	 * the PRI Mode value is 0.
	 */
	private int[] casNodes_;
	
	/**
	 * This is static, so the last configure sets it for every instance, and it stays true until
	 * the priCasEnabled property is read.
	 */
	private static boolean casEnabled_ = true;
	
	/**
	 * XML attribute naming the optional property that switches a node on or off
	 */
	private static String XML_PROPERTY_SWITCH = "propertySwitch";
	
	/**
	 * This is static and shared by all instances, loaded in configure and read by
	 * checkPropertySwitch.
	 */
	private static Properties optProps_;
	
	/**
	 * T1LineInterfaceTableModel (constructor)
	 * 
	 * @param e			the tran Element
	 * @param model		the underlying config model
	 * @param equipment	the system equipment
	 *  
	 * @throws Exception
	 */
	public T1LineInterfaceTableModel(Element e, CpeConfigModel model, CpeEquipment equipment) 
	throws Exception
	{
		super(e, model, equipment);
	}
	
	/**
	 * @see com.cylabex.ovida.ui.models.GenericModel#onDataReceivedFromCpe(int, int[], String)
	 */
	public void onDataReceivedFromCpe(int nodeId, int[] indexes, String value)
	{
		super.onDataReceivedFromCpe(nodeId, indexes, value);
		if (nodeId == NodeConstants.PRI_T1_OR_ISDN_NODE)
		{
			
			// The equipment gets the PRI mode reported by the device before the rows are greyed to
			// match it.
			getCpeEquipment().setPriMode(value);

			applyGrey();
		}
	}

	/*
	 * Sets a cell value; a change of the PRI Mode also queries nodes 317 and 359.
	 */
	public void setValueAt(Object obj, int row, int col)
	{
		super.setValueAt(obj, row, col);
		TableData node = dataList_.get(row, col);
		// Only an actual PRI mode change adds reads of 317 and 359, placed after the mode's own
		// set command.
		if ((node.getNodeId() == NodeConstants.PRI_T1_OR_ISDN_NODE) && node.isChanged())
		{
			ConfigUiCommand extraCmd1 = 
				new ConfigUiCommand(NodeConstants.PRI_B_CHANNEL_COUNT_NODE);
			ConfigUiCommand extraCmd2 = 
				new ConfigUiCommand(NodeConstants.PRI_FIRST_BACKUP_LINE_NODE);
			node.setChangeCommands(new ConfigUiCommand[]{node.getChangeCommand(), extraCmd1, extraCmd2});
			applyGrey();
		}
	}

	/**
	 * Grey out specific rows depending on the value of the Mode.
	 *
	 */
	private void applyGrey()
	{
		// With CAS disabled, isIsdn stays false, so the PRI rows always show and the CAS rows are
		// left as they are.
		boolean isIsdn = false;
		
		if (casEnabled_)
		{
			TableData mode = dataList_.get(NodeConstants.PRI_T1_OR_ISDN_NODE, new int[0]);
			// Mode "0" shows the CAS rows and hides the PRI rows, and any other mode does the
			// reverse.
			isIsdn = mode.getValue().toString().equals("0");
			
			for (int i = 0; i < casNodes_.length; i++)
			{
				TableData td = dataList_.get(casNodes_[i], new int[0]);
				// Nodes with no row in this table, such as those switched off by a property, are
				// skipped.
				if (td != null)
				{
					td.setExists(isIsdn);
					fireTableRowsUpdated(td.getRow(), td.getRow());
				}
			}
		}
		for (int i = 0; i < priNodes_.length; i++)
		{
			TableData td = dataList_.get(priNodes_[i], new int[0]);
			if (td != null)
			{
				td.setExists(!isIsdn);
				fireTableRowsUpdated(td.getRow(), td.getRow());
			}
		}

		
	}
	
	
	
	/** 
	 * A specialised version of this method that checks for the T1 Mode inside
	 * the requested rows and conditionally adds commands if applicable. 
	 * @param rows 	the rows to populate 
	 * @return the population commands to use as part of an LCI query to refresh the data 
	 */
	public ConfigUiCommand[] createPopulationCommandsByRow(int[] rows)
	{
		if(casEnabled_){
			ArrayList commandList = new ArrayList();
			// Null commands from the base class are dropped, since remove(null) returns true while
			// any remain.
			commandList.addAll(Arrays.asList(super.createPopulationCommandsByRow(rows)));
			// Remove any null entries.
			while (commandList.remove(null))
			{
			}
	
			// if the mode row is part of this population request, then also 
			// query nodes 317 and 359.  This check is done by comparing each 
			// row of this request with the row of the PRI Mode node.
			int index = dataList_.get(NodeConstants.PRI_T1_OR_ISDN_NODE,
						   new int[0]).getRow();
			// Each requested row equal to the PRI mode row adds reads of 317 and 359, so a
			// repeated row adds them twice.
			for(int i = 0; i < rows.length; i++)
			{
				if(index == rows[i])
				{
					commandList.add(new ConfigUiCommand(NodeConstants.PRI_B_CHANNEL_COUNT_NODE));
					commandList.add(new ConfigUiCommand(NodeConstants.PRI_FIRST_BACKUP_LINE_NODE));
				}
			}
			return ConfigUiCommand.cast(commandList.toArray());
		}else{
			return super.createPopulationCommandsByRow(rows);
		}
	}

	/** 
	 * A specialised version of this method that checks for the T1 Mode inside
	 * the requested columns and conditionally adds commands if applicable. 
	 * @param columns 	the columns to populate 
	 * @return the population commands to use as part of an LCI query to refresh the data 
	 */
	public ConfigUiCommand[] createPopulationCommandsByColumn(int[] columns)
	{
		if(casEnabled_){
			ArrayList commandList = new ArrayList();
			commandList.addAll(Arrays.asList(super.createPopulationCommandsByColumn(columns)));
			// Remove any null entries.
			while (commandList.remove(null))
			{
			}
	
			int index = dataList_.get(NodeConstants.PRI_T1_OR_ISDN_NODE,
						   new int[0]).getColumn();
			// if the mode column is part of this population request, then also 
			// query nodes 317 and 359.  This check is done by comparing each 
			// column of this request with the column of the PRI Mode node.
			for(int i = 0; i < columns.length; i++)
			{
				// The mode sits in column 0, so any request that includes column 0 adds the reads.
				if(index == columns[i])
				{
					commandList.add(new ConfigUiCommand(NodeConstants.PRI_B_CHANNEL_COUNT_NODE));
					commandList.add(new ConfigUiCommand(NodeConstants.PRI_FIRST_BACKUP_LINE_NODE));
				}
			}
			return ConfigUiCommand.cast(commandList.toArray());
		}else{
			return super.createPopulationCommandsByColumn(columns);
		}
	}
	
	public void configure(Element root) throws Exception
	{
		// The node lists are set before applyGrey runs at the end of configure.
		casNodes_ = new int[]{336, 337, NodeConstants.PRI_T1_LINE_BUILD_OUT_NODE};
		priNodes_ = new int[]{334, 392, NodeConstants.PRI_T1_ISDN_LINE_BUILD_OUT_NODE};
		ResourceBundle labelBundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		ResourceBundle miscBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
		int row = 0;
		try 
		{
			optProps_ = ConfigurationManager.getInstance().load("optional_properties");
			// A missing property gives false. If loading throws, the error is only logged and both
			// static fields keep their previous values.
			casEnabled_ = Boolean.valueOf(optProps_.getProperty("priCasEnabled")).booleanValue();
		} 
		catch (Exception e) 
		{
			LogManager.error("T1LineInterfaceTableModel::configure() failed to load optional.properties", e);
		}

		setColumnHeaders(new String[] { miscBundle.getString("t1_interface_header") });
		columnCount_ = 1;
		dataList_ = new SmartList();

		List names = root.getChildren();
		
		ArrayList rowNames = new ArrayList();
		Object value;
		for (int x = 0; x < names.size(); x++)
		{
			Element name = (Element)names.get(x);
		
			int nodeID = getNodeId(name);
			Element modelNode = getCpeConfigModel().findNodeOnModel(nodeID);
			
			// check if this feature should be turned off
			if(!checkPropertySwitch(modelNode))
			{
				// A switched-off node gets no row and no header, and row numbers stay contiguous.
				continue;
			}		
					
			registerNodeType(modelNode, nodeID);
			value = setObjectByNode(nodeID, name.getText(), modelNode);
			
			// Every row is editable only when the equipment has PRI.
			boolean editable = getCpeEquipment().hasPri();
			dataList_.add(new TableData(new int[0], nodeID, row++, 0, editable, value));
			rowNames.add(labelBundle.getString(modelNode.getName()));
		}
		
		
		setRowHeaders(Utilities.castToStringArray(rowNames.toArray()));
		rowCount_ = rowNames.size();
		dataList_.sort();
		
		// Greying looks up the mode row, so it runs only after the data list is complete.
		applyGrey();
		
		// Keep the equipment's PRI line values in step with changes
		// to nodes 317 and 359.
		ModelInterface ifc = new ModelInterface()
		{
			public void update(UiCommand command) 
			{
				if (command instanceof ConfigUiCommand)
				{
					ConfigUiCommand cmd = (ConfigUiCommand)command;
					if (cmd.getCommandType() ==
						'S')
					{
						if (cmd.getNodeId() ==
							NodeConstants.PRI_B_CHANNEL_COUNT_NODE)
						{
							// Set commands on 317 and 359 update static CpeEquipment limits, and a
							// non-numeric value throws NumberFormatException.
							CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT =
									Integer.parseInt(cmd.getValueAfter());
						}
						else if (cmd.getNodeId() ==
							NodeConstants.PRI_FIRST_BACKUP_LINE_NODE)
						{
							CpeEquipment.PRI_FIRST_BACKUP_LINE = Integer.parseInt(cmd.getValueAfter());
						}
					}
				}
			}

			public void update(UiCommand[] command)
			{
				for (int i = 0; i < command.length; i++)
				{
					update(command[i]);
				}
			}
		};
		getCpeConfigModel().registerChangeListener(ifc, new int[] 
		        {
					NodeConstants.PRI_B_CHANNEL_COUNT_NODE,
					NodeConstants.PRI_FIRST_BACKUP_LINE_NODE,
		        }
		);
	}

	/** 
	 * Gets the column count.
	 */
	public int getColumnCount()
	{
		return columnCount_;
	}

	/**
	 * Gets the row count.
	 */
	public int getRowCount()
	{
		return rowCount_;
	}
	
	/**
	 * Checks the optional property named by the node's property switch attribute.
	 * 
	 * @param modelNode	the model node to check
	 * @return true unless the node names an optional property whose value is not true
	 */
	public boolean checkPropertySwitch(Element modelNode)
	{
		boolean returnVal = true;
		String propertyName = modelNode.getAttributeValue(XML_PROPERTY_SWITCH);
		if(propertyName != null)
		{
			try
			{
				// If optProps_ was never loaded, the exception is logged and the node is treated
				// as switched on.
				String propertyValue = optProps_.getProperty(propertyName);
				if(propertyValue != null)
				{
					returnVal = Boolean.valueOf(propertyValue).booleanValue();	
				}
			}
			catch(Exception e)
			{
				LogManager.error("T1LineInterfaceTableModel::checkPropertySwitch() failed to load " +
				"properySwitch value ", e);
			}
		}
		
		return returnVal;
	}
	
}
