/*
 * Builds a form for the ISDN node with a username, a password, a phone number and a Yes/No
 * profile-active choice, and binds each widget to its entry in a command map. The constructor
 * first creates and lays out the widgets, then labels them from the router names bundle and
 * applies length caps taken from the config model. Next it hands each widget to its
 * RouterUiCommand through setObject and fills it from the command's current value, or from its
 * default when the value is blank. After that, the pane keeps no copy of what the user enters; the
 * widgets attached to the commands are the only link to it. The map must contain "enabled",
 * "username", "password" and "main_phone_number", or the casts and calls in the init methods fail
 * on null.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.ErrorEventListener;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.RouterUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.FixedLengthPlainDocument;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdom.Element;

/*******************************************************************************
 *
 *		Class:		ISDNInstallaionPane
 *
 *		Purpose:	Displays the ISDN installation wizard ( Username , Password ,
 *					Telephone Number and Profile Active selectors.
 *
 ******************************************************************************/


public class ISDNInstallationPane extends RouterPane implements IRouterPaneAction , ErrorEventListener {

	private JLabel lblProfileOpt_;
	private JPasswordField password_;
    private JLabel lblTelNo_;
    private JRadioButton optNo_;
    private JTextField userName_;
    private JLabel lblUsername_;
    private JLabel lblPassword_;
    private JPanel optionsPane_;
    private JTextField telNo_;
    private JRadioButton optYes_;
    private JPanel detailsPane_;
    
    /* a reference to the parent RouterManager */
    private IRouterManager manager_ = null;
    
    private final int PROFILE_NAME_LENGTH_ = 20; 
    /**
     * Stores the caller's map reference. getCommands returns this same map, whose entries now
     * carry this pane's widgets.
     */
    private HashMap commandMap_ = null;
    
    /**
     * Attached to the "enabled" command. The selected button's action command, "1" or "0", is what
     * identifies the choice.
     */
    private ButtonGroup profileActiveBG_ = null;
    
    /**
     * The order matters here. The fields must be assigned before initComponents runs, because both
     * init methods read manager_ and commandMap_, and they also need the widgets that
     * initComponents creates.
     */
    public ISDNInstallationPane(IRouterManager manager, HashMap commands) {
    	
    	super();   	
    	manager_ = manager;
    	commandMap_ = commands;

        initComponents();
        initISDNInstallationPane();
        initProfileActions();
        
        // Once registered, errorOccurred receives reports from ErrorHandler. All three buttons
        // start hidden, and refresh later shows Send.
        ErrorHandler.registerErrorEventListener(this);
        manager_.showSave(false);
        manager_.showSend(false);
        manager_.showReceive(false);
    }

