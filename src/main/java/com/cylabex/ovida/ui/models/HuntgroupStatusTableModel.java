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
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * Read-only grid of hunt group membership. Each child of the configured element is one hunt group
 * column, and each extension name from the equipment is one row. Row i shows extension i+1.
 */
public class HuntgroupStatusTableModel extends GenericModel {

    public static int DISPLAY_NAME_COUNT = 6;
    public static int MIN_NAME_SIZE = 10;
    private int rowCount_, colCount_;
    private ResourceBundle misc;

    public HuntgroupStatusTableModel(Element el, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment) throws Exception {
        super(el, cpeConfigModel, cpeEquipment);
    }
    
    @Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
		// No cell is ever editable, so every value comes from configure or from CPE updates.
		return false;
	}

	/**
     *@param el - an element or set of elements representing the configuration data for this model. 
     */
    @Override
    public void configure(Element el) {
        // Kept in a field because getStatus reads the loggedin/loggedout texts from it. configure
        // must therefore run before getStatus or onDataReceivedFromCpe.
        misc = Localiser.getBundle(Localiser.MISC_BUNDLE);
        String groupHeader = misc.getString("shortRingGroup");
        ArrayList columnHeaders = new ArrayList();
        this.dataList_ = new SmartList();
        
        int rowIndex = 0;
        int colIndex = 0;

        int nodeId = 0;
        // Use TableData objects rather than creating pairs of arrays for the live values/row values.
        int hgIndex = 0; // 0 means the first node at this level.
        // The extension list fixes the row count for every column. An empty list gives columns
        // with no rows.
        String[] extnNames = getCpeEquipment().nameAllExtensions();
        Element members = null;
        Element status = null;
        // For each node in xml data representing a huntgroup
        for (Iterator hgIter = el.getChildren().iterator(); hgIter.hasNext(); ++ hgIndex) {
            
            // We now know how many columns there are in our table.
            columnHeaders.add(groupHeader +(hgIndex+1)); // individual for each hunt group.
            Element hgChild = (Element)hgIter.next(); 
            members = hgChild.getChild("groupMembers");
            status = hgChild.getChild("memberStatus");
            // traverse down the column, for each extension
            for (int extnIndex = 0; extnIndex < extnNames.length; extnIndex++) {
                // With no memberStatus child, getStatus gets a null status and the cell shows "?".
                String nodeValue = null;
                if (status != null) {
                    nodeValue = status.getText();
                }
                // Create a tableData object for each entry.
                TableData tableEntry = new TableData( new int[0],
                                                      nodeId,
                                                      rowIndex++,
                                                      hgIndex,
                                                      getStatus(members != null ? members.getText() : null,
                                                                nodeValue,
                                                                extnIndex + 1),false);
                dataList_.add(tableEntry);
            }
            // Each hunt group column starts again at row 0, because rows are extensions.
            rowIndex = 0;
        }
        // then process the extension names of members
        super.setColumnHeaders(Utilities.castToStringArray(columnHeaders.toArray()));
        super.setRowHeaders(extnNames); // one time only.
        this.rowCount_ = extnNames.length;
        // One column per hunt group child; no children gives zero columns.
        this.colCount_ = columnHeaders.size();
        
        // Entries were added column by column, so the list is sorted once all of them are in.
        dataList_.sort();
    }
    
    

    // populate the row with the current status of the extension, if they are active members of the group.
    private Object getStatus(String members, String status, int extn) {
        String notInit = "?";
        if (status == null || members == null) {
            return notInit;
        }
        String inactive = "        -";
        String[] memberArray = Utilities.stringToStringArray(members, "|");
        String[] statusArray = Utilities.stringToStringArray(status, "|");
        // traverse down the line for each
        for (int iCount = 0; iCount < memberArray.length; iCount++) {
            try {
                // if the extension is a member of the hunt group, then display the status
                if (Integer.parseInt(memberArray[iCount]) == extn) {
                    // When the status list is shorter than the member list, the status is shown as
                    // "??" and the position is kept.
                    if (iCount < statusArray.length) { // in case the list and status array lengths mismatch.
                        // Only the exact text "0" counts as logged out. Any other status,
                        // including an empty one, shows as logged in.
                        if (statusArray[iCount].equals("0")) {
                            inactive = " "+misc.getString("loggedout")+" @" + (iCount + 1);
                        } else {
                            inactive = "   "+misc.getString("loggedin")+"    @" + (iCount + 1);
                        }
                    } else {
                        inactive = "   ??  @" + (iCount + 1);
                    }
                }
            } catch (NumberFormatException nfe) {
                // A non-numeric member entry is logged and skipped, and the scan goes on with the
                // next entry.
                LogManager.error(" on parsing ",nfe);
                nfe.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                LogManager.warning(" Group member and status strings of different length ",e);
                e.printStackTrace();
            }
        }
        return inactive;
    }

    public int getColumnCount() {
        return this.colCount_;
    }

    public int getRowCount() {
        return this.rowCount_;
    }

    /** Marks the cell as complete and stores the value; non-empty names
     * are passed through convertName first.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int colIndex) {
        TableData dt = this.dataList_.get(rowIndex,colIndex);
        dt.setComplete(true);
        // configure builds every entry with node id 0, so this branch applies only to entries
        // created elsewhere.
        if (dt.getNodeId() == NodeConstants.EXTENSION_NAME_NODE) { // the name node is the only special case that is requested.
            if (!value.toString().equals("")) {
                value = convertName((String)value,colIndex);
            }
        }
        // update the actual data.
        super.setValueAt(value, rowIndex, colIndex);
    }
    
    /** Returns the name unchanged.
     * 
     * @param val
     * @param colIndex - the column which represents the index of which extension we are talking about.
     * @return the name as given
     */
    public static String convertName(String val, int colIndex) {
        return val;
    }

    @Override
    public void onDataReceivedFromCpe(int nodeId,
            int[] address, String newValue) {
        // address[0] is the 1-based hunt group number, so address {3} updates column 2.
        int columnIndex = address[0] -1;
        
        String status = null;
        String members = null;
        // A change to either the status or the member node is combined with the other node at the
        // same address. This lets the column be recomputed from both lists together.
        if (nodeId == NodeConstants.HUNTGROUP_STATUS_NODE) {
            status = newValue;
            Element memberEl = this.getCpeConfigModel().findNode(NodeConstants.GROUP_MEMBERS_NODE,address);
            if (memberEl != null) {
                members = memberEl.getText();
            }
        } else if (nodeId == NodeConstants.GROUP_MEMBERS_NODE) {
            Element statusEl = this.getCpeConfigModel().findNode(NodeConstants.HUNTGROUP_STATUS_NODE,address);
            if (statusEl != null) {
                status = statusEl.getText();
            }
            members = newValue;
        } else {
            // error.
            return;
        }
        
        // check the length. If different, don't process any further
        if (members != null && status != null) {
            String[] membersArray = Utilities.stringToStringArray(members, "|");
            String[] statusArray = Utilities.stringToStringArray(status, "|");
            // Lists of different lengths leave the column unchanged until a matching pair arrives.
            if (membersArray.length != statusArray.length) {
                // don't process any further than this.
                return;
            }   
        }
        
        // The whole column is recomputed, because a membership change can move any extension in or
        // out.
        for (int iCount = 0; iCount < this.getRowCount(); iCount++) {
            TableData tableElement = this.dataList_.get(iCount,columnIndex);
                tableElement.setValue(getStatus(members, status, iCount + 1));
        }
        // Listeners are notified on the Swing event thread, and every row is repainted.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireTableRowsUpdated(0,getRowCount()-1);
            }
        });
    }

}
