/*
 * Shows the extensions table and offers a context menu that copies one value across the whole
 * extension language row. The constructor attaches a ClipboardAdapter to the data table. configure
 * widens the row header, adds 4500 pixels to the table and column header widths, and installs a
 * TableMouseListener. That listener finds the language node's row from its sibling position in the
 * CPE configuration model. createSelectedPopulationCommands builds commands for the selected
 * columns or rows, depending on the selection mode.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdom.Element;

public class ExtensionsTablePanel extends GenericPanel {
  private final GenericModel model_;
  private ClipboardAdapter clipAdapter_;
  
  public ExtensionsTablePanel( GenericModel model ) throws NullPointerException {
    super(model, new GenericTable(model) );
    model_ = model;
    clipAdapter_ = new ClipboardAdapter(getTable(), ClipboardAdapter.ALLOW_PASTE_VERTICAL);
  }

  public void configure() {
    setName("Extensions");

    int rowHeight = (int) getRowHeaderTable().getPreferredSize().getHeight();
    
    // Make the row header table wider.
    getRowHeaderTable().setPreferredSize(new Dimension(225, rowHeight));
    getRowHeader().setPreferredSize(new Dimension(225, rowHeight));
    
    getColumnHeader().setPreferredSize(new Dimension(140, 16));
    // these widths and offsets are a cludge
    Dimension tableDimension = table_.getPreferredSize();
    // The same 4500-pixel offset is added to the column header table and the column header below,
    // so all three grow equally.
    table_.setPreferredSize(new Dimension((int)tableDimension.getWidth() + 4500, (int)tableDimension.getHeight()));
    // The listener reads the session's CPE configuration model when it is created here, so the row
    // it serves is fixed at this point.
    table_.addMouseListener(new TableMouseListener(this));
    
    Dimension colHeaderTableDimension = getColumnHeaderTable().getPreferredSize();
    getColumnHeaderTable().setPreferredSize(new Dimension((int)colHeaderTableDimension.getWidth() + 4500, (int)colHeaderTableDimension.getHeight()));
    Dimension colHeaderDimension = getColumnHeader().getPreferredSize();
    getColumnHeader().setPreferredSize(new Dimension((int)colHeaderDimension.getWidth() + 4500, (int)colHeaderDimension.getHeight()));
  }
  
  /**
   * @return an array of commands (currently 1)
   */
  public ConfigUiCommand[] createPanelPopulationCommands() {
    ConfigUiCommand[] commands = new ConfigUiCommand[1];
    int count = 20;
    commands[0] = new ConfigUiCommand(NodeConstants.EXTENSION_SETTINGS_NODE);
    return commands;
  }
  
  public ConfigUiCommand[] createSelectedPopulationCommands() {
    
    GenericTable table = getTable();
    
    // The table's selection mode decides whether selected column indices or selected row indices
    // are handed to the model.
    if ( table.getColumnSelectionAllowed() ) {
      return model_.createPopulationCommandsByColumn(table.getSelectedColumns());
    }
    
    else {      
      return model_.createRowPopulationCommands(table.getSelectedRows());
    }
  }
  
  /**
   * found and position are computed once in the constructor. selectedRow and selectedColumn record
   * the cell under the last popup trigger for actionPerformed to read.
   */
  static class TableMouseListener extends MouseAdapter implements ActionListener {
    public TableMouseListener(ExtensionsTablePanel ep) {
      extensionsPanel = ep;
      popupMenu = new JPopupMenu();
      found = false;
      position = 0;
      
      Element element = OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel().findNodeOnModel(nodeId);
      if (element != null) {
        Element parent = element.getParent();
        // position counts the siblings before the first one whose nodeID matches; if the node is
        // third among them, position ends at 2. It is then used as the table row index.
        List children = parent.getChildren();
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
          Element sibling = (Element)iter.next();
          if (sibling.getAttributeValue("nodeID").equals(String.valueOf(nodeId))) {
            found = true;
            break;
          }
          position++;
        }
      }
      
      // If not found at all don't do menu
      if (!found)
        return;
      
      ResourceBundle rb = Localiser.getBundle(Localiser.MISC_BUNDLE);
      JMenuItem item = new JMenuItem(rb.getString("context_menu_set_all"));
      item.addActionListener(this);
      popupMenu.add(item);
    }
    /**
     * Both press and release are forwarded because the popup trigger arrives on either one
     * depending on the platform; isPopupTrigger filters out the other.
     */
    public void mousePressed(MouseEvent e) {
      displayPopup(e);
    }
    
    public void mouseReleased(MouseEvent e) {
      displayPopup(e);
    }
    
    public void actionPerformed(ActionEvent e) {
      Element element = OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel().findNodeOnModel(nodeId);
      if (found) {
        // The clicked cell's text is converted by the model into new data for the node, and that
        // data is written into every column of the language row.
        String value = extensionsPanel.model_.getValueAt(selectedRow, selectedColumn).toString();
        Object newdata = extensionsPanel.model_.setObjectByNode(nodeId, value, element);
        for (int i = 0; i < extensionsPanel.model_.getColumnCount(); i++)
          extensionsPanel.model_.setValueAt(newdata, position, i);
      }
    }
    
    private void displayPopup(MouseEvent e) {
      if (found) {
        // The menu opens only for a popup trigger over the language row, and the clicked cell is
        // stored first so actionPerformed copies from it.
        if (e.isPopupTrigger() && extensionsPanel.table_.rowAtPoint(e.getPoint()) == position) {
          selectedColumn = extensionsPanel.table_.columnAtPoint(e.getPoint());
          selectedRow = extensionsPanel.table_.rowAtPoint(e.getPoint());
          popupMenu.show(extensionsPanel.table_, e.getX(), e.getY());
        }
      }
    }
    
    private JPopupMenu popupMenu;
    private boolean found;
    private int position;
    private int nodeId = NodeConstants.EXTENSION_LANGUAGE_NODE;
    private int selectedColumn = 0;
    private int selectedRow = 0;
    private final ExtensionsTablePanel extensionsPanel;
  }
}
