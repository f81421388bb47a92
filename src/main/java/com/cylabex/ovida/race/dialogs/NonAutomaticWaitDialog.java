/*
 * Shows a modal, read-only summary of contact, dial and site details for a manual access step and
 * reports whether the user pressed OK or cancelled. The constructor builds the components and
 * fills the text fields. It hides the contact number and contact location rows, sets the labels
 * and the border title from the RACE strings resource bundle, and only then sizes and places the
 * window. Every way of closing goes through doClose, which records RET_OK or RET_CANCEL before
 * hiding the dialog. A caller shows the dialog, which blocks because it is modal, then reads
 * getReturnStatus().
 */
package com.cylabex.ovida.race.dialogs;

import com.cylabex.ovida.util.Localiser;

import java.util.ResourceBundle;

import javax.swing.border.TitledBorder;

public class NonAutomaticWaitDialog extends javax.swing.JDialog
{
    /**
     * Each lbl-prefixed label is paired with the text field of the same name. The labels are left
     * blank in initComponents and get their text later in initNonAutomaticDialog.
     */
    private javax.swing.JLabel lblSiteAddress_;
    private javax.swing.JTextField contactName_;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel lblDialType_;
    private javax.swing.JLabel lblContactNumber_;
    private javax.swing.JLabel lblNonAutomaticInstructions_;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField contactNumber_;
    private javax.swing.JLabel lblContactName_;
    private javax.swing.JButton cancelButton;
    private javax.swing.JTextField siteAddress_;
    private javax.swing.JTextField dialNumber_;
    private javax.swing.JLabel lblDialNumber_;
    private javax.swing.JLabel lblSiteCustomerName_;
    private javax.swing.JTextField dialType_;
    private javax.swing.JLabel lblContactLocation_;
    private javax.swing.JTextField siteCustomerName_;
    private javax.swing.JTextField contactLocation_;
    private javax.swing.JPanel detailsPane_;
    
    public static final int RET_OK = 1;
    public static final int RET_CANCEL = 0;
    /**
     * Starts as RET_CANCEL, so any close other than the OK button reports a cancel.
     */
    private int returnStatus = RET_CANCEL;
    /**
     * Used only to build the detail panel's border title; it is stored before
     * initNonAutomaticDialog reads it.
     */
    private String accessType_ = null;
    
    public NonAutomaticWaitDialog(java.awt.Frame parent, 
            String cName,
            String dNumber, 
            String dType,
            String aType,
            String scName, 
            String sAdress)
    {
        // Passes null for the contact number and location, which belong to the rows that the full
        // constructor hides.
        this(parent, cName, null, null, dNumber, dType, aType, scName, sAdress);
    }
       
    
    public NonAutomaticWaitDialog(java.awt.Frame parent, 
            String cName,
            String cNumber, 
            String cLocation, 
            String dNumber, 
            String dType,
            String aType,
            String scName, 
            String sAdress)
    {
        // The true argument makes the dialog modal, so showing it blocks the caller until doClose
        // hides it.
        super(parent, true);
        // Has to run first, because every component field is null until it is created here.
        initComponents();
        accessType_ = aType;
        contactName_.setText(cName);
        dialNumber_.setText(dNumber);
        dialType_.setText(dType);
        siteCustomerName_.setText(scName);
        siteAddress_.setText(sAdress);
        // Hidden components take no space in GridBagLayout, so these two rows close up and the
        // rows below move up.
        lblContactNumber_.setVisible(false);
        lblContactLocation_.setVisible(false);
        contactNumber_.setVisible(false);
        contactLocation_.setVisible(false);
        // Runs after accessType_ is set, because it builds the border title from it, and before
        // pack, so the label texts count when the window is sized.
        initNonAutomaticDialog();
        // Sizes the window again now that the labels hold their real text; the pack at the end of
        // initComponents measured blank labels.
        pack();
        // Placed after pack so the dialog is centred using its final size.
        setLocationRelativeTo(parent);
    }
   
