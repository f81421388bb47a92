package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.jdom.Element;

/** Creates a table model which will extract line access restrictions from the configuration model.
 * It will use a generic model to implement a table model.
 * 
 * @see GenericModel
 */
public class LineAccessRestrictionsTableModel extends GenericModel {

	public static int DISPLAY_NAME_COUNT = 6;
	public static int MIN_NAME_SIZE = 10;
	private int settingCount_, rowCount_, columnCount_;
	
	public LineAccessRestrictionsTableModel(Element el, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment) throws Exception {
		super(el, cpeConfigModel, cpeEquipment);
	}
	
	/**
	 * One row per child element. Columns come from the lineAccessRestriction children of the first
	 * row. Each cell is keyed by {line index, column index attribute}.
	 */
	public void configure(Element confTree) {
		
		Localiser.getBundle( Localiser.NODE_NAMES_BUNDLE );
		ListIterator rowIterator = confTree.getChildren().listIterator();
		final ResourceBundle bundle = Localiser.getBundle( Localiser.MISC_BUNDLE );
		Iterator colIterator;
		List rowChildren;
		Element rowChild;
		Element colChild;
		int colCount=0;
		int rowCount = 0;
		int index;
		int colIndex;
		boolean isFirst = true;
		ArrayList rowHeadersaAsList = new ArrayList();
		
		String line = bundle.getString("line");
		String isdn = bundle.getString("ISDN");
		String pstn = bundle.getString("PSTN");
		String disabledByPriStr = bundle.getString("disabledByPri");
		
		int nodeId;			
		Object value; // the object value that's been extracted from the config model.
		
		// reference the data list.
		this.dataList_ = new SmartList();

		while (rowIterator.hasNext()) {
			
			rowChild = (Element)rowIterator.next();
			index = getIndex(rowChild );
			// Incremented before use, so entries below are placed at rowCount - 1.
			rowCount++; // begin parsing 1st row.
			colChild = rowChild.getChild("lineAccessRestriction");
			nodeId = getNodeId(colChild);
			if (colChild == null) {
				LogManager.error( this.toString() + ".configure; " +
				"the line access restrictionsetting was null.");
			}
				
			// Get the row children.
			if (isFirst) {
				this.buildColumnHeaders(colChild);
				isFirst = false;
			}
			
			rowChildren = colChild.getChildren(); // the set of the line access restriction data
			colIterator = rowChildren.iterator();
			
			// perform checks to see if we need to disabled this item in the table.
			boolean disabledByPri = (getCpeEquipment().usePriLineNumbering()  
		               && index > CpeEquipment.PRI_BACKUP_LINE_COUNT);
            
			boolean enabled = false;
			// Equipped value 3 tags PSTN and value 1 tags ISDN. Even-numbered ISDN lines are
			// disabled as the second row of a pair.
			int lineEquipped = getCpeEquipment().isLineEquipped (index);
			String rowHeaderStr ="";
			if( lineEquipped != CpeEquipment.NO_NETWORK_CARD_PRESENT ) {
				enabled = true;
				 
				if (lineEquipped == CpeEquipment.PSTN_MODULE_PRESENT) {
					// line is PSTN, tag the row header.
					if ( colCount == 0) {
						rowHeaderStr = " "+pstn;
					}
				}
				if(lineEquipped == CpeEquipment.BRI_MODULE_PRESENT) {
					// line is isdn, every other row has its inputs disabled.
					if (colCount == 0) {
						// concatenate row header.
						rowHeaderStr = " "+isdn;
					}
					if( (index % 2) == 0 ){
						// 2nd row for isdn, so disable all values.
						enabled = false;
					}
				}
			}
			index = getIndex(rowChild);
			// Rows past the PRI backup count under PRI numbering are headed only by the disabled
			// text, with no line number.
			if (getCpeEquipment().usePriLineNumbering() && index > CpeEquipment.PRI_BACKUP_LINE_COUNT){
				rowHeadersaAsList.add(disabledByPriStr);
			} else {
				// Example: index 2 on an ISDN line with first backup line 5 gives "line 6 ISDN".
				rowHeadersaAsList.add(line+" "+(index+getCpeEquipment().getFirstBackupLine()-1) +rowHeaderStr);
			}
			
			// Traverse on an element by element basis addding a TableCell object for 
			// each column for this row.
			while (colIterator.hasNext()){
				colChild = (Element) colIterator.next();
				colIndex = getIndex(colChild);
				// Every column in the row uses the node id of the lineAccessRestriction element.
				value = setObjectByNode(nodeId, colChild.getText());
				dataList_.add(new TableData(new int[]{index, colIndex},
											 nodeId,
											 rowCount -1, 
											 colCount++, 
											 enabled && !disabledByPri,
											 value));
			}
			// Column positions restart at 0 for the next row.
			colCount = 0;
		}
		dataList_.sort();
		this.setRowHeaders(Utilities.castToStringArray(rowHeadersaAsList.toArray()));
		this.rowCount_ = rowHeadersaAsList.size();
		
	}
	
