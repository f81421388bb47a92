/*
 * Builds a form with a localised phone-number label, a text field and the confirm and cancel
 * buttons inherited from BasePanel, all placed on a GridBagLayout. getPhoneNumber hands back
 * whatever text the field holds.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.util.Localiser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * dialogue for selecting a telephone number to dial
 */
public class DialPanel extends BasePanel  {

    public static final int
        WIDGET_SIZE_X = 50,
        WIDGET_SIZE_Y = 20;

    private final GridBagLayout gridBagLayout_ = new GridBagLayout();

    private final JLabel phoneNumberLabel_ = new JLabel("Phone number:");
    private final JTextField phoneNumberField_ = new JTextField();

    public DialPanel (ConnectionInformation connInfo) {
        super("Dial");
        super.setName(this.getClass().getName());

        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        phoneNumberLabel_.setText(bundle.getString("phone_number"));
        confirmButton_.setSize (WIDGET_SIZE_X, WIDGET_SIZE_Y);
        cancelButton_.setSize (WIDGET_SIZE_X, WIDGET_SIZE_Y);

        init ();
    }

    private void init () {
        this.setLayout (gridBagLayout_);
        // One constraints object is reused for every component, so each setting carries over until
        // changed: fill stays HORIZONTAL for all four components, and gridwidth has to be put back
        // to 1 before the cancel button is placed.
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        c.gridx = 1;
        c.gridy = 0;
        gridBagLayout_.setConstraints(phoneNumberField_, c);
        this.add (phoneNumberField_) ;

        c.ipady = 0;
        c.weightx = 0.5;
        c.weighty = 0.0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets (0,0,0,0);
        c.gridx = 0;
        c.gridy = 0;
        gridBagLayout_.setConstraints(phoneNumberLabel_, c);
        this.add (phoneNumberLabel_);

        //extend the confirm button across two columns, underneath the phone number field
        c.ipady = 0;
        c.weightx = 0.0;
        // A weighty of 1.0 gives the button row all spare vertical space and SOUTH pins the
        // buttons to its bottom, with a 10-pixel gap above; no component uses row 1, so it takes
        // no space.
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.SOUTH;
        c.insets = new Insets (10,0,0,0);

        c.gridwidth = 2;
        c.gridx = 1;
        c.gridy = 2;
        gridBagLayout_.setConstraints(confirmButton_, c);
        this.add (confirmButton_);

        // The cancel button sits in column 0 of the same row, under the label.
        c.gridwidth = 1;
        c.gridx = 0;
        gridBagLayout_.setConstraints(cancelButton_, c);
        this.add (cancelButton_);
    }
    public String getPhoneNumber() {
        // Returns the text as typed, with no trimming or checking, so it may be empty.
        return phoneNumberField_.getText();
    }
}
