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
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/** Creates a table model which will extract line settings from the configuration model.
 * It will use a generic model to implement a table model.
 * 
 * @see GenericModel
 */
public class LineSettingsTableModel extends GenericModel {

	private int columnCount_;
	public static String XML_LINE_SETTINGS = "lineSettings";
	private ResourceBundle bundle_;
	private int rowCount_;
	private String[] rowHeaders_;
		
	public LineSettingsTableModel( Element element, CpeConfigModel model, CpeEquipment cpeEquipment ) throws Exception {
		super(element, model, cpeEquipment);
	}
	
	/**
	 * Each child of the given node becomes one column, headed by the bundle text for its element
	 * name, and its nodeID attribute is registered. A missing key or a bad nodeID throws out to
	 * configure's catch. Zero columns is only logged.
	 */
	private void setupColumnHeaders( Element confTree ) throws NumberFormatException, Exception {
		
		List columnHeaders = confTree.getChildren();
		this.bundle_ = Localiser.getBundle( Localiser.NODE_NAMES_BUNDLE );
		this.columnCount_ = columnHeaders.size();
		String[] friendlyColHdrs;
		
		if( this.columnCount_ <= 0 ) {
			LogManager.error(this.toString() 
					+ ".setupColumnHeaders; the column count was " + columnCount_);
		}
		
		// Get the number of column headers and get their keys.	
		int iCount = 0;
		friendlyColHdrs = new String[columnCount_];
			  
		for (Iterator colIterator = columnHeaders.iterator(); colIterator.hasNext();) {
			Element childElement = (Element) colIterator.next();
			friendlyColHdrs[iCount++] = bundle_.getString(childElement.getName()); 
			// this is called before anything has attempted to get the data value.
			registerNodeType(childElement, Integer.parseInt(childElement.getAttributeValue("nodeID")));
		}
		
		// finally set the values to the array as the list 
		// is still in the xml data structure.
		this.setColumnHeaders(friendlyColHdrs);
		
	}
	
	/**
	 * One row per child, labelled with the backup line number. Example: index 3 with first backup
	 * line 5 gives "line 7". buildTable depends on this same child order.
	 */
	private void setupRowHeaders( Element confTree ) throws NumberFormatException {
		
		String baseName = Localiser.getBundle( Localiser.MISC_BUNDLE ).getString("line");
		Iterator rowIterator = confTree.getChildren().iterator();
		Element rowElement;
		ArrayList rowHeaders = new ArrayList();
		
		
		while(rowIterator.hasNext()) {
			rowElement = (Element)rowIterator.next();
			rowHeaders.add(baseName+" "+(getIndex(rowElement)+getCpeEquipment().getFirstBackupLine()-1));
		}
		
		this.rowHeaders_ = Utilities.castToStringArray(rowHeaders.toArray());
		this.rowCount_ = this.rowHeaders_.length;
		this.setRowHeaders(this.rowHeaders_);
		
	}
	
