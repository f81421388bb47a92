/*
 * Shows the SMS allocation model in a scrolling panel whose body table stretches to the viewport
 * width. configure() makes the row and column header tables unselectable. It fixes all heights
 * from the body table's preferred height at that moment. It then installs a viewport listener that
 * resizes the body and column header each time the viewport changes.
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

/**
 * This panel is responsible for containing the
 * SMS Alloc table and setting its size.
 */
public class SmsAllocTablePanel extends GenericPanel
{

/**************************************************************************
 * Method:		<ctor>
 * Description:	build a new SmsAllocTablePanel object
 **************************************************************************/
	public SmsAllocTablePanel( GenericModel model ) throws NullPointerException
	{
		// The body table is built on the same model instance that is handed to the panel.
		super( model, new GenericTable( model ));
	}
	
	public void configure()
	{
		setName( "sms_alloc_name" );
		
		GenericTable ssTable_ = super.getTable();
		ColumnHeaderTable csTable = super.getColumnHeaderTable();
		
		// Header tables take no row or column selection; the body table's selection is left as it
		// was.
		csTable.setRowSelectionAllowed( false );
		csTable.setColumnSelectionAllowed( false );
		
		RowHeaderTable rhTable = super.getRowHeaderTable();
				
		rhTable.setRowSelectionAllowed( false );
		rhTable.setColumnSelectionAllowed( false );
		//set the preferred sizes for tables and viewports
		int SS_HEIGHT = (int) ssTable_.getPreferredSize().getHeight();
		// This width only lasts until the viewport listener below first fires and replaces it with
		// the viewport width.
		int SS_WIDTH = 100;

		csTable.setPreferredSize( new Dimension( SS_WIDTH, 50 ));
		rhTable.setPreferredSize( new Dimension( 90, SS_HEIGHT ));
		ssTable_.setPreferredSize( new Dimension( SS_WIDTH, SS_HEIGHT ));

		
		// Final copies are needed because the anonymous listener can only capture final locals.
		// tableHeight freezes the height read above, so rows added later do not change it.
		final GenericTable ssTable = ssTable_;
		final ColumnHeaderTable columnTable = csTable;
		final int tableHeight = SS_HEIGHT;
		

		getViewport().addChangeListener
	    (
	        new ChangeListener()
	        {
			    public void stateChanged( ChangeEvent event )
			    {
					// For example, a 640-wide viewport makes the body 640 by tableHeight and the
					// column header 640 by 50.
					int width = (int) getViewport().getSize().getWidth();
							    
					ssTable.setPreferredSize (new Dimension( width, tableHeight));
					columnTable.setPreferredSize( new Dimension( width, 50 ));
	 			}
			}    
		);
		
		Dimension rowTableSize = new Dimension( 80, tableHeight);			
		Dimension columnTableSize = csTable.getMaximumSize();
		
		getRowHeader().setPreferredSize( rowTableSize );
		getColumnHeader().setPreferredSize( columnTableSize );
		
	    
		// With the sizes set above, this widens the row header table from 90 to 140. The step
		// below widens its viewport from 80 to 130.
		Dimension rowSize = getRowHeaderTable().getPreferredSize();
		getRowHeaderTable().setPreferredSize( new Dimension(
			(int) rowSize.getWidth() + 50,
			(int) rowSize.getHeight()));
			
		Dimension rowSizeViewport = getRowHeader().getPreferredSize();
		getRowHeader().setPreferredSize( new Dimension(
			(int) rowSizeViewport.getWidth() + 50,
			(int) rowSizeViewport.getHeight()));
		
	}
	
	public ConfigUiCommand[] createPanelPopulationCommands()
	{
		// A single command for the SMS allocation node fills this panel.
		return new ConfigUiCommand[] { new ConfigUiCommand( NodeConstants.SMS_ALLOC_NODE )};
	}
	
}
