/*
 * Offers one button that asks the DiagnosticModel to reset the PRI card, under a red warning
 * label. The constructor registers the panel for UI events, takes its name from the reset PRI
 * action and builds the layout. The button's enabled state then follows UI events: "Disconnected"
 * disables it and "Connected" enables it. Clicking the button calls sendResetPri on the model
 * given to the constructor.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ResetPriPanel extends JPanel implements UiEventListener
{
    /**
     * Target of the reset request; read by the inner ResetActionListener.
     */
    private DiagnosticModel diagModel_; 
    private JButton resetBtn_;
    private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JLabel hdrLabel;
  private javax.swing.JLabel promptLabel;
    
    public ResetPriPanel(DiagnosticModel modelIn)
    {
        diagModel_ = modelIn;
        // Registering here makes eventOccurred receive the UI's events.
        OvidaActionContainer.ovidaUi.registerUiEventListener(this);
        setName(OvidaActionContainer.getInstance().resetPriAction_.getName());
       initComponents();
       // Texts and the listener are set after initComponents because the button and labels are
       // created there.
       resetBtn_.setText("Reset Now");
       resetBtn_.addActionListener(new ResetActionListener());
       hdrLabel.setText("Warning: This will reset all calls in progress on PRI lines!");
       promptLabel.setText("Reset the PRI Card:");
    }
    
    /**
     * The warning label sits in the top row. The centre holds a GridBagLayout row with the prompt
     * in column 0, padded 20 pixels on the right, and the button in column 1.
     */
    private void initComponents() {
          setLayout(new java.awt.BorderLayout());

          jPanel1 = new javax.swing.JPanel();
          jPanel2 = new javax.swing.JPanel();
          resetBtn_ = new javax.swing.JButton();
          hdrLabel = new javax.swing.JLabel();
          promptLabel = new javax.swing.JLabel();

          jPanel1.setLayout(new java.awt.GridBagLayout());

          java.awt.GridBagConstraints gridBagConstraints1;
          java.awt.Insets insets = new java.awt.Insets(0, 0, 0, 20);
          gridBagConstraints1 = new java.awt.GridBagConstraints();
          gridBagConstraints1.insets = insets;
          gridBagConstraints1.gridx = 0;
          gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
          jPanel1.add(promptLabel, gridBagConstraints1);

          gridBagConstraints1 = new java.awt.GridBagConstraints();
          gridBagConstraints1.gridx = 1;
          jPanel1.add(resetBtn_, gridBagConstraints1);

          hdrLabel.setForeground(java.awt.Color.red);
          jPanel2.add(hdrLabel);

          add(jPanel2, java.awt.BorderLayout.NORTH);

          add(jPanel1, BorderLayout.CENTER);
         }
    
    /* (non-Javadoc)
     * @see com.cylabex.ovida.ui.UiEventListener#eventOccurred(com.cylabex.ovida.ui.UiEvent)
     */
    public void eventOccurred(UiEvent event)
    {
        // Other descriptions leave the button as it is. A JButton starts enabled, so the button
        // stays usable until a "Disconnected" event arrives.
        if (event.getDescription().equals("Disconnected"))
        {
            resetBtn_.setEnabled(false);
        } else if (event.getDescription().equals("Connected")) {
            resetBtn_.setEnabled(true);
        }
    }
    
    /**
     * Each click sends one reset request straight to the model.
     */
    private class ResetActionListener implements ActionListener {

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e)
        {
            diagModel_.sendResetPri();
        }
    }
}
