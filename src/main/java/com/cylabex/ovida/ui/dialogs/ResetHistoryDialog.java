/*
 * Shows a diagnostic model's reset history as read-only text in a panel, framed by 30-pixel pad
 * panels on all four sides. The history is read only once, at construction, so later changes in
 * the model appear only in a newly built panel.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ResetHistoryDialog extends JPanel
{
	/** Displays the reset history */
	private JTextArea displayArea;

	/** The button area */
	private JPanel buttonArea;

	private CpeEquipment cpeEquipment_;

	public static final String NAME_KEY = "reset_history_dialog_name";	
	private final DiagnosticModel diagnosticModel_;

	public ResetHistoryDialog(DiagnosticModel diagnosticModel) 
	throws MissingResourceException
	{
		diagnosticModel_ = diagnosticModel;
		// getString throws MissingResourceException when the key is absent, and the constructor
		// passes that exception on.
		String name = Localiser.getBundle (Localiser.MISC_BUNDLE).getString(NAME_KEY);

		if (name == null)
		{
			name = "Key not found in misc locale: " + NAME_KEY;
		}

		super.setName(name);			
		// initComponents creates displayArea, so it must run before the history is written into
		// it.
		initComponents();
		initResetHistoryDisplay();			
	}



	/** Initializes the visual components */
	private void initComponents()
	{
		// The 40-pixel gaps are added on top of the pads' 30 pixels around the text area.
		setLayout(new BorderLayout(40,40));
		displayArea = new JTextArea();
		displayArea.setEditable(false);

		// Provide spacing around edges of dialog
		JPanel pad1 = new JPanel();
		JPanel pad2 = new JPanel();
		JPanel pad3 = new JPanel();
		JPanel pad4 = new JPanel();

		Dimension d = new Dimension(30,30);			
		pad1.setPreferredSize(d);
		pad2.setPreferredSize(d);
		pad3.setPreferredSize(d);
		pad4.setPreferredSize(d);

		// Copies a plain panel's background so the read-only area matches the surrounding panel.
		displayArea.setBackground(pad2.getBackground());
		displayArea.setBorder( BorderFactory.createEtchedBorder() );

		add(displayArea, BorderLayout.CENTER);					
		add(pad3, BorderLayout.NORTH);			
		add(pad2, BorderLayout.EAST);
		add(pad1, BorderLayout.WEST);
		add(pad4, BorderLayout.SOUTH);			
	}

	/** Fills the display area with the reset history */
	private void initResetHistoryDisplay()
	{
		// Display the reset history.
		displayArea.setText(Utilities.stringArrayToString(diagnosticModel_.getResetHistory(), "\n"));

	}
}
