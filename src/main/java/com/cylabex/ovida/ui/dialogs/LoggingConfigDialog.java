package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.util.Properties;

/**
 * This class implements a dialog to allow configuration of the
 * logging level.
 *
 */
public class LoggingConfigDialog extends javax.swing.JDialog
{
    /**
     * A return status code - returned if Cancel button is pressed.
     */
    public static final int RET_CANCEL = 0;
    /**
     * A return status code - returned if OK button is pressed.
     */
    public static final int RET_OK = 1;
    /**
     * Bundle for menu elements
     */
    private java.util.ResourceBundle menuBundle_
            = com.cylabex.ovida.util.Localiser.getBundle(Localiser.OVIDA_MENU_BUNDLE);
    /**
     * Bundle for general text
     */
    private java.util.ResourceBundle miscBundle_
            = com.cylabex.ovida.util.Localiser.getBundle(Localiser.MISC_BUNDLE);
    /**
     * The OK button.
     */
    private javax.swing.JButton okButton;
    /**
     * The Cancel button.
     */
    private javax.swing.JButton cancelButton;
    /**
     * Button panel at bottom of dialog.
     */
    private javax.swing.JPanel buttonPanel;
    /**
     * Panel holding logging level list.
     */
    private javax.swing.JPanel detailsPane_;
    /**
     * List of possible options.
     */
    private javax.swing.JComboBox levelList_;
    /**
     * Level label.
     */
    private javax.swing.JLabel lblLevel_;
    /**
     * The dialog exit status.
     */
    private int returnStatus = RET_CANCEL;
    /**
     * Log manager configuration.
     */
    private Properties logManagerConfig_ = null;
    /**
     * Manager configuration filename.
     */
    private String logManagerPath_ = null;
    /**
     * The current logging level.
     */
    private String currentLoggingLevel_ = null;

    /**
     * Creates new form LoggingConfigDialog.
     *
     * @param parent parent frame
     * @param modal flag indicating if modal dialog
     */
    public LoggingConfigDialog(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        // Runs after initComponents because it fills, and may disable, controls created there.
        initLoggingConfigDialog();

        setTitle(miscBundle_.getString(
                "logging_configuration_dialog_title"));
        // This fixed size replaces the size computed by pack in initComponents.
        setSize(300, 125);
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    /**
     * Returns the exit status of the dialog.
     *
     * @return exit status as an integer
     */
    public int getReturnStatus()
    {
        return returnStatus;
    }

    /**
     * Initialise the components in this dialog.
     */
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        detailsPane_ = new javax.swing.JPanel();
        lblLevel_ = new javax.swing.JLabel();
        levelList_ = new javax.swing.JComboBox();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        detailsPane_.setLayout(new java.awt.GridBagLayout());

        detailsPane_.setBorder(new javax.swing.border.TitledBorder(null,
                miscBundle_.getString("logging_levels_frame"),
                javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                javax.swing.border.TitledBorder.DEFAULT_POSITION,
                new java.awt.Font("Dialog", java.awt.Font.BOLD, 11)));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblLevel_, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(levelList_, gridBagConstraints);

        getContentPane().add(detailsPane_, java.awt.BorderLayout.CENTER);

        buttonPanel.setLayout(new java.awt.FlowLayout(
                java.awt.FlowLayout.RIGHT));

        buttonPanel.setBorder(new javax.swing.border.EtchedBorder());
        okButton.setText(miscBundle_.getString("OK"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText(miscBundle_.getString("Cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }

    /**
     * Update logging level when user presses ok.
     *
     * @param evt user selection event
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        updateLoggingLevel();
        doClose(RET_OK);
    }

    /**
     * Exit without updating on cancel.
     *
     * @param evt user selection event
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        doClose(RET_CANCEL);
    }

    /**
     * Exit when the dialog is closed.
     *
     * @param evt window close event
     */
    final void closeDialog(java.awt.event.WindowEvent evt)
    {
        // Closing the window is treated as Cancel and leaves the configuration unchanged.
        doClose(RET_CANCEL);
    }

    /**
     * Finish with the dialog.
     *
     * @param retStatus return status to calling class
     */
    private void doClose(int retStatus)
    {
        // The status is set before hiding, so a caller blocked in a modal setVisible sees the
        // final value.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Opens the dialog on its own with a throwaway frame.
        new LoggingConfigDialog(new javax.swing.JFrame(), true).show();
    }

    /**
     * Perform required initialisation of the dialog.
     */
    private void initLoggingConfigDialog()
    {
        lblLevel_.setText(menuBundle_.getString("logging_level"));
        // The list shows upper-case names while the configuration stores lower case. The stored
        // level is upper-cased to match, and OK lower-cases the selection back.
        levelList_.addItem("debug".toUpperCase());
        levelList_.addItem("info".toUpperCase());
        levelList_.addItem("warning".toUpperCase());

        // Any failure loading the configuration disables OK, so updateLoggingLevel never runs
        // without logManagerConfig_. Cancel still closes the dialog.
        try
        {
            ConfigurationManager cm = ConfigurationManager.getInstance();
            logManagerConfig_ = cm.load("logmanager.properties");
            logManagerPath_ = cm.getProperty(
                    "logmanager.properties");

            // set up currently selected level
            currentLoggingLevel_ = (String) logManagerConfig_.get(
                    "com.cylabex.ovida.logging.level");
            if (currentLoggingLevel_ != null)
            {
                // A stored level that is not one of the three entries leaves the first entry,
                // DEBUG, selected.
                levelList_.setSelectedItem(
                        currentLoggingLevel_.toUpperCase());
            }

        }
        catch (Exception e)
        {
            // disable ok button
            okButton.setEnabled(false);
        }
    }

    /**
     * Perform the required updates when the user clicks OK.
     */
    private void updateLoggingLevel()
    {
        // Nothing is written when the selection equals the stored level. The comparison is
        // case-sensitive against the stored text, so a stored "INFO" is rewritten as "info".
        if (levelList_.getSelectedItem() != null)
        {
            String lLevel = ((String) levelList_.getSelectedItem())
                    .toLowerCase();
            if ((currentLoggingLevel_ != null)
                    && (currentLoggingLevel_.equals(lLevel)))
            {
                return;
            }
            else
            {
                // set new value on properties object
                logManagerConfig_.setProperty(
                        "com.cylabex.ovida.logging.level", lLevel);

                // The order matters. The file is written first, then LogManager is reinitialised
                // from a fresh load of that file, then Log.init picks up the new level. A failure
                // is only logged, and the dialog still closes with RET_OK.
                try
                {
                    // saved modification to logmanager configuration properties
                    // file
                    ConfigurationManager.getInstance()
                            .writeConfiguration(logManagerPath_, logManagerConfig_);

                    LogManager.initialise(ConfigurationManager.getInstance()
                            .load("logmanager.properties"));

                    Log.init();
                }
                catch (Exception e)
                {
                    LogManager.error("Failed saving updated logging level "
                            + "in LogManager configuration properties file "
                            + logManagerPath_, e);
                }
            }
        }
    }
}
