/*
 * Builds a dial panel with a phone-number entry, a port drop-down, and the confirm and cancel
 * buttons inherited from BasePanel. The number goes either into a plain text field or into an
 * editable combo box of earlier numbers. Once setHistory gets a non-null list it switches to the
 * combo box, and getPhoneNumber reads whichever input is visible. Ports come from
 * ConnectionInformation, and the "pstn_port" value in ConnectionDialog's shared properties is
 * preselected.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PstnPane extends BasePanel
{

	private JComboBox phoneNumbers_;
	private JTextField phoneNumber_;
	private JComboBox portList_;
	private JPanel optionsPane_;
	private JPanel portPane_;
	private JLabel phoneNumberLbl_;
	private JPanel detailsPane_;
	
	
	/** Connection information contains information about the current
	 * state of the PC in terms of communication ports and so on.
	 */
	private ConnectionInformation connectionInformation_ = null;
	
	/** Creates new PstnPane */
	public PstnPane(ConnectionInformation connectionInformation)
	{
		super("Dial");
		
		// initComponents must run first because it creates portList_, which initPorts fills, and
		// optionsPane_, which receives the buttons.
		initComponents();
		
		connectionInformation_ = connectionInformation;
		initPorts();
				
		// confirmButton_ and cancelButton_ belong to BasePanel and are placed in the right-aligned
		// strip at the bottom.
		optionsPane_.add(confirmButton_);
		optionsPane_.add(cancelButton_);		
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		detailsPane_ = new JPanel();
		phoneNumberLbl_ = new JLabel();
		phoneNumber_ = new JTextField();
		phoneNumbers_ = new JComboBox();
		portPane_ = new JPanel();
		portList_ = new JComboBox();
		optionsPane_ = new JPanel();

		setLayout(new BorderLayout());

		detailsPane_.setLayout(new GridBagLayout());

		detailsPane_.setBorder(new EtchedBorder());
		ResourceBundle resources = Localiser.getBundle(Localiser.MISC_BUNDLE);
		phoneNumberLbl_.setText(resources.getString("phone_number"));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		detailsPane_.add(phoneNumberLbl_, gridBagConstraints1);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		phoneNumbers_.setMaximumRowCount(5);
		phoneNumbers_.setEditable(true);
		// Hidden until setHistory switches to it. GridBagLayout leaves out invisible components,
		// so whichever of the two inputs is visible sits beside the label.
		phoneNumbers_.setVisible(false);
		detailsPane_.add(phoneNumbers_, gridBagConstraints);

		phoneNumber_.setColumns(10);
		detailsPane_.add(phoneNumber_, gridBagConstraints);


		portPane_.setLayout(new BorderLayout());

		portPane_.setBorder(new TitledBorder(null, "Port", TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
		portPane_.add(portList_, BorderLayout.CENTER);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridwidth = 2;
		// gridwidth 2 lets the port pane span the label and input columns on its own row, and
		// ipadx widens it by 80 pixels beyond its preferred width.
		gridBagConstraints1.ipadx = 80;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		detailsPane_.add(portPane_, gridBagConstraints1);

		add(detailsPane_, BorderLayout.CENTER);

		optionsPane_.setLayout(new FlowLayout(FlowLayout.RIGHT));
		optionsPane_.setBorder(new EtchedBorder());
		add(optionsPane_, BorderLayout.SOUTH);
	}
	
	private void initPorts() 	
	{
		String[] pstnPorts = connectionInformation_.getCommPorts();

		// If getCommPorts returns an empty array, the list stays empty and getPort returns null.
		for (int i=0; i < pstnPorts.length; i++)
		{
			portList_.addItem(pstnPorts[i]);
		}

		String pstnPort = ConnectionDialog.connectionDialogProps_.getProperty("pstn_port");
		if (pstnPort != null)
		{
			// The first port added is already selected. Because the combo box is not editable, a
			// stored port that is not in the list leaves that selection unchanged.
			portList_.setSelectedItem(pstnPort);
		}
	}	
		
	/** Getters and setters
	 */
	public String getPhoneNumber()
	{
		// isVisible checks the field's own flag, which stays true from construction until
		// setHistory gets a non-null list.
		if (phoneNumber_.isVisible())
		{
			return phoneNumber_.getText();
		}
		
		return (String)phoneNumbers_.getSelectedItem();
	}
	
	public String getPort()
	{
		return (String)portList_.getSelectedItem();
	}
	
	public void setVisible(boolean b)
	{
		// Applies only when the history combo box is in use: selecting the editor text and taking
		// focus lets typing overwrite the shown number.
		if (b && phoneNumbers_.isVisible())
		{
			phoneNumbers_.getEditor().selectAll();
			phoneNumbers_.requestFocus();
		}
		
		super.setVisible(b);
	}
	
	public void setHistory(List numberHistory)
	{
		// Clears earlier entries so that repeated calls do not pile up duplicate numbers.
		phoneNumbers_.removeAllItems();
		
		// Any non-null list, even an empty one, switches to the combo box, and null switches back
		// to the text field. For example, the list ["123","456"] gives a combo box with "123"
		// selected, because the first item added becomes the selection.
		if (numberHistory != null)
		{
			for (int i=0; i < numberHistory.size(); i++)
			{
				phoneNumbers_.addItem(numberHistory.get(i));
			}
			
			phoneNumber_.setVisible(false);
			phoneNumbers_.setVisible(true);
			
			phoneNumbers_.getEditor().selectAll();
		}
		else
		{
			phoneNumber_.setVisible(true);			
			phoneNumbers_.setVisible(false);
		}
	}
}
