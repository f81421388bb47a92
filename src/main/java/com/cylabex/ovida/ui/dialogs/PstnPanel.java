/*
 * Lays out a dial panel on one GridBagLayout. Row 0 holds the phone-number label and text field,
 * row 1 the port drop-down filled from ConnectionInformation.getPstnPorts, and row 2 BasePanel's
 * cancel and confirm buttons. It keeps no number history, so getPhoneNumber reads the text field
 * directly and getPort reads the selected port.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.util.Localiser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PstnPanel extends BasePanel
{
	private final GridBagLayout gridBagLayout_ = new GridBagLayout();
	private final JComboBox commPortBox_;


	private final JLabel phoneNumberLabel_ = new JLabel("Phone number:");
	private final JTextField phoneNumberField_ = new JTextField();

	public static final int WIDGET_SIZE_X = 50;
	public static final int WIDGET_SIZE_Y = 20;

	public PstnPanel(ConnectionInformation connectionInformation)
	{
		super("Dial");

		// The panel is named after its class, and its parts are named after their fields below.
		super.setName(this.getClass().getName());

		commPortBox_ = new JComboBox ( connectionInformation.getPstnPorts() );
		ResourceBundle resources = Localiser.getBundle(Localiser.MISC_BUNDLE);	
		// Replaces the hard-coded English label text. getString throws MissingResourceException if
		// the key is absent.
		phoneNumberLabel_.setText(resources.getString("phone_number"));					
		commPortBox_.setName("commPortBox_");
		commPortBox_.setSize(WIDGET_SIZE_X, WIDGET_SIZE_Y);
		
		confirmButton_.setName("confirmButton_");
		confirmButton_.setSize(WIDGET_SIZE_X, WIDGET_SIZE_Y);
		
		cancelButton_.setName("cancelButton_");
		cancelButton_.setSize(WIDGET_SIZE_X, WIDGET_SIZE_Y);

		init();
	}

	private void init()
	{
		this.setLayout(gridBagLayout_);
		// One constraints object is reused for every component, so each setting carries over until
		// changed, and the order of the blocks below decides what each component inherits.
		GridBagConstraints constraints = new GridBagConstraints();

		// commPort dropdown box
 		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .7;
		constraints.gridx = 1;
		constraints.gridy = 1;
		gridBagLayout_.setConstraints(commPortBox_, constraints);
		this.add(commPortBox_);

		
		// Cancel button
		constraints.fill = GridBagConstraints.NONE;
		constraints.ipady = 0;      //reset to default
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.SOUTH; //bottom of space
		constraints.insets = new Insets(10, 0, 0, 0);  //top padding
		constraints.weightx = .5;
		// Cancel spans columns 0 and 1, so confirm at column 2 sits to its right.
		constraints.gridwidth = 2;   //row is 2 columns wide
		constraints.gridx = 0;
		constraints.gridy = 2;
		gridBagLayout_.setConstraints(cancelButton_, constraints);
		this.add(cancelButton_);

		
		// Confirm button
		constraints.ipady = 0;      //reset to default
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.SOUTH; //bottom of space
		constraints.insets = new Insets(10, 0, 0, 0);  //top padding
		constraints.weightx = .5;
		constraints.gridwidth = 1;
		constraints.gridx = 2;
		constraints.gridy = 2;
		gridBagLayout_.setConstraints(confirmButton_, constraints);
		this.add(confirmButton_);

		
		// Phone number field
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// This block sets no anchor, insets or gridwidth, so the phone field inherits the SOUTH
		// anchor, the 10-pixel top inset and gridwidth 1 from the confirm block.
		constraints.weightx = .5;
		constraints.gridx = 1;
		constraints.gridy = 0;
		gridBagLayout_.setConstraints(phoneNumberField_, constraints);		
		this.add(phoneNumberField_);
		
		// Phone number label
		constraints.ipady = 0;      //reset to default
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		// Reset here so that the label, placed last, does not take the 10-pixel top inset.
		constraints.insets = new Insets(0, 0, 0, 0);  //no padding
		constraints.weightx = .5;
		constraints.gridx = 0;
		constraints.gridy = 0;
		gridBagLayout_.setConstraints(phoneNumberLabel_, constraints);		
		this.add(phoneNumberLabel_);
	}

	public String getPhoneNumber()
	{
		return phoneNumberField_.getText();
	}

	public String getPort()
	{
		// Returns null when the port box has no entries.
		return (String)commPortBox_.getSelectedItem();
	}
}
