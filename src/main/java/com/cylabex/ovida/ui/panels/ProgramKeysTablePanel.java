/*
 * Shows the program keys table with clipboard copy and paste and a right-click menu. The menu's
 * single item copies the clicked cell's value across every column of that row. configure() gives
 * every column 178 pixels in both the body and the column header table, then attaches a
 * TableMouseListener to the table. The listener records the cell under the popup trigger. Its menu
 * action converts that cell's text through the model's setObjectByNode for the program key node,
 * then writes the result into each column.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.misc.ClipboardAdapter;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.jdom.Element;

public class ProgramKeysTablePanel extends GenericPanel
{
    /**
     * The same model passed to the superclass; kept so the nested listener can read and write
     * cells through keysPanel.model_.
     */
    private final GenericModel model_;

    private ClipboardAdapter clipAdapter_;

    public ProgramKeysTablePanel(GenericModel model)
        throws NullPointerException
    {
        super(model, new GenericTable(model));
        model_ = model;
        clipAdapter_ = new ClipboardAdapter(getTable(), ClipboardAdapter.ALLOW_PASTE_BOTH);
    }

    @Override
    public void configure()
    {
        setName("Program Keys");

        // Used for the column header, for each column and for the overall width, so five columns
        // give 890 pixels.
        final int colWidth = 178;

        // configure row header
        int rowHeaderHeight = (int) getRowHeaderTable().getPreferredSize().getHeight();
        // The row header table and its viewport share a 100-pixel width and keep the row header
        // table's own preferred height.
        getRowHeaderTable().setPreferredSize(new Dimension(100, rowHeaderHeight));
        getRowHeader().setPreferredSize(new Dimension(100, rowHeaderHeight));

        // configure column header
        getColumnHeader().setPreferredSize(new Dimension(colWidth, 16));

        // configure all columns
        for (int i = 0; i < getTable().getColumnCount(); i++)
        {
            // Setting the same width on both the body and the column header table keeps header
            // cells aligned with their columns.
            getTable().getColumnModel().getColumn(i).setPreferredWidth(colWidth);
            getColumnHeaderTable().getColumnModel().getColumn(i).setPreferredWidth(colWidth);
        }

        // configure table
        JTable table = super.getTable();
        int targetHeight = (int) table.getPreferredSize().getHeight();
        int targetWidth = colWidth * getTable().getColumnCount();
        table.setPreferredSize(new Dimension(targetWidth, targetHeight));

        // add mouse listener for setting all keys at once
        final TableMouseListener tableMouseListener = new TableMouseListener(this);
        table_.addMouseListener(tableMouseListener);
    }

    @Override
    public ConfigUiCommand[] createPanelPopulationCommands()
    {
        ConfigUiCommand[] cmds = new ConfigUiCommand[1];
        cmds[0] = new ConfigUiCommand(NodeConstants.PROGRAM_KEY_NODE);
        return cmds;
    }

    /**
     * Listen to the mouse to detect if user right clicks on a table cell.
     */
    static class TableMouseListener extends MouseAdapter implements ActionListener
    {

        private JPopupMenu popupMenu;

        /**
         * Fixed to PROGRAM_KEY_NODE; used both to find the root element and to convert the copied
         * value.
         */
        private int nodeId;

        /**
         * Row and column captured at the last popup trigger; both start at 0. columnAtPoint and
         * rowAtPoint return -1 when the point lies outside any column or row.
         */
        private int selectedColumn;

        private int selectedRow;

        private final ProgramKeysTablePanel keysPanel;

        /**
         * Builds the popup once with a single localised "set all" item and registers this object
         * as its ActionListener, so choosing the item calls actionPerformed.
         */
        public TableMouseListener(final ProgramKeysTablePanel panelIn)
        {
            keysPanel = panelIn;
            popupMenu = new JPopupMenu();
            nodeId = NodeConstants.PROGRAM_KEY_NODE;
            selectedColumn = 0;
            selectedRow = 0;
            final ResourceBundle bun = Localiser.getBundle(Localiser.MISC_BUNDLE);
            final JMenuItem setAllItem = new JMenuItem(bun.getString("context_menu_set_all"));
            setAllItem.addActionListener(this);
            popupMenu.add(setAllItem);
        }

        /**
         * Platforms raise the popup trigger on press or on release, so both events go through
         * displayPopup, which acts only when isPopupTrigger is true.
         */
        @Override
        public void mousePressed(MouseEvent e)
        {
            displayPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            displayPopup(e);
        }

        // copies the selected cell's value to every column of its row
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Finds the program key node's element in the current session's configuration model;
            // it becomes the root for the conversion below.
            Element root = OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel().findNodeOnModel(nodeId);
            // Reads the cell recorded at the last popup trigger, not the current table selection,
            // and turns its value into text.
            String selectedValue = keysPanel.model_.getValueAt(selectedRow, selectedColumn).toString();
            // setObjectByNode turns that text into the object stored for this node, and the same
            // object is then written to every column.
            Object setValue = keysPanel.model_.setObjectByNode(nodeId, selectedValue, root);
            // For a row with four columns, columns 0 to 3 all receive setValue, including the
            // column the value came from.
            for (int i = 0; i < keysPanel.model_.getColumnCount(); i++)
            {
                keysPanel.model_.setValueAt(setValue, selectedRow, i);
            }
        }

        private void displayPopup(MouseEvent e)
        {
            // The clicked cell is recorded before the menu is shown, so actionPerformed works on
            // the right-clicked cell even when the selection differs.
            if (e.isPopupTrigger())
            {
                final Point selectedPos = e.getPoint();
                selectedColumn = keysPanel.table_.columnAtPoint(selectedPos);
                selectedRow = keysPanel.table_.rowAtPoint(selectedPos);
                popupMenu.show(keysPanel.table_, e.getX(), e.getY());
            }
        }
    }
}