    private void initComponents() {
    	
        detailsPane_ = new JPanel();
        lblUsername_ = new JLabel();
        userName_ = new JTextField();
        lblPassword_ = new JLabel();
        password_ = new JPasswordField();
        lblTelNo_ = new JLabel();
        telNo_ = new JTextField();
        optionsPane_ = new JPanel();
        lblProfileOpt_ = new JLabel();
        optYes_ = new JRadioButton();
        optNo_ = new JRadioButton();

        setLayout(new BorderLayout());
        setBackground(new java.awt.Color(255, 255, 255));
        detailsPane_.setLayout(new GridBagLayout());
        detailsPane_.setBackground(new java.awt.Color(255, 255, 255));       
        GridBagConstraints gridBagConstraints;
        // Every label and field uses gridx 0 and leaves gridy at RELATIVE. GridBagLayout therefore
        // puts each one just below the previous component, so the add order sets the vertical
        // order.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new Insets(5,5,5,5);        
        detailsPane_.add(lblUsername_, gridBagConstraints);
        // Sets only the preferred width. It does not limit how many characters can be entered.
        userName_.setColumns(35);
        userName_.addKeyListener( new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                userName_KeyTyped(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.25;
        detailsPane_.add(userName_, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        detailsPane_.add(lblPassword_, gridBagConstraints);
        password_.setColumns(35);
        password_.addKeyListener( new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                password_KeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.25;
        detailsPane_.add(password_, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        detailsPane_.add(lblTelNo_, gridBagConstraints);
        // Unlike the username and password fields, this field gets neither a key listener nor a
        // fixed-length document, so its input is not capped here.
        telNo_.setColumns(35);
       
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.25;
        detailsPane_.add(telNo_, gridBagConstraints);

        add(detailsPane_, BorderLayout.CENTER);
        optionsPane_.setLayout(new GridBagLayout());

        optionsPane_.setBackground(new java.awt.Color(255, 255, 255));
        
        // The label spans columns 1 and 2 on row 0, above Yes in column 1 and No in column 2 on
        // row 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        optionsPane_.add(lblProfileOpt_, gridBagConstraints);
        optYes_.setBackground(new java.awt.Color(255, 255, 255));
        // LEADING places each button's text before its circle.
        optYes_.setHorizontalTextPosition(SwingConstants.LEADING);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        optionsPane_.add(optYes_, gridBagConstraints);
        optNo_.setBackground(new java.awt.Color(255, 255, 255));
        optNo_.setHorizontalTextPosition(SwingConstants.LEADING);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        optionsPane_.add(optNo_, gridBagConstraints);
        add(optionsPane_, BorderLayout.SOUTH);
    }
    
    /**
     * Counts the trimmed text, so leading and trailing spaces are not counted toward the limit.
     * With 60 counted characters already present, the next typed key is consumed. Only typed keys
     * pass through this check.
     */
    final void password_KeyTyped(KeyEvent evt) {
        
    	if ( password_.getText().trim().length()>= IRouterManager.PASSWORD_LENGTH_)
            evt.consume();
    }
            
    final void userName_KeyTyped(KeyEvent evt) {
    	
        if ( userName_.getText().trim().length()>= IRouterManager.USER_NAME_LENGTH_)
            evt.consume();
    }       
       
    /**
     * Cancel, save and send all do nothing, so the manager's buttons trigger no work in this pane.
     */
    public void cancel() {
    	// nothing as yet
    }
    
    public void save() {
    }
    
    public void send() {
    	// nothing as yet
    }
    
    /**
     * ResourceBundle.getString throws MissingResourceException if the key is absent.
     */
    public String getTitle() {
    	return (Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("isdn_installationwizard_title"));
    }
    
    /**
     * Leaves Receive in the hidden state set by the constructor.
     */
    public void refresh() {
    	
    	manager_.showSave(false);
    	manager_.showSend(true);
    }
    
    /**
     * Groups the radio buttons so that only one can be selected at a time. The default is applied
     * first, and a non-blank current value then overrides it. For example, default "1" and value
     * "0" select Yes and then No. Any number other than 1 selects No, and a null or non-numeric
     * default makes Integer.parseInt throw NumberFormatException.
     */
    private void initProfileActions() {
    	
    	profileActiveBG_ = new ButtonGroup();
    	profileActiveBG_.add(optYes_);
    	profileActiveBG_.add(optNo_);
    	
    	optYes_.setActionCommand("1");
    	optNo_.setActionCommand("0");
    	
    	String sDefaultValue = ((RouterUiCommand)commandMap_.get("enabled")).getDefaultValue();
    	
    	if (Integer.parseInt(sDefaultValue) == 1) {
    		optYes_.setSelected(true);
    	} else {
    		optNo_.setSelected(true);
    	}
    	
    	RouterUiCommand command = (RouterUiCommand) commandMap_.get("enabled");
    	command.setObject(profileActiveBG_);
    	
    	String sEnabled = command.getValue();
    	if ( sEnabled != null && sEnabled.trim().length() > 0 ) {
	    	if (Integer.parseInt(sEnabled) == 1) {
	    		optYes_.setSelected(true);
	    	} else {
	    		optNo_.setSelected(true);
	    	}
    	}
    }
    
    /**
     * Sends focus to the username field instead of to the panel itself.
     */
    public void requestFocus() {
    	userName_.requestFocus();
    }
    
    private void initISDNInstallationPane() {
    	
    	ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
    	
    	// Labels etc
    	lblUsername_.setText(bundle.getString("username"));
    	lblPassword_.setText(bundle.getString("password"));
    	lblTelNo_.setText(bundle.getString("telephone_no"));
    	lblProfileOpt_.setText(bundle.getString("profile_active"));
    	optYes_.setText(bundle.getString("yes"));
    	optNo_.setText(bundle.getString("no"));
    	
    	/* Need to set the fixed length document for Username */
    	Element node = manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.ISDN_USERNAME_NODE_ID);
    	// When the model has no such node, or its "length" attribute is blank, the field keeps its
    	// default document. The document is replaced before setText, so the initial value is
    	// written into the new document.
    	if ( node != null ) {
    		
    		String sLength = node.getAttributeValue("length");
    		if ( sLength != null && sLength.trim().length() > 0 ) {
    			userName_.setDocument(new FixedLengthPlainDocument(Integer.parseInt(sLength)));
    		}
    	}
    	
    	// The current value takes priority. A null or whitespace-only value falls back to
    	// getDefaultValue, so a value of "  " displays the default.
    	RouterUiCommand command = (RouterUiCommand) commandMap_.get("username");
    	command.setObject(userName_);
    		
    	String sUserName = command.getValue();
    	if ( sUserName != null && sUserName.trim().length() > 0 ) {
    		userName_.setText(sUserName);
    	} else {
    		userName_.setText(command.getDefaultValue());
    	}
    	
    	/* set up the fixed length password field */
    	node = manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.ISDN_PASSWORD_NODE_ID);
    	// Follows the same pattern as the username: the cap comes from the model's password node,
    	// and the field is filled from the value or the default.
    	if ( node != null ) {
    		
    		String sLength = node.getAttributeValue("length");
    		if ( sLength != null && sLength.trim().length() > 0 ) {
    			password_.setDocument(new FixedLengthPlainDocument(Integer.parseInt(sLength)));
    		}
    	}
    	
    	command = (RouterUiCommand) commandMap_.get("password");
    	command.setObject(password_);
    	
    	String sPassword = command.getValue();
    	if ( sPassword != null && sPassword.trim().length() > 0 ) {
    		password_.setText(sPassword);
    	} else {
    		password_.setText(command.getDefaultValue());
    	}
    	
    	// Uses the same value-or-default rule as the other fields, but the phone number gets no
    	// model-driven length cap.
    	command = (RouterUiCommand) commandMap_.get("main_phone_number");
    	command.setObject(telNo_);
    	
    	String sPhoneNumber = command.getValue();
    	if ( sPhoneNumber != null && sPhoneNumber.trim().length() > 0 ) {
    		telNo_.setText(sPhoneNumber);
    	} else {
    		telNo_.setText(command.getDefaultValue());
    	}
    	
    }	

	/**
	 * Ignores its argument, so the map passed to the constructor remains the one this pane uses.
	 */
	public void setCommands(HashMap commands) {
	}

	/**
	 * @see IRouterPaneAction#getCommands()
	 */
	public HashMap getCommands() {
		return commandMap_;
	}

	/**
	 * @see IRouterPaneAction#getNodeId()
	 */
	public int getNodeId() {
		return IRouterManager.ISDN_NODE_ID;
	}

	/**
	 * @param error
	 */
	public void errorOccurred(com.cylabex.ovida.framework.Error error) {
		// Only logs the error detail; the form is left as it is.
		LogManager.error("ISDNInstallPane.errorOccurred();" + error.getDetail()); 
	}	
}
