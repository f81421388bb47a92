/*
 * Lays out the alternate routing table with sizes fixed once in configure; no viewport listener is
 * added, so the table does not follow later resizes of the view. createPanelPopulationCommands
 * requests the single alternate routing node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class AlternateRoutingTablePanel extends GenericPanel {
    private GenericModel model_;
    
    public AlternateRoutingTablePanel(GenericModel tableModel) throws NullPointerException {
        super(tableModel, new GenericTable(tableModel));
        model_ = tableModel;
    }
    
    public void configure() {
        setName("Alternate Routing");
        GenericTable table = super.getTable();
        ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
        RowHeaderTable rowHeaderTable = super.getRowHeaderTable();
        
        // Width grows with the number of header columns at 115 each; 4 columns give 460 for both
        // the column header and the table, and 0 columns give 0.
        int prefWidth= 115 * columnHeaderTable.getColumnCount();
        int prefHeight=50; //used for the column header
        int prefWidth2 = 90;
        // The table keeps its current preferred height; the row header uses that height with a
        // width of 90.
        int prefHeight2 = (int)table.getPreferredSize().getHeight();
        
        columnHeaderTable.setPreferredSize(new Dimension(prefWidth, prefHeight));
        table.setPreferredSize(new Dimension(prefWidth, prefHeight2));
        Dimension rowHeader = new Dimension (prefWidth2, prefHeight2);
        Dimension colHeader = columnHeaderTable.getMaximumSize();
        
        // can't set the size of the element, but its ok to set the size of its container
        getRowHeader().setPreferredSize(rowHeader);
        // The same 90-wide size goes on both the row header container and the row header table so
        // they agree.
        rowHeaderTable.setPreferredSize(rowHeader);
        
        getColumnHeader().setPreferredSize(colHeader);
    }
    
    public ConfigUiCommand[] createPanelPopulationCommands() {
        ConfigUiCommand[] commands = new ConfigUiCommand[1];
        commands[0] = new ConfigUiCommand(NodeConstants.ALTERNATE_ROUTING_NODE);
        return commands;
    }
    
}