    public int getReturnStatus()
    {
        return returnStatus;
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        detailsPane_ = new javax.swing.JPanel();
        lblContactName_ = new javax.swing.JLabel();
        contactName_ = new javax.swing.JTextField();
        lblContactNumber_ = new javax.swing.JLabel();
        contactNumber_ = new javax.swing.JTextField();
        lblContactLocation_ = new javax.swing.JLabel();
        contactLocation_ = new javax.swing.JTextField();
        lblDialNumber_ = new javax.swing.JLabel();
        dialNumber_ = new javax.swing.JTextField();
        lblDialType_ = new javax.swing.JLabel();
        dialType_ = new javax.swing.JTextField();
        lblSiteCustomerName_ = new javax.swing.JLabel();
        siteCustomerName_ = new javax.swing.JTextField();
        lblSiteAddress_ = new javax.swing.JLabel();
        siteAddress_ = new javax.swing.JTextField();
        lblNonAutomaticInstructions_ = new javax.swing.JLabel();

        // Closing from the title bar counts as a cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // Right alignment puts OK and Cancel at the right edge of the bottom strip.
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // Every row follows one pattern: the label goes in column 0 and the field in column 1.
        // Both keep gridy at RELATIVE, anchor NORTHWEST and insets of 5, which leaves 10 pixels
        // between neighbouring cells.
        detailsPane_.setLayout(new java.awt.GridBagLayout());

        // Holds an empty title until initNonAutomaticDialog replaces the border with one that
        // includes the access type.
        detailsPane_.setBorder(new javax.swing.border.TitledBorder(""));
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // Both columns carry the same weight of 0.25, so they share any extra width equally.
        // Example: 100 extra pixels give 50 to each column.
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblContactName_, gridBagConstraints1);

        // No field accepts input; the dialog only displays values passed to the constructor.
        contactName_.setEditable(false);
        contactName_.setColumns(20);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(contactName_, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblContactNumber_, gridBagConstraints1);

        contactNumber_.setEditable(false);
        contactNumber_.setColumns(20);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(contactNumber_, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblContactLocation_, gridBagConstraints1);

        contactLocation_.setEditable(false);
        contactLocation_.setColumns(20);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(contactLocation_, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblDialNumber_, gridBagConstraints1);

        dialNumber_.setEditable(false);
        dialNumber_.setColumns(20);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(dialNumber_, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblDialType_, gridBagConstraints1);

        dialType_.setEditable(false);
        dialType_.setColumns(20);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(dialType_, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblSiteCustomerName_, gridBagConstraints1);

        siteCustomerName_.setEditable(false);
        siteCustomerName_.setColumns(20);
        // Only the two site fields get this fixed grey background; the other read-only fields keep
        // the default look.
        siteCustomerName_.setBackground(new java.awt.Color(204, 204, 204));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(siteCustomerName_, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblSiteAddress_, gridBagConstraints1);

        siteAddress_.setEditable(false);
        siteAddress_.setColumns(20);
        siteAddress_.setBackground(new java.awt.Color(204, 204, 204));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(siteAddress_, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Spanning two columns lets the instruction text run under both the labels and the fields
        // instead of squeezing into column 0.
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.25f;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        detailsPane_.add(lblNonAutomaticInstructions_, gridBagConstraints1);

        getContentPane().add(detailsPane_, java.awt.BorderLayout.CENTER);

        // Measures the window while the labels are still blank; the constructor packs again after
        // the text is set.
        pack();
    }//GEN-END:initComponents
    
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // The only path that reports RET_OK.
        doClose(RET_OK);
    }//GEN-LAST:event_okButtonActionPerformed
    
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        doClose(RET_CANCEL);
    }//GEN-LAST:event_cancelButtonActionPerformed
    
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        doClose(RET_CANCEL);
    }//GEN-LAST:event_closeDialog
    
    private void doClose(int retStatus)
    {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * Initialise the non-automatic dialog.
     *
     */
    private void initNonAutomaticDialog() {
        // ResourceBundle.getString throws MissingResourceException for a key the bundle lacks, so
        // every key used here must be present in the RACE strings bundle.
        ResourceBundle defBundle = Localiser.getBundle(Localiser.RACE_STRINGS_BUNDLE);
        lblContactName_.setText(defBundle.getString("contact_name"));
        lblContactNumber_.setText(defBundle.getString("contact_number"));
        lblContactLocation_.setText(defBundle.getString("contact_location"));
        lblDialNumber_.setText(defBundle.getString("dial_number"));
        lblDialType_.setText(defBundle.getString("dial_type"));
        lblSiteCustomerName_.setText(defBundle.getString("site_customer_name"));
        lblSiteAddress_.setText(defBundle.getString("site_address"));
        // The title is the first text, the access type and the second text joined by single
        // spaces. Example: "A", "dial" and "B" give "A dial B". If accessType_ is null, the word
        // null is shown in its place.
        detailsPane_.setBorder(new TitledBorder(
                defBundle.getString("title_border1") + " " 
                + accessType_ + " " + defBundle.getString("title_border2")));
        // Put in the spanning bottom row, so long instruction text widens the whole panel when
        // pack runs.
        lblNonAutomaticInstructions_.setText(
                defBundle.getString("non_automatic_instructions"));
    }

    
}
