package com.cylabex.ovida.ui.panels;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Top of the main window's split pane; OvidaUi adds the tabs of the open config screens in its
 * centre.
 */
public class OvidaConfigPanel extends JPanel
{
    public OvidaConfigPanel()
    {
        super(new BorderLayout());
    }
}
