/*
 * Builds the dialog in initComponents, then sizes it and centres it on the parent. OK, Cancel and
 * the window's close box all end in doClose, which records the status and disposes the window. The
 * caller shows the dialog and waits for it to close; with modal true, setVisible(true) returns
 * only then. It then reads getReturnStatus, getPassword and isHighLevelPassword, which read the
 * components' current state.
 */
package com.cylabex.ovida.race.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Asks for a new CPE password and whether it replaces the high or the low level password.
 * getReturnStatus() is RET_OK only when OK was pressed; Cancel and closing the window both give
 * RET_CANCEL.
 */
public class PasswordOverrideDialog extends javax.swing.JDialog
{
    /** Return status. */
    public static final int RET_OK = 1;

    /** Return status. */
    public static final int RET_CANCEL = 0;

    private JPasswordField password_;
    private JRadioButton highLevel_;
    private JRadioButton lowLevel_;

    /**
     * Only the OK handler moves this to RET_OK, so a dialog that never reaches doClose also
     * reports cancel.
     */
    private int returnStatus = RET_CANCEL;

    public PasswordOverrideDialog(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        // pack must follow initComponents so the size fits the added components, and
        // setLocationRelativeTo must follow pack so the centring uses that final size.
        pack();
        setLocationRelativeTo(parent);
    }

    public int getReturnStatus()
    {
        return returnStatus;
    }

    public String getPassword()
    {
        // getPassword gives a char array, so a new String is built on each call; an empty field
        // gives an empty string.
        return new String(password_.getPassword());
    }

    public boolean isHighLevelPassword()
    {
        // false therefore means the low level password.
        return highLevel_.isSelected();
    }

    private void initComponents()
    {
        setTitle("Override CPE Password");

        // The close box also goes through doClose, so it disposes the window rather than just
        // hiding it, and it sets the status to RET_CANCEL.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                doClose(RET_CANCEL);
            }
        });

        JPanel detailsPane = new JPanel(new GridBagLayout());
        detailsPane.setBorder(new TitledBorder(null, "New CPE Password",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                new java.awt.Font("Dialog", java.awt.Font.BOLD, 11)));

        // Only gridx is set, so each component takes the next free row of its column: the label
        // and the field share the first row, and the radio buttons stack below the field.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        detailsPane.add(new JLabel("Password"), gridBagConstraints);

        password_ = new JPasswordField(20);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        detailsPane.add(password_, gridBagConstraints);

        // The high level is preselected; one of the two is always selected.
        highLevel_ = new JRadioButton("High level password", true);
        lowLevel_ = new JRadioButton("Low level password");
        ButtonGroup levelGroup = new ButtonGroup();
        levelGroup.add(highLevel_);
        levelGroup.add(lowLevel_);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The same constraints serve both buttons, since the layout keeps its own copy on each
        // add; west anchoring lines them up on the left of column 1.
        detailsPane.add(highLevel_, gridBagConstraints);
        detailsPane.add(lowLevel_, gridBagConstraints);

        getContentPane().add(detailsPane, java.awt.BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttonPanel.setBorder(new EtchedBorder());
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doClose(RET_OK);
            }
        });
        buttonPanel.add(okButton);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doClose(RET_CANCEL);
            }
        });
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
    }

    /**
     * The status is stored before hiding, because setVisible(false) releases a modal caller, which
     * may read it at once.
     */
    private void doClose(int retStatus)
    {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }
}
