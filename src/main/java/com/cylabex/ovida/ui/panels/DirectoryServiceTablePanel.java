/*
 * Lays out a table panel over a GenericModel for the directory service parent node. configure
 * sizes the data table, column header table and row header from the model's row and column counts
 * and installs one text-field editor, and createPanelPopulationCommands builds one command naming
 * that node. GenericPanel supplies the tables and header components these methods size.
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

public class DirectoryServiceTablePanel extends GenericPanel {

  public DirectoryServiceTablePanel( GenericModel model ) throws NullPointerException {
    super(model, new GenericTable(model), "directoryService");
  }

  public void configure() {
    setName(DirectoryServiceAction.NAME);

    // Client size calculations
    int tableHeight = super.getTableHeight(getTable().getRowCount());
    // Width grows linearly with the column count: a model with four columns gives 4 × 250 = 1000
    // pixels.
    int tableWidth = DirectoryServiceTablePanel.COLUMN_WIDTH * getModel().getColumnCount();

    // The 210-pixel row header takes the same height as the data table, so the two stay equally
    // tall.
    Dimension rowHeaderDim = new Dimension(210, tableHeight);
    Dimension tableDim = new Dimension(tableWidth, tableHeight);

    getTable().setPreferredSize(tableDim);
    getColumnHeaderTable().setPreferredSize(new Dimension(tableWidth, tableHeight));
    getRowHeaderTable().setPreferredSize(rowHeaderDim);

    // Modify Text Fields - Editor
    TableTextFieldEditor ttfe = new TableTextFieldEditor(new JTextField());
    // Registering for Object makes this the fallback editor for any column without a more
    // specific one.
    getTable().setDefaultEditor(Object.class, ttfe);
    getTable().setDefaultRenderer(Object.class, ttfe);

    // Add the row header
    getRowHeader().setPreferredSize(rowHeaderDim);
    // The column header viewport takes the header table's maximum size rather than the preferred
    // size set just above.
    getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
  }

  /**
   * @return an array of commands (currently 1)
   */
  public ConfigUiCommand[] createPanelPopulationCommands() {
    return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.DIRECTORY_SERVICE_PARENT_NODE) };
  }

  
  private static final int COLUMN_WIDTH = 250;
}