	/** Builds the table data elements and row headers.
	 */
	private void buildTable(Element confTree) throws NumberFormatException {
		
		Iterator rowIterator, colIterator;
		Element rowElement;
		int index;
		boolean disabledByPri;
		List rowGrpList;
		
		Element colElement;
		int rowCount = 0;
		int colCount;
		boolean enabled;
		int lineEquipped;
		int lineFrom = -1;
		int nodeId;
		Element node;
		final ResourceBundle bundle = Localiser.getBundle( Localiser.MISC_BUNDLE );
		String pstn = bundle.getString("PSTN");
		String isdn = bundle.getString("ISDN");
		String disabledInfo = bundle.getString("disabledByPri");
		
		Object value;

		for (rowIterator = confTree.getChildren().iterator(); rowIterator.hasNext();) {
			
			// Column positions restart for each line.
			colCount = 0;
			rowElement = (Element)rowIterator.next();
			index = getIndex(rowElement);
			rowGrpList = rowElement.getChild(XML_LINE_SETTINGS).getChildren(); 
			// traverse the columns when we've got the colums for the rows.
			colIterator = rowGrpList.iterator();
			
			// perform checks to see if we need to disable this item in the table.
			disabledByPri = (getCpeEquipment().usePriLineNumbering()
	                && index > CpeEquipment.PRI_BACKUP_LINE_COUNT);
					
			for (int i = 0; i <	rowGrpList.size(); i++) {
				
				colElement = (Element)colIterator.next();
				nodeId = getNodeId(colElement);
				 // before we register this message type, get the child type for this address.
				node = getCpeConfigModel().findNodeOnModel( nodeId);
				
				value = setObjectByNode(nodeId, colElement.getText(), node);
				// Now see if this line is to be disabled..
				enabled = false;
				lineEquipped = getCpeEquipment().isLineEquipped (index);
				// perform checks to see if we need to disable this item in the table.
                if( lineEquipped != CpeEquipment.NO_NETWORK_CARD_PRESENT ) {
                    enabled = true;
                    // Tags are added only while handling the first column, so each header gets at
                    // most one PSTN or ISDN suffix.
                    if (lineEquipped == CpeEquipment.PSTN_MODULE_PRESENT && i==0) {
                        // line is PSTN, tag the row header.
                        rowHeaders_[rowCount] = rowHeaders_[rowCount] + " " + pstn;
                    }
                    if(lineEquipped == CpeEquipment.BRI_MODULE_PRESENT) {
                        // line is isdn, every other row has its inputs disabled.
                        if (i==0) {
                            // concatenate row header if the tableData is used to setup the row
                            rowHeaders_[rowCount] = rowHeaders_[rowCount] + " " + isdn;
                        }
                        // Even-numbered ISDN lines are the second row of a pair, so their cells
                        // are disabled.
                        if( (index % 2) == 0 ) {
                            // 2nd row for isdn, so disable all values.
                           enabled = false;
                        }
                    }
                }         
                // dat ensures only 1 row for each line header.
                dataList_.add(new TableData(new int[]{index} //i.e. line number.
                                            , nodeId
                                            , rowCount
                                            , colCount++
                                            , enabled && !disabledByPri
                                            , value));
                
                // Under PRI numbering, lines past the backup count get the disabled text in place
                // of the whole header, replacing any tag added above.
                if (disabledByPri) {
                    if (i == 0){
                        // concatenate row header if the tableData is used to setup the row
                        rowHeaders_[rowCount] = disabledInfo;
                    }
                }           
			}
			rowCount++;
		}
	}
	
		
	/**
	 * Order matters. Columns come from config node 99 rather than from confTree, then rows, then
	 * cells. Failures are logged and leave a partly built model.
	 */
	public void configure(Element confTree) {
		
		this.bundle_ = Localiser.getBundle( Localiser.NODE_NAMES_BUNDLE );
		
		if (confTree == null) {
			LogManager.error( "The line settings node is null.");
		}
		if (this.bundle_ == null) {
			LogManager.error( "The bundle returned from the localiser was null. ");
		}
		
		this.dataList_ = new SmartList();
		
		try {
			// do the column headers
			setupColumnHeaders(getCpeConfigModel().findNodeOnModel( NodeConstants.LINE_SETTINGS_NODE ));	
			// do the row headers
			setupRowHeaders( confTree );
			// do the table data elements.
			buildTable( confTree );
			// Sets the headers again because buildTable changed rowHeaders_ after setupRowHeaders
			// had first set them.
			this.setRowHeaders(this.rowHeaders_);
		} catch(Throwable t) {
			LogManager.error(this.toString() + ".configure; ", t);
		}
		// Sorting runs even after a failed build.
		this.dataList_.sort();
	}

	/**
	 * The cell is found by row and a single column key. Only its row is repainted, on the Swing
	 * event thread.
	 */
	public void setValue(int row, int col, String value) { 
		final TableData dataToSet = dataList_.get(row,new int[]{col});
		dataToSet.setValue( value );
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableRowsUpdated(dataToSet.getRow(), dataToSet.getRow());
			}
		});
	}	
	
	
	public int getColumnCount() {
		return columnCount_;
	} 

	public int getRowCount() {
		return rowCount_;
	}

}
