package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;

import java.awt.Dimension;

/**
 * Shows the call handling of the PRI CAS lines (node 363). Laid out like PriLinesTablePanel: a fixed width per model column.
 */
public class PriCasCallHandlingTablePanel extends GenericPanel
{
    private static final int COLUMN_WIDTH = 150;

    public PriCasCallHandlingTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn));
    }

    public void configure()
    {
        setName("PRI CAS call handling");
        int height = super.getTableHeight(getTable().getRowCount());
        int width = PriCasCallHandlingTablePanel.COLUMN_WIDTH * getModel().getColumnCount();
        Dimension rowheader = new Dimension(130, height);
        getTable().setPreferredSize(new Dimension(width, height));
        getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
        getRowHeaderTable().setPreferredSize(rowheader);
        getRowHeader().setPreferredSize(rowheader);
        getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(363) };
    }
}
