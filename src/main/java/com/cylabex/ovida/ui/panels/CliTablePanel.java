/*
 * Shows a table model in a scroll pane whose body, column header and row header get fixed sizes in
 * configure, after which a viewport listener keeps the body and column header as wide as the
 * viewport. Cells use one text-field editor for both editing and rendering. The panel is filled by
 * a single configuration command for the CLI dial-up numbers node.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Contains the special scroll pane where tables of data may be viewed/edited.
 *
 */
public class CliTablePanel extends GenericPanel {

  /**
   * Width used only until the viewport first reports a change; the listener then replaces it with
   * the viewport width and keeps TABLE_HEIGHT.
   */
  public static final int TABLE_WIDTH = 200;
  public static final int TABLE_HEIGHT = 65;
  
  private final GenericModel cliTableModel_;
  
  /**
   * Creates a new instance of CliTablePanel
   */
  public CliTablePanel(GenericModel cliTableModel) throws NullPointerException {
    super(cliTableModel, new GenericTable(cliTableModel));
    cliTableModel_ = cliTableModel;
  }

  /**
   * Configures the panel at start up.
   */
  public void configure() {
    this.setName("Name");

    final GenericTable ssTable_ = this.getTable();

    ColumnHeaderTable colTable = super.getColumnHeaderTable();
    super.getRowHeaderTable();

    int rowHeight_ = (int) ssTable_.getPreferredSize().getHeight();

    colTable.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
    ssTable_.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));

    // One editor instance is both the default editor and the default renderer for Object columns,
    // so a cell is drawn by the same text field it is edited with.
    TableTextFieldEditor editor = new TableTextFieldEditor(new JTextField());
    ssTable_.setDefaultEditor(Object.class, editor);
    ssTable_.setDefaultRenderer(Object.class, editor);

    this.getViewport().addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        int spaceUsed_ = (int) getViewport().getSize().getWidth();
        ssTable_.setPreferredSize(new Dimension(spaceUsed_, TABLE_HEIGHT));
        colTable.setPreferredSize(
            new Dimension(spaceUsed_, TABLE_HEIGHT));
      }
    });

    // The row header is fixed at 75 pixels wide; the column header takes the column header table's
    // maximum size.
    Dimension d = new Dimension(75, TABLE_HEIGHT);
    Dimension columnHeaderSize_ =  colTable.getMaximumSize();
    getRowHeader().setPreferredSize(d);
    getColumnHeader().setPreferredSize(columnHeaderSize_);
  }

  public ConfigUiCommand[] createPanelPopulationCommands() {
    return new ConfigUiCommand[] {
      new ConfigUiCommand(NodeConstants.CLI_DIAL_UP_NUMBERS_NODE) 
    };
  }

}
