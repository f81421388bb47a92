/*
 * Lays out the analogue features table and attaches a clipboard adapter to its table that allows
 * vertical paste. configure sets a 220-wide row header, then widens the table, the column header
 * table and the column header container by 500 each beyond their preferred widths, keeping their
 * heights. createPanelPopulationCommands requests the single analogue extension settings node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.actions.AnalogueFeaturesAction;
import com.cylabex.ovida.ui.misc.ClipboardAdapter;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class AnalogueFeaturesTablePanel extends GenericPanel {
    private final GenericModel model_;
    private ClipboardAdapter clipAdapter_;
    
    public AnalogueFeaturesTablePanel(GenericModel tableModel) throws NullPointerException {
        super(tableModel, new GenericTable(tableModel));
        model_ = tableModel;
        // The adapter is built on the table GenericPanel holds; the field keeps a reference to it
        // for the panel's life.
        clipAdapter_ = new ClipboardAdapter(getTable(), ClipboardAdapter.ALLOW_PASTE_VERTICAL);
    }
    
    public void configure() {
        setName(AnalogueFeaturesAction.NAME);
        final int lhsColumnWidth = 220;
        
        // The height comes from the row header table and is applied to both it and its container.
        int tableHeight = (int)getRowHeaderTable().getPreferredSize().getHeight();
        getRowHeaderTable().setPreferredSize(new Dimension(lhsColumnWidth, tableHeight));
        getRowHeader().setPreferredSize(new Dimension(lhsColumnWidth, tableHeight));
        // The container is set to 140 x 16 first, and that size is what gets widened below: 140 +
        // 500 gives 640 x 16.
        getColumnHeader().setPreferredSize(new Dimension(140, 16));
        Dimension dim = table_.getPreferredSize();
        
        final int EXTRA_WIDTH = 500;
        
        // Example: a table preferring 600 x 300 becomes 1100 x 300.
        table_.setPreferredSize(
                new Dimension((int)dim.getWidth()+EXTRA_WIDTH, (int)dim.getHeight()));
        
        dim = getColumnHeaderTable().getPreferredSize();
        
        getColumnHeaderTable().setPreferredSize(
                new Dimension((int)dim.getWidth()+EXTRA_WIDTH, (int)dim.getHeight()));
        
        dim = getColumnHeader().getPreferredSize();
        
        getColumnHeader().setPreferredSize(
                new Dimension((int)dim.getWidth()+EXTRA_WIDTH, (int)dim.getHeight()));
        
    }
    
    public ConfigUiCommand[] createPanelPopulationCommands() {
        ConfigUiCommand[] commands = new ConfigUiCommand[1];
        commands[0] = new ConfigUiCommand(NodeConstants.ANALOGUE_EXTENSION_SETTINGS_NODE);
        return commands;
    }
}
