package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

/**
 * Contains the special scroll pane where tables of data may be viewed/edited.
 * e.g. DSS Extensions are such a table.
 *
 */
public class DSSExtensionTablePanel
  extends GenericPanel {

  private final GenericModel model_;

  /**
   * Creates a new instance of DSSExtensionTablePanel
   */
  public DSSExtensionTablePanel(GenericModel model) throws NullPointerException {
    super(model, new GenericTable(model));
    model_ = model;
  }

  /**
   * Configures the panel at start up.
   */
  public void configure() {
    this.setName("DSS Extensions configuration");

    // Keeps the row header table's current preferred height and only fixes its width at 100.
    int rowHeight_ = (int) this.getRowHeaderTable().getPreferredSize().
        getHeight();

    this.getRowHeaderTable().setPreferredSize(new Dimension(100, rowHeight_));
    this.getRowHeader().setPreferredSize(new Dimension(100, rowHeight_));
    this.getColumnHeader().setPreferredSize(new Dimension(250, 16));
    // Data and column header tables get equal column widths so the headers line up. The column
    // header table needs at least as many columns as the data table.
    for (int i = 0; i < this.getTable().getColumnCount(); i++) {
      this.getTable().getColumnModel().getColumn(i).setPreferredWidth(200);
      this.getColumnHeaderTable().getColumnModel().getColumn(i).
          setPreferredWidth(200);
    }
  }

  /**
   * Creates the commands used to populate the panel.
   */
  public ConfigUiCommand[] createPanelPopulationCommands() {
    // A single command built from the fixed id populates the panel.
    ConfigUiCommand[] populationCommands_ = new ConfigUiCommand[1];
    populationCommands_[0] = new ConfigUiCommand(NodeConstants.DSS_EXTENSION_NODE);
    return populationCommands_;
  }

}
