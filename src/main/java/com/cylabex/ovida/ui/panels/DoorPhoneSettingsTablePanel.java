/*
 * Sets up the door phone settings table panel. configure widens the row header to ROW_WIDTH, fixes
 * the column header to WIDTH by HEIGHT and gives the data table WIDTH while keeping its own
 * preferred height. createPanelPopulationCommands builds one command for the door phone settings
 * node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

public class DoorPhoneSettingsTablePanel extends GenericPanel {
  
  private final GenericModel model_;
  
  public DoorPhoneSettingsTablePanel( GenericModel model ) throws NullPointerException {
    super(model, new GenericTable(model) );
    model_ = model;
  }

  public void configure() {
    setName("Door Phone Settings");
    
    // The row header table's current preferred height is kept, so only its width changes below.
    int rowHeight = (int) getRowHeaderTable().getPreferredSize().getHeight();
    int colWidth = DoorPhoneSettingsTablePanel.WIDTH;
    
    // Make the row header table wider.
    getRowHeaderTable().setPreferredSize(new Dimension(DoorPhoneSettingsTablePanel.ROW_WIDTH, rowHeight));
    getRowHeader().setPreferredSize(new Dimension(DoorPhoneSettingsTablePanel.ROW_WIDTH, rowHeight));
    
    // HEIGHT is this class's 16-pixel constant, so the column header becomes a single 16-pixel
    // strip as wide as the data table.
    getColumnHeader().setPreferredSize(new Dimension(colWidth, HEIGHT));    
    getColumnHeaderTable().setPreferredSize(new Dimension(colWidth, HEIGHT));    
    
    // Resize the whole table
    getTable().setPreferredSize(new Dimension(colWidth, (int) getTable().getPreferredSize().getHeight()));
  }

  /**
   * @return an array of commands (currently 1)
   */
  public ConfigUiCommand[] createPanelPopulationCommands() {
    ConfigUiCommand[] commands = new ConfigUiCommand[1];
    commands[0] = new ConfigUiCommand(NodeConstants.DOOR_PHONE_SETTINGS_NODE);
    return commands;
  }
  
  public static final int WIDTH = 190;
  public static final int ROW_WIDTH = 240;
  public static final int HEIGHT = 16;  
}
