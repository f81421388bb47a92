/*
 * Lays out the site ID, the two password fields and the level check box in a two-column grid above
 * a status area, with the base panel's confirm and cancel buttons in a row at the bottom. The
 * getters read each field's text or state at the time of the call. statusChanged only appends to
 * the status area and changes no input, so status texts can arrive while the user is still typing.
 */
package com.cylabex.ovida.race.dialogs;

import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.race.events.RaceConnectionStatusEvent;
import com.cylabex.ovida.race.events.RaceConnectionStatusListener;
import com.cylabex.ovida.race.events.RaceEventHandler;
import com.cylabex.ovida.ui.dialogs.BasePanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * RACE card of the connection dialog: the site to connect to, the passwords and the password
 * level, and below them the connection status texts posted while the connection is made. It
 * listens for those texts from construction; the connection dialog removes it when it closes.
 */
public class SiteConfigPane extends BasePanel implements RaceConnectionStatusListener
{
    private JTextField siteId_;
    private JPasswordField supervisorPassword_;
    private JPasswordField password_;
    private JCheckBox highLevelPassword_;
    private JTextArea status_;
    private JPanel optionsPane_;
    private ConnectionInformation connectionInformation_ = null;

    public SiteConfigPane(final ConnectionInformation connectionInformation)
    {
        super("Connect");
        // initComponents must run first, because it creates optionsPane_, which the next lines
        // fill with the base panel's buttons.
        initComponents();
        connectionInformation_ = connectionInformation;

        optionsPane_.add(confirmButton_);
        optionsPane_.add(cancelButton_);

        // Registered last, once status_ exists, because statusChanged appends to it.
        RaceEventHandler.addRaceConnectionStatusListener(this);
    }

    private void initComponents()
    {
        JPanel detailsPane = new JPanel(new GridBagLayout());
        siteId_ = new JTextField(12);
        supervisorPassword_ = new JPasswordField(12);
        password_ = new JPasswordField(12);
        highLevelPassword_ = new JCheckBox("High level password");
        // Only two rows high, but it sits inside a scroll pane, so older texts scroll out of view.
        status_ = new JTextArea(2, 20);
        optionsPane_ = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        setLayout(new BorderLayout());
        detailsPane.setBorder(new EtchedBorder());

        // Rows appear in call order: site ID, supervisor password, then password.
        addRow(detailsPane, "Site ID", siteId_);
        addRow(detailsPane, "Supervisor password", supervisorPassword_);
        addRow(detailsPane, "Password", password_);
        // The check box has no label, so it goes alone in column 1 on the next free row, under the
        // password field.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        detailsPane.add(highLevelPassword_, gridBagConstraints);

        status_.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        // Spans both columns, and with fill BOTH and the only non-zero weights it takes all extra
        // space when the panel is resized.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        detailsPane.add(new JScrollPane(status_), gridBagConstraints);

        add(detailsPane, BorderLayout.CENTER);

        optionsPane_.setBorder(new EtchedBorder());
        add(optionsPane_, BorderLayout.SOUTH);
    }

    /**
     * Labels go in column 0 and fields in column 1; gridy is left RELATIVE, so each call adds a
     * row below the last.
     */
    private void addRow(JPanel panel, String label, JTextField field)
    {
        // Labels are anchored west, while fields keep the default centre anchor and their
        // preferred width.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panel.add(new JLabel(label), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // JPasswordField extends JTextField, so the password fields are added through here too.
        panel.add(field, gridBagConstraints);
    }

    public String getSiteId()
    {
        return siteId_.getText();
    }

    public String getSupervisorPassword()
    {
        // Builds a new String on each call; an empty field gives an empty string.
        return new String(supervisorPassword_.getPassword());
    }

    public String getPassword()
    {
        return new String(password_.getPassword());
    }

    public boolean isHighLevelPassword()
    {
        // The box starts unchecked, so this reports false until the user ticks it.
        return highLevelPassword_.isSelected();
    }

    /**
     * Called on the Swing event thread. Each text is added as its own line.
     */
    public void statusChanged(RaceConnectionStatusEvent event)
    {
        String message = event.getMessage();
        // A text already ending in a newline is added as it is: "Dialling" becomes "Dialling\n",
        // while "Dialling\n" is not doubled.
        status_.append(message.endsWith("\n") ? message : message + "\n");
    }
}
