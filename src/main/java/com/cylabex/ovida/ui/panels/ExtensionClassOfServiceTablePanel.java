/*
 * Sets up the extension class of service table panel over a GenericModel. configure widens the row
 * header to 220 pixels and adds a fixed 1000 pixels to the preferred widths of the data table, the
 * column header table and the column header, so all three grow by the same amount.
 * createPanelPopulationCommands returns one command for the class of service node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class ExtensionClassOfServiceTablePanel extends GenericPanel {

  public ExtensionClassOfServiceTablePanel( GenericModel model ) throws NullPointerException {
    super(model, new GenericTable(model) );
    model_ = model;
  }

  public void configure() {
    setName("Extension Class of Service");

    super.getTable();
    // Only the width of the row header table is replaced; its preferred height is kept.
    int rowHeight = (int) getRowHeaderTable().getPreferredSize().getHeight();
    
    // Make the row header table wider.
    getRowHeaderTable().setPreferredSize(new Dimension(220, rowHeight));
    getRowHeader().setPreferredSize(new Dimension(220, rowHeight));
    
    getColumnHeader().setPreferredSize(new Dimension(100, 16));
    // these widths and offsets are a cludge
    Dimension tableDimension = table_.getPreferredSize();
    // Width grows by 100 × 10 = 1000 pixels, so a table preferring 600 pixels becomes 1600 wide
    // with its height unchanged.
    table_.setPreferredSize(new Dimension((int)tableDimension.getWidth() + 100 * 10, (int)tableDimension.getHeight()));
    
    Dimension colHeaderTableDimension = getColumnHeaderTable().getPreferredSize();
    getColumnHeaderTable().setPreferredSize(new Dimension((int)colHeaderTableDimension.getWidth() + 100 * 10, (int)colHeaderTableDimension.getHeight()));
    Dimension colHeaderDimension = getColumnHeader().getPreferredSize();
    // The column header was set to 100 by 16 above, so after this step it ends at 1100 by 16.
    getColumnHeader().setPreferredSize(new Dimension((int)colHeaderDimension.getWidth() + 100 * 10, (int)colHeaderDimension.getHeight()));
  }

  /**
   * @return an array of commands (currently 1)
   */
  public ConfigUiCommand[] createPanelPopulationCommands() {
    ConfigUiCommand[] commands = new ConfigUiCommand[1];
    int count = 20;
    commands[0] = new ConfigUiCommand(NodeConstants.CLASS_OF_SERVICE_NODE);
    return commands;
  }
  
  private final GenericModel model_;
}
