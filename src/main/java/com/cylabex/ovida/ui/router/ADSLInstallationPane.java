/*
 * Builds the ADSL setup screen: username and password fields, a yes/no choice for whether the
 * profile is active, and a PPPoE/DHCP choice. Each widget is bound to a RouterUiCommand fetched
 * from the supplied map by a fixed key ("enabled", "ppp_enabled", "username", "password") via
 * setObject. Each widget is then filled from the router's value when it is non-blank, or else from
 * the command's default. The manager's save, send and receive buttons are hidden at construction,
 * and refresh() shows send again. Errors reported to this pane are written to the log.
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
import java.awt.Dimension;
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

public class ADSLInstallationPane extends RouterPane implements
		IRouterPaneAction, ErrorEventListener
{
	private JLabel lblProfileOpt_;
	private JRadioButton optDhcp_;
	private JPanel radioOptionsPane_;
	private JPanel optPane_;
	private JTextField username_;
	private JPasswordField password_;
	private JRadioButton optPppeoe_;
	private JRadioButton optNo_;
	private JLabel lblUsername_;
	private JLabel lblPassword_;
	private JPanel optionsPane_;
	private JRadioButton optYes_;
	private JPanel detailsPane_;

	/**
	 * Controls the shared save, send and receive buttons and supplies the CPE config model that is
	 * read for field lengths.
	 */
	private IRouterManager manager_ = null;
	private final int PROFILE_NAME_LENGTH_ = 30;
	/**
	 * Must hold a RouterUiCommand under each of the four keys used below. A missing key makes the
	 * constructor fail with a NullPointerException.
	 */
	private HashMap commandMap_ = null;
	private String profileActive_ = new String("true");

	/**
	 * Each group keeps its two radio buttons mutually exclusive and is itself the object bound to
	 * its command.
	 */
	private ButtonGroup profileActiveBG_ = new ButtonGroup();
	private ButtonGroup pppEnabledBG_ = new ButtonGroup();

	/**
	 * initComponents must run first, because the later init methods set text on, bind and select
	 * the widgets it creates.
	 */
	public ADSLInstallationPane(final IRouterManager manager,
			final HashMap commandMap)
	{
		super();
		manager_ = manager;
		commandMap_ = commandMap;

		initComponents();
		initADSLInstallationPane();
		initProfileActions();
		initPPPEnabledActions();
		ErrorHandler.registerErrorEventListener(this);

		// Save, send and receive start hidden. A later refresh() shows send.
		manager_.showSave(false);
		manager_.showSend(false);
		manager_.showReceive(false);
	}

	/**
	 * The details panel stacks the username label, username field, password label and password
	 * field in column 0. The radio panel sits below them and spans two columns. All panels and
	 * buttons use a white background.
	 */
	private void initComponents()
	{
		detailsPane_ = new JPanel();
		lblUsername_ = new JLabel();
		username_ = new JTextField();
		lblPassword_ = new JLabel();
		password_ = new JPasswordField();
		radioOptionsPane_ = new JPanel();
		optionsPane_ = new JPanel();
		lblProfileOpt_ = new JLabel();
		optYes_ = new JRadioButton();
		optNo_ = new JRadioButton();
		optPane_ = new JPanel();
		optPppeoe_ = new JRadioButton();
		optDhcp_ = new JRadioButton();

		setLayout(new BorderLayout());

		setBackground(new Color(255, 255, 255));
		detailsPane_.setLayout(new GridBagLayout());

		detailsPane_.setBackground(new Color(255, 255, 255));
		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 0.25;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		detailsPane_.add(lblUsername_, gridBagConstraints1);

		// 35 columns sets only the preferred width. The length limit comes from the key listener
		// and the optional fixed-length document.
		username_.setColumns(35);
		username_.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(final KeyEvent e)
			{
				username_KeyTyped(e);
			}
		});

		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.25;
		detailsPane_.add(username_, gridBagConstraints);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 0.25;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		detailsPane_.add(lblPassword_, gridBagConstraints1);

		password_.setColumns(35);
		password_.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(final KeyEvent e)
			{
				password_KeyTyped(e);
			}
		});

		GridBagConstraints gridBagConstraints2;
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.weightx = 0.25;
		detailsPane_.add(password_, gridBagConstraints2);

		radioOptionsPane_.setLayout(new GridBagLayout());

		radioOptionsPane_.setBackground(new Color(255, 255, 255));
		optionsPane_.setLayout(new GridBagLayout());

		optionsPane_.setBackground(new Color(255, 255, 255));
		optionsPane_.setPreferredSize(new Dimension(175, 61));
		optionsPane_.setMinimumSize(new Dimension(57, 31));
		optionsPane_.setMaximumSize(new Dimension(3432767, 3432767));
		GridBagConstraints gridBagConstraints3;
		gridBagConstraints3 = new GridBagConstraints();
		// The label sits at columns 1 and 2, above the yes button at column 1 and the no button at
		// column 2.
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.gridwidth = 2;
		gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
		optionsPane_.add(lblProfileOpt_, gridBagConstraints3);

		optYes_.setBackground(new Color(255, 255, 255));
		// LEADING places the button's text before its circle.
		optYes_.setHorizontalTextPosition(SwingConstants.LEADING);
		GridBagConstraints gridBagConstraints4;
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
		optionsPane_.add(optYes_, gridBagConstraints4);

		optNo_.setBackground(new Color(255, 255, 255));
		optNo_.setHorizontalTextPosition(SwingConstants.LEADING);
		GridBagConstraints gridBagConstraints5;
		gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 2;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
		optionsPane_.add(optNo_, gridBagConstraints5);

		GridBagConstraints gridBagConstraints6;
		gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.weightx = 0.25;
		gridBagConstraints6.insets = new Insets(5, 5, 7, 5);
		// The active-profile options go in column 0 of the radio panel, and the PPPoE/DHCP options
		// go beside them in column 1.
		radioOptionsPane_.add(optionsPane_, gridBagConstraints6);

		optPane_.setLayout(new GridBagLayout());

		optPane_.setBackground(new Color(255, 255, 255));
		optPppeoe_.setBackground(new Color(255, 255, 255));
		optPppeoe_.setHorizontalTextPosition(SwingConstants.LEADING);
		GridBagConstraints gridBagConstraints7;
		gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		optPane_.add(optPppeoe_, gridBagConstraints7);

		optDhcp_.setBackground(new Color(255, 255, 255));
		optDhcp_.setHorizontalTextPosition(SwingConstants.LEADING);
		GridBagConstraints gridBagConstraints8;
		gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 1;
		optPane_.add(optDhcp_, gridBagConstraints8);

		GridBagConstraints gridBagConstraints9;
		gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.gridy = 0;
		gridBagConstraints9.weightx = 0.25;
		gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
		radioOptionsPane_.add(optPane_, gridBagConstraints9);

		GridBagConstraints gridBagConstraints10;
		gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridwidth = 2;
		gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
		detailsPane_.add(radioOptionsPane_, gridBagConstraints10);

		this.add(detailsPane_, BorderLayout.CENTER);
	}

	/**
	 * Consumes the typed key once the trimmed text already holds PASSWORD_LENGTH_ characters. With
	 * a limit of N and N characters present, the next typed character is dropped. Leading and
	 * trailing spaces do not count toward the limit.
	 */
	final void password_KeyTyped(final KeyEvent event)
	{
		if (this.password_.getText().trim().length() >= IRouterManager.PASSWORD_LENGTH_)
		{
			event.consume();
		}
	}

	/**
	 * Same rule as the password field, using USER_NAME_LENGTH_.
	 */
	final void username_KeyTyped(final KeyEvent event)
	{
		if (this.username_.getText().trim().length() >= IRouterManager.USER_NAME_LENGTH_)
		{
			event.consume();
		}
	}

	/**
	 * Reports the pane as reachable by keyboard focus traversal.
	 */
	public boolean isFocusTraversable()
	{
		return true;
	}

	public void cancel()
	{
	}

	public void save()
	{
	}

	/**
	 * Identifies this pane to the router manager as the ADSL node.
	 */
	public int getNodeId()
	{
		return IRouterManager.ADSL_NODE_ID;
	}

	public void send()
	{
	}

	/**
	 * The title comes from the router names resource bundle.
	 */
	public String getTitle()
	{
		return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("adsl_installationwizard_title");
	}

	/**
	 * Writes the error's detail to the log, prefixed with the class and method name.
	 */
	public void errorOccurred(final com.cylabex.ovida.framework.Error e)
	{
		LogManager
				.error("ADSLInstallationPane.errorOccurred();"
						+ e.getDetail());
	}

	/**
	 * The action commands "1" and "0" stand for the active and inactive choices. The command's
	 * default picks the initial button: 1 selects yes, and any other number selects no. A null or
	 * non-numeric default makes parseInt throw NumberFormatException.
	 */
	private void initProfileActions()
	{
		profileActiveBG_.add(optYes_);
		profileActiveBG_.add(optNo_);

		optYes_.setActionCommand("1");
		optNo_.setActionCommand("0");

		// pick up the default value from ovida
		String itemName = "enabled";
		RouterUiCommand itemRouterUiCommand = (RouterUiCommand) commandMap_
				.get(itemName);
		String itemDefaultValue = itemRouterUiCommand.getDefaultValue();

		Object defaultValue = null;

		if (Integer.parseInt(itemDefaultValue) == 1)
		{
			optYes_.setSelected(true);
		}
		else
		{
			optNo_.setSelected(true);
		}

		// override default onscreen value if required with value from router
		RouterUiCommand itemRouterUiCommandTwo = (RouterUiCommand) commandMap_
				.get(itemName);
		itemRouterUiCommandTwo.setObject(profileActiveBG_);

		String itemValue = itemRouterUiCommandTwo.getValue();

		// A non-blank router value replaces the default. For example, default "1" with router
		// value "0" ends with no selected. The value given to parseInt is not trimmed, so it must
		// be plain digits.
		if (itemValue != null && itemValue.trim().length() > 0)
		{
			if (Integer.parseInt(itemValue) == 1)
			{
				optYes_.setSelected(true);
			}
			else
			{
				optNo_.setSelected(true);
			}
		}
	}

	/**
	 * Follows the same steps as initProfileActions under the key "ppp_enabled": 1 selects PPPoE
	 * and any other number selects DHCP, first from the default and then from a non-blank router
	 * value.
	 */
	private void initPPPEnabledActions()
	{
		pppEnabledBG_.add(optPppeoe_);
		pppEnabledBG_.add(optDhcp_);

		optPppeoe_.setActionCommand("1");
		optDhcp_.setActionCommand("0");

		// pick up the default value from ovida
		String itemName = "ppp_enabled";
		RouterUiCommand itemRouterUiCommand = (RouterUiCommand) commandMap_
				.get(itemName);
		String itemDefaultValue = itemRouterUiCommand.getDefaultValue();

		Object defaultValue = null;

		if (Integer.parseInt(itemDefaultValue) == 1)
		{
			optPppeoe_.setSelected(true);
		}
		else
		{
			optDhcp_.setSelected(true);
		}

		// override default onscreen value if required with value from router
		RouterUiCommand itemRouterUiCommandTwo = (RouterUiCommand) commandMap_
				.get(itemName);
		itemRouterUiCommandTwo.setObject(pppEnabledBG_);

		String itemValue = itemRouterUiCommandTwo.getValue();

		if (itemValue != null && itemValue.trim().length() > 0)
		{
			if (Integer.parseInt(itemValue) == 1)
			{
				optPppeoe_.setSelected(true);
			}
			else
			{
				optDhcp_.setSelected(true);
			}
		}
	}

	/**
	 * Hides save and shows send. The receive button is left as it was.
	 */
	public void refresh()
	{
		manager_.showSave(false);
		manager_.showSend(true);
	}

	/**
	 * Focus requested for the pane goes to the username field.
	 */
	public void requestFocus()
	{
		this.username_.requestFocus();
	}

	/**
	 * Sets every label and button text from the router names bundle. It then sets a length limit
	 * and a starting value for the username and password fields, in that order.
	 */
	private void initADSLInstallationPane()
	{
		ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);

		// Label first
		lblUsername_.setText(bundle.getString("username"));
		lblPassword_.setText(bundle.getString("password"));
		lblProfileOpt_.setText(bundle.getString("profile_active"));
		optYes_.setText(bundle.getString("yes"));
		optNo_.setText(bundle.getString("no"));
		optPppeoe_.setText(bundle.getString("adsl_profile_pppoe"));
		optDhcp_.setText(bundle.getString("adsl_profile_dhcp"));

		// Configures username field length and value
		// pick up length from the config model
		Element itemElement = manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.ADSL_USERNAME_NODE_ID);
		// A fixed-length document is installed only when the config model has the node and its
		// "length" attribute is non-blank. For example, "20" caps input at 20 characters. A
		// non-numeric length makes parseInt throw.
		if (itemElement != null)
		{
			String maxLengthS = itemElement.getAttributeValue("length");
			if (maxLengthS != null && maxLengthS.trim().length() > 0)
			{
				username_.setDocument(new FixedLengthPlainDocument(Integer
						.parseInt(maxLengthS)));
			}
		}

		// pick up default Value from ovida
		// override default onscreen value if required with value from router
		String itemName = "username";
		RouterUiCommand itemRouterUiCommandTwo = (RouterUiCommand) commandMap_
				.get(itemName);
		// The field is bound before its text is set. Setting the text after the document swap
		// keeps it, because the new document starts empty.
		itemRouterUiCommandTwo.setObject(username_);

		String itemValue = itemRouterUiCommandTwo.getValue();

		// A router value that is null or only spaces falls back to the command's default.
		if (itemValue != null && itemValue.trim().length() > 0)
		{
			username_.setText(itemValue);
		}
		else
		{
			username_.setText(itemRouterUiCommandTwo.getDefaultValue());
		}

		// Configures password field length and value
		// pick up length from the config model
		Element passElement = manager_.getCpeConfigModel()
				.findNodeOnModel(IRouterManager.ADSL_PASSWORD_NODE_ID);
		// Same length rule as the username, read from the password node.
		if (passElement != null)
		{
			String maxLengthS = passElement.getAttributeValue("length");
			if (maxLengthS != null && maxLengthS.trim().length() > 0)
			{
				password_.setDocument(new FixedLengthPlainDocument(Integer
						.parseInt(maxLengthS)));
			}
		}
		// pick up default Value from ovida
		// override default onscreen value if required with value from router
		String nameUn = "password";
		RouterUiCommand itemRouterUiCommandUn = (RouterUiCommand) commandMap_
				.get(nameUn);
		itemRouterUiCommandUn.setObject(password_);

		String valueUn = itemRouterUiCommandUn.getValue();

		// A non-blank router value fills the field, otherwise the command's default does.
		if (valueUn != null && valueUn.trim().length() > 0)
		{
			password_.setText(valueUn);
		}
		else
		{
			password_.setText(itemRouterUiCommandUn.getDefaultValue());
		}
	}

	/**
	 * Returns the map passed to the constructor itself, so changes made through it show up in this
	 * pane.
	 */
	public HashMap getCommands()
	{
		return commandMap_;
	}

	public void setCommands(HashMap commands)
	{
	}
}
