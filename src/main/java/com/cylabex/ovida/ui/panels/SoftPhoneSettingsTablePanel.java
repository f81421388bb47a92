/*
 * Shows the softphone settings model in a scrolling panel. The body and column header start 400
 * wide and the row header 230. A viewport listener then stretches the body and column header to
 * the viewport width, keeping the height read when configure() ran. Selection listeners are set up
 * last, once every table and viewport has been sized.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SoftPhoneSettingsTablePanel extends GenericPanel
{
	public SoftPhoneSettingsTablePanel( GenericModel model ) throws NullPointerException
	{
		super( model, new GenericTable( model ));
	}
	
	public void configure()
	{
		setName( "softphone_page_name" );
		
		GenericTable ssTable_ = super.getTable();
		ColumnHeaderTable csTable = super.getColumnHeaderTable();
		RowHeaderTable rhTable = super.getRowHeaderTable();
				
		int SS_HEIGHT = (int) ssTable_.getPreferredSize().getHeight();
		int SS_WIDTH = 400;
		// This one width sizes both the row header table and its viewport, so the two match.
		// Unlike the header tables in the SMS allocation panel, these keep their selection
		// enabled.
		int RH_WIDTH = 230;
		
		csTable.setPreferredSize( new Dimension( SS_WIDTH, 50 ));
		rhTable.setPreferredSize( new Dimension( RH_WIDTH, SS_HEIGHT ));
		ssTable_.setPreferredSize( new Dimension( SS_WIDTH, SS_HEIGHT ));

		
		final GenericTable ssTable = ssTable_;
		final ColumnHeaderTable columnTable = csTable;
		// Captured once, so later row changes do not alter the height the listener applies.
		final int tableHeight = SS_HEIGHT;
		

		getViewport().addChangeListener
	    (
	        new ChangeListener()
	        {
			    public void stateChanged( ChangeEvent event )
			    {
					int width = (int) getViewport().getSize().getWidth();
							    
					ssTable.setPreferredSize (new Dimension( width, tableHeight));
					columnTable.setPreferredSize( new Dimension( width, 50 ));
	 			}
			}    
		);
		
		Dimension rowTableSize = new Dimension( RH_WIDTH, tableHeight);			
		Dimension columnTableSize = csTable.getMaximumSize();
		
		getRowHeader().setPreferredSize( rowTableSize );
		getColumnHeader().setPreferredSize( columnTableSize );
		setUpSelectionListeners();
	}
	
	public ConfigUiCommand[] createPanelPopulationCommands()
	{
		// A single command for the softphone parent node fills this panel.
		return new ConfigUiCommand[] { new ConfigUiCommand( NodeConstants.GRIFFIN_SOFTPHONE_PARENT )};
	}
}
