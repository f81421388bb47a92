/*
 * Lays out the confirm and cancel buttons inherited from BasePanel side by side in a flow layout,
 * after giving each the fixed widget size.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.commshandlers.ConnectionInformation;

import java.awt.FlowLayout;

public class UdpPanel extends BasePanel {
	// physical dimension of the widget
	public static final int WIDGET_SIZE_X	= 50;
	public static final int WIDGET_SIZE_Y	= 20;
	
	private final FlowLayout flowLayout_	= new FlowLayout();
	
	public UdpPanel(final ConnectionInformation connectionInformation) {
		super("Connect");
		super.setName(this.getClass().getName());

        // setSize only sets the initial bounds; once init installs the FlowLayout, each button's
        // preferred size decides its placement.
        confirmButton_.setSize(WIDGET_SIZE_X, WIDGET_SIZE_Y);
        cancelButton_.setSize(WIDGET_SIZE_X, WIDGET_SIZE_Y);
		
		init();
	}
	
	private void init() {
		setLayout(flowLayout_);

		add(confirmButton_);
		add(cancelButton_);
	}
}
