package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.commshandlers.ConnectionInformation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The <code>UdpPane</code> displays appropriate fields and information available to provide the
 * information needed to bind a  <code>UDP</code> connection to some target (For example,
 * a board).
 *
 */

public class UdpPane extends BasePanel

{
    private JPanel optionsPane_;
    private JPanel detailsPane_;

    private ConnectionInformation connectionInformation_ = null;

    /**
     * Construct a udp connection pane.
     * @param connInfo - details of the connection used in the pane.
     */
    public UdpPane(ConnectionInformation connInfo)
    {
        super("Connect");
        
        initComponents();

        connectionInformation_ = connInfo;

        // Buttons are inherited from BasePanel. They can only be added after initComponents has
        // created optionsPane_.
        optionsPane_.add(confirmButton_);
        optionsPane_.add(cancelButton_);

    }

    private void initComponents()
    {
        detailsPane_ = new JPanel();
        optionsPane_ = new JPanel();

        setLayout(new BorderLayout());

        detailsPane_.setLayout(new FlowLayout(FlowLayout.RIGHT));

        add(detailsPane_, BorderLayout.CENTER);

        optionsPane_.setLayout(new FlowLayout(FlowLayout.RIGHT));

        add(optionsPane_, BorderLayout.SOUTH);

    }

}
