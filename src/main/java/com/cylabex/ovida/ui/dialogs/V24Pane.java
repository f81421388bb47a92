/*
 * Builds a serial connection panel with a port list and a speed list, each in a titled box side by
 * side, above a right-aligned row holding the confirm and cancel buttons. The constructor must
 * call initComponents before initPorts and initSpeedInfo, since those fill combo boxes that
 * initComponents creates, and the button row exists only after it. Both lists are filled from the
 * ConnectionInformation and preselect the values stored under "v24_port" and "v24_speed" in
 * ConnectionDialog's shared properties. getPort and getSpeed read back the current selection.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class V24Pane extends BasePanel {

    /**
     * The port and speed box titles come from this bundle under the keys "port" and "speed".
     */
    private ResourceBundle miscBundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);

    private JComboBox portList_;
    private JComboBox speedList_;

    private JPanel detailsPane_;
    private JPanel optionsPane_;
    private JPanel portPane_;
    private JPanel speedPane_;

	private ConnectionInformation connectionInformation_ 	= null;
	
	public V24Pane(ConnectionInformation connectionInformation) {
		super("Connect");

		connectionInformation_ = connectionInformation;

        initComponents();
		initPorts();
        initSpeedInfo();

        optionsPane_.add(confirmButton_);
        optionsPane_.add(cancelButton_);
       
	}

    private void initComponents() {
        GridBagConstraints c;

        detailsPane_ = new JPanel();

        portPane_ = new JPanel();
        portList_ = new JComboBox();

        speedPane_ = new JPanel();
        speedList_ = new JComboBox();

        optionsPane_ = new JPanel();

        setLayout(new BorderLayout());

        detailsPane_.setLayout(new GridBagLayout());
        detailsPane_.setBorder(new EtchedBorder());

        portPane_.setLayout(new BorderLayout());

        portPane_.setBorder(new TitledBorder(miscBundle_.getString("port")));
        portPane_.add(portList_, BorderLayout.CENTER);

        // Both columns use weightx 0.25, so any extra width is split equally between the port box
        // in column 0 and the speed box in column 1.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.ipadx = 30;
        c.weightx = 0.25;
        c.insets = new Insets(5, 5, 5, 5);

        detailsPane_.add(portPane_, c);

        speedPane_.setLayout(new BorderLayout());

        speedPane_.setBorder(new TitledBorder(miscBundle_.getString("speed")));
        speedPane_.add(speedList_, BorderLayout.CENTER);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.ipadx = 30;
        c.weightx = 0.25;
        c.insets = new Insets(5, 5, 5, 5);

        detailsPane_.add(speedPane_, c);

        add(detailsPane_, BorderLayout.CENTER);

        optionsPane_.setLayout(new FlowLayout(FlowLayout.RIGHT));
        optionsPane_.setBorder(new EtchedBorder());

        add(optionsPane_, BorderLayout.SOUTH);

    }
	
	private void initPorts() {
		String[] commPorts = connectionInformation_.getCommPorts();
		
		for(int i=0; i<commPorts.length; i++) {
			portList_.addItem(commPorts[i]);
		}

		// A non-editable JComboBox selects only a value that equals one of its items, so an
		// unknown stored port leaves the first added port selected.
		String port = ConnectionDialog.connectionDialogProps_.getProperty("v24_port");
		if (port != null)
			portList_.setSelectedItem(port);
	}

    private void initSpeedInfo() {
		int commPortSpeeds[] = connectionInformation_.getCommPortSpeeds();

		for(int i=0; i<commPortSpeeds.length; i++) {
			speedList_.addItem(String.valueOf(commPortSpeeds[i]));
		}

        // Speeds are held as strings, so the stored value must match their decimal text, e.g.
        // "9600".
        String speed = ConnectionDialog.connectionDialogProps_.getProperty("v24_speed");
        if (speed != null)
            speedList_.setSelectedItem(speed);
    }

   
    /**
     * Parses the selected speed text back to an int, e.g. "9600" gives 9600; with an empty speed
     * list the selection is null and this throws.
     */
    public int getSpeed() {    	
    	return Integer.parseInt(speedList_.getSelectedItem().toString());
    }

	/**
	 * Returns null when the port list is empty.
	 */
	public String getPort() {
		return (String)portList_.getSelectedItem();
	}

}
