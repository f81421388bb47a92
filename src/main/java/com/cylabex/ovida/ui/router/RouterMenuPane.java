/*
 * Builds the router module's main menu: an image beside a column of five text buttons, each hidden
 * when the manager reports its option off. Two buttons replace this menu with another pane through
 * the manager. The get, set and factory-default buttons first check the connection and that the
 * router exists, then talk to the device through one RouterConfigSettings built at startup. Hover
 * listeners go through highlightText, so at most one button is blue. The factory-default path can
 * first save the router node to an XML file, then sends the reset node, flags the reset on the
 * manager and closes a hosting JDialog.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.ExtensionFileFilter;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.router.exceptions.TimeOutException;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * RouterMenuPane Menu pane for Router management module.
 */
public class RouterMenuPane extends RouterPane implements IRouterPaneAction {
	/**
	 * Error texts for the failure dialogs; keys are looked up only when a failure path runs, so a
	 * missing key surfaces as a MissingResourceException at that moment.
	 */
	private ResourceBundle errorBundle_ = Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE);
	private ResourceBundle routerBundle_ = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
	private ResourceBundle routerToolTipBundle_ = Localiser.getBundle(Localiser.ROUTER_TOOL_TIP_BUNDLE);
	private JPanel imagePanel;
	private JPanel optionsPane;
	private JButton btnSetFactoryDefaults_;
	private JButton btnSetRouterSettings_;
	private JButton btnGetRouterSettings_;
	private JButton btnRouterSettings;
	private JButton btnInstallationWizard;
	private JLabel jLabel1;
	/**
	 * Ids passed to highlightText to choose which button turns blue; NONE_ matches no branch, so
	 * every button stays black.
	 */
	private final int INSTALLATION_ = 1;
	private final int ROUTER_ = 2;
	private final int SET_ROUTER_SETTINGS_ = 3;
	private final int GET_ROUTER_SETTINGS_ = 4;
	private final int RESTORE_DEFAULTS_ = 5;
	private final int NONE_ = 6;
	/**
	 * Host that owns the toolbar buttons, glass overlay, session, connection state and pane
	 * switching; set once in the constructor and used by every handler.
	 */
	private IRouterManager manager_ = null;
	/**
	 * Created in initRouterMenuPane only when the config model, session and UI are all non-null;
	 * otherwise it stays null, which the factory-default handler checks before using it.
	 */
	private RouterConfigSettings routerConfigSettings = null;

	/**
	 * Constructor
	 */
	public RouterMenuPane(IRouterManager manager) {

		// manager_ must be assigned before the two init calls, because initRouterMenuPane reads
		// option status and builds the settings helper from it.
		this.manager_ = manager;
		initComponents();
		initRouterMenuPane();
		// The menu has nothing to save, send or receive, so those manager buttons are hidden;
		// refresh repeats the same three calls.
		manager_.showSave(false);
		manager_.showSend(false);
		manager_.showReceive(false);
		this.requestFocus();
	}

	/**
	 * Initiialize the components
	 */
	private void initComponents() {
		imagePanel = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		optionsPane = new javax.swing.JPanel();
		btnInstallationWizard = new javax.swing.JButton();
		btnRouterSettings = new javax.swing.JButton();
		btnGetRouterSettings_ = new JButton();
		btnSetRouterSettings_ = new JButton();
		btnSetFactoryDefaults_ = new JButton();
		setLayout(new java.awt.GridBagLayout());

		setBackground(new java.awt.Color(255, 255, 255));
		imagePanel.setLayout(new java.awt.GridBagLayout());

		imagePanel.setBackground(new java.awt.Color(255, 255, 255));
		// Fixes the image column at 291 by 261 pixels whatever the icon's own size.
		imagePanel.setPreferredSize(new Dimension(291, 261));
		// The image is loaded from the classpath root, under /images/router.
		jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/router/routermanager.jpg")));
		imagePanel.add(jLabel1, new java.awt.GridBagConstraints());

		// The outer grid puts imagePanel in column 1 and optionsPane in column 0, so the buttons
		// sit left of the image.
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		add(imagePanel, gridBagConstraints1);

		optionsPane.setLayout(new java.awt.GridBagLayout());

		optionsPane.setBackground(new java.awt.Color(255, 255, 255));
		// The buttons are borderless and white, and their hover color
		// comes from the mouse listeners calling highlightText.
		btnInstallationWizard.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		btnInstallationWizard.setBackground(new java.awt.Color(255, 255, 255));
		btnInstallationWizard.setBorder(null);
		btnInstallationWizard.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnInstallationWizardActionPerformed(evt);
			}
		});

		btnInstallationWizard.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseExited(java.awt.event.MouseEvent evt) {
				btnInstallationWizardMouseExited(evt);
			}

			public void mouseEntered(java.awt.event.MouseEvent evt) {
				btnInstallationWizardMouseEntered(evt);
			}
		});

		// Buttons stack in column 0 of optionsPane; with gridy left at RELATIVE each one takes the
		// row below the previous, so the first four land in rows 0 to 3.
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.weightx = 0.25;
		gridBagConstraints2.insets = new java.awt.Insets(5, 0, 5, 0);
		optionsPane.add(btnInstallationWizard, gridBagConstraints2);

		btnRouterSettings.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		btnRouterSettings.setBackground(new java.awt.Color(255, 255, 255));
		btnRouterSettings.setBorder(null);
		btnRouterSettings.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnRouterSettingsActionPerformed(evt);
			}
		});

		btnRouterSettings.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseExited(java.awt.event.MouseEvent evt) {
				btnRouterSettingsMouseExited(evt);
			}

			public void mouseEntered(java.awt.event.MouseEvent evt) {
				btnRouterSettingsMouseEntered(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.weightx = 0.25;
		gridBagConstraints3.insets = new java.awt.Insets(5, 0, 5, 0);
		optionsPane.add(btnRouterSettings, gridBagConstraints3);

		btnGetRouterSettings_.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		btnGetRouterSettings_.setBackground(new java.awt.Color(255, 255, 255));
		btnGetRouterSettings_.setBorder(null);
		btnGetRouterSettings_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnGetRouterSettings_ActionPerformed(evt);
			}
		});
		btnGetRouterSettings_.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseExited(java.awt.event.MouseEvent evt) {
				btnGetRouterSettings_MouseExited(evt);
			}
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				btnGetRouterSettings_MouseEntered(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.insets = new java.awt.Insets(5, 0, 5, 0);
		optionsPane.add(btnGetRouterSettings_, gridBagConstraints4);
		
		btnSetRouterSettings_.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		btnSetRouterSettings_.setBackground(new java.awt.Color(255, 255, 255));
		btnSetRouterSettings_.setBorder(null);
		btnSetRouterSettings_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSetRouterSettings_ActionPerformed(evt);
			}
		});
		btnSetRouterSettings_.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseExited(java.awt.event.MouseEvent evt) {
				btnSetRouterSettings_MouseExited(evt);
			}
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				btnSetRouterSettings_MouseEntered(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.insets = new java.awt.Insets(5, 0, 5, 0);
		optionsPane.add(btnSetRouterSettings_, gridBagConstraints5);
		
		btnSetFactoryDefaults_.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		btnSetFactoryDefaults_.setBackground(new java.awt.Color(255, 255, 255));
		btnSetFactoryDefaults_.setBorder(null);
		btnSetFactoryDefaults_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSetFactoryDefaults_ActionPerformed(evt);
			}
		});
		btnSetFactoryDefaults_.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseExited(java.awt.event.MouseEvent evt) {
				btnSetFactoryDefaults_MouseExited(evt);
			}
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				btnSetFactoryDefaults_MouseEntered(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		// Factory defaults is pinned at row 5 with a 25-pixel top inset; row 4 holds nothing and
		// takes no height, so the gap comes from the inset.
		gridBagConstraints6.gridy = 5;
		gridBagConstraints6.insets = new java.awt.Insets(25, 0, 5, 0);
		optionsPane.add(btnSetFactoryDefaults_, gridBagConstraints6);

		java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		add(optionsPane, gridBagConstraints7);

	}
	
	private void btnSetFactoryDefaults_ActionPerformed(ActionEvent evt){
		// Guards run in order: connection, router presence, then the settings helper; each failure
		// logs and returns before any device traffic, and only the connection failure shows a
		// dialog.
		manager_.checkConnection();
		
		if(!manager_.getOvidaUi().isConnected() ){
			LogManager.error("Ovida is not connected to CPE. Cold Reset action failed");
			JOptionPane.showMessageDialog(this,errorBundle_.getString("RouterMenuPane_cold_reset_connection_error"));
			return;
		}
		Boolean tempRouterExists = manager_.getUserSession().getCpeEquipment().SimpleRouterExists();
		
		if(!tempRouterExists.booleanValue()){
			LogManager.error("Router equipment does't exist. Unable to perform operation");
			return;
		}
		
		if(routerConfigSettings==null){
			LogManager.error("RouterConfigSettings instance is not initialized. Unable to perform Factory defaults process");
			return;
		}
		
		// Answering No skips the backup entirely but still falls through to the reset below.
		if(JOptionPane.showConfirmDialog(this,routerBundle_.getString("cold_reset_confirmation"),routerBundle_.getString("save_confirmation"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
			try {
				// The glass overlay stays up while the router node is read; each catch lowers it
				// before its dialog, and the success path lowers it after the try.
				manager_.setGlassComponent(true);
				// Fetches the router node before saveConfigModel writes the model to the chosen
				// file.
				routerConfigSettings.receiveRouterNode(IRouterManager.ROUTER_NODE_ID);
			} catch (TimeOutException e) {
				manager_.setGlassComponent(false);
				LogManager.error("ReceiveAll command Timedout",e);
				JOptionPane.showMessageDialog(this,errorBundle_.getString("RouterManagerPane_receiveAllFaillMessage"));				
				return;
			} catch (Exception e) {
				manager_.setGlassComponent(false);
				LogManager.error("ReceiveAll command failed",e);
				JOptionPane.showMessageDialog(this,errorBundle_.getString("RouterManagerPane_receiveAllFaillMessage"));
				return;
			}
			manager_.setGlassComponent(false);
			JFileChooser  fd = new JFileChooser();
			
			// The chooser starts in the directory stored under user.dir in the application
			// configuration.
			String current = ConfigurationManager.getInstance().getProperty("user.dir");
	        fd.setCurrentDirectory(new java.io.File( current));
			fd.setApproveButtonText("Load");
			
			ExtensionFileFilter filter = new ExtensionFileFilter();
			filter.addExtension("xml");
			filter.setDescription("xml files");
			
			fd.setFileFilter(filter);
			// A save dialog is shown with its approve button relabelled Load; the chosen file is
			// written, not read.
			int returnVal = fd.showSaveDialog(this);
			boolean cancel = false;
			
			// Repeats until a name is accepted and saved or the user closes the dialog; closing it
			// skips the backup, yet the reset below still runs.
			while (returnVal == JFileChooser.APPROVE_OPTION && !cancel) {
				String fileName = fd.getSelectedFile().getAbsolutePath();
				
				// Appends the extension when missing, so backup becomes backup.xml; the test is
				// case-sensitive, so cfg.XML becomes cfg.XML.xml.
				if (fileName.endsWith(".xml") == false)
					fileName += ".xml";
		
		
				// isSaveFileNameOk rejects overwriting the default database; the error goes
				// through ErrorHandler and the chooser reopens, e.g. picking that file twice shows
				// the error twice.
				if(!OvidaActionContainer.ovidaUi.isSaveFileNameOk(fileName)){
				 	com.cylabex.ovida.framework.Error e =  new com.cylabex.ovida.framework.Error("The Default Database cannot be overwritten");
		            ErrorHandler.errorOccurred(e);
		            returnVal = fd.showSaveDialog(this);
		            continue;
				 }
			
				routerConfigSettings.saveConfigModel(fileName);
				cancel = true;
			}
		}
		// Node 97 triggers the cold reset on the router
		try {
			// Sent with an empty value and true as the last argument; only TimeOutException is
			// caught, so any unchecked exception leaves the handler.
			routerConfigSettings.sendRouterNode(IRouterManager.ROUTER_COLD_RESET_NODE_ID,"",true);
		} catch (TimeOutException e) {
			LogManager.error("Cold reset action timed out",e);
			JOptionPane.showMessageDialog(this,errorBundle_.getString("cold_reset_time_out"));
			return;
		}
		// The reset is recorded on the manager before cancel disposes the hosting dialog, when
		// that host is a JDialog.
		manager_.setRouterReset(true);
		cancel();
	}
	
	/**
	 * Mouse exited event. Restore the normal color
	 */
	final void btnSetFactoryDefaults_MouseExited(java.awt.event.MouseEvent evt) {
		highlightText(NONE_);
	}

	/**
	 * Mouse entered event. Set the highlight color
	 */
	final void btnSetFactoryDefaults_MouseEntered(java.awt.event.MouseEvent evt) {
		highlightText(RESTORE_DEFAULTS_);
	}

	private void btnSetRouterSettings_ActionPerformed(ActionEvent evt) {
		// Same connection and router guards as the factory-default action, then sendAll pushes the
		// settings under the glass overlay.
		manager_.checkConnection();
		if(!manager_.getOvidaUi().isConnected() ){
			LogManager.error("Ovida is not connected to CPE. Get Router Configuration failed.");
			JOptionPane.showMessageDialog(this,errorBundle_.getString("RouterManagerPane_sendAllFailMessage"));
			return;
		}
		Boolean tempRouterExists = manager_.getUserSession().getCpeEquipment().SimpleRouterExists();
		if(!tempRouterExists.booleanValue()){
			LogManager.error("Router equipment does't exist. Unable to perform operation");
			return;
		}
		
		try {
			manager_.setGlassComponent(true);
			routerConfigSettings.sendAll();
		} catch (Exception e) {
			// On failure the error is logged and shown, and execution still reaches the final
			// setGlassComponent(false) after the catch.
			manager_.setGlassComponent(false);
			// The node named in the log text is the constant 0, the same value getNodeId returns.
			LogManager.error("RouterMenuPane.btnSetRouterSettings_ActionPeformed();" + 
							"failed setting Router configuration for node '" + 0 + "'", e);
			JOptionPane.showMessageDialog(this,errorBundle_.getString("RouterManagerPane_sendAllFailMessage"));
		}
		manager_.setGlassComponent(false);
	}

	private void btnGetRouterSettings_ActionPerformed(ActionEvent evt) {
			manager_.checkConnection();
		
			if(!manager_.getOvidaUi().isConnected() ){
				LogManager.error("Ovida is not connected to CPE. Get Router Configuration failed.");
				JOptionPane.showMessageDialog(this,errorBundle_.getString("RouterManagerPane_receiveAllFaillMessage"));
				return;
			}
		
			Boolean tempRouterExists = manager_.getUserSession().getCpeEquipment().SimpleRouterExists();
			if(!tempRouterExists.booleanValue()){
				LogManager.error("Router equipment does't exist. Unable to perform operation");
				return;
			}
			
			try {
				manager_.setGlassComponent(true);
				// Reads the router node into the model under the overlay; nothing on this pane
				// displays the result.
				routerConfigSettings.receiveRouterNode(IRouterManager.ROUTER_NODE_ID);
			} catch (Exception e) {
				manager_.setGlassComponent(false);
				LogManager.error("RouterMenuPane.btnGetRouterSettings_ActionPeformed();" + 
								"failed getting Router configuration for node '" + 0 + "'", e);
				JOptionPane.showMessageDialog(this,errorBundle_.getString("RouterManagerPane_receiveAllFaillMessage"));				
			}
			manager_.setGlassComponent(false);
	}
	/**
	 * Mouse exited event. Restore the normal color
	 */
	final void btnSetRouterSettings_MouseExited(java.awt.event.MouseEvent evt) {
		highlightText(NONE_);
	}

	/**
	 * Mouse entered event. Set the highlight color
	 */
	final void btnSetRouterSettings_MouseEntered(java.awt.event.MouseEvent evt) {
		highlightText(SET_ROUTER_SETTINGS_);
	}
	/**
	 * Mouse exited event. Restore the normal color
	 */
	final void btnGetRouterSettings_MouseExited(java.awt.event.MouseEvent evt) {
		highlightText(NONE_);
	}

	/**
	 * Mouse entered event. Set the highlight color
	 */
	final void btnGetRouterSettings_MouseEntered(java.awt.event.MouseEvent evt) {
		highlightText(GET_ROUTER_SETTINGS_);
	}
	
	/**
	 * Router settings button pressed. Launches the router card that has the
	 * Router configuration screen.
	 */
	private void btnRouterSettingsActionPerformed(
			java.awt.event.ActionEvent evt) {
		// A new settings pane is built on each click; the manager swaps it in place of this menu.
		manager_.setRouterPane(new RouterSettingsPane(manager_));
	}

	/**
	 * Installation wizard button pressed
	 */
	private void btnInstallationWizardActionPerformed(
			java.awt.event.ActionEvent evt) {
		// Likewise a new wizard pane is built on each click.
		manager_.setRouterPane(new InstallationWizardPane(manager_));
	}

	/**
	 * Mouse exited event. Restore the normal color
	 */
	final void btnRouterSettingsMouseExited(java.awt.event.MouseEvent evt) {
		highlightText(NONE_);
	}

	/**
	 * Mouse entered event. Set the highlight color
	 */
	final void btnRouterSettingsMouseEntered(java.awt.event.MouseEvent evt) {
		highlightText(ROUTER_);
	}

	/**
	 * Mouse exited event. Restore the normal color
	 */
	final void btnInstallationWizardMouseExited(java.awt.event.MouseEvent evt) {
		highlightText(NONE_);
	}

	/**
	 * Mouse entered event. Set the highlight color
	 */
	final void btnInstallationWizardMouseEntered(java.awt.event.MouseEvent evt) {
		highlightText(INSTALLATION_);
	}

	/**
	 * Resets all buttons to black and highlights the given one in blue
	 */
	private void highlightText(int panel) {
		// Clears all five first, then colours one; e.g. highlightText(GET_ROUTER_SETTINGS_) leaves
		// four black and btnGetRouterSettings_ blue, and NONE_ leaves all black, so a missed
		// mouseExited cannot leave two buttons blue.
		btnInstallationWizard.setForeground(Color.black);
		btnRouterSettings.setForeground(Color.black);
		btnGetRouterSettings_.setForeground(Color.black);
		btnSetRouterSettings_.setForeground(Color.black);
		btnSetFactoryDefaults_.setForeground(Color.black);
		
		if (panel == INSTALLATION_) {
			btnInstallationWizard.setForeground(Color.blue);
		}

		else if (panel == ROUTER_) {
			btnRouterSettings.setForeground(Color.blue);
		}
		
		else if (panel == SET_ROUTER_SETTINGS_) {
			btnSetRouterSettings_.setForeground(Color.blue);
		}
		
		else if (panel == GET_ROUTER_SETTINGS_) {
			btnGetRouterSettings_.setForeground(Color.blue);
		}
		
		else if (panel == RESTORE_DEFAULTS_) {
			btnSetFactoryDefaults_.setForeground(Color.blue);
		}
	}
	
	/**
	 * Always focusable
	 */
	public boolean isFocusTraversable() {
		return true;
	}
	
	/**
	 * Closes the dialog that is being displayed
	 */
	public void cancel() {
		// Only a JDialog host is disposed; any other parent container leaves the call without
		// effect.
		if (manager_.getRouterManagerParent() instanceof JDialog) {
			((JDialog) manager_.getRouterManagerParent()).dispose();
		}
	}

	/**
	 * Empty because this pane hides the save and send buttons and has nothing to persist.
	 */
	public void save() {
	}
	
	public void send() {
	}
	
	/**
	 * Returns the title of the panel
	 */
	public String getTitle() {
		// Reads ROUTER_NAMES_BUNDLE afresh, the same bundle held in routerBundle_.
		return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("router_module");
	}
	
	/**
	 * Refresh the panel
	 */
	public void refresh() {
		manager_.showSave(false);
		manager_.showSend(false);
		manager_.showReceive(false);
	}

	/**
	 * Purpose : To initialize the Router Menu Screen.
	 * Parameters : None
	 * Return Type : None
	 */
	private void initRouterMenuPane(){
		
		// Labels and tooltips come from two bundles; a missing key throws MissingResourceException
		// and stops construction of the pane.
		ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
		
		btnInstallationWizard.setText(bundle.getString("installation_wizard"));
		btnRouterSettings.setText(bundle.getString("router_configuration"));
		btnSetRouterSettings_.setText(bundle.getString("set_router_settings"));
		btnGetRouterSettings_.setText(bundle.getString("get_router_settings"));
		btnSetFactoryDefaults_.setText(bundle.getString("restore_factory_defaults"));

		btnInstallationWizard.setToolTipText(routerToolTipBundle_.getString("main_menu_installation_wizard"));
		btnRouterSettings.setToolTipText(routerToolTipBundle_.getString("main_menu_router_configuration"));
		btnGetRouterSettings_.setToolTipText(routerToolTipBundle_.getString("main_menu_get_router_configuration"));
		btnSetRouterSettings_.setToolTipText(routerToolTipBundle_.getString("main_menu_set_router_configuration"));
		btnSetFactoryDefaults_.setToolTipText(routerToolTipBundle_.getString("main_menu_restore_factory_defaults"));		
			
		// Each button is hidden when its option status is false; GridBagLayout ignores invisible
		// components, so the visible ones close up, while factory defaults keeps its fixed row and
		// inset.
		if(!manager_.getRouterOptionStatus("installation_wizard")){
			btnInstallationWizard.setVisible(false);
		}
		if(!manager_.getRouterOptionStatus("router_config")){
			btnRouterSettings.setVisible(false);
		}
		if(!manager_.getRouterOptionStatus("router_get_config")){
			btnGetRouterSettings_.setVisible(false);
		}
		if(!manager_.getRouterOptionStatus("router_set_config")){
			btnSetRouterSettings_.setVisible(false);
		}
		if(!manager_.getRouterOptionStatus("router_factory_defaults")){
			btnSetFactoryDefaults_.setVisible(false);
		}
		
		// All three manager values must be non-null; otherwise routerConfigSettings stays null and
		// only an error is logged, with no dialog.
		if(manager_.getCpeConfigModel()!=null && 
		   manager_.getUserSession()!=null && 
		   manager_.getOvidaUi()!=null){
			routerConfigSettings = new RouterConfigSettings(manager_.getCpeConfigModel(),
															manager_.getUserSession(),
															manager_.getOvidaUi());
		}else{
			LogManager.error("Unable to Initialize RouterConfigSettings to perform CPE Functions.");
		}
	}

	/**
	 * The menu carries no command map, so null is returned here, getNodeId reports 0 and
	 * setCommands ignores its argument.
	 */
	public HashMap getCommands() {
		return null;
	}

	public int getNodeId() {
		return 0;
	}

	public void setCommands(HashMap commands) {

	}
}
