package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.editors.BooleanType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Assertions;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 * Extension of the GenericModel used to define a table model to represent the hotel
 * settings in the UI.
 * 
 */
public class HotelSettingsTableModel extends GenericModel {
	
	/**
	 *    This is the maximum number of hotel class of service commands that can be 
	 * sent to the Cpe.
	 **/
	public static final int CLASS_CODE_CMD_MAX = 80;
	
	/**
	 * A string equal to the name of the XML element this class is defined for.
	 */
	public static final String XML_HOTEL_SETTINGS = "hotelSettings";
    /** call centre flag*/
    private boolean callCentre_;
	private static ResourceBundle bundle_;
	private final int columnCount_ = 1;
	private int rowCount_;
    private static final String OPTIONAL_PROPERTIES_KEY = "optional_properties";
	static {
		bundle_ = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
	}

	/**
	 * Contructs a new model used for defining a table for hotel settings. Calls <code>configure()</code>
	 * 
	 * @param parentNode
	 * @param configModel
	 * @param cpeEquipment
	 * @throws Exception
	 */
	public HotelSettingsTableModel(
		Element parentNode, 
		CpeConfigModel configModel,
		CpeEquipment cpeEquipment)
		throws Exception {
		
		super(parentNode, configModel, cpeEquipment);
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
	 * Responsible for defining the single column header of the hotel settings table.
	 * 
	 * @param hotelSettingsNode
	 * @throws NumberFormatException
	 */
	
	private void setupColumnHeaders(Element hotelSettingsNode) 
		throws NumberFormatException {
		
		String columnHeader = 
			Localiser.getBundle(Localiser.MISC_BUNDLE).
			getString("hotel_settings");

		String[] columnHeaders = new String[1];
		columnHeaders[0] = columnHeader;

		setColumnHeaders(columnHeaders);
	}

	/**
	 * Responsible for defining the row headers for each row and register the node types (ui
	 * elements) with the superclass.
	 * 
	 * @param hotelSettingsNode the hotel settings element.
	 * @throws NumberFormatException
	 * @throws Exception
	 */
	
	private void setupRowHeaders(Element hotelSettingsNode) 
		throws NumberFormatException, Exception {

		ResourceBundle bundle = 
			Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		List nodeList = hotelSettingsNode.getChildren();
		Iterator iterator = nodeList.iterator();
		
		rowCount_ = nodeList.size();
        int removeForCallCentre = 0;
        // Node 208 is only shown when the call centre option is set.
        if(!callCentre_) {
            removeForCallCentre = 1;
        }

        // The row count and header array assume exactly one child with node id 208 whenever the
        // option is off.
        rowCount_ = rowCount_ - removeForCallCentre;
        int nodeId = -1;
        Element childNode = null;
		String[] rowHeaders = new String[rowCount_];
		int k = 0;

		for (int i = 0; i < nodeList.size(); i++) {
			childNode = ((Element)iterator.next());
			nodeId = getNodeId(childNode);
            // k counts only the rows shown, so the headers stay packed and match the row numbers
            // buildTable assigns.
            if(nodeId != NodeConstants.HOTEL_SYSTEM_NODE || callCentre_){
                registerNodeType(getCpeConfigModel().findNodeOnModel(nodeId), nodeId);
                String nodeName = childNode.getName();

                String rowHeader = null;
                try {
                    rowHeader = bundle.getString(nodeName);
                }
                catch (Exception e) {
                    LogManager.error("Could not find resource", e);
                    rowHeader = nodeName;
                }
                rowHeaders[k] = rowHeader;
                k++;
            }
		}
		
		setRowHeaders(rowHeaders);
	}

	/**
	 * Builds the table model after determining how many columns, rows and what headers are present.
	 * @param hotelSettingsNode
	 */
	private void buildTable(Element hotelSettingsNode) {

		List nodeList = hotelSettingsNode.getChildren();
		Iterator iterator = nodeList.iterator();
		int row = 0;
		int nodeId = -1;
		Element childNode = null;
		Element realNode = null;

		for (int i = 0; i < nodeList.size(); i++) {
			childNode = ((Element)iterator.next());
			nodeId = getNodeId(childNode);
			realNode = getCpeConfigModel().findNodeOnModel(nodeId);
			
			Object obj = setObjectByNode(nodeId, childNode.getText(), realNode);
            // setObjectByNode runs for every child, but only nodes that are shown get a row. row
            // skips the hidden node in the same way as k in setupRowHeaders.
            if(nodeId != NodeConstants.HOTEL_SYSTEM_NODE || callCentre_ ){
                dataList_.add(
                        new TableData(
                                new int[0],
                                nodeId,
                                row,
                                0,
                                obj));
                row++;
            }
		}
	}

	/**
	 * Initializes the table and stores the data in a static form.
	 */
	
	public void configure(Element parentNode) {
        // callCentre_ must be decided before setupRowHeaders and buildTable read it. A failed
        // properties load, or any value other than "true", hides node 208.
        ConfigurationManager cmgr = ConfigurationManager.getInstance();
        Properties p = null;
        /*checks to see if the call centre option is set in the optional_properties file*/
        try{
            p = cmgr.load(OPTIONAL_PROPERTIES_KEY);
        } catch(Exception e){
            LogManager.error("failed to load optional props file");
        }
        //checks weather node can be activated prop value true means the node can be switched on using the console
        if(p != null && "true".equals(p.getProperty("can_activate_hotel"))){
            callCentre_ = true;
        } else {
            callCentre_ = false;
        }
		Element node = parentNode.getChild(XML_HOTEL_SETTINGS);

		bundle_ = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);

		try {
			String mod = "HotelSettingTableModel.configure; ";
			// A failed assertion is only logged and configure goes on. With a null node, the setup
			// calls below throw and are logged by their catch.
			Assertions.assertNotNull(parentNode, "the parent node element was null.");
			Assertions.assertNotNull(node, mod + "the hotel settings element was null.");
			Assertions.assertNotNull(
				bundle_,
				mod + "; the bundle returned from the localiser was null.");
		} catch (NullPointerException e) {
			LogManager.error(e.toString());
		}
		
		// Initialize table.
		dataList_ = new SmartList();
		
		try {
			setupRowHeaders(node);
			// The header text comes from bundle 2 alone, so no element is needed.
			setupColumnHeaders(null);
			buildTable(node);
		} catch (Throwable t) {
			LogManager.error(toString() + ".configure; ", t);
		}
		
		dataList_.sort();
	}

