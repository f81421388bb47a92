/*
 * Shows the PRI line access restrictions table with clipboard copy and paste on it. The
 * constructor builds the table from the model. configure() sizes the table and its row and column
 * headers. createPanelPopulationCommands returns a one-element array holding a command for the
 * access restrictions parent node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.misc.ClipboardAdapter;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class PriLineAccessRestrictionsTablePanel extends GenericPanel
{
    /**
     * Set once in the constructor with ALLOW_PASTE_BOTH and bound to this panel's table.
     */
    private ClipboardAdapter clipAdapter_;

    public PriLineAccessRestrictionsTablePanel(final GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn));
        clipAdapter_ = new ClipboardAdapter(getTable(), ClipboardAdapter.ALLOW_PASTE_BOTH);
    }
    
    public void configure()
    {
        setName("Line Access Restrictions");
        
        GenericTable table = getTable();
        // Each column gets a fixed 87 pixels, so four columns give a 348-pixel width. The height
        // keeps whatever the table already prefers.
        int targetWidth = table.getColumnCount()*87;
        int targetHeight = (int) table.getPreferredSize().getHeight();
        
        table.setPreferredSize(new Dimension(targetWidth, targetHeight));
        Dimension rowdimension = new Dimension(120, targetHeight);
        getRowHeaderTable().setPreferredSize(rowdimension);
        getRowHeader().setPreferredSize(rowdimension);
        
        // The column header is fixed at 16 pixels high and given the same width as the table, so
        // header cells line up with the body columns.
        Dimension colheaderdimension = new Dimension(targetWidth, 16);
        getColumnHeader().setPreferredSize(colheaderdimension);
        getColumnHeaderTable().setPreferredSize(colheaderdimension);
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        ConfigUiCommand[] cmds = new ConfigUiCommand[1];
        cmds[0] = new ConfigUiCommand(NodeConstants.PRI_LINE_ACCESS_RESTRICTIONS_PARENT_NODE);
        return cmds;
    }
}
