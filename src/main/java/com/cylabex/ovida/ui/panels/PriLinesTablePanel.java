/*
 * Lays out the PRI lines settings table and passes "PRI" as a third argument to the GenericPanel
 * constructor. configure() sizes each column at 150 pixels and installs one text-field editor that
 * also renders every cell. Widths and height come from the model's column and row counts at the
 * moment configure() runs.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.JTextField;

public class PriLinesTablePanel extends GenericPanel
{
    /**
     * Fixed width for each column; a model with three columns gives a 450-pixel-wide table.
     */
    private static final int COLUMN_WIDTH = 150;
    
    public PriLinesTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn), "PRI");
    }

    public void configure()
    {
        setName("Name");
        // getTableHeight gets the row count as it is now, so rows added later change nothing until
        // configure() runs again.
        int height = super.getTableHeight(getTable().getRowCount());
        int width = PriLinesTablePanel.COLUMN_WIDTH * getModel().getColumnCount();
        Dimension rowheader = new Dimension(130, height);
        getTable().setPreferredSize(new Dimension(width, height));
        // The column header table gets the body's full height rather than a header-sized one. The
        // column header viewport below takes the header table's maximum size instead.
        getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
        getRowHeaderTable().setPreferredSize(rowheader);
        TableTextFieldEditor generalEditor = new TableTextFieldEditor(new JTextField());
        // The Object entry is the fallback JTable uses for any column class without a more
        // specific entry. The same TableTextFieldEditor instance serves as both editor and
        // renderer.
        getTable().setDefaultEditor(Object.class, generalEditor);
        getTable().setDefaultRenderer(Object.class, generalEditor);
        getRowHeader().setPreferredSize(rowheader);
        getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
    }
    
    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.PRI_LINES_SETTINGS_PARENT_NODE) };
    }
}
