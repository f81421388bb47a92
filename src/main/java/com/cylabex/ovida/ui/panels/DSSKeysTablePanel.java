package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.misc.ClipboardAdapter;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdom.Element;

/**
 * This class is responsible for rendering the DSS key programming panel
 *
 * A popup menu allows a programming value to be copied across a row
 *
 */

public class DSSKeysTablePanel extends GenericPanel
{
	/**
	 * Read directly by TableMouseListener through its panel reference, so both work on the same
	 * model.
	 */
	private final GenericModel model_;
	private ClipboardAdapter clipAdapter_;

	public DSSKeysTablePanel(GenericModel model)
	throws NullPointerException
	{

		// The table is built on the same model, so values written through model_ show up in the
		// table.
		super(model, new GenericTable(model));
		model_ = model;
        /* the clipboard adapter allows us to move programming from one DSS programming position to another */
        clipAdapter_ = new ClipboardAdapter(getTable(), ClipboardAdapter.ALLOW_PASTE_BOTH);

	}
	public void configure()
	{
    int rowHeight;

      setName("DSS Key Programming.");

      /* re-size the row header table in particular as it is rather large at the moment */
       rowHeight = (int) getRowHeaderTable().getPreferredSize().getHeight();
       // The height is measured just before and kept as it is, so only the width changes to 100.
       getRowHeaderTable().setPreferredSize(new Dimension(100,rowHeight));
       getRowHeader().setPreferredSize(new Dimension(100,rowHeight));

       /* the column header panel needs expansion too */
      getColumnHeader().setPreferredSize(new Dimension(200,16));

     /*
      *	change the size of each column ready for sizing
      * 	only need to build this once
      */
      for ( int i = 0; i < getTable().getColumnCount(); i++ )
      {
         // The data table and the column header table get the same width, so each header stays
         // over its column. This assumes the header table has at least as many columns as the data
         // table.
         getTable().getColumnModel().getColumn(i).setPreferredWidth(175);
         getColumnHeaderTable().getColumnModel().getColumn(i).setPreferredWidth(175);
      }

      /*
       * add a listener to the table that can be used to display a popup
       * menu from which the user can select to change all values in the
       * row to be set to the same value.
       */
       TableMouseListener ml = new TableMouseListener(this);
       // The listener keeps a reference to this panel so it can reach model_ and table_ when the
       // menu item is chosen.
       table_.addMouseListener(ml);

	}

    /*	createPanelPopulationCommands

          Overrides GenericPanel.createPanelPopulationCommands.

           parameters: -	none

          returns: command - a default panel population command
      */
      public ConfigUiCommand[] createPanelPopulationCommands()
      {
         ConfigUiCommand[] commands;

            commands = new ConfigUiCommand[1];
              // This is the same node id, 229, that TableMouseListener uses to look up and write
              // values.
              commands[0] = new ConfigUiCommand(NodeConstants.DSS_KEYS_NODE);

         return commands;
      }

      /**
       * Static, so it gets the panel through its constructor instead of an enclosing instance.
       */
      static class TableMouseListener extends MouseAdapter implements ActionListener
      {
         private JPopupMenu popupMenu;
         private int nodeId;
         private int selectedColumn;
         private int selectedRow;
         private final DSSKeysTablePanel dssPanel;

      	//Constructor
      	public TableMouseListener(DSSKeysTablePanel panel)
      	{
            dssPanel = panel;
            ResourceBundle bundle;

               popupMenu = new JPopupMenu();
               // Must stay equal to the command id in createPanelPopulationCommands.
               nodeId = NodeConstants.DSS_KEYS_NODE;
               selectedColumn = 0;
               selectedRow = 0;

		bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);

                final JMenuItem item = new JMenuItem(bundle.getString("context_menu_set_all"));

                item.addActionListener(this);

                popupMenu.add(item);
         }

         //Overriden mouse pressed listener
         public void mousePressed(MouseEvent e)
         {
            // Both pressed and released go to displayPopup because the popup trigger comes on a
            // different event on different platforms. isPopupTrigger picks the right one.
            displayPopup(e);
         }

         //Overriden mouse released listener
         public void mouseReleased(MouseEvent e)
         {
            displayPopup(e);
         }

         public void actionPerformed(ActionEvent e)
         {
            Element element;
            String value;
            Object newValue;
            int i;

            element = OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel().findNodeOnModel(nodeId);

            // The clicked cell is read as text, turned into one stored object for node 229, and
            // that object is written to every column of the row. A null cell value throws here.
            value = dssPanel.model_.getValueAt(selectedRow, selectedColumn).toString();
            newValue = dssPanel.model_.setObjectByNode(nodeId, value, element);

            for(i=0; i < dssPanel.model_.getColumnCount(); i++)
            {
               dssPanel.model_.setValueAt(newValue,selectedRow, i);
            }

          }

         //remember the clicked cell and show the popup menu there
         private void displayPopup(MouseEvent e)
         {
            if (e.isPopupTrigger())
            {
               // columnAtPoint and rowAtPoint return -1 for a point outside every cell, and that
               // value is kept as it is.
               selectedColumn = dssPanel.table_.columnAtPoint(e.getPoint());
               selectedRow = dssPanel.table_.rowAtPoint(e.getPoint());

               popupMenu.show(dssPanel.table_, e.getX(), e.getY());

            }
         }
      } // end of TableMouseListener

}
