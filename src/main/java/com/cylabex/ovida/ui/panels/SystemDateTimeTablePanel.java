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

/**
 * System Date and Time panel. This panel contains the a table for showing system date time overrides.
 */
public class SystemDateTimeTablePanel extends GenericPanel {

    //the model By which the table is supported


    private GenericModel model_;

    /**
     * Constructs the panel
     * @param model The model by which the table is creeated
     * @exception NullPointerException
     */
    public SystemDateTimeTablePanel(GenericModel model) throws NullPointerException {

        // The table is built from the same model that this panel keeps.
        super(model, new GenericTable(model));

        model_ = model;

    }

    public void configure() {

        int tableWidth = 500;
        int tableHeaderHeight = 50; //height of the column header
        int rowWidth = 230; //width of the row header column at the side

        setName("Name");

        GenericTable ssTable_ = super.getTable();
        ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
        RowHeaderTable rowHeaderTable = super.getRowHeaderTable();

        // The height is taken once, here. Later viewport changes only alter the width.
        final int tableHeight = (int) ssTable_.getPreferredSize().getHeight();

        columnHeaderTable.setPreferredSize(new Dimension(tableWidth, tableHeaderHeight));
        rowHeaderTable.setPreferredSize(new Dimension(rowWidth, tableHeight));
        ssTable_.setPreferredSize(new Dimension(tableWidth, tableHeight));

        //here we include a listener to listen for view changes that will resize the table
        // and column header to the viewport width
        getViewport().addChangeListener(new ChangeListener() {

            // Table and column header follow the viewport width. For example, a 640-pixel viewport
            // gives both a width of 640, replacing the initial 500.
            public void stateChanged(final ChangeEvent e) {

                //checked the size of the table in resposne to the resize event.
                final int width = (int) getViewport().getSize().getWidth();

                ssTable_.setPreferredSize(new Dimension(width, tableHeight));
                columnHeaderTable.setPreferredSize(new Dimension(width, tableHeaderHeight));
            }

        });

        //we set the scroll pane headers to the tables that were made for them just to stich them back into the masterTable
        final Dimension rowHeaderDimension = new Dimension(rowWidth, tableHeight);
        // The column header is sized to its maximum size, not its preferred size.
        Dimension columnHeaderDimension = columnHeaderTable.getMaximumSize();
        getRowHeader().setPreferredSize(rowHeaderDimension);
        getColumnHeader().setPreferredSize(columnHeaderDimension);

        //need to call table selection manager to setup listeners
        setUpSelectionListeners();

    }

    //provides the messages to get the panel information from the model
    public ConfigUiCommand[] createPanelPopulationCommands() {
        // Only one population command is sent for this panel.
        return new ConfigUiCommand[] {
            new ConfigUiCommand(NodeConstants.DATE_TIME_NODE)
        };
    }


}
