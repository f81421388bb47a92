/*
 * Lays out a settings table panel whose model and table come from GenericPanel, and supplies the
 * one command that fills it. configure sizes the column header, the main table and the row header,
 * then registers a viewport listener that stretches the table and the column header to the
 * viewport's width whenever the viewport changes. The table height is read once, before the
 * listener is added, and the listener reuses it, so later resizes change the width only.
 * createPanelPopulationCommands names the access settings node as the single node to request.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AccessSettingsTablePanel extends GenericPanel {
    private GenericModel model_;
    
    public AccessSettingsTablePanel(GenericModel tableModel) throws NullPointerException {
        super(tableModel, new GenericTable(tableModel));
        model_ = tableModel;
        
    }
    
    public void configure() {
        setName("access_settings");
        GenericTable table = super.getTable();
        ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
        RowHeaderTable rowHeaderTable = super.getRowHeaderTable();
        
        // Starting sizes: 750 wide for the table and the column header, 100 wide for the row
        // header, and a header row 50 high.
        int prefWidth=750;
        int prefHeight2 = 50;//used for the column header
        int prefWidth3 = 100;
        
        Dimension dim = new Dimension(prefWidth, prefHeight2);
        columnHeaderTable.setPreferredSize(dim);
        // Use the height of the table
        int tableHeight = (int)table.getPreferredSize().getHeight();
        table.setPreferredSize(new Dimension (prefWidth, tableHeight));
        
        // dynamic resizing is executed when the viewport is changed and resized
        getViewport().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                
                // Example: a viewport 900 wide gives the table 900 x tableHeight and the column
                // header 900 x 50, replacing the initial 750.
                final int newPrefWidth = (int) getViewport().getSize().getWidth();
                
                Dimension dim = new Dimension (newPrefWidth, tableHeight);
                table.setPreferredSize(dim);
                
                dim = new Dimension(newPrefWidth, 50);
                columnHeaderTable.setPreferredSize(dim);
                
                return;
            }});
        
        Dimension rowHeader = new Dimension (prefWidth3, tableHeight);
        // The column header's container takes the header table's maximum size rather than its
        // preferred size.
        Dimension colHeader = columnHeaderTable.getMaximumSize();
        
        // can't set the size of the element, but its ok to set the size of its container
        getRowHeader().setPreferredSize(rowHeader);
        rowHeaderTable.setPreferredSize(rowHeader);
        
        getColumnHeader().setPreferredSize(colHeader);
        
        
    } // configure
    
    public ConfigUiCommand[] createPanelPopulationCommands() {
        ConfigUiCommand[] commands = new ConfigUiCommand[1];
        commands[0] = new ConfigUiCommand(NodeConstants.ACCESS_SETTINGS_NODE);
        return commands;
    }
    
}
