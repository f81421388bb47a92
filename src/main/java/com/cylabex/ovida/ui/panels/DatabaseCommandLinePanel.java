/*
 * Lays out a multi-line display area above a single-line command field; neither component has
 * listeners here.
 */
package com.cylabex.ovida.ui.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DatabaseCommandLinePanel extends JPanel
{
    private JTextArea displayArea_ = new JTextArea();
    private JTextField commandLine_ = new JTextField();

    public DatabaseCommandLinePanel()
    {
        displayArea_.setMinimumSize(new Dimension(50,50));
        commandLine_.setMinimumSize(new Dimension(50,50));

        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbcs = new GridBagConstraints();

        setLayout(gbag);
            gbcs.fill = GridBagConstraints.BOTH;
            gbcs.gridx = 0;
            gbcs.gridy = 0;
            gbcs.weightx = 0.25;
            gbcs.weighty = 0.25;
            gbcs.gridwidth = 3;
            gbcs.gridheight = 3;
            // The display area takes a 3-by-3 cell block at the top left. GridBagLayout keeps a
            // copy of the constraints, so gbcs can be changed and reused below.
            gbag.addLayoutComponent(displayArea_,gbcs);
            gbcs.gridwidth = 2;
            gbcs.gridheight = 1;
            gbcs.gridy = 3;
            gbag.addLayoutComponent(commandLine_,gbcs);

        // add() passes null constraints, which GridBagLayout ignores, so the constraints
        // registered above stay in force.
        add(displayArea_);
        add(commandLine_);
    }
}
