/*
 * Builds a form for choosing where flash is burned to and booted from. The choices come from the
 * misc bundle as comma-separated lists. The update button passes the 1-based positions of both
 * selections to the DiagnosticModel, boot first and then burn after a one-second pause. The combos
 * and button are kept as fields so that listener can reach them.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FlashOptionsPanel extends JPanel {
  public FlashOptionsPanel( final DiagnosticModel diagModel ) {
    setName("Flash Options");
    
    ResourceBundle rb = Localiser.getBundle(Localiser.MISC_BUNDLE);      
    String bootOpts = null;
    String burnOpts = null;
    String[] bootVals = null;
    String[] burnVals = null;
    
    try {
      bootOpts = rb.getString("boot_options");
      burnOpts = rb.getString("burn_options");
    } catch (MissingResourceException mre) {
      LogManager.error("FlashOptionsPanel() had a problem loading locale settings", mre);
    }
    
    // Split the comma separated boot and burn options.
    StringTokenizer st = new StringTokenizer(bootOpts, ",");
    String[] ss = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreTokens()) {
      ss[i++] = st.nextToken();
    }
    st = new StringTokenizer(burnOpts, ",");
    // i is reset before the burn array is filled, and bootVals takes the first array before ss is
    // reused.
    i = 0;
    bootVals = ss;
    ss = new String[st.countTokens()];    
    while (st.hasMoreTokens()) {
      ss[i++] = st.nextToken();
    }
    burnVals = ss;
    burnCombo_ = new JComboBox(burnVals);
    bootCombo_ = new JComboBox(bootVals);      
    // The boot combo takes the burn combo's preferred size so the two combos have equal width.
    bootCombo_.setPreferredSize(burnCombo_.getPreferredSize());

    // Update Button
    updateButton_ = new JButton(rb.getString("set_flash_options"));

    // The two labels.
    JLabel bootFromLabel_ = new JLabel(rb.getString("boot_from"));
    JLabel burnToLabel_ = new JLabel(rb.getString("burn_to"));

    // Add combos and labels to layout.
    // A simple GridBagLayout used.
    GridBagLayout grid = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();

    // Labels go in column 0 anchored east and combos in column 1 anchored west, so each label sits
    // against its combo; the button goes in row 2, column 1.
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0.25;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.EAST;

    // First row
    grid.addLayoutComponent(burnToLabel_, constraints);

    constraints.gridx = 1;
    constraints.anchor = GridBagConstraints.WEST;
    grid.addLayoutComponent(burnCombo_, constraints);

    // Second row
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.anchor = GridBagConstraints.EAST;
    grid.addLayoutComponent(bootFromLabel_, constraints);

    constraints.gridx = 1;
    constraints.anchor = GridBagConstraints.WEST;
    grid.addLayoutComponent(bootCombo_, constraints);

    // Third row
    constraints.gridy = 2;
    constraints.anchor = GridBagConstraints.SOUTH;
    grid.addLayoutComponent(updateButton_, constraints);

    // add passes no constraints, so the constraints registered directly on the layout above stay
    // in effect for each component.
    setLayout(grid);
    
    // Add and listen to the update button
    add(burnCombo_);
    add(bootCombo_);
    add(burnToLabel_);
    add(bootFromLabel_);
    add(updateButton_);
    updateButton_.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // Combo indexes are 0-based and the model receives 1-based values, so the second boot
          // choice sends 2.
          int boot = bootCombo_.getSelectedIndex() + 1;
          int burn = burnCombo_.getSelectedIndex() + 1;
          diagModel.configureBootFlash(boot);
          // Pause between the boot and burn configuration
          try {
            Thread.sleep(1000);
          } catch (InterruptedException ie) {
            LogManager.error("${NAME} had a problem", ie);
          }
          diagModel.configureBurnFlash(burn);
        }
      });
  }
  private JComboBox  burnCombo_; private JComboBox  bootCombo_;
  private JButton updateButton_;
}
