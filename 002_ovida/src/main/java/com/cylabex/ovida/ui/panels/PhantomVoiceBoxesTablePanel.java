package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;

import java.awt.Dimension;

/**
 * Shows the phantom voice boxes (node 28). Laid out like PriLinesTablePanel: a fixed width per model column.
 */
public class PhantomVoiceBoxesTablePanel extends GenericPanel
{
    private static final int COLUMN_WIDTH = 150;

    public PhantomVoiceBoxesTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn));
    }

    public void configure()
    {
        setName("Phantom voice boxes");
        int height = super.getTableHeight(getTable().getRowCount());
        int width = PhantomVoiceBoxesTablePanel.COLUMN_WIDTH * getModel().getColumnCount();
        Dimension rowheader = new Dimension(200, height);
        getTable().setPreferredSize(new Dimension(width, height));
        getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
        getRowHeaderTable().setPreferredSize(rowheader);
        getRowHeader().setPreferredSize(rowheader);
        getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(28) };
    }
}
