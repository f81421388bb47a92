/*
 * Lays out the PSTN settings table at a fixed 750-pixel width at first, then tracks the viewport
 * width on every viewport change. The height stays at the table's preferred height as read in
 * configure(). The row header is fixed at 110 pixels wide. createPanelPopulationCommands returns a
 * single command for the PSTN settings node.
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

public class PstnSettingsTablePanel extends GenericPanel
{
    private GenericModel model_;

    public PstnSettingsTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn));
        model_ = modelIn;
    }

    public void configure()
    {
        final int targetWidth = 750;
        setName("pstn_settings");

        final GenericTable ssTable_ = super.getTable();
        final ColumnHeaderTable chTable = super.getColumnHeaderTable();
        final RowHeaderTable ssRowHeaderTable = super.getRowHeaderTable();

        // Read once here and reused by the change listener below, so later row changes do not
        // alter the height it sets.
        final int targetHeight =
            (int) ssTable_.getPreferredSize().getHeight();

        chTable.setPreferredSize(new Dimension(targetWidth, 50));
        ssTable_.setPreferredSize(new Dimension(targetWidth, targetHeight));

        // On every viewport change the table and column header table are resized to the viewport
        // width, so an 800-pixel viewport makes both 800 wide. The column header table stays 50
        // high.
        getViewport().addChangeListener(new ChangeListener() {
        	public void stateChanged(ChangeEvent e) {
        		final int targetWidth = (int) getViewport().getSize().getWidth();
        		ssTable_.setPreferredSize(new Dimension(targetWidth, targetHeight));
        		chTable.setPreferredSize(new Dimension(targetWidth, 50));
        }});
        
        Dimension rowHeaderDimension = new Dimension(110, targetHeight);
        // The column header viewport takes the header table's maximum size rather than a computed
        // one.
        Dimension colHeaderDimension = chTable.getMaximumSize();
        ssRowHeaderTable.setPreferredSize(rowHeaderDimension);
        getRowHeader().setPreferredSize(rowHeaderDimension);
        getColumnHeader().setPreferredSize(colHeaderDimension);
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        ConfigUiCommand[] cmds = new ConfigUiCommand[1];
        cmds[0] = new ConfigUiCommand(NodeConstants.PSTN_SETTINGS_NODE);
        return cmds;
    }
}
