package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.comms.AggDetectLinkDown;
import com.cylabex.ovida.comms.CommunicationsStack;
import com.cylabex.ovida.comms.CpeSession;
import com.cylabex.ovida.comms.DbaseApe;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.framework.CommandReceivedEventListener;
import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.Error;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.NoDefaultSaveFileException;
import com.cylabex.ovida.framework.RouterUiCommand;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.ExtensionFileFilter;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.CustomTokenizer;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import org.jdom.Element;

/**
 * This class is responsible for providing all the router configuration
 */
public class RouterManagerPane extends RouterPane implements IRouterManager {

	private final UserSession userSession_;

	private final OvidaUi ovidaUi_;

	private CpeSession session_ = null;

	private CommunicationsStack stack_ = null;

	private CpeConfigModel cpeConfigModel_ = null;

	private Window parent_ = null;

	private ResourceBundle errorBundle_ = Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE);

	private boolean routerResetFlag_ = false;

	//CONFIGURATION FILE
	private final String routerConfiguration_ = "router_config.properties";

	private Properties routerConfig_ = null;

	//Background router status thread
	private RouterBHStatusThread statusThread_ = null;

	//Default instance file for module
	private String defaultInstance_;

	/**
	 * Constructor for the RouterManagerPane, with JDialog parent
	 * @param userSession the user session
	 * @param cpeConfigModel the router config model
	 * @param ui the main gui
	 * @param parent JDialog parent of the RouterManagerPane
	 * @param showStartupMenu true if RouterMenuPane is to be shown first to user, false if passed-in RouterPane is to be displayed first
	 * @param routerWizardImage path of Router specific image for auto and debug wizards
	 */
	public RouterManagerPane(UserSession userSession, CpeConfigModel cpeConfigModel, OvidaUi ui, JDialog parent,
			boolean showStartupMenu, String routerWizardImage) {
		// parent_ is still null while this delegated constructor builds the pane, including any
		// startup menu and status thread. It is set only afterwards.
		this(userSession, cpeConfigModel, ui, showStartupMenu, routerWizardImage);
		parent_ = parent;
	}

	/**
	 * Constructor for the RouterManagerPane, with JFrame parent
	 * @param userSession the user session
	 * @param cpeConfigModel the router config model
	 * @param ui the main gui
	 * @param parent JFrame parent of the RouterManagerPane
	 * @param showStartupMenu true if RouterMenuPane is to be shown first to user, false if passed-in RouterPane is to be displayed first
	 * @param routerWizardImage path of Router specific image for auto and debug wizards
	 */
	public RouterManagerPane(UserSession userSession, CpeConfigModel cpeConfigModel, OvidaUi ui, JFrame parent,
			boolean showStartupMenu, String routerWizardImage) {
		// As with the JDialog constructor, parent_ is set only after the delegated constructor has
		// built the pane.
		this(userSession, cpeConfigModel, ui, showStartupMenu, routerWizardImage);
		parent_ = parent;
	}

	/**
	 * Constructor without a parent window
	 */
	public RouterManagerPane(UserSession userSession, CpeConfigModel cpeConfigModel, OvidaUi ui,
			boolean showStartupMenu, String routerWizardImage) {

		//set up parameters to this as those passed in
		showStartupMenu_ = showStartupMenu;
		userSession_ = userSession;
		cpeConfigModel_ = cpeConfigModel;
		routerWizardImage_ = routerWizardImage;

		ovidaUi_ = ui;

		//setup comms objects 
		session_ = ovidaUi_.getUsersession().getCpeSession();
		// The status thread exists only if the CPE was connected at construction. Connecting later
		// through checkConnection() does not create one, so setBhStatusFinished() then does
		// nothing.
		if (session_.isConnected()) {
			statusThread_ = new RouterBHStatusThread(this);
		}

		stack_ = ovidaUi_.getUsersession().getCommunicationsStack();

		Properties p = null;
		try {

			p = ConfigurationManager.getInstance().load("model_file");
		} catch (Exception ex) {
			LogManager.error("Failed to load Model Properties", ex);
		}
		// Construction fails without the model properties. A load error is logged and turned into
		// this exception.
		if (p == null) {
			throw new NullPointerException("The instance file was null.");
		}
		// Keeps only the part after the last '/', for example "instances/router.xml" gives
		// "router.xml". With no '/', lastIndexOf gives -1 and the whole value is kept. The
		// property must be present.
		defaultInstance_ = p.getProperty("router_ol_instance");
		int i = defaultInstance_.lastIndexOf("/");
		defaultInstance_ = defaultInstance_.substring(i + 1);

		//create components 
		initComponents();
		//set initial instance label to current instance name
		changedInstance();
		//init the pane
		enableSave(false);
		enableSend(false);

		// The options are loaded before initRouterManagerPane() builds the startup menu. Until
		// they are loaded, getRouterOptionStatus() answers true for every key.
		initRouterConfigurationOptions();
		initRouterManagerPane();

	}

	private void initComponents() {//GEN-BEGIN:initComponents
		jPanel2 = new JPanel();
		comdLbl = new JLabel();
		routerLbl = new JLabel();
		optionsRootPane_ = new JPanel();
		optionsPane = new JPanel();
		btnSave = new JButton();
		btnBack_ = new JButton();
		btnSend = new JButton();
		btnReceive = new JButton();
		lblInstance = new JLabel();
		statusPane_ = new JPanel();
		lblStatus_ = new JLabel();

		setLayout(new BorderLayout());

		jPanel2.setLayout(new GridBagLayout());

		jPanel2.setBackground(new Color(255, 255, 255));
		comdLbl.setFont(new Font("Dialog", Font.BOLD, 28));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.insets = new Insets(5, 0, 5, 0);
		jPanel2.add(comdLbl, gridBagConstraints1);

		routerLbl.setForeground(new Color(102, 153, 255));
		routerLbl.setFont(new Font("Dialog", Font.BOLD, 28));
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
		jPanel2.add(routerLbl, gridBagConstraints2);

		add(jPanel2, BorderLayout.NORTH);

		optionsRootPane_.setLayout(new BorderLayout());

		optionsPane.setLayout(new FlowLayout(FlowLayout.LEFT));

		optionsPane.setBorder(new EtchedBorder());
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnSaveActionPerformed(evt);
			}
		});

		optionsPane.add(btnSave);

		btnBack_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnBack_ActionPerformed(evt);
			}
		});

		optionsPane.add(btnBack_);

		btnSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnSendActionPerformed(evt);
			}
		});

		optionsPane.add(btnSend);

		btnReceive.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnReceiveActionPerformed(evt);
			}
		});

		optionsPane.add(btnReceive);

		optionsPane.add(lblInstance);

		optionsRootPane_.add(optionsPane, BorderLayout.NORTH);

		statusPane_.setLayout(new FlowLayout(FlowLayout.LEFT));

		statusPane_.setBorder(new EtchedBorder());
		lblStatus_.setHorizontalAlignment(SwingConstants.LEFT);
		statusPane_.add(lblStatus_);

		optionsRootPane_.add(statusPane_, BorderLayout.CENTER);

		add(optionsRootPane_, BorderLayout.SOUTH);

	}//GEN-END:initComponents

	private void btnReceiveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnReceiveActionPerformed
		if (currentPane_ == null) {
			return;
		} // if

		//Connect to device if not already connected 
		checkConnection();

		setGlassComponent(true);

		//Get base pane
		IRouterPaneAction theRouterPane = (IRouterPaneAction) currentPane_;

		if (ovidaUi_.isConnected()) {
			try {
				receive();
			} catch (Exception ex) {
				LogManager.error("RouterManagerPane.receive(); failed.", ex);
			}
		} else {
			LogManager.error("RouterManagerPane.receive();"
					+ "failed. as CPE is not connected");
		}
		// Also reached when receive fails or times out, so the busy state is always released.
		setGlassComponent(false);

	}//GEN-LAST:event_btnReceiveActionPerformed

	//Listener for click on SAVE button
	private void btnSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSaveActionPerformed

		//Do nothing if not a pane
		if (currentPane_ == null) {
			return;
		}

		IRouterPaneAction theRouterPane = (IRouterPaneAction) currentPane_;
		theRouterPane.save();
		HashMap map = theRouterPane.getCommands();
		if (map != null) {
			save(map);
		} // if

	}//GEN-LAST:event_btnSaveActionPerformed

	/*
	 * Checks if CPE is connected or not and if not, connects to the device
	 */
	public void checkConnection() {

		// A connection is attempted only with a JFrame or JDialog parent. With no parent nothing
		// happens, and the callers then log that the CPE is not connected.
		if (session_.isConnected() == false) {
			if (parent_ instanceof JFrame) {
				ovidaUi_.connect((JFrame) parent_);
			} else if (parent_ instanceof JDialog) {
				ovidaUi_.connect((JDialog) parent_);
			}
			// The session and stack are fetched again so later sends and receives use what the
			// user session holds after connecting.
			session_ = ovidaUi_.getUsersession().getCpeSession();
			stack_ = ovidaUi_.getUsersession().getCommunicationsStack();
		}
	}

	/*
	 * Listener for click on SEND button
	 * Checks for existing connection, and connects if CPE is not available
	 */

	private void btnSendActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSendActionPerformed

		if (currentPane_ == null) {
			return;
		} // if

		checkConnection();

		setGlassComponent(true);
		if (ovidaUi_.isConnected()) {
			IRouterPaneAction theRouterPane = (IRouterPaneAction) currentPane_;
			theRouterPane.send();
			HashMap map = theRouterPane.getCommands();
			if (map != null) {
				send(theRouterPane.getCommands());
			} // if
		} else {
			LogManager.error("RouterManagerPane.send();" + "failed. as CPE is not connected");
		}
		setGlassComponent(false);

	}//GEN-LAST:event_btnSendActionPerformed

	/**
	 * Action listener for the back button
	 * @see RouterMenuPane
	 */
	private void btnBack_ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnBack_ActionPerformed

		if (currentPane_ != null) {
			IRouterPaneAction theRouterPane = (IRouterPaneAction) currentPane_;
			theRouterPane.cancel();
			// The pane is kept so it can be dropped from the history after moving back.
			JPanel currentPane = currentPane_;
			//If the current panel index in the list of panels is greater than 0
			//Allow its back button function
			if (panels_.indexOf(currentPane_) > 0) {
				setRouterPane((JPanel) panels_.get(panels_.indexOf(currentPane_) - 1));
			}
			// When the current pane is first in the history, it stays on screen but is removed
			// from the history.
			panels_.remove(currentPane);
		} // if

	}//GEN-LAST:event_btnBack_ActionPerformed

	/**
	 * sets up any RouterPane to be displayed in the center of the RouterManagerPane
	 * @see RouterPane
	 */
	public void setRouterPane(JPanel value) {

		if (currentPane_ != null) {
			remove(currentPane_);
		} // if

		// A pane already in the history is not added again, so going back keeps the list free of
		// duplicates.
		if (panels_.indexOf(value) < 0) {
			panels_.add(value);
		}

		currentPane_ = value;
		add(currentPane_, BorderLayout.CENTER);

		// value must implement IRouterPaneAction. It supplies the title and is refreshed before
		// the layout is validated.
		IRouterPaneAction routerPane = (IRouterPaneAction) value;
		routerLbl.setText(routerPane.getTitle());

		routerPane.refresh();
		validate();
		repaint();

		value.requestFocus();

	}

	/**
	 * enables of disables the cancel button
	 * @param flag true to enable button, false otherwise
	 * @see RouterPane
	 */
	public void enableCancel(boolean flag) {
		btnBack_.setEnabled(flag);
	}

	/**
	 * enables of disables the save button
	 * @param flag true to enable button, false otherwise
	 * @see RouterPane
	 */
	public void enableSave(boolean flag) {
		btnSave.setEnabled(flag);
	}

	/**
	* Changes the label to show the current configuration file name
	*/
	public void changedInstance() {

		try {
			lblInstance.setText(cpeConfigModel_.getFilename());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * enables or disables the send button
	 * @param flag true to enable button, false otherwise
	 * @see RouterPane
	 */
	public void enableSend(boolean flag) {
		btnSend.setEnabled(flag);
	}

	/**
	 * shows or hides save button, for conditional viewing in some RouterPanes
	 * @param flag true to show button, false otherwise
	 * @see RouterPane
	 */
	public void showSave(boolean flag) {
		btnSave.setVisible(flag);
		// Showing the button also enables it; hiding it leaves the enabled state unchanged.
		if (flag == true) {
			btnSave.setEnabled(true);
		}
	}

	/**
	 * shows or hides send button, for conditional viewing in some RouterPanes
	 * @param flag true to show button, false otherwise
	 * @see RouterPane
	 */
	public void showSend(boolean flag) {
		btnSend.setVisible(flag);
		// Showing the button also enables it; hiding it leaves the enabled state unchanged.
		if (flag == true) {
			btnSend.setEnabled(true);
		}
	}

	/**
	 * Inits the parent pane and sets up the default router
	 * menu (router commands)
	 * @see RouterMenuPane
	 */
	private void initRouterManagerPane() {
		ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);

		// Load in custom router config wizard image if one is defined for this router
		if (routerWizardImage_ == null) {
			comdLbl.setText(bundle.getString("bt_versatility"));
		} else {
			comdLbl.setIcon(new ImageIcon(getClass().getResource(routerWizardImage_)));
			comdLbl.setText("");
		}

		//localised labels for the title and buttons
		routerLbl.setText(bundle.getString("router_module"));
		btnBack_.setText(bundle.getString("back"));
		btnSave.setText(bundle.getString("save"));
		btnSend.setText(bundle.getString("send"));
		btnReceive.setText(bundle.getString("receive"));
		// When this is false no pane is set here, and currentPane_ stays null until a caller sets
		// one. Until then the save, send, receive and back buttons do nothing.
		if (showStartupMenu_ == true) {
			RouterMenuPane p = new RouterMenuPane(RouterManagerPane.this);
			setRouterPane(p);
		} // if
	}

	/**
	 * @return the appropriate CpeConfigModel instance for 
	 * this RouterManagerPane
	 * @see CpeConfigModel
	 */
	public CpeConfigModel getCpeConfigModel() {
		return cpeConfigModel_;
	}

	/**
	 * Method for building up ADSL configurable values with the help of RouterUiCommand object.
	 * @param map will be populated with commands objects for configuring the module
	 * @see RouterUiCommand
	 */
	private void buildAdslCommandsFromInstance(HashMap map) throws Exception {
		// The model node gives each attribute's nodeID, regex, default and error message; the
		// instance node gives its current value. Every name in ALL_ADSL_ATTRIBUTES must be a child
		// of both.
		Element config = cpeConfigModel_.findNodeOnModel(ADSL_NODE_ID);
		Element instance = cpeConfigModel_.findNode(ADSL_NODE_ID);

		if ((config == null) || (instance == null)) {
			throw new Exception(this.toString() + ".buildAdslCommandsFromInstance ; "
					+ "the adsl element was null (fyi: the adsl node id was "
					+ 5 + ")");
		} // if

		for (int i = 0; i < ALL_ADSL_ATTRIBUTES.length; i++) {

			Element c = config.getChild(ALL_ADSL_ATTRIBUTES[i]);
			Element instanceC = instance.getChild(ALL_ADSL_ATTRIBUTES[i]);

			String attribute = c.getAttributeValue("nodeID");
			// nodeId stays -1 when the attribute is missing or not a number, since parseInt also
			// rejects null.
			int nodeId = -1;
			try {
				nodeId = Integer.parseInt(attribute);
			} catch (NumberFormatException ne) {
				LogManager.error(this.toString() + ".buildAdslCommands; "
						+ "failed parsing the integer " + attribute, ne);
			} // catch
			String regex = c.getAttributeValue("regex");
			String aDefault = c.getAttributeValue("default");
			String errorMsg = c.getAttributeValue("errorMsg");

			String value = instanceC.getText();

			RouterUiCommand rCom = new RouterUiCommand(
					ALL_ADSL_ATTRIBUTES[i],
					nodeId, regex, null, errorMsg, aDefault, value);
			map.put(ALL_ADSL_ATTRIBUTES[i], rCom);

		} // for
	}

	/**
	 * Method for building up ADSL commands with the help of RouterUiCommand object (For initializing the profile with
	 * command from model file).
	 * @param map will be populated with commands objects for configuring the module
	 * @see RouterUiCommand
	 */
	private void buildAdslCommands(HashMap map)
			throws Exception {

		// Same metadata as the instance variant but with a null value, so the commands carry only
		// model defaults.
		Element config = cpeConfigModel_.findNodeOnModel(ADSL_NODE_ID);

		if ((config == null)) {
			throw new Exception(this.toString() + ".buildCommands; "
					+ "the adsl element was null (fyi: the adsl node id was "
					+ 5 + ")");
		} // if

		for (int i = 0; i < ALL_ADSL_ATTRIBUTES.length; i++) {

			Element c = config.getChild(ALL_ADSL_ATTRIBUTES[i]);

			String attribute = c.getAttributeValue("nodeID");
			int nodeId = -1;
			try {
				nodeId = Integer.parseInt(attribute);
			} catch (NumberFormatException ne) {
				LogManager.error(this.toString() + ".buildAdslCommands; "
						+ "failed parsing the integer " + attribute, ne);
			} // catch
			String regex = c.getAttributeValue("regex");
			String aDefault = c.getAttributeValue("default");
			String errorMsg = c.getAttributeValue("errorMsg");

			RouterUiCommand rCom = new RouterUiCommand(ALL_ADSL_ATTRIBUTES[i],
					nodeId, regex, null, errorMsg, aDefault, null);
			map.put(ALL_ADSL_ATTRIBUTES[i], rCom);

		} // for
	}

	/**
	 * Method for building up ISDN configurable values with the help of RouterUiCommand object.
	 * @param map will be populated with commands objects for configuring the module
	 * @see RouterUiCommand
	 */
	private void buildIsdnCommandsFromInstance(HashMap map)
			throws Exception {

		Element config = cpeConfigModel_.findNodeOnModel(ISDN_NODE_ID);
		Element instance = cpeConfigModel_.findNode(ISDN_NODE_ID);

		if ((config == null) || (instance == null)) {
			throw new Exception(this.toString() + ".buildCommandsFromInstance; "
					+ "the isdn element was null (fyi: the isdn node id was "
					+ 6 + ")");
		} // if

		for (int i = 0; i < ALL_ISDN_ATTRIBUTES.length; i++) {

			Element c = config.getChild(ALL_ISDN_ATTRIBUTES[i]);
			Element instanceC = instance.getChild(ALL_ISDN_ATTRIBUTES[i]);

			String attribute = c.getAttributeValue("nodeID");
			int nodeId = -1;
			try {
				nodeId = Integer.parseInt(attribute);
			} catch (NumberFormatException ne) {
				LogManager.error(this.toString() + ".buildIsdnCommands; "
						+ "failed parsing the integer " + attribute, ne);
			} // catch
			String regex = c.getAttributeValue("regex");
			String aDefault = c.getAttributeValue("default");
			String errorMsg = c.getAttributeValue("errorMsg");

			String value = instanceC.getText();
			RouterUiCommand rCom = new RouterUiCommand(ALL_ISDN_ATTRIBUTES[i],
					nodeId, regex, null, errorMsg, aDefault, value);
			map.put(ALL_ISDN_ATTRIBUTES[i], rCom);

		} // for
	}

	/**
	 * Method for building up ISDN commands with the help of RouterUiCommand object (For initializing the profile with
	 * command from model file).
	 * @param map will be populated with commands objects for configuring the module
	 * @see RouterUiCommand
	 */
	private void buildIsdnCommands(HashMap map)
			throws Exception {

		Element config = cpeConfigModel_.findNodeOnModel(ISDN_NODE_ID);

		if ((config == null)) {
			throw new Exception(this.toString() + ".buildCommands; "
					+ "the isdn element was null (fyi: the isdn node id was "
					+ 6 + ")");
		} // if

		for (int i = 0; i < ALL_ISDN_ATTRIBUTES.length; i++) {

			Element c = config.getChild(ALL_ISDN_ATTRIBUTES[i]);

			String attribute = c.getAttributeValue("nodeID");
			int nodeId = -1;
			try {
				nodeId = Integer.parseInt(attribute);
			} catch (NumberFormatException ne) {
				LogManager.error(this.toString() + ".buildAdslCommands; "
						+ "failed parsing the integer " + attribute, ne);
			} // catch
			String regex = c.getAttributeValue("regex");
			String aDefault = c.getAttributeValue("default");
			String errorMsg = c.getAttributeValue("errorMsg");

			RouterUiCommand rCom = new RouterUiCommand(ALL_ISDN_ATTRIBUTES[i],
					nodeId, regex, null, errorMsg, aDefault, null);
			map.put(ALL_ISDN_ATTRIBUTES[i], rCom);

		} // for
	}

	/**
	 * Method for building up ISDN Time Band configurable values with the help of RouterUiCommand object.
	 * @param map will be populated with commands objects for configuring the module
	 * @see RouterUiCommand
	 */
	private void buildIsdnTimeBandCommandsFromInstance(HashMap map)
			throws Exception {

		Element config = cpeConfigModel_.findNodeOnModel(ISDN_TIME_BANDS_NODE_ID);
		Element instance = cpeConfigModel_.findNode(ISDN_TIME_BANDS_NODE_ID);

		if ((config == null) || (instance == null)) {
			throw new Exception(this.toString() + ".buildIsdnTimeBandCommandsFromInstance; "
					+ "the adsl time band element was null (fyi: the adsl time band node id was "
					+ 9 + ")");
		} // if

		for (int i = 0; i < ALL_ISDN_TIME_BANDS_ATTRIBUTES.length; i++) {

			// Time-band attributes are node ids looked up directly, not children of node 9. Map
			// keys are the ids as decimal strings, which is what prepareCommands() expects.
			Element c = cpeConfigModel_.findNodeOnModel(ALL_ISDN_TIME_BANDS_ATTRIBUTES[i]);
			Element instanceC = cpeConfigModel_.findNode(ALL_ISDN_TIME_BANDS_ATTRIBUTES[i].intValue());

			String attribute = c.getAttributeValue("nodeID");
			int nodeId = -1;
			try {
				nodeId = Integer.parseInt(attribute);
			} catch (NumberFormatException ne) {
				LogManager.error(this.toString() + ".buildIsdnTimeBands; "
						+ "failed parsing the integer " + attribute, ne);
			} // catch
			String regex = c.getAttributeValue("regex");
			String aDefault = c.getAttributeValue("default");
			String errorMsg = c.getAttributeValue("errorMsg");

			String value = instanceC.getText();
			RouterUiCommand rCom = new RouterUiCommand(ALL_ISDN_TIME_BANDS_ATTRIBUTES[i].toString(),
					nodeId, regex, null, errorMsg, aDefault, value);
			map.put(ALL_ISDN_TIME_BANDS_ATTRIBUTES[i].toString(), rCom);

		} // for
	}

	/**
	 * Method for building up adsl Time Band configurable values with the help of RouterUiCommand object.
	 * @param map will be populated with commands objects for configuring the module
	 * @see RouterUiCommand
	 */
	private void buildAdslTimeBandCommandsFromInstance(HashMap map)
			throws Exception {

		Element config = cpeConfigModel_.findNodeOnModel(ADSL_TIME_BANDS_NODE_ID);
		Element instance = cpeConfigModel_.findNode(ADSL_TIME_BANDS_NODE_ID);

		if ((config == null) || (instance == null)) {
			throw new Exception(this.toString() + ".buildAdslTimeBandCommandsFromInstance; "
					+ "the adsl time band element was null (fyi: the adsl time band node id was "
					+ 8 + ")");
		} // if

		for (int i = 0; i < ALL_ADSL_TIME_BANDS_ATTRIBUTES.length; i++) {

			Element c = cpeConfigModel_.findNodeOnModel(ALL_ADSL_TIME_BANDS_ATTRIBUTES[i]);
			Element instanceC = cpeConfigModel_.findNode(ALL_ADSL_TIME_BANDS_ATTRIBUTES[i].intValue());

			String attribute = c.getAttributeValue("nodeID");
			int nodeId = -1;
			try {
				nodeId = Integer.parseInt(attribute);
			} catch (NumberFormatException ne) {
				LogManager.error(this.toString() + ".buildAdslTimeBandCommandsFromInstance; "
						+ "failed parsing the integer " + attribute, ne);
			} // catch
			String regex = c.getAttributeValue("regex");
			String aDefault = c.getAttributeValue("default");
			String errorMsg = c.getAttributeValue("errorMsg");

			String value = instanceC.getText();
			RouterUiCommand rCom = new RouterUiCommand(ALL_ADSL_TIME_BANDS_ATTRIBUTES[i].toString(),
					nodeId, regex, null, errorMsg, aDefault, value);
			map.put(ALL_ADSL_TIME_BANDS_ATTRIBUTES[i].toString(), rCom);

		} // for
	}

	/**
	 * Method for building up MLPPP configurable values with the help of RouterUiCommand object.
	 * @param map <code>Hahsmap</code> will be populated with <code>RouterUiCommand</code> commands objects for configuring the MLPPP module
	 * @see RouterUiCommand
	 */
	private void buildMLPPPCommandsFromInstance(HashMap map)
			throws Exception {

		Element config = cpeConfigModel_.findNodeOnModel(MLPPP_NODE_ID);
		Element instance = cpeConfigModel_.findNode(MLPPP_NODE_ID);

		if ((config == null) || (instance == null)) {
			throw new Exception(this.toString() + ".buildMLPPPCommands; "
					+ "the mlppp element was null (fyi: the mlpp node id was "
					+ 7 + ")");
		} // if

		for (int i = 0; i < ALL_MLPPP_ATTRIBUTES.length; i++) {

			Element c = config.getChild(ALL_MLPPP_ATTRIBUTES[i]);
			Element instanceC = instance.getChild(ALL_MLPPP_ATTRIBUTES[i]);

			String attribute = c.getAttributeValue("nodeID");
			int nodeId = -1;
			try {
				nodeId = Integer.parseInt(attribute);
			} catch (NumberFormatException ne) {
				LogManager.error(this.toString() + ".buildMLPPPCommands; "
						+ "failed parsing the integer " + attribute, ne);
			} // catch
			String regex = c.getAttributeValue("regex");
			String aDefault = c.getAttributeValue("default");
			String errorMsg = c.getAttributeValue("errorMsg");

			String value = instanceC.getText();
			RouterUiCommand rCom = new RouterUiCommand(ALL_MLPPP_ATTRIBUTES[i],
					nodeId, regex, null, errorMsg, aDefault, value);
			map.put(ALL_MLPPP_ATTRIBUTES[i], rCom);

		} // for
	}

	/**
	 * Method for building up DHCP configurable values with the help of RouterUiCommand object.
	 * @param map <code>Hahsmap</code> will be populated with <code>RouterUiCommand</code> commands objects for configuring the DHCP server
	 * @see RouterUiCommand
	 */
	private void buildDhcpServerCommandsFromInstance(HashMap map)
			throws Exception {

		Element config = cpeConfigModel_.findNodeOnModel(DHCP_SERVER_NODE_ID);
		Element instance = cpeConfigModel_.findNode(DHCP_SERVER_NODE_ID);

		if ((config == null) || (instance == null)) {
			throw new Exception(this.toString() + ".buildDhcpServerCommands; "
					+ "the DHCP Server element was null (fyi: the mlpp node id was "
					+ 3 + ")");
		} // if

		for (int i = 0; i < ALL_DHCP_SERVER_ATTRIBUTES.length; i++) {

			Element c = config.getChild(ALL_DHCP_SERVER_ATTRIBUTES[i]);
			Element instanceC = instance.getChild(ALL_DHCP_SERVER_ATTRIBUTES[i]);

			String attribute = c.getAttributeValue("nodeID");
			int nodeId = -1;
			try {
				nodeId = Integer.parseInt(attribute);
			} catch (NumberFormatException ne) {
				LogManager.error(this.toString() + ".buildMLPPPCommands; "
						+ "failed parsing the integer " + attribute, ne);
			} // catch
			String regex = c.getAttributeValue("regex");
			String aDefault = c.getAttributeValue("default");
			String errorMsg = c.getAttributeValue("errorMsg");

			String value = instanceC.getText();
			RouterUiCommand rCom = new RouterUiCommand(ALL_DHCP_SERVER_ATTRIBUTES[i],
					nodeId, regex, null, errorMsg, aDefault, value);
			map.put(ALL_DHCP_SERVER_ATTRIBUTES[i], rCom);

		} // for
	}

	/**
	 * Method for building up LAN Port configurable values with the help of RouterUiCommand object.
	 * @param map <code>Hahsmap</code> will be populated with <code>RouterUiCommand</code> commands objects for configuring the LAN Ports module
	 * @see RouterUiCommand
	 */
	private void buildLanPortsCommandsFromInstance(HashMap map)
			throws Exception {

		Element config = cpeConfigModel_.findNodeOnModel(LAN_PORTS_NODE_ID);
		Element instance = cpeConfigModel_.findNode(LAN_PORTS_NODE_ID);

		if ((config == null) || (instance == null)) {
			throw new Exception(this.toString() + ".buildLanPortsCommandsFromInstance; "
					+ "the lan ports element was null (fyi: the lan ports node id was "
					+ 2 + ")");
		} // if

		for (int i = 0; i < ALL_LAN_PORTS_ATTRIBUTES.length; i++) {

			// LAN-port attributes are node ids looked up directly. Map keys are their decimal
			// strings, which is what prepareCommands() expects.
			Element c = cpeConfigModel_.findNodeOnModel(ALL_LAN_PORTS_ATTRIBUTES[i]);
			Element instanceC = cpeConfigModel_.findNode(ALL_LAN_PORTS_ATTRIBUTES[i].intValue());

			String attribute = c.getAttributeValue("nodeID");
			int nodeId = -1;
			try {
				nodeId = Integer.parseInt(attribute);
			} catch (NumberFormatException ne) {
				LogManager.error(this.toString() + ".buildLanPortsCommands; "
						+ "failed parsing the integer " + attribute, ne);
			} // catch
			String regex = c.getAttributeValue("regex");
			String aDefault = c.getAttributeValue("default");
			String errorMsg = c.getAttributeValue("errorMsg");

			String value = instanceC.getText();
			RouterUiCommand rCom = new RouterUiCommand(ALL_LAN_PORTS_ATTRIBUTES[i].toString(),
					nodeId, regex, null, errorMsg, aDefault, value);
			map.put(ALL_LAN_PORTS_ATTRIBUTES[i].toString(), rCom);

		} // for
	}

	/**
	 * Method for building up PAT configurable values with the help of RouterUiCommand object.
	 * @param map <code>Hahsmap</code> will be populated with <code>RouterUiCommand</code> commands objects for configuring PAT
	 * @see RouterUiCommand
	 */
	private void buildPATCommandsFromInstance(HashMap map, int nodeID)
			throws Exception {

		// Instance children are addressed by 1-based index, and the keys "1".."n" match
		// prepareCommands(). A node without children gives an empty map.
		int nChild = (cpeConfigModel_.findNode(nodeID).getChildren()).size();
		int i = 0;
		while ((i < nChild)) {
			Element instanceC = cpeConfigModel_.findNode(nodeID, new int[] { i + 1 });
			String value = instanceC.getText();
			RouterUiCommand rCom = new RouterUiCommand(String.valueOf(nodeID),
					nodeID, "", null, null, null, value, i + 1);
			map.put(String.valueOf(i + 1), rCom);
			i = i + 1;
		}
	}

	/**
	 * Method for building up firewall configuration values with the help of RouterUiCommand object.
	 * @param map <code>Hahsmap</code> will be populated with <code>RouterUiCommand</code> commands objects for configuring/receiving firewall configuration
	 * @see RouterUiCommand
	 */
	private void buildFirewallCommandsFromInstance(HashMap map, int node)
			throws Exception {

		// Same 1-based keying as PAT, with each command also marked as a firewall command.
		int nChild = (cpeConfigModel_.findNode(node).getChildren()).size();

		for (int i = 1; i <= nChild; i++) {

			Element instanceC = cpeConfigModel_.findNode(node, new int[] { i });
			String value = instanceC.getText();
			RouterUiCommand rCom = new RouterUiCommand(String.valueOf(node),
					node, "", null, null, null, value, i);
			rCom.setFirewall(true);
			map.put(String.valueOf(i), rCom);

		} // for
	}

	/**
	 * Method for building up router commands with the help of RouterUiCommand object.
	 * @param id the router module ID (ADSL, ISDN, etc.)
	 * @return HashMap-ready list of RouterUiCommands, to use to build RouterPanes
	 * @see RouterUiCommand
	 * @see RouterPane
	 */
	public HashMap buildCommandsFromModel(String id)
			throws Exception {

		HashMap retVal = new HashMap();

		// id must not be null; only "ADSL" and "ISDN" have model templates.
		if (id.equals("ADSL")) {
			buildAdslCommands(retVal);
		} // if
		else if (id.equals("ISDN")) {
			buildIsdnCommands(retVal);
		} // else if
		else {
			throw new Exception(this.toString() + ".buildCommands; "
					+ "the id wasn't recognised: " + Utilities.convertNull(id));
		} // else

		return retVal;
	}

	/**
	 * Method for building up router commands (configurable values) with the help of RouterUiCommand object.
	 * @param id the router module ID (ADSL, ISDN, etc.)
	 * @return <code>Hahsmap</code> populated <code>RouterUiCommand</code> commands objects for configuring the module
	 * @see RouterUiCommand
	 */
	public HashMap buildCommandsFromInstance(String id)
			throws Exception {

		HashMap retVal = new HashMap();

		// Firewall ids map to nodes 11–14 and PAT to 15, the nodes that send() and receive()
		// handle entry by entry. Ids are matched exactly.
		if (id.equals("ADSL")) {
			buildAdslCommandsFromInstance(retVal);
		} // if
		else if (id.equals("ISDN")) {
			buildIsdnCommandsFromInstance(retVal);
		} // else if
		else if (id.equals("MLPPP")) {
			buildMLPPPCommandsFromInstance(retVal);
		} // else if
		else if (id.equals("ISDN_TIME_BANDS")) {
			buildIsdnTimeBandCommandsFromInstance(retVal);
		} // else if
		else if (id.equals("ADSL_TIME_BANDS")) {
			buildAdslTimeBandCommandsFromInstance(retVal);
		} // else if
		else if (id.equals("LAN_PORTS")) {
			buildLanPortsCommandsFromInstance(retVal);
		} // else if
		else if (id.equals("DHCP_SERVER")) {
			buildDhcpServerCommandsFromInstance(retVal);
		} // else if
		else if (id.equals("ADSL_INCOMING")) {
			buildFirewallCommandsFromInstance(retVal, ADSL_FIREWALL_INCOMING_NODE_ID);
		} // else if
		else if (id.equals("ISDN_INCOMING")) {
			buildFirewallCommandsFromInstance(retVal, ISDN_FIREWALL_INCOMING_NODE_ID);
		} // else if
		else if (id.equals("ADSL_OUTGOINT")) {
			buildFirewallCommandsFromInstance(retVal, ADSL_FIREWALL_OUTGOING_NODE_ID);
		} // else if
		else if (id.equals("ADSL_OUTGOING")) {
			buildFirewallCommandsFromInstance(retVal, ISDN_FIREWALL_OUTGOING_NODE_ID);
		} // else if
		else if (id.equals("PAT")) {
			buildPATCommandsFromInstance(retVal, PAT_NODE_ID);
		} // else if
		else {
			throw new Exception(this.toString() + ".buildCommandsFromInstance; "
					+ "the id wasn't recognised: " + Utilities.convertNull(id));
		} // else

		return retVal;
	}

	/**
	 * Sets up the v24 communications for the module to send
	 * and receive commands
	 * @see RouterPane
	 */
	private void setUpV24(String portName, int baudRate)
			throws CommsInitialisationFailedException {
		stack_.createV24Stack(portName, baudRate);
	}

	/**
	 * Validates the commands and sends them to the CPE
	 */
	private void send(HashMap m) {

		IRouterPaneAction pane = (IRouterPaneAction) currentPane_;
		Object[] rawCommands = null;
		RouterUiCommand[] commands = null;
		rawCommands = prepareCommands(m);

		try {
			commands = RouterUiCommand.cast(rawCommands);
		} catch (Throwable t) {
			LogManager.error("Problem in casting the RouterUiCommand objects",
					t);
			return;
		}
		// validate() has already reported the errors to the user; nothing is sent in that case.
		if (validate(commands) == false) {
			return;
		}

		String string = RouterUiCommand.toString(commands, ";");

		LogManager.debug("RouterManagerPane sending commands to CPE : " + string);

		DbaseApe ape = null;
		ape = stack_.getDbaseApe((byte) 5);

		int nodeId = pane.getNodeId();

		LogManager.debug("RouterManagerPane.send; sending to node id: "
				+ nodeId + ", string: " + string);

		setGlassComponent(true);
		setOvidaStatus("Sending");

		// For the node ids below one command is sent per packet,
		// so each one is awaited separately.
		if ((nodeId == ADSL_FIREWALL_INCOMING_NODE_ID) || (nodeId == ISDN_FIREWALL_OUTGOING_NODE_ID) || (nodeId == ISDN_FIREWALL_INCOMING_NODE_ID) || (nodeId == ADSL_FIREWALL_OUTGOING_NODE_ID) || (nodeId == PAT_NODE_ID)) {
			// Each table entry goes in its own frame with a 1-based index, and each is awaited up
			// to SEND_TIMEOUT. n entries can therefore block for n × 30 s; for example, 4 entries
			// can take up to 2 minutes.
			for (int i = 0; i < commands.length; i++) {
				String strValue = null;
				SendRouterNodeThread sendThread = null;
				if (nodeId == PAT_NODE_ID) {
					// For node 15 the last ';'-separated token of the command is not sent. For
					// example "a;b;80" goes out as "a;b;". receive() appends the held-back token
					// again.
					String inputValue = commands[i].toString();
					StringBuffer str = new StringBuffer();
					CustomTokenizer st = new CustomTokenizer(inputValue, ";");
					int nodeSize = st.countTokens();
					int j = 0;
					while ((j < nodeSize - 1)) {
						String m1 = st.nextToken();
						str.append(m1);
						str.append(";");
						j = j + 1;
					}
					strValue = str.toString();
					sendThread = new SendRouterNodeThread(this, nodeId, strValue, ape, i + 1);
				} else {
					sendThread = new SendRouterNodeThread(this, nodeId, commands[i].toString(), ape, i + 1);
				}

				try {
					// join blocks the calling thread, here the button's event thread, until the
					// send thread ends or the timeout passes. An interrupt is ignored, and the
					// outcome is read from isFinished().
					sendThread.join(SEND_TIMEOUT);
				} catch (Exception e) {
				}

				if (sendThread.isFinished()) {
					// Great.
				} else {
					JOptionPane.showMessageDialog(this, sendFailMessage_);
					// Setting finished lets the thread's polling loop end. Entries sent before the
					// timeout stay applied on the CPE, but the model is not updated.
					sendThread.setFinished(true);
					setGlassComponent(false);
					return;
				}
			}
		} else {
			SendRouterNodeThread sendThread = new SendRouterNodeThread(this, nodeId, string, ape);

			try {
				sendThread.join(SEND_TIMEOUT);
			} catch (Exception e) {
			}

			if (sendThread.isFinished()) {
				// Great.
			} else {
				JOptionPane.showMessageDialog(this, sendFailMessage_);
				sendThread.setFinished(true);
				setGlassComponent(false);
				return;
			}
		}

		// The model is updated only after every frame was answered; every failure path above
		// returns first.
		cpeConfigModel_.update(commands);
		setGlassComponent(false);
		JOptionPane.showMessageDialog(this, errorBundle_.getString("RouterManagerPane_sendSuccessful"));
		// A successful send to node 3 sets the router-reset flag. Nothing in this class clears it
		// again.
		if (nodeId == DHCP_SERVER_NODE_ID) {
			setRouterReset(true);
		} // if
		ovidaUi_.setConfigChangesMade(true);
	}

	private boolean validate(RouterUiCommand[] commands) {
		boolean retVal = true;

		for (int i = 0; i < commands.length; i++) {

			RouterUiCommand rc = commands[i];
			// A command with neither a GUI component nor a value cannot be checked, so it fails
			// validation.
			if ((rc.getObject() == null) && (rc.getValue() == null)) {
				LogManager.error(toString() + ".send; "
						+ "there was no gui component associated with a router ui command: "
						+ rc.toString());
				retVal = false;
			} // if
			else if (rc.isValid() == false) {

				// An invalid command fails only when its object is a JComponent; otherwise it
				// passes. Each failing command raises its own error, and focus ends on the last
				// one.
				if (rc.getObject() instanceof JComponent) {
					Error e = new Error();
					e.setParent(parent_);
					e.setDetail(rc.getErrorMsg());
					ErrorHandler.errorOccurred(e);
					((JComponent) rc.getObject()).requestFocus();
					LogManager.error("Failed validation for node " + rc.getNodeId() + " value  : "
							+ rc.getValue());
					setGlassComponent(false);
					retVal = false;
				}
			} // else if

		} // for
		return retVal;
	}

	/**
	 * Saves each RouterUiCommand to the model file
	 * @param m list of RouterUiCommand objects to save
	 * @see RouterUiCommand
	 * @see RouterPane
	 */
	public void save(HashMap m) {
		Object[] rawCommands = null;
		RouterUiCommand[] commands = null;
		rawCommands = prepareCommands(m);

		try {
			commands = RouterUiCommand.cast(rawCommands);
		} catch (Throwable t) {
			LogManager.error("Problem in casting the RouterUiCommand objects",
					t);
			return;
		}

		if (validate(commands) == false) {
			return;
		}

		// The model is updated before the file question, so cancelling the dialog leaves the
		// change in memory but not written.
		cpeConfigModel_.update(commands);
		String filename = checkSaveFile(cpeConfigModel_.getInstanceFile());
		if (filename != null) {
			cpeConfigModel_.setFilename(filename);
			//Update the instance label
			changedInstance();
			saveConfigModel();
		}
	}

	private Object[] prepareCommands(HashMap m) {

		Object[] response = null;
		response = new Object[m.size()];

		// currentPane_ must be non-null and implement IRouterPaneAction. Its node id decides the
		// order of the returned array.
		int nodeId = ((IRouterPaneAction) currentPane_).getNodeId();

		//Have to map nodeid to its attribute list for time bands
		if (currentPane_ instanceof TimeBandsPane
				|| currentPane_ instanceof LANPortSettingsPane) {

			// Time-band and LAN-port commands are ordered by fixed attribute arrays. The node id
			// must be 8, 9 or 2, and m must hold an entry for every attribute, keyed by its
			// decimal string.
			Integer nodeIds[] = null;
			if (nodeId == ADSL_TIME_BANDS_NODE_ID) {
				nodeIds = ALL_ADSL_TIME_BANDS_ATTRIBUTES;
			} // if
			else if (nodeId == ISDN_TIME_BANDS_NODE_ID) {
				nodeIds = ALL_ISDN_TIME_BANDS_ATTRIBUTES;
			} // else if
			else if (nodeId == LAN_PORTS_NODE_ID) {
				nodeIds = ALL_LAN_PORTS_ATTRIBUTES;
			}

			for (int i = 0; i < nodeIds.length; i++) {
				response[i] = m.get(nodeIds[i].toString());
			}
		} // if
		else {

			// Other panes follow the order of the instance node's children. Firewall and PAT maps
			// are keyed by 1-based position, and the rest by child element name.
			Element model = cpeConfigModel_.findNode(nodeId);
			List children = model.getChildren();
			Iterator iter = children.iterator();

			Element e = null;
			Object c = null;
			String key = null;
			int i = 0;

			while (iter.hasNext()) {

				e = (Element) iter.next();
				key = e.getName();

				// If the current pane is a firewall filter or PAT config pane,
				// ELSE statement is for the rest of the panes.
				if ((currentPane_ instanceof FirewallFilterPane) || (currentPane_ instanceof PATConfigPane)) {
					c = m.get(String.valueOf(i + 1));
				} //if
				else {
					c = m.get(key);
				} // else

				// A child without an entry in m does not advance i, so unused slots collect as
				// nulls at the end. In the positional case the same missing key is asked for again
				// on each later child.
				if (c != null) {
					response[i++] = c;
				}
			}
		} // else
		return response;
	}

	/**
	 * Returns a reference to the main gui app.
	 */
	public OvidaUi getOvidaUi() {
		return ovidaUi_;
	}

	//Returns the user session
	public UserSession getUserSession() {
		return userSession_;
	}

	public Window getRouterManagerParent() {
		return parent_;
	}

	/**
	* Sets busy cursor when the busyStatus parameter is true, if false, sets normal cursor.
	*/
	public void setGlassComponent(boolean busyStatus) {

		if (busyStatus == true) {

			Runnable listener = new Runnable() {
				public void run() {
					// disable this RouterManagerPane while we are waiting for the CPE
					RouterManagerPane.this.setEnabled(false);
				}
			};
			// The caller does not wait, and the enabled state changes later on the event thread,
			// in the order of the calls.
			SwingUtilities.invokeLater(listener);

			// The glass pane and wait cursor are used only with a JDialog parent.
			if (parent_ instanceof JDialog) {
				((JDialog) parent_).getGlassPane().setVisible(true);
				((JDialog) parent_).setCursor(new Cursor(Cursor.WAIT_CURSOR));
			}
		} else {

			//	ENABLE THE RouterManagerPane
			Runnable listener2 = new Runnable() {
				public void run() {
					// enable this RouterManagerPane after we've received the reply from CPE
					RouterManagerPane.this.setEnabled(true);
				}
			};
			SwingUtilities.invokeLater(listener2);

			// This status is posted on every release, including after a failure or timeout.
			setOvidaStatus("EdgAck Received");
			if (parent_ instanceof JDialog) {

				//	DISABLE GLASS PANE FOR THE DIALOG BOX
				((JDialog) parent_).getGlassPane().setVisible(false);
				((JDialog) parent_).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * shows or hides receive button and allows RouterPanes to receive
	 * @param flag true to show button, false otherwise
	 * @see RouterPane
	 * @see IRouterPaneAction 
	 */
	public void showReceive(boolean flag) {
		//	If flag is true button becomes visible else not visible
		btnReceive.setVisible(flag);
		// Showing the button also enables it; hiding it leaves the enabled state unchanged.
		if (flag == true) {
			btnReceive.setEnabled(true);
		}
	}

	/**
	 * Requests the current pane's node from the CPE and updates the model
	 */
	private void receive() throws Exception {

		IRouterPaneAction pane = (IRouterPaneAction) currentPane_;

		HashMap m = pane.getCommands();
		Object[] rawCommands = null;
		RouterUiCommand[] commands = null;
		rawCommands = prepareCommands(m);

		try {
			commands = RouterUiCommand.cast(rawCommands);
		} catch (Throwable t) {
			LogManager.error("Problem in casting the RouterUiCommand objects",
					t);
			throw new Exception("Problem in casting the RouterUiCommand objects" + t);
		}

		DbaseApe ape = null;
		ape = stack_.getDbaseApe((byte) 5);

		setOvidaStatus("Receiving");
		// Constructing the thread registers it as a listener and starts it, which sends the
		// request. Results come from its callbacks.
		ReceiveThread receiveThread = new ReceiveThread(this, ape, pane.getNodeId());

		try {
			receiveThread.join(RECEIVE_TIMEOUT);
		} catch (Exception e) {
			throw new Exception("Problem in joining the ReceiveThread;" + e);
		}

		// On timeout the thread is told to finish and this method returns normally. The caller
		// sees only the dialog, not an exception.
		if (receiveThread.isFinished()) {
			// Great.
		} else {
			JOptionPane.showMessageDialog(this, errorBundle_.getString("RouterManagerPane_receiveFailMessage"));
			receiveThread.setFinished(true);
			setGlassComponent(false);
			return;
		}
		setGlassComponent(false);
		HashMap returnValues = receiveThread.getResult();
		int nodeId = pane.getNodeId();
		if (returnValues != null) {
			// For the node ids below each value is received separately, keyed by index.
			if ((nodeId == ADSL_FIREWALL_INCOMING_NODE_ID) || (nodeId == ISDN_FIREWALL_OUTGOING_NODE_ID) || (nodeId == ISDN_FIREWALL_INCOMING_NODE_ID) || (nodeId == ADSL_FIREWALL_OUTGOING_NODE_ID) || (nodeId == PAT_NODE_ID)) {
				// The count comes from the instance node's children. Reply entries beyond it are
				// ignored by the loop below.
				int nChild = (cpeConfigModel_.findNode(nodeId).getChildren()).size();
				String portNumber = "";
				//If fewer records are received than the model holds,
				//only the received ones are applied.
				if (returnValues.size() < nChild) {
					LogManager.info("RouterManagerPane.receive();" + "The Return value from the system doesn't not match with the existing model values");
					LogManager.info("Received data for Node : " + nodeId);
					LogManager.info("System Return values size : " + returnValues.size());
					LogManager.info("Current Model size : " + nChild);
					LogManager.info("Existing model values are only saved.");
					returnValues = getRouterCompatibleIndexValues(returnValues, returnValues.size(), nChild);
					nChild = returnValues.size();
				}

				for (int i = 0; i < nChild; i++) {
					// For node 15 the last token of the command's current value is kept as
					// portNumber, so a reply "c;d;" to a command holding "a;b;80" becomes
					// "c;d;80;". For nodes 11–14 portNumber stays empty, and a reply "x" becomes
					// "x;".
					if (nodeId == PAT_NODE_ID) {
						String inputValue = commands[i].getValue();
						CustomTokenizer st = new CustomTokenizer(inputValue, ";");
						int nodeSize = st.countTokens();
						int j = 0;
						while ((j < nodeSize)) {
							inputValue = st.nextToken();
							if (j == nodeSize - 1) {
								portNumber = inputValue;
							} //if
							j = j + 1;
						} //while
					} //if
					// Replies for table nodes are keyed "1", "2", … by ReceiveThread. Every index
					// below nChild must be present in the reply.
					String value = (String) returnValues.get(String.valueOf(i + 1));
					StringBuffer utilString = new StringBuffer(value);
					utilString.append(portNumber);
					utilString.append(";");
					commands[i].setValue(utilString.toString());
				} //for
			} else {
				String retValue = null;
				if (returnValues != null) {
					// ReceiveThread stores whole-node replies under the node id as a string, for
					// example "3" for node 3.
					retValue = (String) returnValues.get(String.valueOf(pane.getNodeId()));
				} //if

				String portNumber = null;
				// If the reply lacks this node, commands keep their values, but the model is still
				// updated and success is reported below.
				if (retValue != null) {
					LogManager.debug("RouterManagerPane.receive();" + "return value from the CPE for node ID "
							+ pane.getNodeId() + " is : " + retValue);

					String tempStr;
					Element model = cpeConfigModel_.findNodeOnModel(nodeId);
					int nChildren = model.getChildren().size();
					CustomTokenizer strTempToken = new CustomTokenizer(retValue, ";");
					int returnValueCountNew = strTempToken.countTokens();
					// If fewer values are received than the model holds,
					// only the received ones are applied.
					if (returnValueCountNew < nChildren) {
						LogManager.info("RouterManagerPane.receive();" + "The Return value from the system doesn't not match with the existing model values");
						LogManager.info("Received data for Node : " + nodeId);
						LogManager.info("System Return values size : " + returnValueCountNew);
						LogManager.info("Current Model size : " + nChildren);
						LogManager.info("Existing model values are only saved.");
						commands = getRouterCompatibleCommands(commands, nChildren, returnValueCountNew);

					}
					int count = 0;
					int totCountToken = 0;
					while (strTempToken.hasMoreElements()) {
						try {
							tempStr = new String(strTempToken.nextToken());
						} catch (Exception e) {
							tempStr = "";
						}
						// Reply tokens replace command values in order, and each filled command is
						// detached from its GUI component. The reply must not hold more tokens
						// than there are commands.
						commands[count].setObject(null);
						commands[count++].setValue(tempStr);
					}
				}
			}

			cpeConfigModel_.update(commands);
			pane.setCommands(m);
			JOptionPane.showMessageDialog(this, errorBundle_.getString("RouterManagerPane_receiveSuccessful"));
			ovidaUi_.setConfigChangesMade(true);
		} else {
			// A missing reply changes nothing and shows no dialog; it is only logged.
			LogManager.error("RouterManagerPane.receive();" + "return value from the CPE for node ID "
					+ pane.getNodeId() + " is null");
		}
	}

	//Copies the first received values, keyed by their index
	public static HashMap getRouterCompatibleIndexValues(HashMap returnValues, int returnValueCount, int nodeModelCount) {
		// Copies keys "1" up to returnValueCount; for example, a count of 2 keeps "1" and "2".
		HashMap indexStrStripped = new HashMap();
		for (int i = 0; i < returnValueCount; i++) {
			indexStrStripped.put(String.valueOf(i + 1), returnValues.get(String.valueOf(i + 1)));
		}
		return indexStrStripped;
	}

	/* Truncates the commands to the number of values received from the system,
	* so that only those are updated.
	*/

	private RouterUiCommand[] getRouterCompatibleCommands(RouterUiCommand[] existingCommands, int nChildren, int returnValueCount) {
		// returnValueCount must not exceed existingCommands.length.
		RouterUiCommand[] formattedCommands = new RouterUiCommand[returnValueCount];
		for (int i = 0; i < returnValueCount; i++) {
			formattedCommands[i] = existingCommands[i];
		}
		return formattedCommands;
	}

	/**
	* Request to receive a snmp node object
	*/
	public void receiveRouterNode(int nodeId) throws Exception {

	}

	private void saveRouterNode(int nodeId, String value) throws Exception {

	}

	/**
	* Receive thread
	*/

	static class ReceiveThread extends Thread implements CommandReceivedEventListener {

		private volatile boolean finished;

		private boolean getAll;

		private HashMap result = null;

		private DbaseApe ape;

		private int nodeId = -1;

	private final RouterManagerPane routerPane;

		public ReceiveThread(RouterManagerPane routerPane, DbaseApe ape, int nodeId) {
	this.routerPane=routerPane;
			finished = false;
			getAll = false;
			result = null;
			this.ape = ape;
			this.nodeId = nodeId;
			// The listener is registered before start(), so the reply to the request sent in run()
			// cannot arrive unheard.
			ape.registerCommandReceivedEventListener(this);
			start();
		}

		public void run() {

			try {
				ape.addInfoFrame(new ConfigUiCommand(nodeId).toByteArray(), true);
				// Polls every 20 ms until edgCommandReceived() or setFinished(true) after a
				// timeout ends the wait.
				while (finished == false) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						LogManager.error("RouterManagerPane::ReceiveThread::Run "
								+ "Thread interrupted");
					} // catch
				} // while
			} catch (Exception e) {
				LogManager.error("Link Down while requesting router data.");
			} finally {
				// This stops the message box being displayed yet again if we get a receive from another node
				ape.unregisterCommandReceivedEventListener(this);
			}
		}

		public void swapCommandReceived(String text) {
			LogManager.debug("RouterManagerPane.receive; swap: " + text);

		}

		public void ackCommandReceived(String text) {
			LogManager.debug("RouterManagerPane.receive; ack: " + text);
		}

		public void edgCommandReceived() {
			finished = true;
			LogManager.debug("RouterManagerPane.receive; edg. ");
		}

		public synchronized void setCommandReceived(String command, int[] indices, String value) {
			// result stays null until the first set command arrives, and receive() treats null as
			// no reply.
			if (result == null) {
				result = new HashMap();
			} // if
			// With two or more indices, node 0 keys by "first;second" and other nodes by the
			// second index only. For example, indices {15,3} give "3". A single index is used as
			// it is, and a repeated key keeps the last value.
			if (indices.length > 1) {
				if (nodeId == ROUTER_NODE_ID) {
					result.put(String.valueOf(indices[0]) + ";"
							+ String.valueOf(indices[1]), value);
				} else {
					result.put(String.valueOf(indices[1]), value);
				} // if
			} else {
				result.put(String.valueOf(indices[0]), value);
			} // else
			LogManager.debug("RouterManagerPane.receive; set: " + command
					+ Utilities.intArrayToString(indices) + ", " + value);
		}

		public void unknownCommandReceived(String command) {
			LogManager.debug("RouterManagerPane.receive; ???: " + command);
		}

		public synchronized HashMap getResult() {
			return result == null ? null : new HashMap(result);
		}

		public boolean isFinished() {
			return finished;
		}

		public void setFinished(boolean finished) {
			this.finished = finished;
		}

	}

	/**
	* Send node thread
	*/
	static class SendRouterNodeThread extends Thread implements CommandReceivedEventListener {

		private int id;
		private int index = -1;
		private String value;
		private DbaseApe ape;
		private volatile boolean finished = false;
		private final byte[] edgCommand = { 69 };

	private final RouterManagerPane routerPane;

		public SendRouterNodeThread(RouterManagerPane routerPane, int id, String value, DbaseApe ape, int index) {
			this.routerPane=routerPane;
			this.id = id;
			this.value = value;
			this.ape = ape;
			this.index = index;
			ape.registerCommandReceivedEventListener(this);
			start();
		}

		public SendRouterNodeThread(RouterManagerPane routerPane,int id, String value, DbaseApe ape) {
			this.routerPane= routerPane;
			this.id = id;
			this.value = value;
			this.ape = ape;
			ape.registerCommandReceivedEventListener(this);
			start();
		}

		public void run() {

			try {
				LogManager.debug("RouterManagerPane.sendRouterNodeThread; "
						+ "sending to node id: " + id + ", string: " + value);

				// An index of -1, from the four-argument constructor, sends the whole node;
				// otherwise the value goes to one 1-based table entry.
				if (index != -1) {
					ape.addInfoFrame(new ConfigUiCommand('S', id, index, value, value).toByteArray(), true);
				} else {
					ape.addInfoFrame(new ConfigUiCommand('S', id, value, value).toByteArray(), true);
				}

				// The edgCommand frame follows the set frame. The wait ends on the first ack or
				// edg callback this listener gets.
				ape.addInfoFrame(edgCommand, true);
				while (finished == false) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						LogManager.error("RouterManagerPane::SendThread::Run "
								+ "Thread interrupted");
					} // catch
				} // while

			} catch (AggDetectLinkDown e) {

				LogManager.error("Link Down while sending router data.");
			} finally {
				ape.unregisterCommandReceivedEventListener(this);
			}
		}

		public void swapCommandReceived(String command) {
			LogManager.debug("RouterManagerPane.sendRouterNodeThread; swap: "
					+ command);
		}

		public void ackCommandReceived(String command) {
			finished = true;
			LogManager.debug("RouterManagerPane.sendRouterNodeThread; ack: " + command);
		}

		public void edgCommandReceived() {
			finished = true;
			LogManager.debug("RouterManagerPane.sendRouterNodeThread; edg: ");
		}

		public void setCommandReceived(String command, int[] indices, String value) {
			LogManager.debug("RouterManagerPane.sendRouterNodeThread; set: "
					+ command + Utilities.intArrayToString(indices) + ", " + value);
		}

		public void unknownCommandReceived(String command) {
			LogManager.debug("RouterManagerPane.sendRouterNodeThread; ????: "
					+ command);
		}

		public boolean isFinished() {
			return finished;
		}

		public void setFinished(boolean finished) {
			this.finished = finished;
		}

	}

	/**
	 * Sends the particular node data
	 * @param nodeId the snmp node ID to be sent
	 * @throws Exception 
	 */
	public void sendRouterNode(int nodeId) throws Exception {

	}

	private StringBuffer getElementValue(Element element, boolean returnComma) {

		StringBuffer sb = new StringBuffer("");
		List nodes = element.getChildren();

		if (nodes.size() > 0) {

			for (Iterator i = nodes.iterator(); i.hasNext();) {
				Element current = (Element) i.next();
				sb.append(getElementValue(current, returnComma));
			}
		} else {

			sb.append(element.getText());
			if (returnComma) {
				sb.append(";");
			}
		}
		return sb;
	}

	/**
	 * save current module information to file
	 * @see NoDefaultSaveFileException
	 * @see RouterManagerPane
	 */
	private void saveConfigModel()
	{

		LogManager.debug(cpeConfigModel_.getInstanceFile());

		try {
			// Without a default save file the exception is only logged at debug level, and nothing
			// is written.
			cpeConfigModel_.save();
		} catch (NoDefaultSaveFileException ex) {
			LogManager.debug("Unable to save Router Instance", ex);
		}

	}

	//Returns the ROUTER wizard specific image, can be null.
	public String getRouterImagePath() {
		return routerWizardImage_;
	}

	public void setOvidaStatus(final String status) {

		Runnable listener = new Runnable() {
			public void run() {

				RouterManagerPane.this.getUserSession().sendUiEvent(new com.cylabex.ovida.ui.UiEvent(status));
			}
		};
		// The same helper-thread pattern as setGlassComponent, so the caller does not wait for the
		// event to be sent.
		Thread statusEventThread = new Thread() {
			public void run() {
				try {
					SwingUtilities.invokeAndWait(listener);
				} catch (Exception ex) {
				}
			}
		};
		statusEventThread.start();
	}

	public boolean isRouterReset() {
		return routerResetFlag_;
	}

	public void setRouterReset(boolean flag) {
		routerResetFlag_ = flag;
	}

	public boolean getRouterOptionStatus(String key) {
		boolean value = true;

		// A missing config or key gives true. Otherwise only "true", in any case, gives true; for
		// example "yes" gives false.
		if ((routerConfig_ != null)
				&& (routerConfig_.getProperty(key) != null)) {
			value = Boolean.valueOf(
					routerConfig_.getProperty(key)).booleanValue();
		}

		return value;
	}

	private void initRouterConfigurationOptions() {

		ConfigurationManager manager = ConfigurationManager.getInstance();

		if (manager == null){
			return;
		}

		// A load failure leaves routerConfig_ null, which turns every option on.
		try {
			routerConfig_ = manager.load(routerConfiguration_);
		} catch (Exception e) {
		}
	}

	public void setBhStatusFinished(boolean finished) {
		if (statusThread_ != null) {
			statusThread_.setFinished(finished);
		}
	}

	public void setStatusMessage(String msg, int severity) {

		// A null message or negative severity hides the label. Severity 0 shows green, and
		// anything above 0 shows red.
		if ((msg != null) && (severity >= 0)) {

			lblStatus_.setVisible(true);

			if (severity == 0) {
				lblStatus_.setForeground(Color.green);
			} else {
				lblStatus_.setForeground(Color.red);
			}

			lblStatus_.setText(msg);

		} else {
			lblStatus_.setVisible(false);
		}

	}

	/*
	 * Checks if the filename passed is the default one
	 * If yes opens a dialog box to put up new filename to save
	*/

	private String checkSaveFile(String currentFileName) {

		JFileChooser fil = null;
		String filep = null;
		String saveName = null;
		String newname = currentFileName;

		// The dialog opens only when the current file is the default instance; any other name is
		// returned unchanged.
		if (currentFileName.endsWith(defaultInstance_)) {

			fil = new JFileChooser();
			ExtensionFileFilter xFil = new ExtensionFileFilter();
			xFil.addExtension("xml");
			xFil.setDescription("xml files");
			fil.setFileFilter(xFil);

			filep = ConfigurationManager.getInstance().getProperty("user.dir");

			fil.setCurrentDirectory(new File(filep));
			int exitCode = fil.showSaveDialog(ovidaUi_);

			boolean done = false;

			// The user is asked again while isSaveFileNameOk rejects the name. Cancelling at any
			// point returns null, and save() then writes nothing.
			while (exitCode == JFileChooser.APPROVE_OPTION && !done) {
				saveName = fil.getSelectedFile().getAbsolutePath();

				// For example "backup" becomes "backup.xml".
				if (!saveName.endsWith(".xml")) {
					saveName += ".xml";
				}

				if (!ovidaUi_.isSaveFileNameOk(saveName)) {
					Error x = new Error("The Default Database cannot be " + "overwritten");
					ErrorHandler.errorOccurred(x);
					exitCode = fil.showSaveDialog(ovidaUi_);
				} else {
					newname = saveName;
					done = true;
				} // else
			}
			if (!done) {
				newname = null;
			}
		}
		return newname;
	}

	private JPanel optionsPane;

	private JLabel lblInstance;

	private JLabel comdLbl;

	private JPanel statusPane_;

	//gui components
	private JButton btnSave;

	private JButton btnSend;

	private JButton btnReceive;

	private JLabel routerLbl;

	private JPanel jPanel2;

	private JLabel lblStatus_;
	private JButton btnBack_;

	private JPanel optionsRootPane_;

	//variables

	//the pane currently shown, and the list of panes shown so far for going back
	private JPanel currentPane_ = null;

	/**
	 * Panes are kept in the order they were first shown, which is the order the back button walks.
	 */
	private List panels_ = new LinkedList();

	//Used to tell the RouterManagerPane to show the RouterMenu initially
	//or to just show the RouterPane passed in first
	private boolean showStartupMenu_ = false;
	/**
	 * In milliseconds, so 30 s per awaited send frame.
	 */
	private final int SEND_TIMEOUT = 30000;
	/**
	 * In milliseconds, so 30 s for one receive.
	 */
	private final int RECEIVE_TIMEOUT = 30000;
	private final int SEND_ALL_TIMEOUT = 10000;
	//Specifies the path for a Router specific graphic image for
	//auto and debug config wizards (can be null)
	private String routerWizardImage_ = null;

	/**
	 * errorBundle_ is declared earlier in the class, so it is already set when this initializer
	 * runs. Declared below this line, it would still be null here.
	 */
	private final String sendFailMessage_ = errorBundle_.getString("RouterManagerPane_sendFailMessage");

}
