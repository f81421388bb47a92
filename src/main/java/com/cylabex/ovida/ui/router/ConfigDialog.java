/*
 * A dialog that hosts a RouterManagerPane for editing a CpeConfigModel within a user session. The
 * constructor builds the Swing widgets, then initConfigDialog creates the manager pane, puts it in
 * the content pane's center and hides the button and title panes. The dialog is then given a fixed
 * size and centred on its parent. Send, Cancel and the window's close control all go through
 * doClose, which records a return status and then hides and disposes the dialog. Callers read that
 * status with getReturnStatus, reach the pane through getManager and swap the panel it shows with
 * setConfigPane.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfigDialog extends javax.swing.JDialog {

	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;
	
    /** Creates new form ConfigDialog
     */
    public ConfigDialog(JDialog parent, boolean modal,
			CpeConfigModel configModel, UserSession userSession,
			OvidaUi ovidaUi, String configPageTitle) {
		super(parent, modal);
		
        // initComponents must run first, because initConfigDialog sets text on and hides the
        // buttons, labels and panels created there; reversing the two calls would dereference null
        // fields.
        initComponents();
        this.initConfigDialog(configModel, userSession, ovidaUi, configPageTitle);
        // This fixed 500 by 450 size replaces the size that pack() chose at the end of
        // initComponents.
        this.setSize(500, 450);
        this.setLocationRelativeTo(parent);
    }
    
    /** @return the return status of this dialog - one of  ConfigDialog.RET_OK or ConfigDialog.RET_CANCEL
     */
    public int getReturnStatus() {
        return returnStatus;
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
    	detailsPane_ = new javax.swing.JPanel();
    	titlePane_ = new javax.swing.JPanel();
    	lblTitle_1_ = new javax.swing.JLabel();
    	lblTitle_2_ = new javax.swing.JLabel();
    	buttonPanel_ = new javax.swing.JPanel();
    	btnSave_ = new javax.swing.JButton();
    	btnSend_ = new javax.swing.JButton();
    	btnCancel_ = new javax.swing.JButton();

    	// Closing the window from its frame is treated the same as Cancel, so the status becomes
    	// RET_CANCEL.
    	addWindowListener(new java.awt.event.WindowAdapter() {
    			public void windowClosing(java.awt.event.WindowEvent evt) {
    				closeDialog(evt);
    			}
    		});

    	detailsPane_.setLayout(new java.awt.BorderLayout());
    	detailsPane_.setBackground(new Color(255,255,255));
    	titlePane_.setLayout(new GridBagLayout());
    	titlePane_.setBackground(new Color(255,255,255));
    	lblTitle_1_.setFont(new Font("Dialog", Font.BOLD, 28));
    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	titlePane_.add(lblTitle_1_, gridBagConstraints);

    	lblTitle_2_.setForeground(new Color(102, 153, 255));
    	lblTitle_2_.setFont(new Font("Dialog", Font.BOLD, 28));
    	GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    	gridBagConstraints1.gridx = 0;
    	titlePane_.add(lblTitle_2_, gridBagConstraints1);
    	
    	detailsPane_.add(titlePane_, BorderLayout.NORTH);
    	// initConfigDialog later adds managerPane_ to the same CENTER region. BorderLayout lays
    	// out only the most recently added component in a region, so the manager pane takes the
    	// space this panel occupies here.
    	getContentPane().add(detailsPane_, BorderLayout.CENTER);

    	buttonPanel_.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
    	buttonPanel_.add(btnSave_);
    	
    	btnSend_.addActionListener(new java.awt.event.ActionListener() {
    			public void actionPerformed(java.awt.event.ActionEvent evt) {
    				btnSend_ActionPerformed(evt);
    			}
    		});

    	buttonPanel_.add(btnSend_);

    	btnCancel_.addActionListener(new java.awt.event.ActionListener() {
    			public void actionPerformed(java.awt.event.ActionEvent evt) {
    				btnCancel_ActionPerformed(evt);
    			}
    		});

    	buttonPanel_.add(btnCancel_);

    	getContentPane().add(buttonPanel_, java.awt.BorderLayout.SOUTH);

    	pack();
    }

	private void btnSend_ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSend_ActionPerformed
		// Send is the only control in this dialog that yields RET_OK.
		doClose(RET_OK);
    }//GEN-LAST:event_btnSend_ActionPerformed
    
	private void btnCancel_ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancel_ActionPerformed
		// TODO: alert user if user configuration will be lost
		doClose(RET_CANCEL);
    }//GEN-LAST:event_btnCancel_ActionPerformed
    
    /** Closes the dialog */
	final void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
		doClose(RET_CANCEL);
    }//GEN-LAST:event_closeDialog
    
	private void doClose(int retStatus) {
		// The status is stored before the dialog is hidden, so a caller blocked in a modal
		// setVisible(true) reads the chosen result once control returns to it.
		returnStatus = retStatus;
        setVisible(false);
        dispose();
    }
    
    /** @param args the command line arguments */
    public static void main(String args[]) {
    }
    
    // Variables declaration - do not modify
	private JPanel titlePane_;
	private JLabel lblTitle_2_;
	private JButton btnSave_;
	private JButton btnSend_;
	private JButton btnCancel_;
	private JPanel buttonPanel_;
	private JLabel lblTitle_1_;
	private JPanel detailsPane_;
    // End of variables declaration//GEN-END:variables
    
    private int returnStatus = RET_CANCEL;

	private CpeConfigModel cpeConfigModel_ = null;

	private UserSession userSession_ = null;

	private OvidaUi ovidaUi_ = null;

	/**
	 * This stays null until initConfigDialog runs, and setConfigPane and getManager both depend on
	 * it having been built.
	 */
	private RouterManagerPane managerPane_ = null;

	private JPanel currentPanel_ = null;

	public void setConfigPane(JPanel configPane) {
		managerPane_.setRouterPane(configPane);
	}

	private void initConfigDialog(CpeConfigModel configModel, UserSession userSession, OvidaUi ovidaUi, String configPageTitle) {
		cpeConfigModel_ = configModel;

		userSession_ = userSession;

		ovidaUi_ = ovidaUi;
		
		// The dialog passes itself to the pane as a constructor argument, along with the session,
		// model, UI and page title it received.
		managerPane_ =  new RouterManagerPane(
			userSession_,
			cpeConfigModel_,
			ovidaUi_,
			this,
			false,
			configPageTitle
		);
		
		managerPane_.enableSave(true);
		managerPane_.enableSend(true);
		
		getContentPane().add(managerPane_, BorderLayout.CENTER);
		
		// ResourceBundle.getString throws MissingResourceException if any of these keys is absent
		// from the router names bundle.
		ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
		btnCancel_.setText(bundle.getString("cancel"));
		btnSave_.setText(bundle.getString("save"));
		btnSend_.setText(bundle.getString("send"));
		lblTitle_1_.setText(bundle.getString("bt_versatility"));
		
		// hide the button and title panes
		//TODO - fix the layout so that this pane can be shown if required
		buttonPanel_.setVisible(false);
		// While titlePane_ stays hidden, the text that setTitle writes into lblTitle_2_ is not
		// visible.
		titlePane_.setVisible(false);

	}
	/**
	 * This overrides Dialog.setTitle, so it sets the second title label and leaves the window's
	 * title bar text unchanged.
	 */
	public void setTitle(String title) {
		lblTitle_2_.setText(title);
	}
	/**
	 * The RouterManagerPane built in initConfigDialog is returned through the IRouterManager type.
	 */
	public IRouterManager getManager(){
    	return managerPane_;
    }
    public boolean getRouterResetState(){
    	// Returns false on every call.
    	return false;
    }
}
