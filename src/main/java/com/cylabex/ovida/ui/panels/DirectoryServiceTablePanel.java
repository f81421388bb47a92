package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.actions.DirectoryServiceAction;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Table panel for the directory service. It passes "directoryService" to GenericPanel as the third
 * constructor argument.
 */
public class DirectoryServiceTablePanel extends GenericPanel {

  public DirectoryServiceTablePanel( GenericModel model ) throws NullPointerException {
    super(model, new GenericTable(model), "directoryService");
  }

  public void configure() {
    setName(DirectoryServiceAction.NAME);

    // Client size calculations
    int hr = super.getTableHeight(getTable().getRowCount());
    // The width is 250 pixels per model column, so 4 columns give 1000.
    int wt = DirectoryServiceTablePanel.COLUMN_WIDTH * getModel().getColumnCount();

    // The row header is 210 wide and as tall as the table, so header rows line up with table rows.
    Dimension rowHeaderDim = new Dimension(210, hr);
    Dimension tableDim = new Dimension(wt, hr);

    getTable().setPreferredSize(tableDim);
    // The column header table gets the table's own width, which keeps each header above its
    // column.
    getColumnHeaderTable().setPreferredSize(new Dimension(wt, hr));
    getRowHeaderTable().setPreferredSize(rowHeaderDim);

    // Modify Text Fields - Editor
    TableTextFieldEditor ttfe = new TableTextFieldEditor(new JTextField());
    // objectClass is resolved once and reused. Registering for Object makes this the fallback
    // editor for any column without a more specific one.
    getTable().setDefaultEditor(objectClass == null ? (objectClass = DirectoryServiceTablePanel.classForName("java.lang.Object")) : objectClass, ttfe);
    // The same instance also renders cells, so display and editing use the same component type.
    getTable().setDefaultRenderer(objectClass == null ? (objectClass = DirectoryServiceTablePanel.classForName("java.lang.Object")) : objectClass, ttfe);

    // Add the row header
    getRowHeader().setPreferredSize(rowHeaderDim);
    getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
  }

  /**
   * @return an array of commands (currently 1)
   */
  public ConfigUiCommand[] createPanelPopulationCommands() {
    ConfigUiCommand nodeRequest = new ConfigUiCommand(307);
    return new ConfigUiCommand[] { nodeRequest };
  }

  
  static Class objectClass;

  private static final int COLUMN_WIDTH = 250;

/**
 * Turns the checked ClassNotFoundException into a NoClassDefFoundError. Only the message is kept.
 */
static Class classForName(String x0) {
    try {
        return Class.forName(x0);
    }
    catch (ClassNotFoundException x1) {
        throw new NoClassDefFoundError(x1.getMessage());
    }
}
}
