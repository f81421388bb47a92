/*
 * Sizes a scrollable table panel for system settings and names the one command that fills it. The
 * constructor hands the model and a GenericTable built on it to GenericPanel. configure then fixes
 * the preferred sizes of the column header, row header and table, and ends by calling
 * setUpSelectionListeners.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

/**
 * This displays the system pabx settings.
 */
public class SystemSettingsTablePanel extends GenericPanel {

    private GenericModel model_;

    public SystemSettingsTablePanel(GenericModel model_) throws NullPointerException {
        super(model_, new GenericTable(model_));
        this.model_ = model_;
    }

    /**
     * @see com.cylabex.ovida.ui.panels.GenericPanel#configure()
     */
    public void configure() {
        int viewportWidth = 500;
        int rowHeadertWidth = 250;

        setName("System settings");
        GenericTable table = super.getTable();
        ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
        RowHeaderTable rowHeaderTable = super.getRowHeaderTable();
        // yMax is read once, before any size is fixed, and every vertical size below reuses it;
        // setPreferredSize then pins the table, so a later change in row count takes effect only
        // when configure runs again.
        int yMax = (int) table.getPreferredSize().getHeight();

        columnHeaderTable.setPreferredSize(new Dimension(viewportWidth, 50));
        rowHeaderTable.setPreferredSize(new Dimension(rowHeadertWidth, yMax));

        table.setPreferredSize(new Dimension(viewportWidth, yMax));

        Dimension rhSize = new Dimension(rowHeadertWidth, yMax);
        // The column header viewport takes the header table's maximum size, not the 500 by 50
        // preferred size set above.
        Dimension chSize = columnHeaderTable.getMaximumSize();
        getRowHeader().setPreferredSize(rhSize);
        getColumnHeader().setPreferredSize(chSize);

        setUpSelectionListeners();
    }

    /**
     * @see com.cylabex.ovida.ui.panels.GenericPanel#createPanelPopulationCommands()
     */
    public ConfigUiCommand[] createPanelPopulationCommands() {
        // The array holds one command, for the system settings node only.
        ConfigUiCommand commands[] = new ConfigUiCommand[1];
        commands[0] = new ConfigUiCommand(NodeConstants.SYSTEM_SETTINGS_NODE);
        return commands;
    }
}
