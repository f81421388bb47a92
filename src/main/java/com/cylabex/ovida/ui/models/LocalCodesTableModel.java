/*
 * Builds a single-column table model of local codes from a configuration element. configure turns
 * each child of that element into one row, keyed by the child's index attribute, and stores the
 * cells in the inherited SmartList, sorted at the end. Headers come from localised resource
 * bundles, and the row count reported to the table is a fixed constant.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.List;
import java.util.ListIterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jdom.Element;

public class LocalCodesTableModel extends GenericModel {

	private int columnCount_;
	private int rowCount_;
	private static String LOCAL_CODES_HEADER;
	public final static int ROW_COUNT = 40;
	public final static int COLUMN_COUNT = 1;
	private static ResourceBundle bundle = Localiser.getBundle( Localiser.NODE_NAMES_BUNDLE );
	static {
		// If the key is missing, the error is logged and LOCAL_CODES_HEADER stays null rather than
		// failing class loading.
		try {
				LOCAL_CODES_HEADER = bundle.getString("localCodes");
	    } catch(MissingResourceException mre) {
	        LogManager.error("Unable to load one of the headers from the resource bundle", mre);
	    }		
	}
		
	public LocalCodesTableModel( Element element, CpeConfigModel cpeConfModel, CpeEquipment cpeEquipment ) throws Exception {
		super(element, cpeConfModel, cpeEquipment);
	}
	
	public int getColumnCount() {
		return columnCount_;
	} 

	public int getRowCount() {
		// This ignores rowCount_, so the table shows exactly 40 rows whatever number of children
		// configure found.
		return ROW_COUNT; //constant 40 rows.
	}

	/**
	 * @param config The node beneath the 'local codes' node, which this data structure
	 * 		  will be based on.
	 */
	public void configure(Element config) {
		List localCodesList = config.getChildren();
		ResourceBundle bundle = Localiser.getBundle( Localiser.NODE_NAMES_BUNDLE );
		String indexStr = Localiser.getBundle( Localiser.MISC_BUNDLE ).getString("index");
		this.rowCount_ = localCodesList.size();
		this.columnCount_ = COLUMN_COUNT;
		int rowCount = 0;
		int columnCount = 0;
		
		
		ListIterator iterator = localCodesList.listIterator();
		
		this.dataList_ = new SmartList();
		Object strValue;
		Element localCodesEl;
		
		// The header is the localised name of the config element itself, looked up under its
		// element name.
		String columnHeaders[] = new String[]{bundle.getString(config.getName())};
		String rowHeaders[] = new String[rowCount_];
		

		//	 record the node type of the local codes.
		int nodeId = Integer.parseInt(config.getAttributeValue("nodeID"));
		// One node type is registered for the whole column, because every code shares the parent's
		// nodeID.
		registerNodeType(config,nodeId);
		while (iterator.hasNext()) {			   
			// Row labels are 1-based by position, so the third child is labelled with the index
			// word followed by 3.
			rowHeaders[rowCount] = indexStr+" "+(rowCount+1);
			localCodesEl = (Element)iterator.next();
			// The cell key is the child's own index attribute, which need not match its row
			// position.
			int[] keys = new int[] {
					Integer.parseInt(localCodesEl.getAttributeValue("index"))  //  setting index
			};

			Element node = this.getCpeConfigModel().findNodeOnModel( nodeId );
			strValue= setObjectByNode(nodeId, localCodesEl.getText(), node);
			// all codes sit in the single column.
			dataList_.add(new TableData(keys[0],nodeId
					, rowCount++
					, columnCount
					, strValue));
		}
			
		this.setColumnHeaders(columnHeaders);
		this.setRowHeaders(rowHeaders);
		
		this.dataList_.sort();
	}
		
}
