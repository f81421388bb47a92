/*
 * Shows the LAN settings menu: a title and image on the west side and a centred column of
 * borderless option buttons for port settings, DHCP server and statistics. Port settings is always
 * hidden by the constructor, and DHCP server and statistics are hidden when the manager reports
 * their router options as off. Statistics first asks the manager to check the connection and opens
 * LANStatisticsPane only when connected. DHCP server builds a command map for the "DHCP_SERVER"
 * instance and opens DHCPServerPane, with no connection check or CPE read. Hover highlighting and
 * the hidden save, send and receive buttons match the other router menu panes.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * This class creates a <code>LANSettingsPane</code>. It allows the user to
 * set up one of the following lan options:
 * <ul>
 * <li>Port Settings configuration
 * <li>DHCP Server configuration
 * <li>Statistics
 * </ul>
 */
public class LANSettingsPane extends RouterPane
		implements IRouterPaneAction {

    // resource bundle for tool tips 
    private ResourceBundle routerToolTipBundle_ = 
        Localiser.getBundle(Localiser.ROUTER_TOOL_TIP_BUNDLE);

    // resource bundle for error messages 
    private ResourceBundle routerErrorBundle_ = 
        Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE);

	/** lan settings image */
	private JLabel lblImage_;

	/** lans Port settings configuration button */
	private JButton btnPortSettings_;

	/** panel holding the lan settings title and image */
	private JPanel imagePane_;

	/** lans DHCP server configuration button */
	private JButton btnDHCPServer_;

	/** option buttons */
	private JPanel optionsPane_;

	/** lans statistics button */
	private JButton btnStatistics;

	/** lan settings title */
	private JLabel lblLanTitle_;

	private IRouterManager manager_ = null;

	/**
	 * Selectors for highlightText, numbered 1 to 4; NONE_ matches no branch, so all three buttons
	 * end up black.
	 */
	private final int PORT_SETTINGS_ = 1;

	private final int DHCP_SERVER_ = 2;

	private final int STATISTICS_ = 3;

	private final int NONE_ = 4;

	/**
	 * Creates a new LANSettingsPane instance.
	 *
	 * @param manager a IRouterManager managing the interaction with the
	 * remote cpe entity.
	 */
	public LANSettingsPane(IRouterManager manager) {
		manager_ = manager;
		initComponents();
		// initComponents must precede initLanSettingsPane, which sets text and visibility on the
		// components created there. manager_ is assigned first because both the option checks and
		// the action handlers use it.
		initLanSettingsPane();
		// Hide the save, send and receive buttons
		manager_.showSave( false );
		manager_.showSend( false );
		manager_.showReceive(false);
        
		// This runs after initLanSettingsPane and that method never checks a port settings option,
		// so the button stays hidden whatever the router reports.
		btnPortSettings_.setVisible(false); // have no function to perform yet
        
		requestFocus();

	}

	private void initComponents() {

		imagePane_ = new JPanel();
		lblLanTitle_ = new JLabel();
		lblImage_ = new JLabel();
		optionsPane_ = new JPanel();
		btnPortSettings_ = new JButton();
		btnDHCPServer_ = new JButton();
		btnStatistics = new JButton();

		this.setLayout(new BorderLayout());

		imagePane_.setLayout(new BorderLayout());

		// The 140 pixel left border pushes the title and image right inside the west region; the
		// title's own 40 pixel top border drops it below the edge.
		imagePane_.setBorder(new EmptyBorder(new Insets(1, 140, 1, 1)));
		imagePane_.setBackground(new java.awt.Color(255, 255, 255));
		lblLanTitle_.setHorizontalAlignment(SwingConstants.CENTER);
		lblLanTitle_.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		lblLanTitle_.setBorder(new EmptyBorder(new Insets(40, 1, 1, 1)));
		lblLanTitle_.setHorizontalTextPosition(SwingConstants.CENTER);
		imagePane_.add(lblLanTitle_, BorderLayout.NORTH);

		lblImage_.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/router/lansettings.jpg")));

		lblImage_.setBackground(new java.awt.Color(255, 255, 255));
		imagePane_.add(lblImage_, BorderLayout.CENTER);

		add(imagePane_, BorderLayout.WEST);

		optionsPane_.setLayout(new GridBagLayout());

		optionsPane_.setBackground(new java.awt.Color(255, 255, 255));
		btnPortSettings_.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		btnPortSettings_.setBackground(new java.awt.Color(255, 255, 255));
		btnPortSettings_.setBorder(null);
		btnPortSettings_.addActionListener(new ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnPortSettings_ActionPerformed(evt);
			}
		});

		btnPortSettings_.addMouseListener(new MouseAdapter() {

			public void mouseExited(java.awt.event.MouseEvent evt) {
				btnPortSettings_MouseExited(evt);
			}

			public void mouseEntered(java.awt.event.MouseEvent evt) {
				btnPortSettings_MouseEntered(evt);
			}
		});

		// Each button uses gridx 0 and leaves gridy at its default, so the three stack vertically
		// in the order they are added: port settings, DHCP server, statistics. With no weights
		// set, the group sits centred in optionsPane_.
		GridBagConstraints grid1 = new GridBagConstraints();
		grid1.gridx = 0;
		grid1.insets = new Insets(5, 5, 5, 5);
		optionsPane_.add(btnPortSettings_, grid1);

		btnDHCPServer_.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		btnDHCPServer_.setBackground(new java.awt.Color(255, 255, 255));
		btnDHCPServer_.setBorder(null);
		btnDHCPServer_.addActionListener(new ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnDHCPServer_ActionPerformed(evt);
			}
		});

		btnDHCPServer_.addMouseListener(new MouseAdapter() {

			public void mouseExited(java.awt.event.MouseEvent evt) {
				btnDHCPServer_MouseExited(evt);
			}

			public void mouseEntered(java.awt.event.MouseEvent evt) {
				btnDHCPServer_MouseEntered(evt);
			}
		});

		GridBagConstraints grid2 = new GridBagConstraints();
		grid2.gridx = 0;
		grid2.insets = new Insets(5, 5, 5, 5);
		optionsPane_.add(btnDHCPServer_, grid2);

		btnStatistics.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		btnStatistics.setBackground(new java.awt.Color(255, 255, 255));
		btnStatistics.setBorder(null);
		btnStatistics.addActionListener(new ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnStatisticsActionPerformed(evt);
			}
		});

		btnStatistics.addMouseListener(new MouseAdapter() {

			public void mouseExited(java.awt.event.MouseEvent evt) {
				btnStatisticsMouseExited(evt);
			}

			public void mouseEntered(java.awt.event.MouseEvent evt) {
				btnStatisticsMouseEntered(evt);
			}
		});

		GridBagConstraints grid3 = new GridBagConstraints();
		grid3.gridx = 0;
		grid3.insets = new Insets(5, 5, 5, 5);
		optionsPane_.add(btnStatistics, grid3);

		add(optionsPane_, BorderLayout.CENTER);

	}

	private void btnStatisticsActionPerformed(
                java.awt.event.ActionEvent evt) {
        
        Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE);
        
        
        // checkConnection runs before isConnected is read. When the UI is not connected, the
        // failure is only logged and no dialog appears; the current pane stays.
        manager_.checkConnection();
        
        // check for connection
        if (! manager_.getOvidaUi().isConnected()) {
                    
            LogManager.error("Ovida is not connected to CPE. " +
                             "LAN Statistics option failed");
            return;

        }
        
        // go to lan stats panel
		manager_.setRouterPane(new LANStatisticsPane(manager_));
        
		return;		
	}

	/**
	 * Does nothing; the button is never visible, so this normally cannot fire.
	 */
	private void btnPortSettings_ActionPerformed(
                java.awt.event.ActionEvent evt) {
        
        // port settings not yet implemented

	}

	/**
	 * Unlike the statistics handler, this does not check the connection; commands come from the
	 * manager's current model for "DHCP_SERVER".
	 */
	private void btnDHCPServer_ActionPerformed(
                java.awt.event.ActionEvent evt) {

        HashMap commands = null;
        
		// build the HashMap of commands
		try {
			commands = manager_.buildCommandsFromInstance("DHCP_SERVER");
        
		} catch (Exception e) {
                
			LogManager.error(
				"InstallationWizardPane.btnDHCPServer_ActionPerformed();" +
				"RouterManager buildCommandsFromInstance()  for LAN_PORTS " +
				"failed.", e);
            
            // On a build failure the user gets a localized dialog and remains on this pane, and
            // DHCPServerPane is not created.
            JOptionPane.showMessageDialog(
					this,
                    routerErrorBundle_.getString(
                    "dhcp_build_commands_fail_message"));
            return;
                
		}
        
        
		// go to the DHCP Server panel to show the commands		
        manager_.setRouterPane(new DHCPServerPane(manager_, commands));
		return;		
	}

	/**
	 * Each mouse exit passes NONE_, so leaving any option button clears all highlighting.
	 */
	final void btnStatisticsMouseExited(java.awt.event.MouseEvent evt) {
		highlightText(NONE_);
	}

	final void btnStatisticsMouseEntered(java.awt.event.MouseEvent evt) {
		highlightText(STATISTICS_);
	}

	final void btnDHCPServer_MouseExited(java.awt.event.MouseEvent evt) {
		highlightText(NONE_);
	}

	final void btnDHCPServer_MouseEntered(java.awt.event.MouseEvent evt) {
		highlightText(DHCP_SERVER_);
	}

	final void btnPortSettings_MouseExited(java.awt.event.MouseEvent evt) {
		highlightText(NONE_);
	}

	final void btnPortSettings_MouseEntered(java.awt.event.MouseEvent evt) {
		highlightText(PORT_SETTINGS_);
	}

	/**
	 * Returning true lets this panel accept the constructor's requestFocus call.
	 */
	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * cancel, save and send do nothing; this menu has no editable values, and the manager's save
	 * and send buttons are hidden while it shows.
	 */
	public void cancel() {
		
	}

	public HashMap getCommands() {
		
		return null;
	}

	/**
	 * Return the Node Id for this pane. -1 if no specific node
	 */
	public int getNodeId() {
		
		return -1;
	}

	/**
	 * Return the title of the pane.
	 *
	 * @return a String containing the title
	 */
	public String getTitle() {
		// The title comes from the names bundle key "lan_setup".
		return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("lan_setup");
	}

	/**
	 * Repeats the constructor's hiding of send, save and receive each time the pane is refreshed.
	 */
	public void refresh() {
		// Hide the send, save and receive buttons.
		manager_.showSend( false );
		manager_.showSave( false );
		manager_.showReceive( false );
	}

	public void save() {
		
	}

	public void send() {
		
	}
	
    private void initLanSettingsPane() {
	 
        ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
		
		// Initialise lan settings panel     
		lblLanTitle_.setText(bundle.getString("lan"));
		btnPortSettings_.setText(bundle.getString(
                                "lan_port_settings"));
		btnDHCPServer_.setText(bundle.getString(
                                "lan_dhcp_server"));
		btnStatistics.setText(bundle.getString(
                                "statistics"));

		
		// Only the DHCP server button gets a tool tip; port settings and statistics have none.
		btnDHCPServer_.setToolTipText(
            routerToolTipBundle_.getString("lan_config_dhcp"));

		
        // hide/show the buttons based on router capabilities
        
		if (! manager_.getRouterOptionStatus(
			"router_lan_dhcp_config")) {

			btnDHCPServer_.setVisible(false);
		}
        
		if (! manager_.getRouterOptionStatus(
			"router_lan_stats_config")) {

			btnStatistics.setVisible(false);
		}
	}

	/**
	 * Resets all three buttons to black and then colours at most one blue. For example, entering
	 * statistics passes 3, which makes statistics blue and the other two black.
	 */
	private void highlightText(int highlight) {
		btnDHCPServer_.setForeground(Color.black);
		btnPortSettings_.setForeground(Color.black);
		btnStatistics.setForeground(Color.black);

		if (highlight == DHCP_SERVER_) {
			btnDHCPServer_.setForeground(Color.blue);
		} else if (highlight == PORT_SETTINGS_) {
			btnPortSettings_.setForeground(Color.blue);
		} else if (highlight == STATISTICS_) {
			btnStatistics.setForeground(Color.blue);
		}
	}

	/**
	 * The incoming map is ignored; getCommands returns null, since this menu holds no command map
	 * of its own.
	 */
	public void setCommands(HashMap commands) {
        
		return;
	}         
}
