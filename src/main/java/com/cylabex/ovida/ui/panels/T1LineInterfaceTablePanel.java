/*
 * Configures the GenericPanel that shows the T1 line interface table, passing "PRI" to the
 * superclass. It sizes the table and its row and column headers, and gives every Object-typed cell
 * a single text-field editor that also renders it. createPanelPopulationCommands returns three
 * configuration requests: one for the PRI interface parent node, one for the B-channel count and
 * one for the first backup line node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * 		Panel for the T1 line interface table.
 *		
 */
public class T1LineInterfaceTablePanel extends GenericPanel
{
    /**
     * Preferred width in pixels for each model column, so the table's width grows linearly with
     * the column count.
     */
    private static final int COLUMN_WIDTH = 350;
    
    public T1LineInterfaceTablePanel(GenericModel model)
        throws NullPointerException
    {
        super(model, new GenericTable(model), "PRI");
    }

    public void configure()
    {
        setName("Name");

        // Configure Dimensions for Row Header Panel
        int height = super.getTableHeight(getTable().getRowCount());
        // For example, a model with 4 columns gives a preferred width of 4 × 350 = 1400 pixels.
        int width = (COLUMN_WIDTH * getModel().getColumnCount());

        // The row header keeps a fixed width of 250 pixels at the same height as the table.
        Dimension rowHeaderPanelDimension = new Dimension(250, height);
        getTable().setPreferredSize(new Dimension(width, height));
        getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
        getRowHeaderTable().setPreferredSize(rowHeaderPanelDimension);

        // Configure the default cell editor.
        TableTextFieldEditor tableTextFieldEditor = new TableTextFieldEditor(new JTextField());

        // One editor serves as both editor and renderer for Object-typed columns, so cells look
        // the same whether editing or not.
        getTable().setDefaultEditor(Object.class, tableTextFieldEditor);
        getTable().setDefaultRenderer(Object.class, tableTextFieldEditor);

        getRowHeader().setPreferredSize(rowHeaderPanelDimension);
        getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
		// The returned array keeps the order interface, B-channel count, first backup line.
		ConfigUiCommand interfaceRequest = new ConfigUiCommand(NodeConstants.PRI_INTERFACE_PARENT_NODE);
		ConfigUiCommand bChannelCountRequest = new ConfigUiCommand(NodeConstants.PRI_B_CHANNEL_COUNT_NODE);
		ConfigUiCommand firstBackupLineRequest = new ConfigUiCommand(NodeConstants.PRI_FIRST_BACKUP_LINE_NODE);

        return new ConfigUiCommand[] {interfaceRequest, bChannelCountRequest, firstBackupLineRequest};
	}
}
