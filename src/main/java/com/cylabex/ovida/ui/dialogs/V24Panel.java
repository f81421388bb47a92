/*
 * Builds a serial connection panel in a GridBagLayout: the speed box and the port box share row 0,
 * and the cancel and confirm buttons sit on row 2. The constructor converts the speeds before
 * creating the speed box, because that box is built directly from the converted array. The ports
 * come straight from the ConnectionInformation. getPort and getSpeed read back whatever is
 * currently selected.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.commshandlers.ConnectionInformation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;

public class V24Panel extends BasePanel {
	private final GridBagLayout gridBagLayout_ 	= new GridBagLayout();
	
    private final JComboBox commPortBox_;										 
    private final JComboBox commPortSpeedBox_;
    
	// physical dimension of the widget
	public static final int WIDGET_SIZE_X	= 50;
	public static final int WIDGET_SIZE_Y	= 20;
	                                                                   	                              
    
    
	public V24Panel(final ConnectionInformation connectionInformation) {
		super("Connect");

		final Integer[] commPortSpeeds = getCommPortSpeeds(connectionInformation);
        
		super.setName(this.getClass().getName());

		
		commPortBox_ = new JComboBox(connectionInformation.getCommPorts());
		commPortBox_.setName("commPortBox_");
        commPortBox_.setSize(WIDGET_SIZE_X, WIDGET_SIZE_Y);

        commPortSpeedBox_ =  new JComboBox(commPortSpeeds);
        commPortSpeedBox_.setName("commPortSpeedsBox_");
        commPortSpeedBox_.setSize(WIDGET_SIZE_X, WIDGET_SIZE_Y);
        
        confirmButton_.setName("confirmButton_");
        confirmButton_.setSize(WIDGET_SIZE_X, WIDGET_SIZE_Y);
        
        cancelButton_.setName("cancelButton_");
        cancelButton_.setSize(WIDGET_SIZE_X, WIDGET_SIZE_Y);
        
        
        init();
	}
	
	private void init() {
		setLayout(gridBagLayout_);
		// A single constraints object is reused. setConstraints stores a copy, so later changes do
		// not affect widgets already added, but every field set for one widget carries over to the
		// next unless it is reset.
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();

		
		// COMMS PORT STUFF
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		
		// The port box goes in column 1 of row 0 and stretches horizontally across its cell.
		gridBagLayout_.setConstraints(commPortBox_, gridBagConstraints);
		add(commPortBox_);
		
		
        // COMMS PORT SPEED STUFF
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		// Column 0 of row 0 puts the speed box to the left of the port box; fill is still
		// HORIZONTAL, carried over from the port box settings.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagLayout_.setConstraints(commPortSpeedBox_, gridBagConstraints);
        add(commPortSpeedBox_);

        
		// CANCEL BUTTON
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		// Cancel starts at column 0 and spans two columns, so it covers the cells under both
		// boxes; the top inset of 10 leaves a gap below them.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagLayout_.setConstraints(cancelButton_, gridBagConstraints);
		add(cancelButton_);
          
		// OK STUFF
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints.gridwidth = 1;
		// Confirm sits in column 2 of row 2, to the right of the two columns that cancel covers;
		// fill NONE is carried over from the cancel settings.
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagLayout_.setConstraints(confirmButton_, gridBagConstraints);
		add(confirmButton_);
	}
	
	

    /**
     * Get the COMMS port selected via the Connect dialog
     * @return Name of selected COMMS port e.g. "Com5"
     */
    public String getPort() {
        return (String)commPortBox_.getSelectedItem();
    }

    /**
     * Get the COMMS port speed selected via the Connect dialog
     * @return COMMS port speed e.g. 9600
     */
    public int getSpeed() {    	
    	// The items are Integers, so toString followed by parseInt returns the same number, e.g.
    	// 9600; with an empty list the selection is null and this throws.
    	return Integer.parseInt(commPortSpeedBox_.getSelectedItem().toString());
    }

    
    // PRIVATES
    
    /**
     * Convert an array of comms port speeds from integers to Integers
     * @param info ConnectionInformation instance describing the connection
     * @return Array containing supported comms port speeds as Integers
     */
    private static Integer[] getCommPortSpeeds(ConnectionInformation info) {
        // Each int is boxed because the JComboBox array constructor takes objects; order and
        // length stay the same, e.g. {9600, 19200} becomes two Integers in that order.
        final int[] temp = info.getCommPortSpeeds();
        final Integer[] speeds = new Integer[temp.length];
        
        for (int i = 0; i < temp.length; i++) {
          	speeds[i] = new Integer(temp[i]);
        }
        
        return speeds;
    }
}
