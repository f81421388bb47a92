package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;

import java.awt.Dimension;

/**
 * Shows the PIN codes (node 346). Laid out like PriLinesTablePanel: a fixed width per model column.
 */
public class PINCodesTablePanel extends GenericPanel
{
    private static final int COLUMN_WIDTH = 150;

    public PINCodesTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn));
    }

    public void configure()
    {
        setName("PIN codes");
        int height = super.getTableHeight(getTable().getRowCount());
        int width = PINCodesTablePanel.COLUMN_WIDTH * getModel().getColumnCount();
        Dimension rowheader = new Dimension(130, height);
        getTable().setPreferredSize(new Dimension(width, height));
        getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
        getRowHeaderTable().setPreferredSize(rowheader);
        getRowHeader().setPreferredSize(rowheader);
        getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(346) };
    }
}
