/*
 * Builds a GenericTable over the given model, names the panel and fixes its column sizes in
 * configure, and loads its rows with one command for the phantom voice box node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

/**
 * Shows the phantom voice boxes (node 28).
 */
public class PhantomVoiceBoxesTablePanel extends GenericPanel
{
    private static final int COLUMN_WIDTH = 150;

    public PhantomVoiceBoxesTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        // The table and the panel are given the same model object.
        super(modelIn, new GenericTable(modelIn));
    }

    public void configure()
    {
        setName("Phantom voice boxes");
        setFixedColumnSizes(COLUMN_WIDTH, 200);
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.PHANTOM_VOICEBOXES_NODE) };
    }
}
