/*
 * Shows a CpeEquipment as read-only text, taken once from its toString at construction, in a text
 * area framed by fixed empty panels on every side.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class EquipmentDisplayDialog extends JPanel {

    private JTextArea displayArea;
    private JPanel buttonArea;
    private CpeEquipment cpeEquipment_;

    public EquipmentDisplayDialog(CpeEquipment equip) {
		ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
		String name = bundle.getString("EquipmentDialogName");
		if(name == null ) {
			name = "PABX Equipment status";
		}
		super.setName(name);

        cpeEquipment_ = equip;
          initComponents();
          // Must follow initComponents, which creates the text area this method fills.
          initEquipmentDisplayDialog();
    }

    private void initComponents() {
        // The 40-pixel gaps together with the four 30x30 empty edge panels form the margin around
        // the text area.
        this.setLayout( new BorderLayout(40, 40) );

        displayArea = new JTextArea();
        displayArea.setEditable(false);

    JPanel WPanel = new JPanel();
    JPanel EPanel = new JPanel();
    JPanel NPanel = new JPanel();
    JPanel SPanel = new JPanel();

    	Dimension panelDimension = new Dimension(30, 30);
    	WPanel.setPreferredSize(panelDimension);
    	EPanel.setPreferredSize(panelDimension);
    	NPanel.setPreferredSize(panelDimension);
    	SPanel.setPreferredSize(panelDimension);

        // Borrowing a plain panel's background makes the text area blend into the dialog, with the
        // etched border marking its edge.
        displayArea.setBackground(EPanel.getBackground());
        displayArea.setBorder(BorderFactory.createEtchedBorder());

        this.add( displayArea, BorderLayout.CENTER );
        this.add( NPanel, BorderLayout.NORTH );
        this.add( EPanel, BorderLayout.EAST );
        this.add( WPanel, BorderLayout.WEST );
        this.add( SPanel, BorderLayout.SOUTH );
    }

    private void initEquipmentDisplayDialog() {
          displayArea.setText(cpeEquipment_.toString());
    }
}
