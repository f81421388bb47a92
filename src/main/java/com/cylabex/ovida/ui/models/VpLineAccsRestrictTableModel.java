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

import org.jdom.Element;

/**
 * Table model with one row per VoIP line and one column per restriction entry of that line.
 */
public class VpLineAccsRestrictTableModel extends GenericModel {
    public static int DISPLAY_NAME_COUNT = 6;
    /**
     * Must equal the number of spaces in the buffer literal in setValueAt, or padded names come
     * out a different width.
     */
    public static int MIN_NAME_SIZE = 10;  // padded width of a restriction name
    
    private int rowCount_;
    private int columnCount_;
    
    public VpLineAccsRestrictTableModel(Element sourceElement, CpeConfigModel model,
            CpeEquipment equipment) throws Exception {
        super(sourceElement, model, equipment);
    }
    
    /**
     * Builds the table data and the row headers from the line elements.
     */
    public void configure(Element sourceElement) {
        // Column headers are built from the first line only, so every line is expected to have the
        // same restriction entries in the same order.
        boolean firstData = true;
        String vplString = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE).getString("ArVpline");
        TableData data;
        ArrayList<String> rowLabels = new ArrayList();
        
        this.dataList_ = new SmartList();
        
        // tableCellRow and tableCellCol are positions in the table, counted in document order.
        // lineIndex and colIndex come from the "index" attributes and can differ from them.
        int tableCellRow=0; // convert from index to row number
        int tableCellCol=0;
        int nodeId;
        boolean isTrunk = false;
        
        // sourceElement at this point is actually full set of rows
        ListIterator rowIter = sourceElement.getChildren().listIterator();
        
        while (rowIter.hasNext()){
            Element oneIpResLineElement = (Element) rowIter.next();
            int lineIndex = getIndex(oneIpResLineElement);
            Element lineSpecificRestrictionSetting = oneIpResLineElement.getChild("voipLineAccessRestriction");
            
            // The node id is read from each line's own restriction element and stored in every
            // cell of that row.
            nodeId = getNodeId(lineSpecificRestrictionSetting);
            if (lineSpecificRestrictionSetting == null) {
                LogManager.error(toString() + ".configure; the voip line access restriction setting was null.");
            }
            
            if (firstData) { // build headers from the first row
                buildColumnHeaders(lineSpecificRestrictionSetting);
                firstData = false;
            }
            
            ListIterator dataEntries = lineSpecificRestrictionSetting.getChildren().listIterator();
            
            isTrunk = getCpeEquipment().ipResourceIsTrunk(lineIndex);
            int thisRowIndex = getIndex(oneIpResLineElement);
            
            // The label is the localised "ArVpline" text plus the line's index attribute, e.g.
            // index 3 gives "<text> 3".
            rowLabels.add(vplString + " " + thisRowIndex);
            
            while (dataEntries.hasNext()){
                Element nestedRowElement = (Element)dataEntries.next();
                int colIndex = getIndex(nestedRowElement);
                
                Object oValue = setObjectByNode(nodeId, nestedRowElement.getText());
                
                data = new TableData(new int[] {lineIndex, colIndex}, nodeId,
                        tableCellRow, (tableCellCol++),
                        isTrunk, oValue);
                dataList_.add(data);
            }
            // Restart columns for the next line; rows advance once per line element.
            tableCellCol = 0;
            tableCellRow++;
        }
        
        // Sort only after every cell is added.
        dataList_.sort();
        setRowHeaders(Utilities.castToStringArray(rowLabels.toArray()));
        // With no line elements, no headers are built and the row count stays 0.
        rowCount_ = rowLabels.size();
    }
    
    public int getColumnCount(){
        return columnCount_;
    }
    
    public int getRowCount(){
        return rowCount_;
    }
    
    
    
    /**
     * Sets the value at the specified row and column position to the given value.
     * Restriction names shorter than the field width are padded, left or right
     * aligned depending on the column.
     */
    public void setValueAt(Object value, int row, int column) {
        
        TableData data = dataList_.get(row, column);
        
        if (data.getNodeId() == NodeConstants.EXTENSION_NAME_NODE){
            StringBuffer sValue;
            // is it a left or a right column
            int moduloOfDayAndColCount = column % DISPLAY_NAME_COUNT;
            boolean isNewValueLeftHandSide = moduloOfDayAndColCount < 3;
            
            sValue = new StringBuffer("          ");
            
            String s = (String)value;
            
            int sLength = s.length();
            if (sLength < MIN_NAME_SIZE){
                if (isNewValueLeftHandSide){
                    // add to the left hand side
                    sValue.replace(0, sLength, s);
                } else {
                    // add to the right hand side
                    sValue.replace(MIN_NAME_SIZE-s.length(), sValue.length(), s);
                }
                value = sValue.toString();
            }
            
        }
        
        super.setValueAt(value, row, column);
        
    }
    
    public void onDataReceivedFromCpe(int nodeId, int[] index, String value) {
        // Values for node 2 are trimmed before they reach the model, so leading and
        // trailing spaces from the device are not kept.
        if (nodeId == NodeConstants.EXTENSION_NAME_NODE){
            value = value.trim();
        }
        super.onDataReceivedFromCpe(nodeId, index, value);
    }
    
    
    /**
     * Builds column headers for internal use.
     */
    public void buildColumnHeaders(Element nestedDataRow) {
        // The node type is registered before the headers are requested.
        Iterator dropIter = nestedDataRow.getChildren().iterator();
        List dataCollection = nestedDataRow.getChildren(); // nested data
        // The column count is the number of children of the row passed in, which configure takes
        // from the first line.
        columnCount_ = dataCollection.size();
        int[] index = new int[columnCount_]; // nested data size
        int count = 0;
        
        
        int nodeId = getNodeId(nestedDataRow);
        registerNodeType(getCpeConfigModel().findNodeOnModel(nodeId), nodeId);
        
        while (dropIter.hasNext()) {
            Element element = (Element) dropIter.next();
            String s = element.getAttributeValue("index");
            try {
                // count is incremented before parseInt runs. A non-integer index therefore leaves
                // that slot at 0, and later entries keep their positions.
                index[count++] = Integer.parseInt(s);
            } catch (Exception e) {
                LogManager.error("XML index contains non-integer values");
            }
        }
        setColumnHeaders(super.getCurrentExtensionNames(index));
        
    }
    
} // class VpLineAccsRestrictTableModel
