/*
 * Table panel for the PIN codes, on a GenericTable over the panel's model. configure names it and
 * passes COLUMN_WIDTH and 130 to setFixedColumnSizes, and its single population command names
 * PIN_CODES_PARENT_NODE.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

/**
 * Shows the PIN codes (node 346).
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
        setFixedColumnSizes(COLUMN_WIDTH, 130);
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.PIN_CODES_PARENT_NODE) };
    }
}
