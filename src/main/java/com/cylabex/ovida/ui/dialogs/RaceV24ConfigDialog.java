/*
 * Lets the user choose between a RACE and a V24 connection with two radio buttons. At construction
 * it reads the current choice from the optional properties obtained through ConfigurationManager's
 * singleton. When OK is pressed with a different choice, updateStates writes "use_comms_server" to
 * the main configuration and the two enable flags to the optional file, then updates
 * RCSClientConfig.USE_RCS. refreshConnection then disconnects the shared UI held by
 * OvidaActionContainer and reconnects in the new mode. Cancel and closing the window change no
 * settings.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.Ovida;
import com.cylabex.ovida.comms.RCSClientConfig;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class RaceV24ConfigDialog extends JDialog
{

	/** A return status code */
	public static final int RET_CANCEL = 0;
	/** A return status code */
	public static final int RET_OK = 1;
	/** Will hold the misc localisation resources */
	private ResourceBundle miscBundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
	private ButtonGroup connectionOptionsGroup_;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	private JRadioButton raceOption_;
	private JRadioButton v24Option_;	
	private JPanel detailsPane_;
	/**
	 * Stays RET_CANCEL unless OK is pressed; the window's close box also gives RET_CANCEL.
	 */
	private int returnStatus = RET_CANCEL;	
	private final String comms_server_property = "use_comms_server";	
	private final String race_connection_property_ = "race_connection_enabled";
	private final String v24_connection_property_ = "v24_connection_enabled";	
	
	private Properties configurationProperties_ = null;
	private Properties optionalProperties_ = null;
	private String configurationFilePath_ = null;
	private String optionalFilePath_ = null;	
	/**
	 * Holds the choice found at load time. It stays NONE_ when neither flag is "true" or loading
	 * failed, so any later selection counts as a change.
	 */
	private int currentState_ = NONE_;
	private ConfigurationManager manager_ = null;

	private static final int RACE_ = 0;
	private static final int V24_ = 1;
	private static final int NONE_ = -1;
	
	
	/** Creates new RaceV24ConfigDialog */
	public RaceV24ConfigDialog (java.awt.Frame parent, boolean modal)
	{
		super(parent, modal);
		// initComponents must come before initRaceV24ConfigDialog, which selects the radio buttons
		// that initComponents creates.
		initComponents();
		initRaceV24ConfigDialog();
		pack();
		setTitle(miscBundle_.getString("racev24connection_dialog_title"));
		// The fixed size replaces the packed size, and centring on the parent comes afterwards so
		// it uses the final size.
		setSize(300,200);
		setResizable(false);		
		setLocationRelativeTo(parent);
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}


	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		this.connectionOptionsGroup_ = new ButtonGroup();
		this.detailsPane_ = new JPanel();
		this.v24Option_ = new JRadioButton();
		this.raceOption_ = new JRadioButton ();
		this.buttonPanel = new JPanel();
		this.okButton = new JButton();
		this.cancelButton = new JButton();

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				closeDialog(evt);
			}
		});

		this.detailsPane_.setLayout(new GridBagLayout());

		this.detailsPane_.setBorder(new TitledBorder(null, this.miscBundle_.getString("race_V24_config_frame"), TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
		this.v24Option_.setText(miscBundle_.getString("v24_connection_option"));
		// The group keeps at most one option selected. If neither flag was set at load, neither
		// button is selected until the user picks one.
		this.connectionOptionsGroup_.add(this.v24Option_);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx = 0.25;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.detailsPane_.add(this.v24Option_, gridBagConstraints);

		this.raceOption_.setText(this.miscBundle_.getString("race_connection_option"));
		this.connectionOptionsGroup_.add(this.raceOption_);
		gridBagConstraints = new GridBagConstraints();
		// gridx 0 with a relative row places the RACE option below the V24 option in the same
		// column.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = 0.25;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.detailsPane_.add(this.raceOption_, gridBagConstraints);


		getContentPane().add(this.detailsPane_, BorderLayout.CENTER);

		this.buttonPanel.setLayout(new FlowLayout (FlowLayout.RIGHT));
		this.buttonPanel.setBorder(new EtchedBorder());
		this.okButton.setText(this.miscBundle_.getString("OK"));
		this.okButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				okButtonActionPerformed(evt);
			}
		});

		this.buttonPanel.add(this.okButton);

		this.cancelButton.setText(this.miscBundle_.getString("Cancel"));
		this.cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cancelButtonActionPerformed(evt);
			}
		});

		this.buttonPanel.add(this.cancelButton);

		getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);

		pack();
	}

	private void okButtonActionPerformed(ActionEvent evt)
	{
		// The dialog is hidden and disposed before saving, so saving and reconnecting run after it
		// has closed.
		doClose(RET_OK);
		
		if(updateStates())
		{
			refreshConnection();
		}
	}

	private void cancelButtonActionPerformed(ActionEvent evt)
	{
		doClose(RET_CANCEL);
	}

	/** Closes the dialog */
	final void closeDialog(WindowEvent evt)
	{
		doClose(RET_CANCEL);
	}

	private void doClose(int retStatus)
	{
		// The status is stored before hiding, so a modal caller returning from show reads the
		// final value.
		this.returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	/** A test method for the dialog.
	 * @param args the command line arguments
	 */
	public static void main(String args[])
	{
		new RaceV24ConfigDialog(new JFrame(), true).show();
	}
	
	private void initRaceV24ConfigDialog()
	{
		manager_ = ConfigurationManager.getInstance();
		
		configurationProperties_ = manager_.getProperties();
		configurationFilePath_ = manager_.getFilename();
		
		try
		{
			// The same key gives the loaded optional properties here and, on the next line, the
			// file path they are written back to.
			optionalProperties_ = manager_.load ("optional_properties");
			optionalFilePath_ = manager_.getProperty ("optional_properties");
	
			if(optionalProperties_ != null)
			{
				String raceConnectionProp = optionalProperties_.getProperty(race_connection_property_);
				String v24ConnectionProp = optionalProperties_.getProperty(v24_connection_property_);
				
				// RACE is tested first, so if both flags are "true" in any letter case, the state
				// becomes RACE_.
				if (raceConnectionProp != null && raceConnectionProp.equalsIgnoreCase("true"))
				{
					currentState_ = RACE_;
					raceOption_.setSelected(true);
				}
				else if (v24ConnectionProp != null && v24ConnectionProp.equalsIgnoreCase("true"))
				{
					currentState_ = V24_;
					v24Option_.setSelected(true);
				}
			}
		}
		catch(Exception ex)
		{
			// If load throws, optionalProperties_ stays null, so updateStates never writes and OK
			// never reconnects.
			LogManager.error("Failed loading optional.properties from ConfigurationManager to get the connection state",ex);
		}
	}
	
	private boolean updateStates()
	{
		// Get the current state of the Option selected
		
		int optionSelected = NONE_;
		
		// With neither button selected, optionSelected stays NONE_ and nothing is written.
		if(raceOption_.isSelected())
		{
			optionSelected = RACE_;
		}
		else if(v24Option_.isSelected())
		{
			optionSelected = V24_;
		}
		
		// With no change, no selection or no optional properties, nothing is written and false is
		// returned.
		if(currentState_ != optionSelected && optionSelected != NONE_ && optionalProperties_ != null)
		{
			// currentState_ and USE_RCS change only after both writes succeed, so a failed write
			// leaves the running connection's setting as it was.

			String use_comms_server = "false";
			String race_connection_enabled = "false";
			String v24_connection_enabled = "false";
			
			// For example, a RACE_ choice writes "true" to use_comms_server and
			// race_connection_enabled and "false" to v24_connection_enabled, while V24_ sets only
			// v24_connection_enabled to "true".
			if(optionSelected == RACE_)
			{
				use_comms_server = "true";
				race_connection_enabled = "true";
			}
			else
			{
				v24_connection_enabled = "true";
			}
			
			// All three values are set in memory before either file is written.
			configurationProperties_.setProperty(comms_server_property,use_comms_server);	
			optionalProperties_.setProperty(race_connection_property_,race_connection_enabled);
			optionalProperties_.setProperty(v24_connection_property_,v24_connection_enabled);	
			
			try
			{
				// The main configuration is written first, and if that fails the optional file is
				// not written. If the second write fails, false is returned with the main file
				// already saved.
				manager_.writeConfiguration(configurationFilePath_,configurationProperties_);
			}
			catch(Exception ex)
			{
				LogManager.error(" Failed saving Configuration & Optional properties file", ex);	
				return false;
			}
			
			try
			{
				manager_.writeConfiguration(optionalFilePath_,optionalProperties_);
			}
			catch(Exception ex)
			{
				LogManager.error(" Failed saving Configuration & Optional properties file", ex);	
				return false;
			}

			currentState_ = optionSelected;
			// USE_RCS becomes true only for RACE_.
			RCSClientConfig.USE_RCS = (optionSelected == RACE_);
			return true;
		}		
		return false;
	}
	
	/**
	 * Runs the disconnect on a separate thread and waits for it, then reconnects according to
	 * currentState_: connect for V24_, and Ovida.login for RACE_.
	 */
	private void refreshConnection()
	{
		Runnable disconnectTask = new Runnable()
		{
			public void run() 
			{
				OvidaActionContainer.ovidaUi.disconnect();
				OvidaActionContainer.ovidaUi.getUsersession().disonnectCommsMedium();
			}
		};
		
		Thread taskThread = new Thread(disconnectTask);	
		taskThread.start();
		
		try
		{	
			// join blocks the calling thread, here the one handling the OK click, until both
			// disconnect calls return.
			taskThread.join();  // Wait for the disconnect to complete before reconnecting
		}
		catch(Exception ex)
		{
		}
		
		// currentState_ already holds the new choice, because updateStates sets it before
		// returning true.
		if(currentState_ == V24_)
		{
			OvidaActionContainer.ovidaUi.connect();
		}
		else if(currentState_ == RACE_)
		{
			try
			{
				Ovida.login(OvidaActionContainer.ovidaUi, OvidaActionContainer.ovidaUi.getUsersession());
			}
			catch(Exception ex)
			{
				LogManager.error ("Unable to enable the RACE login dialog thru OVIDA", ex);		
			}
		}
	}
}
