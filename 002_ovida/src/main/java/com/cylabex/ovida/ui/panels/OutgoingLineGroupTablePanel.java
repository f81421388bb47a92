package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;

import java.awt.Dimension;

/**
 * Shows the outgoing line groups (node 391). Laid out like PriLinesTablePanel: a fixed width per model column.
 */
public class OutgoingLineGroupTablePanel extends GenericPanel
{
    private static final int COLUMN_WIDTH = 120;

    public OutgoingLineGroupTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn));
    }

    public void configure()
    {
        setName("Outgoing line groups");
        int height = super.getTableHeight(getTable().getRowCount());
        int width = OutgoingLineGroupTablePanel.COLUMN_WIDTH * getModel().getColumnCount();
        Dimension rowheader = new Dimension(150, height);
        getTable().setPreferredSize(new Dimension(width, height));
        getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
        getRowHeaderTable().setPreferredSize(rowheader);
        getRowHeader().setPreferredSize(rowheader);
        getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(391) };
    }
}