	/** 
	 * Responisble for updating the model and the UI with data recieved from the CPE device.
	 * [Override]
	 */
	
	public void onDataReceivedFromCpe(int nodeId, int[] idx, String val) {
			
		super.onDataReceivedFromCpe(nodeId, idx, val);
			
		// A CPE report for node 208 also updates the equipment's hotel-enabled state, after the
		// cell itself is updated.
		if(nodeId == NodeConstants.HOTEL_SYSTEM_NODE) {
			BooleanType logicalValue = new BooleanType(val);
			getCpeEquipment().setHotelEnabled(logicalValue.booleanValue(), false);
		}
	}
	
	/**
	 * [Override] Responsible for notifying the ui of any updates to its data.
	 */

	public void setValueAt(Object value, int row, int column) {
		
		TableData data = dataList_.get(row, column);
		
		if(data.getNodeId() == NodeConstants.HOTEL_SYSTEM_NODE) {
			
			// CLASS_CODE_CMD_MAX bounds this buffer. The three groups below add at most 20
			// non-empty values each, so at most 60 commands are ever stored.
			ConfigUiCommand[] restrictedHotelClasscmds = new ConfigUiCommand[CLASS_CODE_CMD_MAX];
			int cmdsActual = 0;
			
			// This is the value before the edit, because super.setValueAt runs last. The equipment
			// is set to the inverse of the old value; when the old value was true, the stored
			// change commands are cleared instead.
			BooleanType bool = (BooleanType)data.getValue();
			
			super.getCpeEquipment().setHotelEnabled(!bool.booleanValue(), false);			
			if(!bool.booleanValue()) {
				// Create command that will send class of service values to the Cpe.
				String restrictedClassCodeValues[] = loadHotelClassCodeValues("restricted_");
				// Indices count only non-empty values and restart at 1 for each group. If only
				// restricted_2 and restricted_5 are set, they are sent as indices 1 and 2.
				int cmdCount = 1;
				for(int i = 0; i < restrictedClassCodeValues.length; i++)
					if(restrictedClassCodeValues[i].length() > 0)
						restrictedHotelClasscmds[cmdsActual++] = new ConfigUiCommand(
							'S', 
							NodeConstants.TABLE6_RESTRICTIONS_NODE, 
							cmdCount++, 
							"", 
							restrictedClassCodeValues[i]);
							
				cmdCount = 1;
				String natnlClassCodeValues[] = loadHotelClassCodeValues("natnlCC_");
				for(int i = 0; i < natnlClassCodeValues.length; i++)
					if(natnlClassCodeValues[i].length() > 0)
						restrictedHotelClasscmds[cmdsActual++] = new ConfigUiCommand(
							'S', 
							NodeConstants.NATIONAL_NODE,
							cmdCount++, 
							"", 
							natnlClassCodeValues[i]);

				cmdCount = 1;
				String intnlClassCodeValues[] = loadHotelClassCodeValues("intnlCC_");
				for(int i = 0; i < intnlClassCodeValues.length; i++)
						if(intnlClassCodeValues[i].length() > 0)
							restrictedHotelClasscmds[cmdsActual++] = new ConfigUiCommand(
								'S', 
								NodeConstants.INTER_NATIONAL_NODE,
								cmdCount++, 
								"", 
								intnlClassCodeValues[i]);
				
				ConfigUiCommand[] refinedCmds = new ConfigUiCommand[cmdsActual];
				System.arraycopy(restrictedHotelClasscmds, 0, refinedCmds, 0, cmdsActual);
				data.setChangeCommands(refinedCmds);
			} else 
				data.setChangeCommands(null);
		}
		
		super.setValueAt(value, row, column);
	}	
	
	/**
	 * Loads the 20 hotel class code values for the given key prefix; missing entries are empty.
	 */
	public static String[] loadHotelClassCodeValues(String keyPrefix) {
		
		ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
		// Keys run from prefix1 to prefix20, for example natnlCC_1 to natnlCC_20. A missing key
		// gives "", which callers skip.
		String classCodeValues[] = new String[20];

		for(int i = 0; i < classCodeValues.length; i++) {
			try {
				classCodeValues[i] = bundle.getString(keyPrefix + (i + 1));
				LogManager.info("HotelSettingsTableModel::loadHotelClassCodeValues(" + 
						keyPrefix + ") " +
						"MISC entry " + classCodeValues[i] +
						"for index " + i);
			}
			catch(Exception e) { classCodeValues[i] = "";}
		}
			
		return classCodeValues;
	}
}
