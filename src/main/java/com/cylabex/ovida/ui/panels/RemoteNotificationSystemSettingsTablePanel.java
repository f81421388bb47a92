/*
 * Lays out the remote notification system settings table at fixed sizes. The body and column
 * header table are 500 pixels wide, the row header is 250 wide and the header table is 50 high.
 * Heights follow the table's preferred height when configure() runs. After sizing, configure()
 * calls the inherited setUpSelectionListeners. createPanelPopulationCommands returns one command
 * for the RN system settings parent node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class RemoteNotificationSystemSettingsTablePanel extends GenericPanel
{
    private GenericModel model_;

    public RemoteNotificationSystemSettingsTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn));
        model_ = modelIn;
    }

    public void configure()
    {
        final int targetWidth = 500;
        final int targetRowHeaderWidth = 250;
        
        setName("RN System settings");

        final GenericTable table = super.getTable();
        final ColumnHeaderTable chTable = super.getColumnHeaderTable();
        final RowHeaderTable ssRowHeaderTable = super.getRowHeaderTable();

        final int targetHeight = (int) table.getPreferredSize().getHeight();

        chTable.setPreferredSize(new Dimension(targetWidth, 50));
        
        // The row header table and its viewport share the 250-pixel width and the body's height,
        // so rows stay aligned with their headers.
        ssRowHeaderTable.setPreferredSize(new Dimension(targetRowHeaderWidth, targetHeight));
        table.setPreferredSize(new Dimension(targetWidth, targetHeight));
        
        Dimension rowHeaderDimension = new Dimension(targetRowHeaderWidth, targetHeight);
        // The column header viewport takes the header table's maximum size, not the 50-pixel
        // preferred height set above.
        Dimension colHeaderDimension = chTable.getMaximumSize();
        getRowHeader().setPreferredSize(rowHeaderDimension);
        getColumnHeader().setPreferredSize(colHeaderDimension);

        setUpSelectionListeners();
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        ConfigUiCommand[] cmds = new ConfigUiCommand[1];
        cmds[0] = new ConfigUiCommand(NodeConstants.RN_SYSSETTINGS_PARENT_NODE);
        return cmds;
    }
}
