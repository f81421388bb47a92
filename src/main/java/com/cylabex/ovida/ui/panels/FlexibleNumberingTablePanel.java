package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.ui.PanelInactiveListener;
import com.cylabex.ovida.ui.actions.FlexibleNumberingAction;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * While this panel is active, OvidaActionContainer's selection actions are switched off.
 */
public class FlexibleNumberingTablePanel extends GenericPanel  implements PanelInactiveListener{
  
  public FlexibleNumberingTablePanel( GenericModel model ) throws NullPointerException {
    super(model, new GenericTable(model) );
  }

  /**
   * panel_name goes to GenericPanel as the third argument, as in the other panels' three-argument
   * calls.
   */
  public FlexibleNumberingTablePanel( GenericModel model, final String panel_name ) throws NullPointerException {
	    super(model, new GenericTable(model), panel_name);
  }

  /**
   * Configure the table panel.
   */
  public void configure() {
    setName(FlexibleNumberingAction.NAME_KEY);

    // store the height required to render the table
    int tableHeight = (int) getTable().getPreferredSize().getHeight();

    // Get the table that retrieves the data for us
    GenericTable table = getTable();
    ColumnHeaderTable colHeaderTable = super.getColumnHeaderTable();

    // The width is 80 pixels per header column, so 12 columns give 960.
    int tableWidth = colHeaderTable.getColumnCount() * 80;
    Dimension tableDim = new Dimension(tableWidth, tableHeight);

    // Same value as ROW_HEADER_WIDTH.
    int wr = ROW_HEADER_WIDTH;
    Dimension rowHeaderDim = new Dimension(wr, tableHeight);

    colHeaderTable.setPreferredSize(tableDim);
    getRowHeaderTable().setPreferredSize(rowHeaderDim);

    // Resize the table
    table.setPreferredSize(new Dimension(tableWidth, tableHeight));

    // Modify Text Fields - Editor
    TableTextFieldEditor ttfe = new TableTextFieldEditor(new JTextField());
    // The shared editor serves as the fallback for every column and also renders its cells.
    table.setDefaultEditor(Object.class, ttfe);
    table.setDefaultRenderer(Object.class, ttfe);

    // Add the row header
    getRowHeader().setPreferredSize(rowHeaderDim);
    getColumnHeader().setPreferredSize(colHeaderTable.getMaximumSize());
  }

  /**
   * @return an array of commands (one, or two when IP phones are present)
   */
  public ConfigUiCommand[] createPanelPopulationCommands() {
    ConfigUiCommand nodeRequest1 = new ConfigUiCommand(NodeConstants.FLEXIBLE_NUMBERING_NODE);
    // The second command is added only when the IP phone count is positive at the moment the
    // commands are built.
    if (CpeEquipment.IP_PHONE_COUNT > 0){
      ConfigUiCommand nodeRequest2 = new ConfigUiCommand(NodeConstants.FLEXNO_MORE_NODE);
      return new ConfigUiCommand[] { nodeRequest1, nodeRequest2 };
    }else
      return new ConfigUiCommand[] { nodeRequest1 };
  }

public static final int ROW_HEADER_WIDTH = 185;

@Override
public void panelClosing() {
	// Selection actions are re-enabled whenever the panel closes or goes inactive, and disabled
	// only while it is active.
	OvidaActionContainer.getInstance().setSelectionActionsAllowed(true);
}

@Override
public void panelActive() {
	OvidaActionContainer.getInstance().setSelectionActionsAllowed(false);
}

@Override
public void panelInactive() {
	OvidaActionContainer.getInstance().setSelectionActionsAllowed(true);
}
}
