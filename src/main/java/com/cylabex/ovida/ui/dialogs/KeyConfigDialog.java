/*
 * A Swing dialog for choosing a program key function and its value. Both constructors store the
 * starting key and value, build the controls, set localised texts, then call loadKeyProperties.
 * loadKeyProperties fills the function combo from a table of ProgramKeyFeature objects, in each
 * feature's place order, and selects the starting key. Whenever the selected feature changes,
 * updateKeyFeatureInfo shows either a free-text field or a choice list; the choice is made by the
 * feature's extra-info flag and by its key prefix G, E, S33, L or V. After the dialog closes, the
 * caller reads getReturnStatus, getKey, getValue, getLineExtraInfo and isReset.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.Validator;
import com.cylabex.ovida.ui.editors.ProgramKeyFeature;
import com.cylabex.ovida.util.Localiser;

import javax.swing.border.TitledBorder;

public class KeyConfigDialog extends javax.swing.JDialog {

    /**
     * Queried for line counts, PRI numbering, extension names and flexible/logical port
     * translation; it is only read for L, E and S33 keys.
     */
    private com.cylabex.ovida.framework.CpeEquipment cpeEquipment_ = null;

    /**
     * Text shown in the value field whenever an L or V key is selected; it replaces whatever the
     * field held.
     */
    private String lineExtraInfo_ = null;

    /**
     * Line number given to the second constructor. When it is non-null, populateList preselects it
     * instead of deriving the selection from the value field.
     */
    private String line_ = null;

    private java.util.ResourceBundle misc_ = null;

    /**
     * Default list labels; localiseButtons replaces them before updateKeyFeatureInfo first reads
     * them.
     */
    private String groupText_ = "Groups";

    private String lineText_ = "Lines";

    private String extensionText_ = "Extensions";

    /**
     * Stays false while loadKeyProperties runs. Setting the model and selection fires combo action
     * events, and this flag keeps them from calling updateKeyFeatureInfo before the single
     * explicit call at the end of loading.
     */
    private boolean loaded_ = false;

    /**
     * initKey_ and initValue_ keep the starting pair, so the starting text comes back when the
     * user reselects the original extra-info function.
     */
    private String initKey_ = null;

    private String initValue_ = null;

    /** A return status code - returned if Cancel button has been pressed */
    public static final int RET_CANCEL = 0;

    /** A return status code - returned if OK button has been pressed */
    public static final int RET_OK = 1;

    /**
     * Free-text value; value_KeyTyped limits its length, and the OK handler checks it against the
     * feature's regex.
     */
    private javax.swing.JTextField value_;

    private javax.swing.JPanel buttonPanel;

    private javax.swing.JLabel lblList_;

    private javax.swing.JButton okButton;

    private javax.swing.JButton cancelButton;

    private javax.swing.JLabel lblOpt_;

    private javax.swing.JCheckBox resetCB_;

    private javax.swing.JLabel lblValue_;

    /**
     * Holds ProgramKeyFeature objects ordered by their place number.
     */
    private javax.swing.JComboBox optList_;

    /**
     * Emptied and refilled each time the selected feature changes.
     */
    private javax.swing.JComboBox valueList_;

    private javax.swing.JPanel detailsPane_;

    /**
     * Stays RET_CANCEL unless OK passes validation.
     */
    private int returnStatus = RET_CANCEL;

    private javax.swing.DefaultComboBoxModel comboModel = null;

    /**
     * Starts as the caller's key and is overwritten with the selected feature's key, so getKey
     * reports the user's final choice. Its prefix picks the list contents and the form of
     * getValue.
     */
    private java.lang.String key_ = null;

    /**
     * Maps key strings to ProgramKeyFeature objects.
     */
    private java.util.Hashtable programKeys_ = null;

    /** Creates new form KeyConfigDialog */
    public KeyConfigDialog(java.awt.Frame parent, boolean modal, String key,
            String value, java.util.Hashtable availableKeys,
            CpeEquipment cpeEquipment)
    {
        super(parent, modal);
        key_ = key;

        // Must run before any line that touches a control, since the controls are created here.
        initComponents();
        // Both constructors hide the reset checkbox, so isReset stays false unless it is shown
        // elsewhere.
        resetCB_.setVisible(false);

        // A null value leaves the field empty; later, populateList uses this text to preselect E
        // and S33 entries.
        if (value != null)
        {
            value_.setText(value);
        }
        initKey_ = key;
        initValue_ = value;
        programKeys_ = availableKeys;
        cpeEquipment_ = cpeEquipment;
        // misc_ must be set before localiseButtons, which reads every label from it.
        misc_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
        localiseButtons();

        // Runs last because it reads programKeys_, cpeEquipment_ and the localised list labels.
        loadKeyProperties();

        // Centring happens after pack has sized the dialog.
        setLocationRelativeTo(parent);
        setResizable(false);
    }

    /** Creates new form KeyConfigDialog */
    public KeyConfigDialog(java.awt.Frame parent, boolean modal, String key,
            String line, java.util.Hashtable availableKeys,
            CpeEquipment cpeEquipment, String lineExtraInfo)
    {
        // In this variant, the line preselects a list entry instead of filling the text field. It
        // also becomes initValue_, so an extra-info feature with the starting key shows it as
        // text.
        super(parent, modal);
        key_ = key;
        lineExtraInfo_ = lineExtraInfo;
        initComponents();
        resetCB_.setVisible(false);

        // A null line leaves line_ null, so populateList falls back to the value field, which this
        // constructor leaves empty.
        if (line != null)
        {
            line_ = line;
        }

        initKey_ = key;
        initValue_ = line;

        programKeys_ = availableKeys;
        cpeEquipment_ = cpeEquipment;
        misc_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
        localiseButtons();

        loadKeyProperties();

        setLocationRelativeTo(parent);
        setResizable(false);
    }

    /** @return the return status of this dialog - one of RET_OK or RET_CANCEL */
    public int getReturnStatus()
    {
        return returnStatus;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        detailsPane_ = new javax.swing.JPanel();
        lblOpt_ = new javax.swing.JLabel();
        optList_ = new javax.swing.JComboBox();
        lblValue_ = new javax.swing.JLabel();
        value_ = new javax.swing.JTextField();
        lblList_ = new javax.swing.JLabel();
        valueList_ = new javax.swing.JComboBox();
        resetCB_ = new javax.swing.JCheckBox();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing the window counts as Cancel.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        // Rows are function, value field, value list at gridy 2, and the reset checkbox at gridy 3
        // spanning both columns.
        detailsPane_.setLayout(new java.awt.GridBagLayout());

        // localiseButtons casts this border to TitledBorder to retitle it, so replacing it with
        // another border type breaks that cast.
        detailsPane_.setBorder(new javax.swing.border.TitledBorder(
                "Key Properties"));
        lblOpt_.setText("Program Key Function");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblOpt_, gridBagConstraints);

        optList_.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                optList_ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(optList_, gridBagConstraints);

        lblValue_.setText("Value");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblValue_, gridBagConstraints);

        value_.setColumns(20);
        // Each typed character passes through value_KeyTyped, which can reject it.
        value_.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyTyped(java.awt.event.KeyEvent evt)
            {
                value_KeyTyped(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(value_, gridBagConstraints);

        lblList_.setText("Values");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblList_, gridBagConstraints);

        valueList_.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                valueList_ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(valueList_, gridBagConstraints);

        resetCB_.setText("Reset key value");
        // Starts disabled as well as being hidden by the constructors.
        resetCB_.setEnabled(false);
        resetCB_.setOpaque(false);
        resetCB_.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                resetCB_ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(resetCB_, gridBagConstraints);

        getContentPane().add(detailsPane_, java.awt.BorderLayout.CENTER);

        buttonPanel.setLayout(new java.awt.FlowLayout(
                java.awt.FlowLayout.RIGHT));

        buttonPanel.setBorder(new javax.swing.border.EtchedBorder());
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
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
     * Rejects a typed character once the trimmed text already has the feature's length. For
     * example, with length 4 and text "1234", 4 > 3, so the event is consumed. A length of 0 or
     * less means no limit.
     */
    final void value_KeyTyped(java.awt.event.KeyEvent e)
    {
        Object opt = optList_.getSelectedItem();
        if (opt != null)
        {
            int len = ((ProgramKeyFeature) opt).getLength();
            if ((len > 0) && (value_.getText().trim().length() > len - 1))
            {
                e.consume();
            }
        }

    }

    private void valueList_ActionPerformed(java.awt.event.ActionEvent evt)
    {
    }

    /**
     * While reset is ticked, the function and value controls are locked; isReset reports the tick
     * to the caller.
     */
    private void resetCB_ActionPerformed(java.awt.event.ActionEvent evt)
    {
        if (resetCB_.isSelected())
        {
            optList_.setEnabled(false);
            value_.setEnabled(false);
        } else
        {
            optList_.setEnabled(true);
            value_.setEnabled(true);

        }
    }

    private void optList_ActionPerformed(java.awt.event.ActionEvent evt)
    {
        // if dialog has been loaded, user has changed selection in Key
        // Function combo box
        if (loaded_)
        {
            updateKeyFeatureInfo();
        }
    }

    /**
     * Checks the text field against the selected feature's regex before accepting. If it fails,
     * the dialog shows a message, refocuses the field and stays open. A feature without a regex,
     * or any exception from Validator, lets OK close the dialog.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Verify text string format is correct
        Object opt = optList_.getSelectedItem();
        if (opt != null)
        {

            String regexp = ((ProgramKeyFeature) opt).getRegex();
            if (regexp != null)
            {

                try
                {
                    Validator v = new Validator(-1, regexp);
                    if (!v.isValid(new StringBuffer(value_.getText())))
                    {
                        javax.swing.JOptionPane
                                .showMessageDialog(this,
                                        "Invalid data format -- please re-enter the value.");
                        value_.requestFocus();
                        return;
                    }
                } catch (Exception e)
                {
                    // keep going anyway
                }
            }
        }
        doClose(RET_OK);
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        doClose(RET_CANCEL);
    }

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt)
    {
        doClose(RET_CANCEL);
    }

    /**
     * The status is stored before hiding, so a modal caller that resumes after setVisible(false)
     * reads the right value.
     */
    private void doClose(int retStatus)
    {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {

    }

    /**
     * Replaces the hard-coded English texts, including the three list labels that
     * updateKeyFeatureInfo uses later.
     */
    private void localiseButtons()
    {
        resetCB_.setText(misc_.getString("resetkeyValue"));
        okButton.setText(misc_.getString("OK"));
        cancelButton.setText(misc_.getString("Cancel"));
        lblList_.setText(misc_.getString("values"));
        lblValue_.setText(misc_.getString("value"));
        lblOpt_.setText(misc_.getString("progKeyFunc"));

        // set up title of panel with key configuration properties
        TitledBorder border = (TitledBorder) detailsPane_.getBorder();
        border.setTitle(misc_.getString("keyProperties"));

        groupText_ = misc_.getString("Groups");
        lineText_ = misc_.getString("Lines");
        extensionText_ = misc_.getString("Extensions");
    }

    /**
     * Hashtable enumeration order is unspecified, so the model is first filled with one
     * placeholder per entry. Each feature then replaces the placeholder at index getPlace() minus
     * 1. With places 2, 1, 3, the model goes from three placeholders to features in place order. A
     * place must lie between 1 and the table size, or removeElementAt throws.
     */
    private void loadKeyProperties()
    {
        // populating visible controls
        comboModel = new javax.swing.DefaultComboBoxModel();
        ProgramKeyFeature selectedFeature = null;

        java.util.Enumeration en = programKeys_.keys();

        int size = programKeys_.size();
        int ix = 0;
        while (ix < size)
        {
            // add a placeholder entry for each Program Key Feature so the
            // real ones can be placed at their positions below
            comboModel.addElement(new java.lang.Object());
            ix++;
        }

        while (en.hasMoreElements() == true)
        {
            // replace the dummy Program Key Features objects with the real ones
            String feature = (String) en.nextElement();
            ProgramKeyFeature pkf = (ProgramKeyFeature) programKeys_
                    .get(feature);

            // The starting feature is found by comparing table keys with key_, not by the
            // feature's own key.
            if ((key_ != null) && (feature.equals(key_)))
            {
                // this is the currently selected feature
                selectedFeature = pkf;
            }

            // check if this feature isn't already in the list
            if (comboModel.getIndexOf(pkf) < 0)
            {
                int selPlace = pkf.getPlace() - 1;

                // replace the existing entry (the dummy) with this one
                comboModel.removeElementAt(selPlace);
                comboModel.insertElementAt(pkf, selPlace);

            }
        }

        optList_.setModel(comboModel);

        // setModel and setSelectedItem fire action events here, but loaded_ is still false, so
        // they are ignored.
        if (selectedFeature != null)
        {
            // set the current selected feature into the combo list
            optList_.setSelectedItem(selectedFeature);
        } else
        {
            // no key selected yet, use the first one
            optList_.setSelectedIndex(0);
        }

        if (optList_.getItemCount() > 0)
        {
            updateKeyFeatureInfo();
        }

        // From here on, every change in the function combo rebuilds the value controls.
        loaded_ = true;
    }

    /**
     * Extra-info features return the text, or null if blank. Otherwise the key prefix decides: G,
     * L and V return the chosen list string; E returns the 1-based index, so the third entry gives
     * "3"; S33 returns that index translated to a flexible port. Any other prefix returns null,
     * and a non-feature selection returns an empty string.
     */
    public String getValue()
    {
        String value = null;

        // just return the value
        Object opt = optList_.getSelectedItem();
        if ((opt != null) && (opt instanceof ProgramKeyFeature))
        {
            if (((ProgramKeyFeature) opt).isExtraInfoAvailable())
            {
                if (value_.getText().trim().length() > 0)
                {
                    value = value_.getText();
                }
            } else
            {
                // For L keys, the text field's content is read separately through
                // getLineExtraInfo.
                if ((key_.startsWith("G")) || (key_.startsWith("L"))
                        || (key_.startsWith("V")))
                {
                    value = (String) valueList_.getSelectedItem();
                } else if (key_.startsWith("E"))
                {
                    value = String.valueOf(valueList_.getSelectedIndex() + 1);
                } else if (key_.startsWith("S33"))
                {
                    value = String.valueOf(cpeEquipment_
                            .translateLogicalToFlexible(valueList_
                                    .getSelectedIndex() + 1));
                }
            }

            return value;
        }
        return new String("");
    }

    public String getKey()
    {
        return key_;
    }

    /**
     * Reflects the checkbox directly, so it is false whenever the checkbox stays hidden.
     */
    public boolean isReset()
    {
        return resetCB_.isSelected();
    }

    /**
     * Hides all value controls first, then shows only those the selected feature needs; a key with
     * none of the listed prefixes and no extra info shows none. Prefixes are tested in the order
     * G, E or S33, L, V.
     */
    private void updateKeyFeatureInfo()
    {
        lblValue_.setVisible(false);
        value_.setVisible(false);
        lblList_.setVisible(false);
        valueList_.setVisible(false);

        Object opt = optList_.getSelectedItem();
        if ((opt != null) && (opt instanceof ProgramKeyFeature))
        {
            ProgramKeyFeature pkf = (ProgramKeyFeature) opt;
            key_ = pkf.getKey();

            valueList_.removeAllItems();

            // determine if additional value is required and what format the
            // value should be.
            if (pkf.isExtraInfoAvailable())
            {
                lblValue_.setVisible(true);
                value_.setVisible(true);

                // check if the key function selected has changed or not
                if (initKey_ != null && initKey_.equals(key_))
                {
                    // have restored initial key values, might be first load or
                    // reverting back from the default
                    if (initValue_ != null)
                    {
                        value_.setText(initValue_);
                    }
                } else
                {
                    // selected key function has changed, clear the value field
                    // to enter valid data
                    value_.setText("");
                }
            } else if (key_.startsWith("G"))
            {
                lblList_.setText(groupText_);
                populateList(ProgramKeyFeature.GROUP_COUNT);
            } else if ((key_.startsWith("E")) || (key_.startsWith("S33")))
            {
                lblList_.setText(extensionText_);
                // The count passed here is ignored, because populateList takes the count from the
                // extension name list.
                populateList(-1);
            } else if (key_.startsWith("L"))
            {
                lblList_.setText(lineText_);
                int count = cpeEquipment_.listMaxLines().length;

                // PRI equipment uses its own line numbering
                if (cpeEquipment_.usePriLineNumbering())
                {
                    populateListPriLines();
                } else
                {
                    populateList(count);
                }

                lblValue_.setVisible(true);
                value_.setVisible(true);

                // L and V keys show the list and the text field together, and the text always
                // starts from lineExtraInfo_.
                if (lineExtraInfo_ != null)
                {
                    value_.setText(lineExtraInfo_);
                } else
                {
                    value_.setText("");
                }
            } else if (key_.startsWith("V"))
            {
                lblList_.setText(lineText_);
                // Math.max guarantees at least two VoIP line entries.
                populateList(Math.max(CpeEquipment.VOIP_LINE_COUNT, 2));

                lblValue_.setVisible(true);
                value_.setVisible(true);

                if (lineExtraInfo_ != null)
                {
                    value_.setText(lineExtraInfo_);
                } else
                {
                    value_.setText("");
                }
            }
        }
    }

    private void populateListPriLines()
    {
        // for the PRI only the equipped lines and the backup lines are
        // offered for selection
        int ia_line = -1;
        for (int lineCtrl = 1; lineCtrl <= CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT; lineCtrl++)
        {
            valueList_.addItem(String.valueOf(lineCtrl));
        }

        for (int iaCtrl = 1; iaCtrl <= CpeEquipment.PRI_BACKUP_LINE_COUNT; iaCtrl++)
        {
            ia_line = CpeEquipment.PRI_FIRST_BACKUP_LINE + iaCtrl - 1;
            valueList_.addItem(String.valueOf(ia_line));
        }

        // Preselects the caller's line number, matched by string.
        valueList_.setSelectedItem(line_);

        lblList_.setVisible(true);
        valueList_.setVisible(true);
    }

    /**
     * E and S33 list extension names and take their count from the name list; other keys list the
     * numbers 1 to count. The selection then comes from line_, otherwise from the value field's
     * text.
     */
    private void populateList(int count)
    {
        // populate based on number of groups, extensions, lines
        String[] extList = null;

        if (key_.startsWith("E"))
        {
            extList = cpeEquipment_.nameAllExtensions();
            count = extList.length;
        } else if (key_.startsWith("S33"))
        {
            extList = cpeEquipment_.nameAnalogueExtensions(true);
            count = extList.length;

        }

        for (int ix = 1; ix <= count; ix++)
        {
            if (extList != null)
            {
                valueList_.addItem(extList[ix - 1]);
            } else
            {
                valueList_.addItem(String.valueOf(ix));
            }
        }

        if (line_ != null)
        {
            valueList_.setSelectedItem(line_);
        } else if (value_.getText().trim().length() > 0)
        {
            int index = 0;
            try
            {
                if (key_.startsWith("E"))
                {
                    // The text holds a 1-based extension number, and overly large numbers select
                    // the last entry. With 5 entries, "7" gives index 6, so entry 4 is chosen.
                    index = Integer.parseInt(value_.getText()) - 1;
                    if (index < count)
                    {
                        valueList_.setSelectedIndex(index);
                    } else
                    {
                        valueList_.setSelectedIndex(count - 1);
                    }
                } else
                {
                    if (key_.startsWith("S33"))
                    {
                        // The text holds a flexible port, which is translated to a logical one. A
                        // negative result selects the first entry, and an index past the end
                        // selects the last.
                        index = cpeEquipment_.translateFlexibleToLogical(Integer
                                .parseInt(value_.getText())) - 1;
                        if (index < 0)
                        {
                            // port is absent/undefined
                            valueList_.setSelectedIndex(0);
                        } else if (index < count)
                        {
                            valueList_.setSelectedIndex(index);
                        } else
                        {
                            valueList_.setSelectedIndex(count - 1);
                        }
                    } else
                    {
                        // G, L and V lists hold number strings, so the text is matched as an item.
                        valueList_.setSelectedItem(value_.getText());
                    }
                }
            } catch (NumberFormatException e)
            {
                // text is not a number; keep the default selection of the list
            }
        }

        lblList_.setVisible(true);
        valueList_.setVisible(true);

    }

    /**
     * Returns the untrimmed text, or null when only whitespace is present.
     */
    public String getLineExtraInfo()
    {
        if (value_.getText().trim().length() > 0)
        {
            return value_.getText();
        } else
        {
            return null;
        }
    }

}
