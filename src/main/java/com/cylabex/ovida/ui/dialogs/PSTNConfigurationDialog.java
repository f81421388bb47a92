/*
 * Edits a PSTNConfigurationModel in a modal dialog that is filled from the model and writes back
 * to it when OK is pressed. setupComboBoxes copies the lists and current values from the model
 * into the widgets, and initLayout places every row once. updateLayout then shows either the speed
 * and speaker rows or the custom-modem text rows, depending on the selected modem type. Listeners
 * keep the minimum speed at or below the maximum. When the modem type changes, they store it in
 * the model at once and reload the widgets so they show that type's values.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.models.PSTNConfigurationModel;
import com.cylabex.ovida.util.Localiser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PSTNConfigurationDialog extends JDialog
{
	private JComboBox minSpeedCombo_;
	private JComboBox maxSpeedCombo_;
	private JComboBox modemType_;
	private JComboBox modemOperation_;
	private JComboBox modemVolume_;
	private JCheckBox useDcd_;
	private JTextField description_;
	private JTextField dialPrefix_;
	private JTextField dialSuffix_;
	private JTextField hayesInitStrings_;
	private JButton okButton_;
	private JButton cancelButton_;
	JLabel minLabel_;
	JLabel maxLabel_;
	JLabel typeLabel_;
	JLabel operationLabel_;
	JLabel volumeLabel_;
	JLabel dcdLabel_;
	private JLabel descriptionLabel_;
	private JLabel dialPrefixLabel_;
	private JLabel dialSuffixLabel_;
	private JLabel hayesInitStringsLabel_;
	private PSTNConfigurationModel pstnConfigModel_;
	/**
	 * Prefix of modem type names that count as custom; the constructor replaces this default with
	 * the localised pstn_custom_identifier text.
	 */
	private String customTypeIdentifier_ = "Custom";
		
	/**
	* Creates a new PSTNConfigurationDialog
	*/
	public PSTNConfigurationDialog(PSTNConfigurationModel pstnConfigModel)
	{
		// The owner is the shared main UI, so the dialog is modal over that window and is centred
		// on it below.
		super(OvidaActionContainer.ovidaUi);
	
		ResourceBundle pstnBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
		
		// Initialise all components
		pstnConfigModel_	= pstnConfigModel;
		customTypeIdentifier_ = pstnBundle.getString("pstn_custom_identifier");
		setSize(350, 250);
		setResizable(false);
		setModal(true);
		setTitle(pstnBundle.getString("pstn_config_title"));
		// Runs after setSize, so the 350x250 size is the one used to centre the dialog.
		setLocationRelativeTo(OvidaActionContainer.ovidaUi);
		minSpeedCombo_		= new JComboBox();
		maxSpeedCombo_		= new JComboBox();
		modemType_			= new JComboBox();
		modemOperation_		= new JComboBox();
		modemVolume_		= new JComboBox();
		useDcd_				= new JCheckBox();
		description_		= new JTextField();
		dialPrefix_			= new JTextField();
		dialSuffix_			= new JTextField();
		hayesInitStrings_	= new JTextField();

		// The combo boxes are filled before updateLayout runs, because updateLayout reads the
		// selected modem type and would fail if no type were selected.
		setupComboBoxes();

		okButton_ = new JButton(pstnBundle.getString("OK"));

		cancelButton_ = new JButton(pstnBundle.getString("Cancel"));

		minLabel_ = new JLabel(pstnBundle.getString("pstn_minimum_connection_speed"));
		maxLabel_ = new JLabel(pstnBundle.getString("pstn_maximum_connection_speed"));
		typeLabel_ = new JLabel(pstnBundle.getString("pstn_modem_type"));
		operationLabel_ = new JLabel(pstnBundle.getString("pstn_modem_speaker"));
		volumeLabel_ = new JLabel(pstnBundle.getString("pstn_speaker_volume"));
		dcdLabel_ = new JLabel(pstnBundle.getString("pstn_use_dcd"));
		descriptionLabel_ = new JLabel(pstnBundle.getString("pstn_description"));
		dialPrefixLabel_ = new JLabel(pstnBundle.getString("pstn_dial_prefix"));
		dialSuffixLabel_ = new JLabel(pstnBundle.getString("pstn_dial_suffix"));
		hayesInitStringsLabel_ = new JLabel(pstnBundle.getString("pstn_hayes_init_strings"));
		
 		
		// Layout
		initLayout();

		// Show correct comboboxes depending on modem type
		updateLayout();
 
		// Setup listeners
		okButton_.addActionListener(new ActionListener()
			{
				// Copies every widget into the model, including fields hidden for the current
				// modem type, and then hides the dialog. The modem type is the only value that
				// reaches the model before OK, because the type listener stores it immediately, so
				// Cancel leaves a changed type in place.
				public void actionPerformed(ActionEvent e)
				{
 					// Get settings specified by the user
					String max 			= (String)maxSpeedCombo_.getSelectedItem();
					String min  		= (String)minSpeedCombo_.getSelectedItem();			
					String modemType	= (String)modemType_.getSelectedItem();
					String modemVolume	= (String)modemVolume_.getSelectedItem();
					String modemOperation = (String)modemOperation_.getSelectedItem();

					// Update the model
					pstnConfigModel_.setModemType(modemType);
					pstnConfigModel_.setMaximumModemSpeed(max);
					pstnConfigModel_.setMinimumModemSpeed(min);
					
					pstnConfigModel_.setSpeakerOperation(modemOperation);	
					pstnConfigModel_.setSpeakerVolume(modemVolume);	
					pstnConfigModel_.setDcdUsage(useDcd_.isSelected());
					pstnConfigModel_.setDescription(description_.getText());
					pstnConfigModel_.setDialPrefix(dialPrefix_.getText());
					pstnConfigModel_.setDialSuffix(dialSuffix_.getText());
					pstnConfigModel_.setInitStrings(hayesInitStrings_.getText());

					// Hide the dialog once the user has finished with it.
					hide();
				}
			});
		cancelButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Hide the dialog once the user cancels
					hide();
				}
			});
		maxSpeedCombo_.addActionListener(new ActionListener()
			{
				// Keeps min <= max: when the new maximum is below the minimum, the minimum is
				// pulled down to it. Example: with min 14400, changing max to 9600 makes min 9600.
				// Setting min fires the min listener, which finds the two equal and stops, so the
				// listeners do not loop.
				public void actionPerformed(ActionEvent e)
				{
					if(isMaxLessThanMin() == true)
					{
						minSpeedCombo_.setSelectedItem(maxSpeedCombo_.getSelectedItem());
					}						
				}
			});
		minSpeedCombo_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Mirror of the max listener: a minimum raised above the maximum pushes the
					// maximum up to the same value.
					if(isMaxLessThanMin() == true)
					{
						maxSpeedCombo_.setSelectedItem(minSpeedCombo_.getSelectedItem());
					}
				}
			});
		modemType_.addActionListener(new ActionListener()
			{
				// setModemType must come first. setupComboBoxes reselects the type from the model
				// and reloads the other lists and values, so without it the previous type would be
				// restored.
				public void actionPerformed(ActionEvent e)
				{
					// Update the model
					String modemType = (String)modemType_.getSelectedItem();					
					pstnConfigModel_.setModemType(modemType);	

					// Populate listboxes with default values for this modem type
					setupComboBoxes();

					// Show correct comboboxes depending on modem type
					updateLayout();
				}

			});
		
	
	}

	/**
	 * Every row is a label in column 0 and its widget in column 1. The rows are type, minimum,
	 * maximum, speaker operation, volume, description, prefix, suffix, init strings and DCD, then
	 * OK and Cancel in row 10 with a 40-pixel top gap. One constraints object is reused because
	 * GridBagLayout copies it on each registration.
	 */
	private void initLayout()
	{
		// Initialise with GridBagLayout
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		getContentPane().setLayout(layout);

 		// Modem Type
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Every cell gets the same weightx, so extra width is split equally between the two
		// columns.
		constraints.weightx = 0.25;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill	= GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0,5, 0,5);

		layout.addLayoutComponent(typeLabel_, constraints);
		constraints.gridx = 1;
		layout.addLayoutComponent(modemType_, constraints);

		// minimum connection speed
		constraints.gridx = 0;
		constraints.gridy++;
		layout.addLayoutComponent(minLabel_, constraints);

		constraints.gridx = 1;
		layout.addLayoutComponent(minSpeedCombo_, constraints);

		// Maximum connection speed
		constraints.gridx = 0;
		constraints.gridy++;
		layout.addLayoutComponent(maxLabel_, constraints);
 		constraints.gridx = 1;
		layout.addLayoutComponent(maxSpeedCombo_, constraints);
 
 		// Operation
		constraints.gridx = 0;
		constraints.gridy++;
 		layout.addLayoutComponent(operationLabel_, constraints);		
		
		constraints.gridx = 1;
 		layout.addLayoutComponent(modemOperation_, constraints);		

		// Volume
		constraints.gridx = 0;
	 	constraints.gridy++;
		layout.addLayoutComponent(volumeLabel_, constraints);		
	
		constraints.gridx = 1;
		layout.addLayoutComponent(modemVolume_, constraints);		

		// Description
		constraints.gridx = 0;
	 	constraints.gridy++;
		layout.addLayoutComponent(descriptionLabel_, constraints);		
	
		constraints.gridx = 1;
		layout.addLayoutComponent(description_, constraints);		

		// Dial Prefix
		constraints.gridx = 0;
	 	constraints.gridy++;
		layout.addLayoutComponent(dialPrefixLabel_, constraints);		
	
		constraints.gridx = 1;
		layout.addLayoutComponent(dialPrefix_, constraints);		

		// Dial Suffix
		constraints.gridx = 0;
	 	constraints.gridy++;
		layout.addLayoutComponent(dialSuffixLabel_, constraints);		
	
		constraints.gridx = 1;
		layout.addLayoutComponent(dialSuffix_, constraints);		

		// Hayes init strings
		constraints.gridx = 0;
	 	constraints.gridy++;
		layout.addLayoutComponent(hayesInitStringsLabel_, constraints);		
	
		constraints.gridx = 1;
		layout.addLayoutComponent(hayesInitStrings_, constraints);		

		// Dcd Use	
		constraints.gridx = 0;
	 	constraints.gridy++;
		layout.addLayoutComponent(dcdLabel_, constraints);

		constraints.gridx = 1;
		layout.addLayoutComponent(useDcd_, constraints);

		// OK Button 
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets = new Insets(40,0,0,0);		
		constraints.anchor = GridBagConstraints.EAST;
		layout.addLayoutComponent(okButton_, constraints);

		// Cancel button
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 1;
		layout.addLayoutComponent(cancelButton_, constraints);

		// Finally, add the components to the content pane
		getContentPane().add(typeLabel_);
		getContentPane().add(modemType_);
		getContentPane().add(minLabel_);
		getContentPane().add(minSpeedCombo_);
		getContentPane().add(maxLabel_);
		getContentPane().add(maxSpeedCombo_);
		getContentPane().add(operationLabel_);
		getContentPane().add(modemOperation_);
		getContentPane().add(volumeLabel_);
		getContentPane().add(modemVolume_);
		getContentPane().add(descriptionLabel_);
		getContentPane().add(description_);
		getContentPane().add(dialPrefixLabel_);
		getContentPane().add(dialPrefix_);
		getContentPane().add(dialSuffixLabel_);
		getContentPane().add(dialSuffix_);
		getContentPane().add(hayesInitStringsLabel_);
		getContentPane().add(hayesInitStrings_);
		getContentPane().add(dcdLabel_);
		getContentPane().add(useDcd_);
		getContentPane().add(okButton_);
		getContentPane().add(cancelButton_);
	}
	
	/**
	 * A modem type counts as custom when its name starts with customTypeIdentifier_. Custom types
	 * show the description, prefix, suffix and init-string rows and hide the speed and speaker
	 * rows; other types show the reverse. The DCD row and the buttons stay visible in both cases.
	 * The selected type must be non-null.
	 */
	private void updateLayout()
	{
		// Check for custom modem type
		boolean isCustomModem = ((String)modemType_.getSelectedItem()).startsWith(customTypeIdentifier_);
		
		// Show correct comboboxes depending on modem type		
		minLabel_.setVisible(!isCustomModem);
		minSpeedCombo_.setVisible(!isCustomModem);

 		maxLabel_.setVisible(!isCustomModem);
		maxSpeedCombo_.setVisible(!isCustomModem);

		operationLabel_.setVisible(!isCustomModem);
		modemOperation_.setVisible(!isCustomModem);

		volumeLabel_.setVisible(!isCustomModem);
		modemVolume_.setVisible(!isCustomModem);

		descriptionLabel_.setVisible(isCustomModem);
		description_.setVisible(isCustomModem);
	
		dialPrefixLabel_.setVisible(isCustomModem);
		dialPrefix_.setVisible(isCustomModem);

		dialSuffixLabel_.setVisible(isCustomModem);
		dialSuffix_.setVisible(isCustomModem);

		hayesInitStringsLabel_.setVisible(isCustomModem);
		hayesInitStrings_.setVisible(isCustomModem);

		// The height follows which set of rows is shown: 225 for custom types and 250 otherwise,
		// which matches the constructor's initial 250.
		if(isCustomModem)
		{
			setSize(350, 225);
		}
		else
		{
			setSize(350, 250);
		}
	}

	/**
	 * Replaces the box's items with settings in array order; an empty array leaves the box empty
	 * with no selection.
	 */
	private void loadComboBox(JComboBox comboBox, String[] settings)
	{
		comboBox.removeAllItems();

		for(int i = 0; i<settings.length; i++)
		{
			comboBox.addItem(settings[i]);
		}
	}

	/**
	 * Parses both selected speeds as integers and returns true only when max is strictly smaller,
	 * e.g. max 9600 and min 14400. A non-numeric or missing selection makes the parse throw. That
	 * is logged and yields false, so the listeners make no adjustment.
	 */
	private boolean isMaxLessThanMin()
	{
		boolean result = false;

		String max = (String)maxSpeedCombo_.getSelectedItem();
		String min = (String)minSpeedCombo_.getSelectedItem();
	
		try
		{
			int minInt  = Integer.parseInt(min); 
			int maxInt  = Integer.parseInt(max); 

			if(maxInt < minInt) result = true;
		}
		catch(Exception e)
		{
			LogManager.info("PSTNConfigurationDialog::isMaxLessThanMin() Unable to convert PSTN setting to an integer. "+
							"This is normal if the user selects none");
		}

		return result;
	}


	/**
	 * Reloads all five lists from the model and then selects the model's current values.
	 * setSelectedItem on a non-editable JComboBox ignores values that are not in the list, which
	 * leaves the first loaded item selected. The type listener also calls this after a type
	 * change. Max is set before min, and each selection can fire the speed listeners, so a later
	 * min value that is higher may push max up.
	 */
	public void setupComboBoxes()
	{
		// Prepare data to be displayed in combo boxes
	  	String[] minimums 	= pstnConfigModel_.loadMinimumSpeedSettings();
	  	String[] maximums 	= pstnConfigModel_.loadMaximumSpeedSettings();
		String[] types		= pstnConfigModel_.getAvailableModemtypes();
		String[] operations = pstnConfigModel_.getSpeakerOperationChoices();
		String[] volumes	= pstnConfigModel_.getSpeakerVolumeChoices();

		// Setup combo boxes
		loadComboBox(minSpeedCombo_, minimums);
		loadComboBox(maxSpeedCombo_, maximums);
		loadComboBox(modemType_, 	 types);
		loadComboBox(modemOperation_,operations);
		loadComboBox(modemVolume_,	 volumes);

        // Set modem settings to data loaded from model
		maxSpeedCombo_.setSelectedItem(pstnConfigModel_.loadCurrentMaxSpeed());
        minSpeedCombo_.setSelectedItem(pstnConfigModel_.loadCurrentMinSpeed());
		modemType_.setSelectedItem(pstnConfigModel_.getModemType());
		modemOperation_.setSelectedItem(pstnConfigModel_.getCurrentSpeakerOperationChoice());
		modemVolume_.setSelectedItem(pstnConfigModel_.getCurrentSpeakerVolumeChoice());
		// The text fields and the checkbox are also overwritten from the model, so edits not yet
		// confirmed with OK are discarded whenever the modem type changes.
		useDcd_.setSelected(pstnConfigModel_.getDcdUsage());
		description_.setText(pstnConfigModel_.getDescription());
		dialPrefix_.setText(pstnConfigModel_.getDialPrefix());
		dialSuffix_.setText(pstnConfigModel_.getDialSuffix());
		hayesInitStrings_.setText(pstnConfigModel_.getInitStrings());		
	}
}