	public int getColumnCount() {
		return this.columnCount_;
	} 
	
	public int getRowCount() {
		return this.rowCount_;
	}
	
    /**
     * Node 2 names shorter than MIN_NAME_SIZE are padded to 10 characters. Columns 0–2 of each
     * group of DISPLAY_NAME_COUNT are first names and are left-aligned; the rest are last names
     * and are right-aligned. Example: "Ann" in column 1 gives "Ann" plus 7 spaces, and in column 4
     * gives 7 spaces plus "Ann". Names of 10 or more characters are passed through unchanged.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        TableData dt = this.dataList_.get(rowIndex,columnIndex);
        if (dt.getNodeId() == NodeConstants.EXTENSION_NAME_NODE) { // the name node is the only special case that is requested.
            // this page needs to convert the string to padded version for 1st / last names.
            int mod = columnIndex % DISPLAY_NAME_COUNT;
            
            // if the value is to be written to the cpe, pad with spaces.
            StringBuffer retVal = new StringBuffer("          ");
            String str = (String)value;
            if (str.length() < MIN_NAME_SIZE) {
                if (mod < 3) {
                    // handle first name
                    retVal.replace(0, str.length(), str);
                } else {
                    // handle last name
                    retVal.replace(MIN_NAME_SIZE - str.length(), retVal.length(), str);
                }
                value = retVal.toString();
            }
        }
        super.setValueAt(value, rowIndex, columnIndex);
    }
	
	
    public void onDataReceivedFromCpe(int nodeId,
            int[] address, String value) {
        // Strips the padding added on write, so names received from the CPE show without it.
        if (nodeId == NodeConstants.EXTENSION_NAME_NODE) {
            // trim the value before it is merged into tableData
            value = value.trim();
        }
        super.onDataReceivedFromCpe(nodeId, address, value);
    }


	
	/** Generates the 1st row of column headers for this table model based on the 
	 * structure of the config model.
	 * 
	 */
	public void buildColumnHeaders(Element el) {
		
		// extension names. Child of the 'lineAccessRestriction'.
		String strValue;
		// Counts from 1 and writes to index - 1, so the array slots follow child order.
		int index = 1; // stay 1 behind all the time.

		List extensions = el.getChildren();
		Iterator iter = extensions.iterator();
		this.columnCount_ = extensions.size();
		int[] indexes = new int[columnCount_];
		int nodeId = getNodeId(el);
		Element node = getCpeConfigModel().findNodeOnModel( nodeId );
		// tell the model which node type this extractor has means.
		// This created the extractor for this column strategy.
		registerNodeType(node, nodeId);
		
		// grab the entire row of columns, even though they may not necessarily be consecutive indexes.
		while (iter.hasNext()) {			   
			Element columnEl = (Element)iter.next();
			strValue = columnEl.getAttributeValue("index");
			try {
				// A missing or non-integer index is logged, and its slot stays 0.
				indexes[index - 1] = Integer.parseInt(strValue);
			} catch(Exception e) {
				LogManager.error("XML index contains non-integer values");
			}
			index++;
		}
		this.setColumnHeaders(super.getCurrentExtensionNames(indexes));
	}
	
}
