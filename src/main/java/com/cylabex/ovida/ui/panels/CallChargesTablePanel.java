/*
 * Sizes the call charges table and its headers, and sets up editing. configure sets the column
 * header table to 200 by 48 and the table to 200 wide at its existing preferred height. The row
 * header table and its viewport are set to 220 wide at that same height. It also installs a text
 * field editor, and createPanelPopulationCommands supplies the node that fills the table.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Panel for the call charges table. It uses a text field editor for all Object cells.
 */
public class CallChargesTablePanel extends GenericPanel {
    public static final int TABLE_WIDTH = 200;
    public static final int TABLE_HEIGHT = 48;
    private final GenericModel callChargesTableModel_;
    
    public CallChargesTablePanel(GenericModel callChargesTableModel) throws NullPointerException {
        super(callChargesTableModel, new GenericTable(callChargesTableModel));
        callChargesTableModel_ = callChargesTableModel;
    }
    
    public void configure() {
        
        setName("Name");
        GenericTable table = getTable();
        ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
        super.getRowHeaderTable();
        
        int prefWidth = TABLE_WIDTH;
        int prefHeight = TABLE_HEIGHT;
        // The table's preferred height is read before its size is changed, and the row header
        // reuses it so header rows line up with table rows.
        int prefHeight2 = (int)table.getPreferredSize().getHeight();
        
        columnHeaderTable.setPreferredSize(new Dimension(prefWidth, prefHeight));
        table.setPreferredSize(new Dimension (prefWidth, prefHeight2));
        
        TableTextFieldEditor tableEditor = new TableTextFieldEditor(new JTextField());
        // One editor instance serves as both editor and renderer for Object cells.
        table.setDefaultEditor(Object.class, tableEditor);
        table.setDefaultRenderer(Object.class, tableEditor);
        
        // Row header width is TABLE_WIDTH + 20, i.e. 220, for both the row header table and its
        // viewport.
        Dimension rowHeader = new Dimension (TABLE_WIDTH + 20, prefHeight2);
        // The column header viewport takes the header table's maximum size, not the 200 by 48
        // preferred size set above.
        Dimension columnHeader = columnHeaderTable.getMaximumSize();
        getRowHeaderTable().setPreferredSize(new Dimension(TABLE_WIDTH + 20, prefHeight2));
        
        getRowHeader().setPreferredSize(rowHeader);
        
        getColumnHeader().setPreferredSize(columnHeader);
        
    }
    
    public ConfigUiCommand[] createPanelPopulationCommands() {
        // Returns one command for the call charges node.
        return new ConfigUiCommand[] {new ConfigUiCommand(NodeConstants.CALL_CHARGES_NODE)};
    }
}
