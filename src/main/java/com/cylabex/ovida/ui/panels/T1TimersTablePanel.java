/*
 * Lays out a scrolling table of T1 timers and names the one configuration node whose data fills
 * it. The constructor passes the model and a new GenericTable over it to GenericPanel; configure()
 * then sets preferred sizes for the data table and both headers, and adds a viewport listener that
 * keeps the table and column header as wide as the visible area. createPanelPopulationCommands()
 * supplies the single load command.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class T1TimersTablePanel extends GenericPanel {

   private GenericModel model_;

   public T1TimersTablePanel(GenericModel model) throws NullPointerException {
      super(model, new GenericTable(model),"Name");
      model_ = model;
   }

   public void configure() {



      int PREF_W = 450;
      int PREF_H = 50;

      final GenericTable genericTable = getTable();
      final ColumnHeaderTable columnHeaderTable = getColumnHeaderTable();
      final RowHeaderTable rowHeaderTable = getRowHeaderTable();

      // Read once, so the table keeps the height it had when configure() ran; only the width
      // follows the viewport afterwards.
      final int tableHeight = (int)genericTable.getPreferredSize().getHeight();

      columnHeaderTable.
               setPreferredSize(new Dimension(PREF_W, PREF_H));
      genericTable.setPreferredSize(new Dimension(PREF_W, tableHeight));

      // On each viewport change, e.g. a resize to 600 pixels wide, the table becomes 600 x
      // tableHeight and the column header 600 x 50.
      getViewport().addChangeListener(new ChangeListener() {

         public void stateChanged(ChangeEvent event) {
            int newWidth = (int)getViewport().getSize().getWidth();

            genericTable.
                     setPreferredSize(new Dimension(newWidth, tableHeight));
            columnHeaderTable.
                     setPreferredSize(new Dimension(newWidth, 50));
         }
      });

            // The row header column is a fixed 280 pixels wide and matches the data table's height
            // so rows line up.
            Dimension rowHeaderSize = new Dimension(280,tableHeight);
            Dimension columnHeaderSize = columnHeaderTable.getMaximumSize();

      rowHeaderTable.setPreferredSize(rowHeaderSize);
      getRowHeader().setPreferredSize(rowHeaderSize);
      getColumnHeader().setPreferredSize(columnHeaderSize);
   }

   public ConfigUiCommand[] createPanelPopulationCommands() {
      // One command for the T1 timers parent node; its reply fills the whole table.
      ConfigUiCommand[] commands = new ConfigUiCommand[1];

      commands[0] = new ConfigUiCommand(NodeConstants.T1_TIMERS_PARENT_NODE);
      return commands;
   }

}
