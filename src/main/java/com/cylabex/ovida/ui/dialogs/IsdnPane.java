/*
 * Collects a phone number to dial, either typed into a plain text field or picked from an editable
 * drop-down of earlier numbers. setHistory decides which of the two is shown, and getPhoneNumber
 * reads from whichever one is visible. The confirm and cancel buttons from BasePanel sit in a
 * right-aligned strip at the bottom.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class IsdnPane extends BasePanel {
    private JComboBox phoneNumbers_;
    private JTextField phoneNumber_;
    private JPanel optionsPane_;
    private JLabel phoneNumberLbl_;
    private JPanel detailsPane_;
    private ConnectionInformation connectionInformation_ =null;

    public IsdnPane(final ConnectionInformation connectionInformation) {
        super ("Dial");
        initComponents();
        connectionInformation_ = connectionInformation;

        optionsPane_.add(confirmButton_);
        optionsPane_.add(cancelButton_);

    }


    private void initComponents () {
        detailsPane_ = new JPanel();
        phoneNumberLbl_ = new JLabel();
        phoneNumber_ = new JTextField();
        phoneNumbers_ = new JComboBox();
        optionsPane_ = new JPanel();

        setLayout(new BorderLayout());

        detailsPane_.setLayout(new GridBagLayout());

        detailsPane_.setBorder(new EtchedBorder());
        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        phoneNumberLbl_.setText(bundle.getString("phone_number"));
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        detailsPane_.add(phoneNumberLbl_, gridBagConstraints1);
    GridBagConstraints BoxBagConstraints3 = new GridBagConstraints();

    BoxBagConstraints3.insets = new Insets(5,5,5,5);
        phoneNumbers_.setMaximumRowCount(5);
        phoneNumbers_.setEditable(true);
        // The drop-down starts hidden, so the plain field is used until setHistory is given a
        // list.
        phoneNumbers_.setVisible(false);

        // Both inputs use the same constraints and sit side by side in one row; the visibility
        // switches keep only one of them showing.
        detailsPane_.add(phoneNumbers_, BoxBagConstraints3);

        phoneNumber_.setColumns(20);
        detailsPane_.add(phoneNumber_, BoxBagConstraints3);

        add(detailsPane_, BorderLayout.CENTER);

        optionsPane_.setLayout(new FlowLayout(FlowLayout.RIGHT));

        optionsPane_.setBorder(new EtchedBorder());
        add(optionsPane_, BorderLayout.SOUTH);

    }

    public String getPhoneNumber () {
    if(phoneNumber_.isVisible()) return(phoneNumber_.getText());
    // With the field hidden, the cast expects the history items to be Strings.
    return((String)phoneNumbers_.getSelectedItem());
    }

    public void setVisible (final boolean show) {
        // When the panel is shown with history, selecting the editor text and taking focus lets
        // the user type over the suggested number straight away.
        if(show && phoneNumbers_.isVisible()) {
            phoneNumbers_.getEditor().selectAll();
            phoneNumbers_.requestFocus();
        }
        super.setVisible (show);
    }
    public void setHistory (final List list) {
        //list may be null
        phoneNumbers_.removeAllItems();
        // Any non-null list, even an empty one, switches to the drop-down, while null switches
        // back to the plain field; items are cleared first so repeated calls do not pile up
        // entries.
        if (list != null) {
            for(int i = 0; i < list.size(); i++) {
                phoneNumbers_.addItem (list.get(i)) ;
            }
            phoneNumber_.setVisible(false);
            phoneNumbers_.setVisible(true);
            phoneNumbers_.getEditor().selectAll();

        } else {
            phoneNumber_.setVisible(true);
            phoneNumbers_.setVisible(false);
        }
    }
}
