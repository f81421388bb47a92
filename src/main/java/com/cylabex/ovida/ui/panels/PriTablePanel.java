package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;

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
        int height = super.getTableHeight(getTable().getRowCount());
        // 250 pixels per model column, so two columns give a 500-pixel-wide table.
        int width = PriTablePanel.COLUMN_WIDTH * getModel().getColumnCount();
        Dimension rowheader = new Dimension(210, height);
        getTable().setPreferredSize(new Dimension(width, height));
        getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
        getRowHeaderTable().setPreferredSize(rowheader);
        JTextField textfield = new JTextField();
        TableTextFieldEditor generalEditor = new TableTextFieldEditor(textfield);
        // Registered for Object, so it covers every column without a more specific class entry.
        // One TableTextFieldEditor both edits and renders cells. objectClass is loaded on first
        // use and then reused.
        getTable().setDefaultEditor(objectClass == null ? (objectClass = PriTablePanel.loadClass("java.lang.Object")) : objectClass, generalEditor);
        getTable().setDefaultRenderer(objectClass == null ? (objectClass = PriTablePanel.loadClass("java.lang.Object")) : objectClass, generalEditor);
        getRowHeader().setPreferredSize(rowheader);
        getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
    }
    
    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        ConfigUiCommand pri = new ConfigUiCommand(330);
        return new ConfigUiCommand[] { pri };
    }

    static Class objectClass;

    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError, so the field
     * initialisation above needs no try block.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
