/*
 * Lays out the alarm settings table whose model and table come from GenericPanel, and supplies the
 * one command that fills it. configure gives the column header 500 x 50, the row header table 220
 * in width and the main table 500 in width at its current height, then adds a viewport listener
 * that stretches the table and the column header to the viewport's width. The height is read once
 * in configure and reused by the listener, so later resizes change only widths. configure ends by
 * calling setUpSelectionListeners after every size is set.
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

public class AlarmSettingsTablePanel extends GenericPanel {
    private GenericModel model_;
    
    public AlarmSettingsTablePanel(GenericModel tableModel) throws NullPointerException {
        super(tableModel, new GenericTable(tableModel));
        model_ = tableModel;
        
    }
    
    public void configure() {
        setName("Alarm settings");
        GenericTable table = super.getTable();
        ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
        RowHeaderTable rowHeaderTable = super.getRowHeaderTable();
        
        int prefWidth=500;
        int prefHeight2 = 50;//used for the column header
        int prefWidth3 = 220;
        
        Dimension dim = new Dimension(prefWidth, prefHeight2);
        columnHeaderTable.setPreferredSize(dim);
        // Read before any size is set here; this one height is used for the row header table, the
        // main table, the row header container and every later resize.
        int tableHeight = (int)table.getPreferredSize().getHeight();
        rowHeaderTable.setPreferredSize(new Dimension(prefWidth3, tableHeight));
        table.setPreferredSize(new Dimension (prefWidth, tableHeight));
        
        // dynamic resizing is executed when the viewport is changed and resized
        getViewport().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                
                // Example: a viewport 640 wide sets the table to 640 x tableHeight and the column
                // header to 640 x 50.
                final int newPrefWidth = (int) getViewport().getSize().getWidth();
                
                Dimension dim = new Dimension (newPrefWidth, tableHeight);
                table.setPreferredSize(dim);
                
                dim = new Dimension(newPrefWidth, 50);
                columnHeaderTable.setPreferredSize(dim);
                
                return;
            }});
        
        
        Dimension rowHeader = new Dimension (prefWidth3, tableHeight);
        // The column header container takes the header table's maximum size, not its preferred
        // one.
        Dimension colHeader = columnHeaderTable.getMaximumSize();
        
        // can't set the size of the element, but its ok to set the size of its container
        getRowHeader().setPreferredSize(rowHeader);
        
        getColumnHeader().setPreferredSize(colHeader);
        
        // Called last, once the layout sizes are in place.
        setUpSelectionListeners();
        
        
    } // configure
    
    public ConfigUiCommand[] createPanelPopulationCommands() {
        ConfigUiCommand[] commands = new ConfigUiCommand[1];
        commands[0] = new ConfigUiCommand(NodeConstants.ALARM_SETTINGS_NODE);
        return commands;
    }
    
} // class AlarmSettingsTablePanel
