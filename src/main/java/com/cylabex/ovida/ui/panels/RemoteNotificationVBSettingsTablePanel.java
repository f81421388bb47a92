/*
 * Lays out a GenericPanel for remote-notification settings whose name is taken from
 * DirectoryServiceAction.NAME. configure sizes the body, the row header and the column header
 * tables from the row and column counts, and it installs one text-field editor for cells.
 * createPanelPopulationCommands returns a single command that fills the model from
 * RN_VBSETTINGS_PARENT_NODE.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.actions.DirectoryServiceAction;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.JTextField;

public class RemoteNotificationVBSettingsTablePanel extends GenericPanel
{
    private static final int COLUMN_WIDTH = 215;
    
    public RemoteNotificationVBSettingsTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn), "directoryService");
    }

    public void configure()
    {
        setName(DirectoryServiceAction.NAME);
        // The height is read once from GenericPanel for the rows present now; rows added later do
        // not change the sizes set here.
        int height = super.getTableHeight(getTable().getRowCount());
        // 215 pixels per model column, so four columns give an 860-pixel-wide table.
        int width = RemoteNotificationVBSettingsTablePanel.COLUMN_WIDTH * getModel().getColumnCount();
        // A 135-pixel row header with the body's height, reused for both the row header table and
        // its viewport.
        Dimension rowheader = new Dimension(135, height);
        getTable().setPreferredSize(new Dimension(width, height));
        // Same width as the body, so each header column stays over its column.
        getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
        getRowHeaderTable().setPreferredSize(rowheader);
        TableTextFieldEditor generalEditor = new TableTextFieldEditor(new JTextField());
        // Registered for Object, the fallback class JTable uses for columns without a more
        // specific entry. One TableTextFieldEditor instance acts as both editor and renderer.
        getTable().setDefaultEditor(Object.class, generalEditor);
        getTable().setDefaultRenderer(Object.class, generalEditor);
        getRowHeader().setPreferredSize(rowheader);
        // The header viewport takes the header table's maximum size, not the width computed above.
        getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
    }
    
    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.RN_VBSETTINGS_PARENT_NODE) };
    }
}
