/*
 * Shows the router's firewall menu: a picture with four buttons laid over it, one each for
 * incoming and outgoing traffic on the ADSL and ISDN links. The constructor builds the widgets,
 * then sets their text and hides the link groups that the router options turn off, then tells the
 * manager to hide its save, send and receive controls. Hovering over a button turns its text blue
 * through highlightText, and leaving it turns all the text black again. Clicking a button asks the
 * manager to build a command map for a firewall instance and, if that works, hands the manager a
 * FirewallFilterPane for the matching node.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class FirewallMenuPane extends RouterPane implements IRouterPaneAction {

	/**
	 * Holds the error texts shown when building a firewall instance's commands fails; it is loaded
	 * once, when the pane is created.
	 */
	private ResourceBundle routerErrorBundle_ = Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE);

	private JButton btnIsdnOut_;

	private JButton btnAdslIn_;

	private JButton btnIsdnIn_;

	private JLabel jLabel1;

	private JButton btnAdslOut_;

	/**
	 * Set first in the constructor; initFirewallMenuPane and every click handler call through it,
	 * so a null manager fails during construction.
	 */
	private IRouterManager manager_ = null;

	private JLayeredPane layeredPane_;

	private JPanel detailsPane_;
	/** Constant to represent the adsl-outgoing button is highlighted */
	private final int ADSL_OUT_ = 1;

	/** Constant to represent the adsl-incoming button is highlighted */
	private final int ADSL_IN_ = 2;

	/** Constant to represent the isdn-outgoing button is highlighted */
	private final int ISDN_OUT_ = 3;

	/** Constant to represent the isdn-incoming button is highlighted */
	private final int ISDN_IN_ = 4;

	/** Constant to represent no button is highlighted */
	private final int NONE_ = 5;

	/**
	 * Creates a new FirewallMenuPane object.
	 * 
	 * @param manager
	 */
	public FirewallMenuPane(IRouterManager manager) {

		// Must be set before initFirewallMenuPane runs, because that method reads router options
		// from the manager; initComponents must come before it too, since initComponents creates
		// the buttons and label that the method fills in.
		manager_ = manager;
		initComponents();
		initFirewallMenuPane();
		// The menu itself holds no commands, so the manager's save, send and receive controls are
		// hidden.
		manager_.showSave(false);
		manager_.showSend(false);
		manager_.showReceive(false);
	}

	/*
	 * -------------------------------------------------------------------------
	 * Private Methods
	 * -------------------------------------------------------------------------
	 */

	/**
	 * Creates the buttons and the background image and lays them out.
	 */
	private void initComponents() {
		detailsPane_ = new JPanel();
		layeredPane_ = new JLayeredPane();
		btnAdslOut_ = new JButton();
		btnAdslIn_ = new JButton();
		btnIsdnOut_ = new JButton();
		btnIsdnIn_ = new JButton();
		jLabel1 = new JLabel();

		setLayout(new BorderLayout());
		setBackground(new java.awt.Color(255, 255, 255));

		detailsPane_.setLayout(new BorderLayout());
		detailsPane_.setBackground(new java.awt.Color(255, 255, 255));

		btnAdslOut_.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		btnAdslOut_.setBackground(new java.awt.Color(255, 51, 153));
		btnAdslOut_.setBorder(null);
		btnAdslOut_.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnAdslOut_ActionPerformed(e);
			}
		});
		btnAdslOut_.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseExited(MouseEvent e) {
				btnAdslOut_MouseExited(e);
			}

			public void mouseEntered(MouseEvent e) {
				btnAdslOut_MouseEntered(e);
			}
		});
		// JLayeredPane has no layout manager, so each button needs explicit bounds to be shown;
		// these place the button over its spot in the picture.
		btnAdslOut_.setBounds(330, 70, 50, 20);
		layeredPane_.add(btnAdslOut_, JLayeredPane.DEFAULT_LAYER);

		btnAdslIn_.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		btnAdslIn_.setBackground(new java.awt.Color(255, 51, 153));
		btnAdslIn_.setBorder(null);
		btnAdslIn_.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnAdslIn_ActionPerformed(e);
			}
		});
		btnAdslIn_.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseExited(MouseEvent e) {
				btnAdslIn_MouseExited(e);
			}

			public void mouseEntered(MouseEvent e) {
				btnAdslIn_MouseEntered(e);
			}
		});
		btnAdslIn_.setBounds(328, 120, 53, 20);
		layeredPane_.add(btnAdslIn_, JLayeredPane.DEFAULT_LAYER);

		btnIsdnOut_.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		btnIsdnOut_.setBackground(new java.awt.Color(255, 51, 153));
		btnIsdnOut_.setBorder(null);
		btnIsdnOut_.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnIsdnOut_ActionPerformed(e);
			}
		});
		btnIsdnOut_.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseExited(MouseEvent e) {
				btnIsdnOut_MouseExited(e);
			}

			public void mouseEntered(MouseEvent e) {
				btnIsdnOut_MouseEntered(e);
			}
		});
		btnIsdnOut_.setBounds(330, 245, 50, 20);
		layeredPane_.add(btnIsdnOut_, JLayeredPane.DEFAULT_LAYER);

		btnIsdnIn_.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 11));
		btnIsdnIn_.setBackground(new java.awt.Color(255, 51, 153));
		btnIsdnIn_.setBorder(null);
		btnIsdnIn_.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnIsdnIn_ActionPerformed(e);
			}
		});
		btnIsdnIn_.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseExited(MouseEvent e) {
				btnIsdnIn_MouseExited(e);
			}

			public void mouseEntered(MouseEvent e) {
				btnIsdnIn_MouseEntered(e);
			}
		});
		btnIsdnIn_.setBounds(330, 288, 53, 20);
		layeredPane_.add(btnIsdnIn_, JLayeredPane.DEFAULT_LAYER);

		jLabel1.setIcon(new ImageIcon(getClass().getResource("/images/router/firewall.jpg")));
		// The 100-pixel left inset shifts the picture to the right inside the label and adds that
		// much to the label's preferred width.
		jLabel1.setBorder(new EmptyBorder(new Insets(1, 100, 1, 1)));
		// A size of -1 by -1 keeps the label from being painted until initFirewallMenuPane sizes
		// it to its preferred size.
		jLabel1.setBounds(0, 0, -1, -1);
		// Added to the same layer after the buttons, so it sits behind them.
		layeredPane_.add(jLabel1, JLayeredPane.DEFAULT_LAYER);

		detailsPane_.add(layeredPane_, BorderLayout.CENTER);

		add(detailsPane_, BorderLayout.CENTER);
	}

	/**
	 * Build the firewall instance and set up the FirewallFilterPane
	 * 
	 * @param evt
	 */
	private void btnIsdnIn_ActionPerformed(ActionEvent evt) {

		HashMap payload = null;

		try {
			// Any exception from building the command map is logged and reported in a dialog with
			// text from the error bundle, and the handler then returns, leaving the current pane
			// in place.
			payload = manager_.buildCommandsFromInstance("ISDN_INCOMING");

		} catch (Exception e) {

			LogManager.error("FirewallMenuPane.btnIsdnInActionPerformed();" + "RouterManager buildCommands() "
					+ " for ISDN Incoming failed.", e);
			JOptionPane.showMessageDialog(this, routerErrorBundle_
					.getString("firewall_isdn_incoming_build_commands_fail_message"));

			return;
		}

		// Passes the built map, with the ISDN incoming node id, to the new filter pane, which is
		// handed to the manager as the router pane.
		manager_.setRouterPane(new FirewallFilterPane(manager_, IRouterManager.ISDN_FIREWALL_INCOMING_NODE_ID, payload));
	}

	/**
	 * Follows the same flow as the ISDN incoming handler, using the ISDN outgoing node id and
	 * error text.
	 */
	private void btnIsdnOut_ActionPerformed(ActionEvent evt) {

		HashMap payload = null;

		try {
			payload = manager_.buildCommandsFromInstance("ADSL_OUTGOING");

		} catch (Exception e) {

			LogManager.error("FirewallMenuPane.btnIsdnOutActionPerformed();" + "RouterManager buildCommands() "
					+ " for ISDN Outgoing failed.", e);
			JOptionPane.showMessageDialog(this, routerErrorBundle_
					.getString("firewall_isdn_outgoing_build_commands_fail_message"));

			return;
		}

		manager_.setRouterPane(new FirewallFilterPane(manager_, IRouterManager.ISDN_FIREWALL_OUTGOING_NODE_ID, payload));
	}

	/**
	 * Follows the same flow, using the ADSL incoming node id and error text.
	 */
	private void btnAdslIn_ActionPerformed(ActionEvent evt) {

		HashMap payload = null;

		try {
			payload = manager_.buildCommandsFromInstance("ADSL_INCOMING");

		} catch (Exception e) {

			LogManager.error("FirewallMenuPane.btnAdslInActionPerformed();" + "RouterManager buildCommands() "
					+ " for ADSL Incoming failed.", e);
			JOptionPane.showMessageDialog(this, routerErrorBundle_
					.getString("firewall_adsl_incoming_build_commands_fail_message"));

			return;
		}

		manager_.setRouterPane(new FirewallFilterPane(manager_, IRouterManager.ADSL_FIREWALL_INCOMING_NODE_ID, payload));
	}

	/**
	 * Follows the same flow, using the ADSL outgoing node id and error text.
	 */
	private void btnAdslOut_ActionPerformed(ActionEvent evt) {

		HashMap payload = null;

		try {
			payload = manager_.buildCommandsFromInstance("ADSL_OUTGOINT");

		} catch (Exception e) {

			LogManager.error("FirewallMenuPane.btnAdslOutActionPerformed();" + "RouterManager buildCommands() "
					+ " for ADSL Outgoing failed.", e);
			JOptionPane.showMessageDialog(this, routerErrorBundle_
					.getString("firewall_adsl_outgoing_build_commands_fail_message"));

			return;
		}

		manager_.setRouterPane(new FirewallFilterPane(manager_, IRouterManager.ADSL_FIREWALL_OUTGOING_NODE_ID, payload));
	}

	/**
	 * clears the highlight when the mouse leaves BtnIsdnIn
	 * 
	 * @param e
	 */
	final void btnIsdnIn_MouseExited(MouseEvent e) {

		// NONE_ matches no branch in highlightText, so all four buttons go back to black text.
		highlightText(NONE_);
	}

	/**
	 * highlights the text on BtnIsdnIn when entered
	 * 
	 * @param e
	 */
	final void btnIsdnIn_MouseEntered(MouseEvent e) {

		highlightText(ISDN_IN_);
	}

	/**
	 * clears the highlight when the mouse leaves BtnIsdnOut
	 * 
	 * @param e
	 */
	final void btnIsdnOut_MouseExited(MouseEvent e) {

		highlightText(NONE_);
	}

	/**
	 * highlights the text on BtnIsdnOut when entered
	 * 
	 * @param e
	 */
	final void btnIsdnOut_MouseEntered(MouseEvent e) {

		highlightText(ISDN_OUT_);
	}

	/**
	 * clears the highlight when the mouse leaves BtnAdslIn
	 * 
	 * @param e
	 */
	final void btnAdslIn_MouseExited(MouseEvent e) {

		highlightText(NONE_);
	}

	/**
	 * highlights the text on BtnAdslIn when entered
	 * 
	 * @param e
	 */
	final void btnAdslIn_MouseEntered(MouseEvent e) {

		highlightText(ADSL_IN_);
	}

	/**
	 * clears the highlight when the mouse leaves BtnAdslOut
	 * 
	 * @param e
	 */
	final void btnAdslOut_MouseExited(MouseEvent e) {

		highlightText(NONE_);
	}

	/**
	 * highlights the text on BtnAdslOut when entered
	 * 
	 * @param e
	 */
	final void btnAdslOut_MouseEntered(MouseEvent e) {

		highlightText(ADSL_OUT_);
	}

	/*
	 * -------------------------------------------------------------------------
	 * Public Methods
	 * -------------------------------------------------------------------------
	 */

	public boolean isFocusTraversable() {
		// Lets the pane take keyboard focus.
		return true;
	}

	/**
	 * The menu has nothing pending to cancel, save or send, so these actions are empty.
	 */
	public void cancel() {

	// do nothing
	}

	/**
	 * No commands belong to the menu; callers get null rather than an empty map.
	 */
	public HashMap getCommands() {
		return null;
	}

	public void setCommands(HashMap cmds) {
	// do nothing
	}

	public int getNodeId() {
		// The menu stands for no router node; the filter panes it opens are given real node ids.
		return -1;
	}

	public String getTitle() {
		// The title is looked up in the names bundle on each call.
		return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("firewall");
	}

	/**
	 * Repeats the constructor's hiding of the manager's save, send and receive controls each time
	 * the pane is refreshed.
	 */
	public void refresh() {
		manager_.showSave(false);
		manager_.showSend(false);
		manager_.showReceive(false);
	}

	public void save() {
	// do nothing
	}

	public void send() {
	// do nothing
	}

	/**
	 * Sets the button texts and hides the parts of the firewall the router options disable.
	 */
	private void initFirewallMenuPane() {

		jLabel1.setIcon(new ImageIcon(getClass().getResource("/images/router/firewall.jpg")));
		// Sizes the label to its preferred size, which includes the 100-pixel left inset, so the
		// whole picture is painted in the layered pane.
		jLabel1.setBounds(0, 0, (int) jLabel1.getPreferredSize().getWidth(), (int) jLabel1.getPreferredSize().getHeight());
		layeredPane_.repaint();

		ResourceBundle b = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);

		// Both links share the same incoming and outgoing labels; only a button's position on the
		// picture shows which link it belongs to.
		btnAdslIn_.setText(b.getString("firewall_incoming"));
		btnAdslOut_.setText(b.getString("firewall_outgoing"));
		btnIsdnIn_.setText(b.getString("firewall_incoming"));
		btnIsdnOut_.setText(b.getString("firewall_outgoing"));

		ConfigurationManager cfManager = null;

		// If loading fails, the error is logged and set-up carries on.
		try {
			cfManager = ConfigurationManager.getInstance();
			cfManager.load("optional_properties");
		} catch (Exception e) {

			LogManager.error("Failed loading optional.properties from ConfigurationManager", e);
		}

		// With ISDN turned off, both ISDN buttons are hidden and the picture is swapped for the
		// ADSL-only one. The label is sized again because the new image can have a different size.
		if (!manager_.getRouterOptionStatus("router_router_firewall_isdn_config")) {
			btnIsdnOut_.setVisible(false);
			btnIsdnIn_.setVisible(false);

			jLabel1.setIcon(new ImageIcon(getClass().getResource("/images/router/adsl_firewall.jpg")));
			jLabel1.setBounds(0, 0, (int) jLabel1.getPreferredSize().getWidth(),
					(int) jLabel1.getPreferredSize().getHeight());
			layeredPane_.repaint();
		}

		// With ADSL turned off, only its buttons are hidden and the picture stays as it is; if
		// both options are off, the ADSL-only picture shows with no buttons.
		if (!manager_.getRouterOptionStatus("router_router_firewall_adsl_config")) {
			btnAdslIn_.setVisible(false);
			btnAdslOut_.setVisible(false);
		}
	}

	/**
	 * Highlights the text on the buttons when the mouse hovers over them.
	 * 
	 * @param btnNumber
	 */
	private void highlightText(int btnNumber) {

		// All four buttons are reset to black first, so at most one is blue at a time, and any
		// value other than the four button constants, NONE_ included, leaves them all black. For
		// example, entering the ADSL incoming button passes 2, which turns all four black and then
		// turns only that button blue.
		btnAdslIn_.setForeground(Color.black);
		btnAdslOut_.setForeground(Color.black);
		btnIsdnIn_.setForeground(Color.black);
		btnIsdnOut_.setForeground(Color.black);

		if (btnNumber == ADSL_OUT_) {

			btnAdslOut_.setForeground(Color.blue);
		}

		else if (btnNumber == ADSL_IN_) {

			btnAdslIn_.setForeground(Color.blue);
		}

		else if (btnNumber == ISDN_OUT_) {

			btnIsdnOut_.setForeground(Color.blue);
		}

		else if (btnNumber == ISDN_IN_) {

			btnIsdnIn_.setForeground(Color.blue);
		}
	}
}
