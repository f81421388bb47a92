/*
 * Builds a GenericTable over the given model, names the panel and fixes its column sizes in
 * configure, and loads its rows with one command for the PRI CAS call handling node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

/**
 * Shows the call handling of the PRI CAS lines (node 363).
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
        // The second size, 130, is narrower than the 200 that the phantom voice box and physical
        // port panels pass.
        setFixedColumnSizes(COLUMN_WIDTH, 130);
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.PRI_CAS_CALL_HANDLING_PARENT_NODE) };
    }
}
