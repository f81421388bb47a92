package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.ResourceBundle;

import org.jdom.Element;

/******************************************************************************
 * The voicemail fixed gain table.
 *
 *****************************************************************************/
public class VoicemailFixedGainTableModel extends GenericModel
{

	//**************************************************************************
	// Instance variables.
	//**************************************************************************
	
	/** The number of rows in this table. */
	private int settingCount_;

	//**************************************************************************
	// Class variables.
	//**************************************************************************
	
	/** The logical position of the door phone. */
	private static String DOOR_PHONE_LOGICAL_POSITION = "4";
	
	/**
	 * Constructor.
	 *
	 * @param element the element that corresponds to this tables matrix type
	 * in the configuration descriptor xml file. 
	 * @param configModel the config model to which this table belongs.
	 * @param inputEquipment the equipment object that the data 
	 * is associated with. 
	 * @exception Exception thrown if a parsing problem is encountered.
	 */
	public VoicemailFixedGainTableModel(Element element,
			CpeConfigModel configModel, CpeEquipment inputEquipment) 
	throws Exception {
		super(element,configModel,inputEquipment);
	}

	/**
	 * Configure the table.
	 *
	 * @param matrixElement the jdom element in the configuration descriptor 
	 * file that corresponds to this data structure.
	 */
	public void configure(Element matrixElement) {
		
		final ResourceBundle rb = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		
		final Element systemNode = matrixElement;
		
		// A null element is only logged; the getChild calls below still run on it.
		if(systemNode == null ) {
			LogManager.error("VoicemailFixedGainTableModel: The system node was null.");
		}
		
		// All four children must be present. getChild returns null for a missing one, and the
		// getName call below then fails.
		final Element agcHangover = systemNode.getChild("agcHangover");
		final Element agcRecordLevel = systemNode.getChild("agcRecordLevel");
		final Element agcInitialThreshold = 
			systemNode.getChild("agcRecordingInitialThresholdLevel");
		final Element agcAmpGain = 
			systemNode.getChild("agcRecordingAmpGain");
		
		// Fixed at four to match the elements array and the header array; adding a setting means
		// changing all three.
		settingCount_ = 4;
		
		final Element[] elements = {
				agcHangover,
				agcRecordLevel,
				agcInitialThreshold,
				agcAmpGain
		};
		
		final String[] rowHeaders = new String[4];
		dataList_ = new SmartList();		
		
		// Header order must follow the elements array, because data row i comes from elements[i].
		// Each element name needs a key in bundle 0.
		rowHeaders[0] = rb.getString(agcHangover.getName());
		rowHeaders[1] = rb.getString(agcRecordLevel.getName());
		rowHeaders[2] = rb.getString(agcInitialThreshold.getName());
		rowHeaders[3] = rb.getString(agcAmpGain.getName());
						
		for( int i=0; i<elements.length; i++ ) {
			final Element e = elements[i];
			// Each element needs an integer nodeID attribute, or Integer.parseInt throws
			// NumberFormatException.
			final int nodeId = Integer.parseInt(e.getAttributeValue("nodeID"));
			
			final Element n = super.getCpeConfigModel().findNodeOnModel(nodeId);
			super.registerNodeType(n,nodeId);
			final Object value = super.setObjectByNode(nodeId,e.getText(),n);
			// One cell per setting, all in column 0 and with no index, so row i is elements[i].
			dataList_.add(new TableData(new int[] {},nodeId,i,0,value));
			
		}

		final ResourceBundle labelBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
		final String colHeader = labelBundle.getString("flexible_numbering_settings");
		setColumnHeaders(new String[]{colHeader});

		setRowHeaders(rowHeaders);
		dataList_.sort();
	}
	
		
	/**
	 * Get the column count.
	 *
	 * @return the column count.
	 */
	public int getColumnCount() {
		// Matches the single column header set in configure.
		return 1;
	}

	/**
	 * Get the row count.
	 *
	 * @return the row count.
	 */
	public int getRowCount() {
		return settingCount_;
	}
	
	/**
	 * Set a value.
	 *
	 * @param value the value to set. 
	 * @param row the row of the data to set.
	 * @param column the column of the data to set.
	 */
	public void setValueAt(Object value, int row, int column) {
		super.setValueAt(value, row, column);
	}
}
