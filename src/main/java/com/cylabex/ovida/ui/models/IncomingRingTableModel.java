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

/** Creates a table model which will extract incoming ringing settings from the configuration model.
 * It will use a generic model to implement a table model.
 * 
 * @see GenericModel
 */
public class IncomingRingTableModel extends GenericModel {

	private int columnCount_;
	public static String XML_INCOMING_RINGING = "incomingRinging";
	private ResourceBundle bundle_;
	private int rowCount_;
	private String[] rowHeaders_;
		
	public IncomingRingTableModel( Element element, CpeConfigModel model, CpeEquipment cpeEquipment ) throws Exception {
		super(element, model, cpeEquipment);
	}
	
	/**
	 * Each child of the given node becomes one column. Its header is the bundle text keyed by the
	 * element name, and its nodeID attribute is registered. A missing key or a missing or
	 * non-numeric nodeID throws out to configure's catch. A count of zero is only logged.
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
			registerNodeType(childElement, Integer.parseInt(
                    	       	childElement.getAttributeValue("nodeID")));
		}
		
		// finally set the values to the array as the list 
		// is still in the xml data structure.
		this.setColumnHeaders(friendlyColHdrs);
		
	}
	
	/**
	 * One row per child, labelled with the backup line number. Example: index 1 with first backup
	 * line 5 gives "line 5". buildTable relies on this same child order for its row positions.
	 */
	private void setupRowHeaders( Element confTree ) throws NumberFormatException {
		
		Iterator rowIterator = confTree.getChildren().iterator();
		ArrayList rowHeaders = new ArrayList();
		Element rowElement;
		String baseName = Localiser.getBundle( Localiser.MISC_BUNDLE ).getString("line");
		
		while(rowIterator.hasNext()) {
			rowElement = (Element)rowIterator.next();
			rowHeaders.add(baseName+" "+(getIndex(rowElement)
							+getCpeEquipment().getFirstBackupLine()-1));
		}
		
		this.rowHeaders_ = Utilities.castToStringArray(rowHeaders.toArray());
		this.rowCount_ = this.rowHeaders_.length;
		
		this.setRowHeaders(rowHeaders_);

	}
	
	/** Builds the table data elements and row headers.
	 */
	private void buildTable(Element confTree) throws NumberFormatException {
			
		final ResourceBundle bundle = Localiser.getBundle( Localiser.MISC_BUNDLE );
		String colCell;
		Element colElement;
		int rowCount = 0;
		Iterator rowIterator, colIterator;
		Element rowElement;
		int index; 
		int nodeId;
		Element node;
		List rowList ;
		boolean enabled;
		int lineEquipped;
		// Last line index whose header was tagged, so the PSTN/ISDN suffix is added once per row
		// and not once per column.
		int lineFrom = -1;
		Object value; // the object value that's been retrieved.
		
		for (rowIterator = confTree.getChildren().iterator(); rowIterator.hasNext();) {
			
			rowElement = (Element)rowIterator.next();
			index = getIndex(rowElement);
			rowList = rowElement.getChild(XML_INCOMING_RINGING).getChildren(); 
			// traverse the columns when we've got the colums for the rows.
			colIterator = rowList.iterator();
			
			// the identifier whether the line is disabled or not.. use to add to node id
			boolean disabledByPri = (getCpeEquipment().usePriLineNumbering()  
		               && index > CpeEquipment.PRI_BACKUP_LINE_COUNT);
						
			for (int colCount = 0; colCount <	rowList.size(); colCount++) {
				
				colElement = (Element)colIterator.next();
				colCell = colElement.getText();
				nodeId = getNodeId(colElement);
				// before we register this message type, get the child type for this address.
				node = getCpeConfigModel().findNodeOnModel( nodeId );
				value = setObjectByNode(nodeId, colCell, node);
							
				// Now see if this line is to be disabled..
				enabled = false;
				lineEquipped = getCpeEquipment().isLineEquipped (index);
                // perform checks to see if we need to disabled this item in the table.
                if( lineEquipped != CpeEquipment.NO_NETWORK_CARD_PRESENT ){
                    enabled = true;
                    // Equipped value 3 is tagged PSTN and value 1 is tagged ISDN. Any other
                    // non-zero value is enabled with no tag.
                    if (lineEquipped == CpeEquipment.PSTN_MODULE_PRESENT) {
                        // line is PSTN, tag the row header once per line.
                        if ( lineFrom != index) {
                            // concatenate row header if the tableData is used to setup the row
                            rowHeaders_[rowCount] = rowHeaders_[rowCount] + " " + bundle.getString("PSTN");
                        }
                    } else if( lineEquipped == CpeEquipment.BRI_MODULE_PRESENT ){
                        // line is isdn, tag the row header once per line.
                        if (lineFrom != index) {
                            rowHeaders_[rowCount] = rowHeaders_[rowCount] + " " + bundle.getString("ISDN");
                        }
                        // Even-numbered ISDN lines are the second row of a pair, so their cells
                        // are disabled. The header tag is still added.
                        if( (index % 2) == 0 ) {
                            // 2nd row for isdn, so disable all values.
                           enabled = false;
                        }
                    }
                    lineFrom = index;
                }
                if (disabledByPri) {
                    // The header is replaced, not appended to, so a PSTN/ISDN tag added above does
                    // not appear on PRI-disabled rows.
                    enabled = false;
                    // concatenate row header if the tableData is used to setup the row
                    rowHeaders_[rowCount] = bundle.getString("disabledByPri");
                }
                
                // add a table Element to the underlying data structure.
                dataList_.add(new TableData(new int[]{index}, //i.e. line number.
                                            nodeId
                                            , rowCount
                                            , colCount
                                            , enabled && !disabledByPri
                                            , value));
			}
			rowCount++;
		}
	}
	
		
	/**
	 * Order matters. Columns come from config node 185 rather than from confTree, then rows, then
	 * cells. Any failure is logged, and the model keeps whatever was built up to that point.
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
			setupColumnHeaders(getCpeConfigModel().findNodeOnModel(NodeConstants.INCOMING_RINGING_NODE));	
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
		// Sorting runs even after a failed build, over whatever entries were added.
		this.dataList_.sort();
	}

	/**
	 * The cell is found by row and a single column key. Only that row is repainted, on the Swing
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
