/*
 * Shows the router module's installation wizard menu: two borderless text buttons, ADSL and ISDN,
 * stacked beside an image, each hidden when the manager reports that router option as unavailable.
 * Clicking a button reads that wizard's node from the CPE when the UI is connected, builds a
 * command map for the matching instance name, and asks the manager to swap in the matching wizard
 * pane. Hovering a button turns its text blue through highlightText. The manager's save, send and
 * receive buttons are hidden on construction and again on every refresh. The other
 * IRouterPaneAction methods do nothing, because this pane holds no commands of its own.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class creates an <code>InstallationWizardPane</code> that allows the 
 * user to select an installation wizard supported for the router.
 */
public class InstallationWizardPane extends RouterPane
		implements IRouterPaneAction {
    
    // resource bundle for tool tips 
    private ResourceBundle routerToolTipBundle_ = 
        Localiser.getBundle(Localiser.ROUTER_TOOL_TIP_BUNDLE);
	private javax.swing.JButton btnAdsl;
	private javax.swing.JButton btnIsdn;
	private javax.swing.JLabel jLabel1;

	/**
	 * ADSL_, ISDN_ and NONE_ are selectors passed to highlightText; NONE_ matches neither branch
	 * there, so both buttons end up black.
	 */
	private final int ADSL_ = 0;

	private final int ISDN_ = 1;

	private final int NONE_ = 2;

	/**
	 * Holds the last wizard pane handed to the manager; only the two action handlers assign it.
	 */
	private JPanel currentPane_ = null;

	private IRouterManager manager_ = null;

	/**
	 * Creates a new InstallationWizardPane instance.
	 *
	 * @param manager a IRouterManager managing the interaction with the
	 * remote cpe entity.
	 */
	public InstallationWizardPane(IRouterManager manager) {
		manager_ = manager;
		// initComponents must run before initInstallationWizardPane, which sets text, tool tips
		// and visibility on the buttons created here. manager_ must be set first because
		// initInstallationWizardPane queries it.
		initComponents();
		initInstallationWizardPane();
		// Hide the save, send and receive buttons
		manager_.showSave( false );
		manager_.showSend( false );
		manager_.showReceive( false );
        
		// isFocusTraversable returns true, so this panel can accept the focus request.
		requestFocus();

	}

	private void initComponents() {
		btnAdsl = new javax.swing.JButton();
		btnIsdn = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();

		this.setLayout(new java.awt.GridBagLayout());

		this.setBackground(new java.awt.Color(255, 255, 255));
		// The white background matches the panel, so the borderless
		// buttons read as plain text.
		btnAdsl.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		btnAdsl.setBackground(new java.awt.Color(255, 255, 255));
		btnAdsl.setBorder(null);
		btnAdsl.addActionListener(new ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnAdslActionPerformed(evt);
			}
		});

		btnAdsl.addMouseListener(new MouseAdapter() {

			public void mouseExited(java.awt.event.MouseEvent evt) {
				btnAdslMouseExited(evt);
			}

			public void mouseEntered(java.awt.event.MouseEvent evt) {
				btnAdslMouseEntered(evt);
			}
		});

		// Both buttons use gridx 0 and leave gridy at its default, so each lands in the next row
		// of column 0: ADSL in row 0, ISDN in row 1. Anchoring ADSL SOUTH and ISDN NORTH pulls the
		// pair together at the boundary between the rows. The 40 pixel left inset keeps them off
		// the edge.
		GridBagConstraints gridBagConstraints2;
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints2.weightx = 0.25;
		gridBagConstraints2.insets = new Insets(5, 40, 5, 0);
		this.add(btnAdsl, gridBagConstraints2);

		btnIsdn.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		btnIsdn.setBackground(new java.awt.Color(255, 255, 255));
		btnIsdn.setBorder(null);
		btnIsdn.addActionListener(new ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnIsdnActionPerformed(evt);
			}
		});

		btnIsdn.addMouseListener(new MouseAdapter() {

			public void mouseExited(java.awt.event.MouseEvent evt) {
				btnIsdnMouseExited(evt);
			}

			public void mouseEntered(java.awt.event.MouseEvent evt) {
				btnIsdnMouseEntered(evt);
			}
		});

		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.weightx = 0.25;
		gridBagConstraints1.insets = new Insets(5, 40, 5, 0);
		this.add(btnIsdn, gridBagConstraints1);

		jLabel1.setIcon((new ImageIcon(getClass().getResource(
				"/images/router/installationwizard.jpg"))));

		GridBagConstraints gridBagConstraints3;

		gridBagConstraints3 = new GridBagConstraints();
		// The image sits in column 1 and spans both button rows (gridheight 2), so it stays beside
		// the pair.
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.gridheight = 2;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.weightx = 0.25;
		this.add(jLabel1, gridBagConstraints3);

	}

	/**
	 * Has the same flow as btnAdslActionPerformed, using the ISDN node and the "ISDN" instance.
	 * Any early return leaves this pane showing and currentPane_ unchanged.
	 */
	private void btnIsdnActionPerformed(java.awt.event.ActionEvent evt) {

        HashMap commands = null;
        
        // cpe connected - read from cpe
		if (manager_.getOvidaUi().isConnected()) {
           
            RouterConfigSettings routerConfigSettings = null;            
            
            // check that we have the config model & user session
            if ( manager_.getCpeConfigModel() == null              ||
                 manager_.getUserSession() == null                 ||
                 manager_.getOvidaUi() == null                        )
            
            {
                LogManager.error("Unable to Initialize RouterConfigSettings to " +
                                 "perform CPE Functions.");
                return;
            }
            
            // instantiate a new RouterConfigSettings for the receive
            routerConfigSettings = 
                new RouterConfigSettings(manager_.getCpeConfigModel(),
                                         manager_.getUserSession(), 
                                         manager_.getOvidaUi());

            LogManager.debug("Reading values from the CPE for the ISDN " +
                             "Installation wizard");
            
            try {
            	
           		// A failed receive is logged and swallowed, so the wizard still opens with the
           		// model's current values.
           		routerConfigSettings.receiveNode(IRouterManager.ISDN_NODE_ID);
           		
            } catch (Exception ex) {
                    
                LogManager.error(
				"InstallationWizardPane.btnIsdnActionPeformed();" 
                + "failed getting Router configuration for node 6", ex);
				
            }

		}

		// build the HashMap of commands
        try {
			commands = manager_.buildCommandsFromInstance("ISDN");
        
		} catch (Exception e) {
			
            LogManager.error(
                    "InstallationWizardPane.btnIsdnActionPerformed();" +
                    "RouterManager buildCommands()  for ISDN failed.", e);
            
            // Building the commands is the only failure the user sees, as a localized dialog; the
            // pane is not replaced.
            JOptionPane.showMessageDialog(
      				this, 
                    Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE).getString(
                    "InstallationWizardPane_buildIsdn_Failed"));
            return;
		}
        
		// launch the pane with the commands		
        currentPane_ = new ISDNInstallationPane(manager_, commands);
		manager_.setRouterPane(currentPane_);
        return;

	}

	/**
	 * Has the same flow as btnIsdnActionPerformed, reading ADSL_NODE_ID and building the "ADSL"
	 * instance before opening ADSLInstallationPane.
	 */
	private void btnAdslActionPerformed(java.awt.event.ActionEvent evt) {

        HashMap commands = null;
        
        // cpe connected - read from cpe
        if (manager_.getOvidaUi().isConnected()) {
           
            RouterConfigSettings routerConfigSettings = null;            
            
            // check that we have the config model & user session
            if ( manager_.getCpeConfigModel() == null              ||
                 manager_.getUserSession() == null                 ||
                 manager_.getOvidaUi() == null                        )
            
            {
                LogManager.error("Unable to Initialize RouterConfigSettings to " +
                                 "perform CPE Functions.");
                return;
            }
            
            // instantiate a new RouterConfigSettings for the receive
            routerConfigSettings = 
                new RouterConfigSettings(manager_.getCpeConfigModel(),
                                         manager_.getUserSession(), 
                                         manager_.getOvidaUi());

            LogManager.debug("Reading values from the CPE for the ADSL " +
                             "Installation wizard");
            
            try {
                routerConfigSettings.receiveNode(IRouterManager.ADSL_NODE_ID);
                
            } catch (Exception ex) {
                  
                LogManager.error(
				"InstallationWizardPane.btnAdslActionPeformed();" +
				"failed getting Router configuration for node 5", ex);
                    
            }    

		}

		// build the HashMap of commands
		try {
			commands = manager_.buildCommandsFromInstance("ADSL");
        
		} catch (Exception e) {
			
            LogManager.error(
                    "InstallationWizardPane.btnAdslActionPerformed();" +
                    "RouterManager buildCommands()  for ADSL failed.", e);
            
            JOptionPane.showMessageDialog(
      				this, 
                    Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE).getString(
                    "InstallationWizardPane_buildAdsl_Failed"));
            return;
		}
        
		// launch the pane with the commands		
        currentPane_ = new ADSLInstallationPane(manager_, commands);
		manager_.setRouterPane(currentPane_);
        return;
        
	}

	/**
	 * Each mouse exit passes NONE_, so leaving either button clears all highlighting.
	 */
	final void btnIsdnMouseExited(java.awt.event.MouseEvent evt) {
		highlightText(NONE_);
	}

	final void btnIsdnMouseEntered(java.awt.event.MouseEvent evt) {
		highlightText(ISDN_);
	}

	final void btnAdslMouseExited(java.awt.event.MouseEvent evt) {
		highlightText(NONE_);
	}

	final void btnAdslMouseEntered(java.awt.event.MouseEvent evt) {
		highlightText(ADSL_);
	}

	/**
	 * Resets both buttons to black before colouring one blue, so at most one is highlighted. For
	 * example, entering ISDN turns ISDN blue and ADSL black; exiting then passes NONE_ and leaves
	 * both black.
	 */
	private void highlightText(int highlight) {
		btnAdsl.setForeground(Color.black);
		btnIsdn.setForeground(Color.black);

		if (highlight == ADSL_) {
			btnAdsl.setForeground(Color.blue);
		} else if (highlight == ISDN_) {
			btnIsdn.setForeground(Color.blue);
		}
	}

	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * cancel, save and send do nothing here; the manager's save and send buttons are hidden while
	 * this pane is shown.
	 */
	public void cancel() {
		
	}

	public void save() {
		
	}

	public void send() {
		
	}

	/**
	 * The title comes from the names bundle key "router_module".
	 */
	public String getTitle() {
		return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("router_module");
	}

	/**
	 * Repeats the constructor's hiding of save, send and receive each time the pane is refreshed.
	 */
	public void refresh() {
		// Hide the save, send and receive buttons
		manager_.showSave( false );
		manager_.showSend( false );
		manager_.showReceive( false );
	}

	private void initInstallationWizardPane() {
        
        // Button labels come from the names bundle, and tool tips from routerToolTipBundle_.
        ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
        
        
		// Initialise Main Jpanel               
		btnAdsl.setText(bundle.getString("adsl"));
		btnIsdn.setText(bundle.getString("isdn"));

		btnAdsl.setToolTipText(
            routerToolTipBundle_.getString("adsl_installation_wizard"));
        btnIsdn.setToolTipText(
            routerToolTipBundle_.getString("isdn_installation_wizard"));

		// hide/show the buttons based on router capabilities
		if (! manager_.getRouterOptionStatus(
                "adsl_installation_wizard")) {

			btnAdsl.setVisible(false);
		}
		if (! manager_.getRouterOptionStatus(
                "isdn_installation_wizard")) {

			btnIsdn.setVisible(false);

		}
	}

	/**
	 * getCommands always returns null and setCommands ignores its argument, because the command
	 * maps go straight to the wizard panes.
	 */
	public HashMap getCommands() {
		
		return null;
	}

	/**
	 * Return the Node Id for this pane. -1 if no specific node
	 */
	public int getNodeId() {
		
		return -1;
	}

	public void setCommands(HashMap commands) {
		
		return;
	}         
    
    
    
	
}
