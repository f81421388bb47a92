/*
 * Lays out a GenericPanel of PRI settings with a row header and a column header table around the
 * main table. configure must run before the panel is shown: it sizes all three tables and installs
 * one text-field editor. createPanelPopulationCommands asks for one node to fill the model.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.JTextField;

public class PriTablePanel extends GenericPanel
{
    private static final int COLUMN_WIDTH = 250;
    
    public PriTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn), "PRI");
    }

    public void configure()
    {
        setName("Name");
        // Height comes from GenericPanel for the row count at this moment, so it reflects only
        // rows already present.
        int height = super.getTableHeight(getTable().getRowCount());
        // 250 pixels per model column, so two columns give a 500-pixel-wide table.
        int width = PriTablePanel.COLUMN_WIDTH * getModel().getColumnCount();
        // The row header is 210 pixels wide but shares the table's height, so its rows line up
        // with the body rows.
        Dimension rowheader = new Dimension(210, height);
        getTable().setPreferredSize(new Dimension(width, height));
        // The column header table takes the body's width so header columns sit over body columns.
        getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
        getRowHeaderTable().setPreferredSize(rowheader);
        TableTextFieldEditor generalEditor = new TableTextFieldEditor(new JTextField());
        // Registered for Object, so it covers every column without a more specific class entry.
        // One TableTextFieldEditor both edits and renders cells.
        getTable().setDefaultEditor(Object.class, generalEditor);
        getTable().setDefaultRenderer(Object.class, generalEditor);
        getRowHeader().setPreferredSize(rowheader);
        // The header viewport is sized from the header table's maximum size.
        getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
    }
    
    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.PRI_SETTINGS_PARENT_NODE) };
    }
}
