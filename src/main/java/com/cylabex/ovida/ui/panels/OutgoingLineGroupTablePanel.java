/*
 * Table panel for the outgoing line groups, built on a GenericTable over the panel's own model.
 * configure sets the name and passes COLUMN_WIDTH and 150 to setFixedColumnSizes, and the one
 * population command gives its node as a literal.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;

/**
 * Shows the outgoing line groups (node 391).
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
        setFixedColumnSizes(COLUMN_WIDTH, 150);
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(391) };
    }
}
