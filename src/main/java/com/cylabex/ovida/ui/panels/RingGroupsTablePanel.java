package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Panel for the ring group table, laid out at a fixed TABLE_WIDTH of 2200 pixels.
 */
public class RingGroupsTablePanel extends GenericPanel
{
// CONSTANTS
	public static final int TABLE_WIDTH = 2200;
	public static final int TABLE_HEIGHT = 500;
// MEMBER VARIABLES
	private final GenericModel ringGroupTableModel_ ;
	
/**************************************************************************
 * Method:		<ctor>
 * Description:	build a new RingGroupsTablePanel
 **************************************************************************/
	public RingGroupsTablePanel( GenericModel ringGroupTableModel ) throws NullPointerException
	{
		// The panel's table is built over the same model that is also kept in
		// ringGroupTableModel_.
		super( ringGroupTableModel, new GenericTable( ringGroupTableModel ));

		ringGroupTableModel_ = ringGroupTableModel;
	}

/**************************************************************************
 * Method:		configure()
 * Description: set the name of the tab and size the tables
 **************************************************************************/
	public void configure()
	{
		setName( "Name" );
		
		GenericTable ringGroupTable = getTable();
		ColumnHeaderTable ringGroupColumnTable = super.getColumnHeaderTable();
		RowHeaderTable ringGroupRowTable = super.getRowHeaderTable();
		
		//set the preferred sizes for tables and viewports
		int RG_HEIGHT = super.getTableHeight( ringGroupTable.getRowCount());

		// Body and column header get the same width so their columns stay the same size. The
		// height comes from getTableHeight for the current row count, so rows added after this
		// call do not change it.
		ringGroupTable.setPreferredSize( new Dimension( TABLE_WIDTH, RG_HEIGHT ));
		ringGroupColumnTable.setPreferredSize( new Dimension( TABLE_WIDTH, RG_HEIGHT));
		
		// editor for text fields
		TableTextFieldEditor editor = new TableTextFieldEditor( new JTextField());
		
		// Registering against Object makes this editor the default for every column that has no
		// more specific class. The same editor object also serves as the renderer.
		ringGroupTable.setDefaultEditor(Object.class, editor );
		ringGroupTable.setDefaultRenderer(Object.class, editor );
		
		// The row header is 100 pixels wide and as tall as the body, so its rows line up with the
		// body rows.
		Dimension rowTableSize = new Dimension( 100, RG_HEIGHT);			
		Dimension columnTableSize = ringGroupColumnTable.getMaximumSize();
		
		
		ringGroupRowTable.setPreferredSize( rowTableSize );
		getRowHeader().setPreferredSize( rowTableSize );
		
		getColumnHeader().setPreferredSize( columnTableSize );
	}
	
	public ConfigUiCommand[] createPanelPopulationCommands()
	{
		return new ConfigUiCommand[] { new ConfigUiCommand( NodeConstants.GROUPS_NODE ) };
	}
}
