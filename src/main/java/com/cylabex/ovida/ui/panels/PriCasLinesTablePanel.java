/*
 * Builds a GenericTable over the given model, names the panel and fixes its column sizes in
 * configure, and loads its rows with one command for the PRI CAS lines node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

/**
 * Shows the settings of the PRI CAS lines (node 362).
 */
public class PriCasLinesTablePanel extends GenericPanel
{
    private static final int COLUMN_WIDTH = 150;

    public PriCasLinesTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        // The table and the panel are given the same model object.
        super(modelIn, new GenericTable(modelIn));
    }

    public void configure()
    {
        setName("PRI CAS lines");
        setFixedColumnSizes(COLUMN_WIDTH, 130);
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.PRI_CAS_LINES_PARENT_NODE) };
    }
}
