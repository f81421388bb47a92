package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * 		Panel for the T1 line interface table.
 *		
 */
public class T1LineInterfaceTablePanel extends GenericPanel
{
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
        // Each model column gets 350 px, so with 3 columns the table is 1050 px wide.
        int width = (COLUMN_WIDTH * getModel().getColumnCount());

        Dimension rowHeaderPanelDimension = new Dimension(250, height);
        getTable().setPreferredSize(new Dimension(width, height));
        // Same size as the data table so the header columns line up with the cells.
        getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
        getRowHeaderTable().setPreferredSize(rowHeaderPanelDimension);

        // Configure the default cell editor.
        JTextField textField = new JTextField();
        TableTextFieldEditor tableTextFieldEditor = new TableTextFieldEditor(textField);

        // One editor serves as both editor and renderer for Object-typed columns, so cells look
        // the same whether editing or not. The class is resolved once and cached in objectClass.
        getTable().setDefaultEditor((objectClass != null? objectClass: (objectClass = lookupClass("java.lang.Object"))), tableTextFieldEditor);
        getTable().setDefaultRenderer((objectClass != null? objectClass: (objectClass = lookupClass("java.lang.Object"))), tableTextFieldEditor);

        getRowHeader().setPreferredSize(rowHeaderPanelDimension);
        getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
    }

    public ConfigUiCommand[] createPanelPopulationCommands()
    {
		ConfigUiCommand cabinetReleaseEnableRequestCommand = new ConfigUiCommand(361);
		ConfigUiCommand receiveLevelAttenuationRequestCommand = new ConfigUiCommand(317);
		ConfigUiCommand transmitLevelAttenuationRequestCommand = new ConfigUiCommand(359);

        // Requests sent to fill the panel, in this order.
        return new ConfigUiCommand[] {cabinetReleaseEnableRequestCommand, receiveLevelAttenuationRequestCommand, transmitLevelAttenuationRequestCommand};
	}
	static Class objectClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so callers need no try
     * block.
     */
    static Class lookupClass(String string)
    {
        try
        {
            return Class.forName(string);
        }
        catch(ClassNotFoundException classNotFoundException)
        {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
}
