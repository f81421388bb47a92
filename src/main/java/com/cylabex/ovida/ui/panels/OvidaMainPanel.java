package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.ui.OvidaUi;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Centre of the main window. OvidaUi puts the config toolbar in its north and the split pane,
 * with the config panel on top, in its centre.
 */
public class OvidaMainPanel extends JPanel
{
    public OvidaMainPanel(LayoutManager layout, OvidaUi ovidaUi)
    {
        super(layout);
    }
}
