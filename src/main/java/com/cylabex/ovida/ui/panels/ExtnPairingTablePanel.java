/*
 * Sets up the extension pairing table panel, whose data table and column header table follow the
 * viewport's width. configure turns off selection in both header tables and sets initial sizes. It
 * then registers a viewport ChangeListener that resizes both tables to the viewport width on every
 * change. The row header and its table are fixed at 140 pixels wide.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ExtnPairingTablePanel extends GenericPanel {

  public ExtnPairingTablePanel( GenericModel model ) throws NullPointerException {
    super(model, new GenericTable(model) );
    model_ = model;
  }

  public void configure() {
    setName("Name");
    int w = 100;
    int h = 0;

    GenericTable ssTable_ = super.getTable();
    ColumnHeaderTable colHeaderTable = super.getColumnHeaderTable();
    colHeaderTable.setRowSelectionAllowed(false);
    colHeaderTable.setColumnSelectionAllowed(false);
    
    RowHeaderTable rowHeaderTable = super.getRowHeaderTable();
    rowHeaderTable.setRowSelectionAllowed(false);
    rowHeaderTable.setColumnSelectionAllowed(false);

    // A ChangeListener is added to the viewport in order
    // to set the dimension of the viewable column table.
    Dimension dim = ssTable_.getPreferredSize();
    // h is captured before the width changes and reused by the listener, so the table keeps this
    // height while its width follows the viewport.
    h = (int) dim.getHeight();
    
    // Resize the column header
     colHeaderTable.setPreferredSize(new Dimension(w,50));
     ssTable_.setPreferredSize(new Dimension(w, h));

    // Add a listener to the viewport.
      final GenericTable table = ssTable_;
      final int height = h;
      // On each viewport change, such as a resize, a viewport 640 pixels wide gives the table 640
      // by h and the column header table 640 by 50.
      getViewport().addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent evt) {
            JViewport v = getViewport();
            int width = (int)(v.getSize().getWidth());
            
            table.setPreferredSize(new Dimension(width, height));
            colHeaderTable.setPreferredSize (new Dimension(width, 50));
          }
        });
    
    Dimension rowHeaderDim = new Dimension(140, h);
    Dimension tableDim = colHeaderTable.getMaximumSize();
    getRowHeader().setPreferredSize(rowHeaderDim);
    // The column header uses the header table's maximum size, not the 100 by 50 preferred size.
    getColumnHeader().setPreferredSize(tableDim);
     Dimension preferredSize = getRowHeaderTable().getPreferredSize();
     getRowHeaderTable().setPreferredSize(new Dimension(140, (int) preferredSize.getHeight()));
     Dimension preferredSize2 = getRowHeader().getPreferredSize();
     getRowHeader().setPreferredSize(new Dimension(140, (int) preferredSize2.getHeight()));
  }

  /**
   * @return an array of commands (currently 1)
   */
  public ConfigUiCommand[] createPanelPopulationCommands() {
    ConfigUiCommand[] commands = new ConfigUiCommand[1];
    commands[0] = new ConfigUiCommand(NodeConstants.EXTN_PAIRING_NODE);
    return commands;
  }

  private GenericModel model_;
}
