/*
 * Builds a GenericTable over the given model, names the panel and fixes its column sizes in
 * configure, and loads its rows with one command for the physical port node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

/**
 * Shows the mapping of physical ports (node 45).
 */
public class PhysicalPortTablePanel extends GenericPanel
{
    private static final int COLUMN_WIDTH = 150;

    public PhysicalPortTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn));
    }

    public void configure()
    {
        setName("Physical port swapping");
        setFixedColumnSizes(COLUMN_WIDTH, 200);
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        // Each call returns a new one-element array holding a command made from the node number
        // alone.
        return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.PHYSICAL_PORT_NODE) };
    }
}
