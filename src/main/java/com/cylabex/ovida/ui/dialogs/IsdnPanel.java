/*
 * Builds a form that asks for a phone number: a localised label and a text field on a
 * GridBagLayout, with the inherited confirm button below them. getPhoneNumber returns the field's
 * text as typed.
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
 * dialogue allowing for the selection of a telephone number for an ISDN endpoint
 */
public class IsdnPanel extends BasePanel  {

    public static final int
        WIDGET_SIZE_X = 50,
        WIDGET_SIZE_Y = 20;

    private final GridBagLayout gridBagLayout_ = new GridBagLayout();

    private final JLabel phoneNumberLabel_ = new JLabel("Phone number:");
    private final JTextField phoneNumberField_ = new JTextField();

    public IsdnPanel(final ConnectionInformation connInfo) {
        super("Connect");
        super.setName(this.getClass().getName());

        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        phoneNumberLabel_.setText(bundle.getString("phone_number"));
        confirmButton_.setSize(WIDGET_SIZE_X, WIDGET_SIZE_Y);
        cancelButton_.setSize(WIDGET_SIZE_X, WIDGET_SIZE_Y);

        init();
    }

    private void init() {
        this.setLayout(gridBagLayout_);
        // The same constraints object is reused, so earlier settings such as the HORIZONTAL fill
        // carry over to the label and the confirm button unless they are reset.
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        c.gridx = 1;
        c.gridy = 0;
        gridBagLayout_.setConstraints(phoneNumberField_, c);
        this.add(phoneNumberField_);

        c.ipady = 0;
        c.weightx = 0.5;
        c.weighty = 0.0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        gridBagLayout_.setConstraints(phoneNumberLabel_, c);
        this.add(phoneNumberLabel_);

        //extend the confirm button across two columns, underneath the phone number field
        c.ipady = 0;
        c.weightx = 0.0;
        // Weighty 1.0 gives the button row the spare height and SOUTH pins the button to its
        // bottom; gridx 1 with gridwidth 2 makes it span columns 1 and 2, leaving column 0 of that
        // row empty.
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.SOUTH;
        c.insets = new Insets(10, 0, 0, 0);

        c.gridwidth = 2;
        c.gridx = 1;
        c.gridy = 2;
        gridBagLayout_.setConstraints(confirmButton_, c);
        this.add(confirmButton_);
    }

    public String getPhoneNumber() {
        // The text is returned with no trimming or checking and may be empty.
        return phoneNumberField_.getText();
    }
}
