/*
 * Panel with a single localised reset button that asks the DiagnosticModel for a PABX cold reset
 * when it is clicked. initComponents puts the button in a grid-bag panel pinned to the top of the
 * pane. initColdResetPane then sets the button text and replaces the empty placeholder border with
 * localised strings from the diagnostics bundle, so it has to run after initComponents.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ColdResetPane
    extends JPanel
{
    /**
     * Set once at construction and used on every click.
     */
    private final DiagnosticModel diagnosticModel_;
    private JButton btnReset_;
    private JPanel detailsPane_;

    public ColdResetPane(DiagnosticModel diagnosticModel)
    {
	diagnosticModel_ = diagnosticModel;
	initComponents();
	initColdResetPane();
    }

    private void initComponents()
    {
	detailsPane_ = new JPanel();

	btnReset_ = new JButton();

	setLayout(new BorderLayout());

	detailsPane_.setLayout(new GridBagLayout());

	detailsPane_.setBorder(new TitledBorder(""));
	btnReset_.setToolTipText("");
	btnReset_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    btnReset_ActionPerformed(evt);
                }
            });

	GridBagConstraints constraints = new GridBagConstraints();
	constraints.insets = new java.awt.Insets(5, 5, 5, 5);
	constraints.anchor = GridBagConstraints.NORTHWEST;
	// The only cell has a nonzero weightx and a north-west anchor, so the extra width goes to that
	// cell and the button sits at its left edge instead of being centred.
	constraints.weightx = 0.25;

	detailsPane_.add(btnReset_, constraints);

	// In NORTH the details panel keeps its preferred height instead of stretching to fill the
	// pane.
	add(detailsPane_, BorderLayout.NORTH);
    }

    private void btnReset_ActionPerformed(ActionEvent evt)
    {
	int result = 0;

	// A false result is only logged; the pane shows the user no message.
	if (!diagnosticModel_.pabxColdReset())
	{
	    LogManager.error("ColdResetPane.btnReset_ActionPerformed();Cold Reset failed");
	}
    }

    private void initColdResetPane()
    {
	this.setName("Cold Reset");

	ResourceBundle bundle = Localiser.getBundle(Localiser.DIAGNOSTICS_BUNDLE);

	btnReset_.setText(bundle.getString("reset"));

	detailsPane_.setBorder(new TitledBorder(bundle.getString(
				    "system_cold_reset")));
    }
}
