package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;

import java.awt.Dimension;

import javax.swing.JTextField;

public class PriLinesTablePanel extends GenericPanel
{
    private static final int COLUMN_WIDTH = 150;
    
    public PriLinesTablePanel(GenericModel modelIn)
        throws NullPointerException
    {
        super(modelIn, new GenericTable(modelIn), "PRI");
    }

    public void configure()
    {
        setName("Name");
        int height = super.getTableHeight(getTable().getRowCount());
        // 150 pixels per model column, so three columns give a 450-pixel-wide table.
        int width = PriLinesTablePanel.COLUMN_WIDTH * getModel().getColumnCount();
        Dimension rowheader = new Dimension(130, height);
        getTable().setPreferredSize(new Dimension(width, height));
        getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
        getRowHeaderTable().setPreferredSize(rowheader);
        JTextField textfield = new JTextField();
        TableTextFieldEditor generalEditor = new TableTextFieldEditor(textfield);
        // The Object entry is the fallback JTable uses for any column class without a more
        // specific entry. The same TableTextFieldEditor instance serves as both editor and
        // renderer. The class is loaded once and cached in objectClass.
        getTable().setDefaultEditor(objectClass == null ? (objectClass = PriLinesTablePanel.loadClass("java.lang.Object")) : objectClass, generalEditor);
        getTable().setDefaultRenderer(objectClass == null ? (objectClass = PriLinesTablePanel.loadClass("java.lang.Object")) : objectClass, generalEditor);
        getRowHeader().setPreferredSize(rowheader);
        getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
    }
    
    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        ConfigUiCommand pri = new ConfigUiCommand(331);
        return new ConfigUiCommand[] { pri };
    }

    static Class objectClass;

    /**
     * Wraps the checked ClassNotFoundException in an unchecked error, so callers need no throws
     * clause.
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
