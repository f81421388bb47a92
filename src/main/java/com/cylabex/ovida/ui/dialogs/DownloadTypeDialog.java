package com.cylabex.ovida.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Modal question asked after a PBX flash or patch file is chosen: whether the PBX resets once the
 * upload is done. getSelectedValue() is the button pressed; closing the window counts as CANCEL.
 * The values also travel with schedules and flash downloads, where they are compared with ==.
 */
public class DownloadTypeDialog extends javax.swing.JDialog
{
    public static final int CANCEL = 0;
    public static final int NO_RESET = 1;
    public static final int RESET_NOW = 2;
    public static final int RESET_LATER = 3;

    private int selectedValue_ = CANCEL;

    public DownloadTypeDialog(java.awt.Frame parent)
    {
        super(parent, "Flash Upload", true);

        JLabel question = new JLabel("Reset the PBX after the upload?");
        question.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add(question, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBorder(new EtchedBorder());
        buttonPanel.add(createButton("Reset Now", RESET_NOW));
        buttonPanel.add(createButton("Reset Later", RESET_LATER));
        buttonPanel.add(createButton("No Reset", NO_RESET));
        buttonPanel.add(createButton("Cancel", CANCEL));
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Closing the window leaves selectedValue_ at CANCEL.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(parent);
    }

    public int getSelectedValue()
    {
        return selectedValue_;
    }

    /**
     * The value is stored before hiding, because hiding releases the modal caller, which reads it
     * at once.
     */
    private JButton createButton(String text, final int value)
    {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectedValue_ = value;
                setVisible(false);
                dispose();
            }
        });
        return button;
    }
}
