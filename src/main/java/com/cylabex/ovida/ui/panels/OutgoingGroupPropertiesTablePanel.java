/*
 * Table panel for the outgoing group properties, built on a GenericTable over the same model the
 * panel gets. configure names the panel and passes COLUMN_WIDTH and 150 to setFixedColumnSizes,
 * and the one population command names OUTGOING_GROUP_PROPERTIES_NODE.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

/**
 * Shows the properties of each outgoing line group (node 202).
 */
public class OutgoingGroupPropertiesTablePanel extends GenericPanel
{
    private static final int COLUMN_WIDTH = 120;

    public OutgoingGroupPropertiesTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn));
    }

    public void configure()
    {
        setName("Outgoing group properties");
        setFixedColumnSizes(COLUMN_WIDTH, 150);
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.OUTGOING_GROUP_PROPERTIES_NODE) };
    }
}
