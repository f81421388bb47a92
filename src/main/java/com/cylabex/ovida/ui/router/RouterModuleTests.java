/*
 * Shows a Swing dialog that asks a router, over a debug command channel, for module states and
 * configured IP addresses, and lets the user ping those addresses or a typed one. The constructor
 * builds placeholder widgets, then initRouterModuleTests creates the DebugCommandHandler and calls
 * getDetails, which sends DIAGNOSTICS through sendDebugCommand and splits the ';'-separated reply
 * into staticStateDetails_ and ipDetails_. Those arrays fill two RouterTestTableModel instances,
 * drawn by the two renderers. Ping requests from the ButtonEditor or the custom field run on new
 * threads, send PING plus the IP, and turn the second reply token into text through getStatus.
 * sendDebugCommand shows a StatusWindow, runs the command on another thread and waits at most 30
 * seconds for the results it leaves in that window.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.DebugCommandHandler;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.framework.Validator;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.CustomTokenizer;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * A class for providing diagnostics for Router specific Modules & functionality
 */
public class RouterModuleTests extends JDialog {

  /**
   * Dialog result codes; returnStatus starts as RET_CANCEL, and only the OK button sets RET_OK.
   */
  public static final int RET_CANCEL = 0;
  public static final int RET_OK = 1;
  /**
   * Field initialisers run in order, so this bundle must be declared before pingStatus_ and
   * diagnosticsStatus_, which read from it.
   */
  private ResourceBundle diagnosticsBundle_ = Localiser.getBundle(Localiser.ROUTER_DIAGNOSTICS_BUNDLE);
  private ResourceBundle miscBundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
  /**
   * Text shown in the StatusWindow while a ping command runs; ButtonEditor reads it through its
   * outer reference.
   */
  final String pingStatus_ = diagnosticsBundle_.getString("ping_status");
  private final String diagnosticsStatus_ = diagnosticsBundle_.getString("diagnostics_status");
  /**
   * Two-column model (module, status) built in initRouterModuleTests.
   */
  private RouterTestTableModel stateModel_ = null;
  /**
   * Five-column model (test no, module, IP, button, result); ButtonEditor reads and writes it from
   * its listener.
   */
  RouterTestTableModel testModel_ = null;
  /**
   * Seven entries: index 3 holds a String and the rest hold Booleans; defaults are set before
   * getDetails may replace the whole array.
   */
  private Object[] staticStateDetails_ = null;
  /**
   * Seven IP strings in table row order; entries stay null when no diagnostics reply arrives, and
   * those rows get a disabled button.
   */
  private String[] ipDetails_ = null;
  /**
   * Command prefixes sent to the router; PING is concatenated directly with the IP, with no
   * separator.
   */
  private final String DIAGNOSTICS = "aRDIAG";
  private final String PING = "aRPING";
  private final String ipRegEx_ = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
  private JLabel lblTestNo_;
  private JPanel buttonPanel;
  private JScrollPane stateTablePane_;
  private JTextField ipAddress_;
  private JScrollPane testTablePane_;
  private JButton okButton;
  private JButton cancelButton;
  JTable testTable_;
  private JPanel routerTestDetailsPane_;
  private JTable stateTable_;
  private JPanel routerCustomTestPane_;
  private JPanel routerStateDetailsPane_;
  private JButton btnTest_;
  private JPanel detailsPane_;
  /**
   * Read by callers through getReturnStatus after the dialog has closed.
   */
  private int returnStatus = RET_CANCEL;
  /**
   * Built in initRouterModuleTests and used only inside the worker thread of sendDebugCommand.
   */
  private DebugCommandHandler debugHandler_ = null;
  /**
   * Class objects cached lazily by the ternaries in getColumnClass and initRouterModuleTests;
   * static, so one cache serves every instance.
   */
  static Class jButtonClass;
  static Class stringClass;
  static Class objectClass;

  /**
   * Renders the cells of the module status table
   */
  static class StateTableRenderer extends DefaultTableCellRenderer {

    /**
     * One label is returned for every cell, so each call must reset every property it may have
     * changed on an earlier cell.
     */
    JLabel label;
    /**
     * Captured from a fresh label so the foreground can be restored after an active cell has set
     * it to white.
     */
    private Color defaultFGColor_;
    final RouterModuleTests outer;

    public StateTableRenderer(RouterModuleTests par) {
      outer = par;
      label = new JLabel();
      defaultFGColor_ = label.getForeground();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // Reset first; without it the grey background and white text of an active row would carry
      // over to the next cell painted.
      label.setBackground(Color.white);
      label.setForeground(defaultFGColor_);
      label.setOpaque(true);
      // Column 1 is the status column: Boolean values become localised active/inactive text, and a
      // String value (the MAC address row) is shown as it is.
      if (column == 1) {
        if (value instanceof Boolean) {
          Boolean state = (Boolean) value;
          label.setHorizontalAlignment(SwingConstants.CENTER);
          // Active rows are drawn grey with white text; inactive rows light grey with the default
          // foreground.
          if (state) {
            label.setBackground(Color.gray);
            label.setForeground(Color.white);
            label.setText(outer.diagnosticsBundle_.getString("active"));
          }
          else {
            label.setBackground(Color.lightGray);
            label.setText(outer.diagnosticsBundle_.getString("inactive"));
          }
        }
        else {
          label.setText((String) value);
        }
      }
      else {
        // Any other column must hold a String, otherwise the cast throws ClassCastException.
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setText((String) value);
      }
      return label;
    }
  }

  /**
   * custom renderer for the test table child table
   */
  static class TestTableRenderer extends DefaultTableCellRenderer {

    /**
     * Both components are shared across all cells, like the state renderer's label.
     */
    private JLabel label;
    private JButton button;
    private Color labelBG;
    final RouterModuleTests outer;

    public TestTableRenderer(RouterModuleTests par) {
      outer = par;
      label = new JLabel();
      button = new JButton();
      labelBG = label.getBackground();
      label.setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
      // The button column holds JButton objects; only their text is copied onto the shared render
      // button.
      if (value instanceof JButton) {
        button.setText(((JButton) value).getText());
        return button;
      }
      // Restore the label's original background and clear text, since the previous cell may have
      // changed both.
      label.setBackground(labelBG);
      label.setText("");
      // A Color value is drawn as a filled cell without text.
      if (value instanceof Color) {
        label.setBackground((Color) value);
        return label;
      }
      // Column 2 is the IP column and always gets a white background.
      if (column == 2) {
        label.setBackground(Color.white);
      }
      label.setText((String) value);
      return label;
    }
  }

  /**
   * Editor for the start test button column of the test table; runs a ping
   * test for the IP address of the row
   */
  static class ButtonEditor extends DefaultCellEditor {

    JButton button;
    final RouterModuleTests outer;

    /**
     * DefaultCellEditor needs a component, so a JCheckBox is supplied, but
     * getTableCellEditorComponent returns the button instead; a click count of 1 lets a single
     * click reach the button.
     */
    public ButtonEditor(RouterModuleTests par, JButton b) {
      super(new JCheckBox());
      outer = par;
      button = b;
      setClickCountToStart(1);
      button.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            // Ends editing before the model is read so the table leaves edit mode first.
            fireEditingStopped();
            // The IP sits one column to the left of the clicked button (button column 3, IP column
            // 2); row and column are captured now because the selection may change before the
            // worker thread finishes.
            final String ip = (String) outer.testModel_.getValueAt(outer.testTable_.getSelectedRow(), (outer.testTable_.getSelectedColumn() - 1));
            final int row = outer.testTable_.getSelectedRow();
            final int col = (outer.testTable_.getSelectedColumn() - 1);
            // Rows without an IP are ignored silently; invalid ones get a message dialog from
            // validateIP.
            if (ip == null || ip.trim().length() <= 0) return;

            // do ping test for this IP
            if (!outer.validateIP(ip)) {
              return;
            }
            // The ping runs on its own thread because sendDebugCommand blocks its caller for up to
            // 30 seconds.
            Runnable ping = new Runnable() {

              public void run() {
                // Only the first reply line is used: its first ';' token is skipped and the second
                // is the ping status.
                String[] results = outer.sendDebugCommand(outer.PING + ip, outer.pingStatus_);
                if (results == null || results.length <= 0) {
                  return;
                }
                String line = results[0];
                final CustomTokenizer tokenizer = new CustomTokenizer(line, ";");
                // Model and selection changes are posted to the event thread.
                SwingUtilities.invokeLater(new Runnable() {

                  public void run() {
                    // A reply with fewer than two tokens leaves the result cell unchanged, but the
                    // column selection below still runs.
                    if (tokenizer.countTokens() > 1) {
                      String dummy = tokenizer.nextToken();
                      String status = tokenizer.nextToken();

                      stopCellEditing();
                      // ROUTER_TEST_DETAILS + 3 is column 4, the test result column. The row is the
                      // one whose button started the test.
                      outer.testModel_.setValueAt(outer.getStatus(status), row, RouterModuleTests.RouterTestTableModel.ROUTER_TEST_DETAILS + 3);
                      // RouterTestTableModel.setValueAt fires no event itself, so this call is
                      // what makes the table repaint.
                      outer.testModel_.fireTableDataChanged();
                    }

                    // Moves the column selection to the result column, away from the button
                    // column.
                    outer.testTable_.setColumnSelectionInterval(RouterModuleTests.RouterTestTableModel.ROUTER_TEST_DETAILS + 3, RouterModuleTests.RouterTestTableModel.ROUTER_TEST_DETAILS + 3);
                  }
                });
              }
            };
            new Thread(ping).start();
          }
        });
    }

    protected void fireEditingStopped() {
      super.fireEditingStopped();
    }

    @Override
    public Object getCellEditorValue() {
      // JTable passes this value to the model's setValueAt when editing stops, so column 3 of the
      // edited row ends up holding this shared button.
      return button;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean selected, int row, int col) {
      // Editing ends immediately; the returned button always shows the localised start_test text
      // whatever the cell value.
      stopCellEditing();
      button.setText(outer.diagnosticsBundle_.getString("start_test"));
      return button;
    }
  }

  /**
   * Table model for the module status table and the IP test table
   */
  static class RouterTestTableModel extends AbstractTableModel {

    /**
     * Each row is a Vector whose element order must match the column order.
     */
    private Vector data_;
    /**
     * Names are kept apart from getColumnCount, so at least as many names as columns must be added
     * or getColumnName throws.
     */
    private Vector columnNames_;
    public static final int ROUTER_STATE_DETAILS = 0;
    public static final int ROUTER_TEST_DETAILS = 1;
    private int type_;
    final RouterModuleTests outer;

    /**
     * Type of table
     *
     * @param par parent
     * @param type
     */
    public RouterTestTableModel(RouterModuleTests par, int type) {
      outer = par;
      type_ = type;
      data_ = new Vector();
      columnNames_ = new Vector();
    }

    /**
     * Number of columns
     */
    public int getColumnCount() {
      // Column count depends only on type: 2 for state, 5 for tests, 0 for any other type.
      if (type_ == ROUTER_STATE_DETAILS) {
        return 2;
      }
      else if (type_ == ROUTER_TEST_DETAILS) {
        return 5;
      }
      return 0;
    }

    /**
     * Number of rows
     */
    public int getRowCount() {
      return data_.size();
    }

    /**
     * Get the value
     *
     * @param row
     * @param col
     */
    public Object getValueAt(int row, int col) {
      // No bounds check; an out-of-range row or column throws ArrayIndexOutOfBoundsException.
      return ((Vector) data_.elementAt(row)).elementAt(col);
    }

    /**
     * Set the value of the cell
     *
     * @param value
     * @param row
     * @param col
     */
    public void setValueAt(Object value, int row, int col) {
      ((Vector) data_.elementAt(row)).setElementAt(value, col);
    }

    /**
     * Add a column name
     *
     * @param name
     */
    public void addColumnName(String name) {
      columnNames_.addElement(name);
    }

    /**
     * Get column name
     *
     * @param col
     */
    public String getColumnName(int col) {
      return (String) columnNames_.get(col);
    }

    /**
     * Add router state information to the data vector
     *
     * @param title
     * @param state
     */
    public void addRouterState(String title, boolean state) {
      Vector temp = new Vector();
      temp.addElement(title);
      // Stored as Boolean so StateTableRenderer draws it as active or inactive.
      temp.addElement(new Boolean(state));
      data_.addElement(temp);
    }

    /**
     * Add router state information given as text to the data vector
     *
     * @param title
     * @param state
     */
    public void addRouterState(String title, String state) {
      // Text states are rendered verbatim in the status column.
      Vector temp = new Vector();
      temp.addElement(title);
      temp.addElement(state);
      data_.addElement(temp);
    }

    /**
     * Add router test information to the data vector
     *
     * @param title
     * @param module
     * @param ipAddr
     * @param test
     * @param state
     */
    public void addRouterTest(String title, String module, String ipAddr, Object test, String state) {
      // Element order gives the five columns: test number, module, IP, button, result.
      Vector temp = new Vector();
      temp.addElement(title);
      temp.addElement(module);
      temp.addElement(ipAddr);
      temp.addElement(test);
      temp.addElement(state);
      data_.addElement(temp);
    }

    /**
     * Only the IP address and test columns of the test table are editable
     *
     * @param row
     * @param col
     */
    public boolean isCellEditable(int row, int col) {
      // Only the IP column (2) and the button column (3) of the test table can be edited; the
      // state table is read-only.
      if (type_ == ROUTER_TEST_DETAILS) {
        if (col == 2 || col == 3) {
          return true;
        }
      }
      return false;
    }

    /**
     * Return the type of the column
     *
     * @param c
     */
    public Class getColumnClass(int c) {
      // Column 3 reports JButton so JTable picks the ButtonEditor registered for JButton; every
      // other column reports String and uses the default String editor.
      if (c == 3) {
        return (jButtonClass == null ? (jButtonClass = classForName("javax.swing.JButton")) : jButtonClass);
      }
      return (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
    }
  }

  /**
   * Creates new form RouterModuleTests
   */
  public RouterModuleTests(Frame parent, boolean modal) {
    // Order matters: initComponents creates the widgets that initRouterModuleTests replaces and
    // relabels, and pack then sizes the dialog to the final content.
    super(parent, modal);
    initComponents();
    initRouterModuleTests();
    pack();
    this.setLocationRelativeTo(parent);
    this.setTitle(diagnosticsBundle_.getString("router_diagnostics"));
    // Only the OK button stays visible.
    this.cancelButton.setVisible(false);
  }

  public int getReturnStatus() {
    return returnStatus;
  }

  /**
   * Builds the layout with placeholder 4x4 tables and empty titled borders; initRouterModuleTests
   * swaps in the real tables and titles.
   */
  private void initComponents() {
    buttonPanel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();
    detailsPane_ = new JPanel();
    routerStateDetailsPane_ = new JPanel();
    stateTablePane_ = new JScrollPane();
    stateTable_ = new JTable();
    routerTestDetailsPane_ = new JPanel();
    testTablePane_ = new JScrollPane();
    testTable_ = new JTable();
    routerCustomTestPane_ = new JPanel();
    lblTestNo_ = new JLabel();
    ipAddress_ = new JTextField();
    btnTest_ = new JButton();

    // Closing the window counts as a cancel.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });

    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    buttonPanel.setBorder(new EtchedBorder());
    okButton.setText("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        okButtonActionPerformed(evt);
      }
    });

    buttonPanel.add(okButton);

    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cancelButtonActionPerformed(evt);
      }
    });

    buttonPanel.add(cancelButton);

    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    detailsPane_.setLayout(new GridBagLayout());

    routerStateDetailsPane_.setLayout(new BorderLayout());

    routerStateDetailsPane_.setBorder(new javax.swing.border.TitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
    stateTablePane_.setPreferredSize(new Dimension(550, 150));
    // Placeholder model only; initRouterModuleTests replaces this JTable instance entirely.
    stateTable_.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null },
      { null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2",
      "Title 3", "Title 4" }));

    stateTablePane_.setViewportView(stateTable_);

    routerStateDetailsPane_.add(stateTablePane_, BorderLayout.CENTER);

    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    // gridx 0 with the default relative gridy stacks the three panels vertically in the order they
    // are added.
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.weighty = 0.25;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    detailsPane_.add(routerStateDetailsPane_, gridBagConstraints);

    routerTestDetailsPane_.setLayout(new BorderLayout());

    routerTestDetailsPane_.setBorder(new javax.swing.border.TitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
    // Preferred scroll size; the final dialog size comes from the later pack calls.
    testTablePane_.setPreferredSize(new Dimension(453, 150));
    testTable_.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null },
      { null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2",
      "Title 3", "Title 4" }));

    testTablePane_.setViewportView(testTable_);

    routerTestDetailsPane_.add(testTablePane_, BorderLayout.CENTER);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.weighty = 0.25;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    detailsPane_.add(routerTestDetailsPane_, gridBagConstraints);

    routerCustomTestPane_.setLayout(new GridBagLayout());

    routerCustomTestPane_.setBorder(new javax.swing.border.TitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    routerCustomTestPane_.add(lblTestNo_, gridBagConstraints);

    // Sets the preferred width of the custom IP field to 20 columns.
    ipAddress_.setColumns(20);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    routerCustomTestPane_.add(ipAddress_, gridBagConstraints);

    btnTest_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnTest_ActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    routerCustomTestPane_.add(btnTest_, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    detailsPane_.add(routerCustomTestPane_, gridBagConstraints);

    getContentPane().add(detailsPane_, BorderLayout.CENTER);

    pack();
  }

  /**
   * Same checks and command as ButtonEditor, but shows the result in a message dialog instead of a
   * table cell.
   */
  private void btnTest_ActionPerformed(ActionEvent evt) {
    final String ip = ipAddress_.getText();
    // Captured because inside the anonymous Runnable, this refers to the Runnable.
    final RouterModuleTests parent = this;
    if (ip == null || ip.trim().length() <= 0) {
      return;
    }

    // do ping test for this IP
    if (!validateIP(ip)) {
      return;
    }
    Runnable ping = new Runnable() {

      public void run() {
        String[] results = sendDebugCommand(PING + ip, pingStatus_);
        if (results == null || results.length <= 0) {
          return;
        }
        String line = results[0];
        CustomTokenizer tokenizer = new CustomTokenizer(line, ";");
        // Replies with fewer than two tokens show nothing to the user.
        if (tokenizer.countTokens() > 1) {
          String dummy = tokenizer.nextToken();
          String status = tokenizer.nextToken();
          JOptionPane.showMessageDialog(((javax.swing.JDialog) parent), getStatus(status),
            ("Ping Test Result for IP : " + ip), JOptionPane.INFORMATION_MESSAGE);
        }
      }
    };
    new Thread(ping).start();
  }

  private void okButtonActionPerformed(ActionEvent evt) {
    doClose(RET_OK);
  }

  private void cancelButtonActionPerformed(ActionEvent evt) {
    doClose(RET_CANCEL);
  }

  /** Closes the dialog */
  final void closeDialog(WindowEvent evt) {
    doClose(RET_CANCEL);
  }

  /**
   * Records the result before hiding and disposing, so getReturnStatus gives the final value once
   * the dialog closes.
   */
  private void doClose(int retStatus) {
    returnStatus = retStatus;
    setVisible(false);
    dispose();
  }

  /**
   * @param args
   *          the command line arguments
   */
  public static void main(String args[]) {
    // Works only where OvidaActionContainer.ovidaUi is already set, since initRouterModuleTests
    // dereferences it.
    new RouterModuleTests(new JFrame(), true).show();
  }

  private void initRouterModuleTests() {
    // The handler wraps the debug channel taken from the user session's communication stack; its
    // arguments are passed through unchanged.
    debugHandler_ = new DebugCommandHandler(OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack()
      .getDebugApe((byte) 5), 20000);
    ConfigurationManager configMgr = ConfigurationManager.getInstance();
    // The ISDN row is shown by default and hidden only when the property exists and does not parse
    // as true: "no" hides it, a missing key keeps it.
    boolean isdnSupport = true;
    if (configMgr != null) {
      try {
        Properties props = configMgr.load("router_config.properties");
        if (props.getProperty("router_diagnostics_isdn") != null
          && !(new Boolean(props.getProperty("router_diagnostics_isdn")).booleanValue())) {
          isdnSupport = false;
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        LogManager.error("RouterModuleTests.initRouterModuleTests();" + "Unable to load properties "
          + "router_config.properties", e);
      }
    }
    // Defaults let both tables be built even when getDetails returns early with no reply.
    staticStateDetails_ = new Object[7];
    staticStateDetails_[0] = new Boolean(false);
    staticStateDetails_[1] = new Boolean(false);
    staticStateDetails_[2] = new Boolean(false);
    staticStateDetails_[3] = new String("");
    staticStateDetails_[4] = new Boolean(false);
    staticStateDetails_[5] = new Boolean(false);
    staticStateDetails_[6] = new Boolean(false);
    ipDetails_ = new String[7];
    if (debugHandler_ != null) {
      getDetails();
    }
    // initialise the tables
    routerStateDetailsPane_.setBorder(new TitledBorder(null, diagnosticsBundle_.getString("module_status"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD,
      11)));
    routerTestDetailsPane_.setBorder(new TitledBorder(null, diagnosticsBundle_.getString("config_ip_testing"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog",
      Font.BOLD, 11)));
    routerCustomTestPane_.setBorder(new TitledBorder(null, diagnosticsBundle_.getString("custom_ip_testing"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog",
      Font.BOLD, 11)));
    stateModel_ = new RouterTestTableModel(this,RouterTestTableModel.ROUTER_STATE_DETAILS);
    stateModel_.addColumnName(diagnosticsBundle_.getString("module"));
    stateModel_.addColumnName(diagnosticsBundle_.getString("status"));
    // Rows use indices 0, 1, 2, 3 and 6 of staticStateDetails_, with index 1 only when isdnSupport
    // is true.
    stateModel_.addRouterState(diagnosticsBundle_.getString("dsl_profile"), ((Boolean) staticStateDetails_[0])
      .booleanValue());
    if (isdnSupport) {
      stateModel_.addRouterState(diagnosticsBundle_.getString("isdn_profile"), ((Boolean) staticStateDetails_[1])
        .booleanValue());
    }
    stateModel_.addRouterState(diagnosticsBundle_.getString("dhcp"), ((Boolean) staticStateDetails_[2]).booleanValue());
    stateModel_.addRouterState(diagnosticsBundle_.getString("no_mac_address"), (String) staticStateDetails_[3]);
    stateModel_.addRouterState(diagnosticsBundle_.getString("dns_relay"), ((Boolean) staticStateDetails_[6])
      .booleanValue());
    // New table replaces the placeholder in the scroll pane, so renderers must be set on this
    // instance, as done below.
    stateTable_ = new JTable(stateModel_);
    stateTablePane_.setViewportView(stateTable_);
    testModel_ = new RouterTestTableModel(this,RouterTestTableModel.ROUTER_TEST_DETAILS);
    testModel_.addColumnName(diagnosticsBundle_.getString("test_no"));
    testModel_.addColumnName(diagnosticsBundle_.getString("module"));
    testModel_.addColumnName(diagnosticsBundle_.getString("ip_address"));
    testModel_.addColumnName(diagnosticsBundle_.getString("test"));
    testModel_.addColumnName(diagnosticsBundle_.getString("test_result"));
    String[] moduleName  = { 
      diagnosticsBundle_.getString("lan_address"),
      diagnosticsBundle_.getString("gateway_address"),
      diagnosticsBundle_.getString("primary_dns"),
      diagnosticsBundle_.getString("secondary_dns"),
      diagnosticsBundle_.getString("assigned_dhcp_addr_1"), 
      diagnosticsBundle_.getString("assigned_dhcp_addr_2"),
      diagnosticsBundle_.getString("primary_wins") };
    // Seven configured-address rows labelled Test 1 to 7; a missing IP becomes an empty string
    // with a disabled button.
    for (int i = 0; i < 7; i++) {
      String ipAddress = ipDetails_[i];
      JButton temp = new JButton(diagnosticsBundle_.getString("start_test"));
      if (ipAddress == null) {
        ipAddress = "";
        temp.setEnabled(false);
      }
      testModel_.addRouterTest((diagnosticsBundle_.getString("test") + " " + (i + 1)),
        moduleName[i], ipAddress, temp, new String(""));
    }
    testTable_ = new JTable(testModel_);
    testTablePane_.setViewportView(testTable_);
    // The custom field continues the numbering as Test 8 after the seven table rows.
    lblTestNo_.setText((diagnosticsBundle_.getString("test") + " " + 8));
    btnTest_.setText(diagnosticsBundle_.getString("test"));
    stateTable_.getColumn(stateTable_.getColumnName(0)).setPreferredWidth(400);
    // Registered for Object, which JTable uses for the String column class because no
    // String-specific renderer is set.
    stateTable_.setDefaultRenderer((objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass), new StateTableRenderer(this));
    testTable_.getColumn(testTable_.getColumnName(0)).setPreferredWidth(20);
    testTable_.getColumn(testTable_.getColumnName(1)).setPreferredWidth(75);
    testTable_.getColumn(testTable_.getColumnName(2)).setPreferredWidth(35);
    testTable_.getColumn(testTable_.getColumnName(3)).setPreferredWidth(35);
    // The single button shared by every row while editing.
    JButton renderButton = new JButton();
    // Also reached for the JButton column, since JTable falls back through superclasses to the
    // Object renderer.
    testTable_.setDefaultRenderer((objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass), new TestTableRenderer(this));
    // Keyed by JButton to match getColumnClass(3).
    testTable_.setDefaultEditor(
      (jButtonClass == null ? (jButtonClass = classForName("javax.swing.JButton")) : jButtonClass), new ButtonEditor(
        this, renderButton));
    okButton.setText(miscBundle_.getString("OK"));
    cancelButton.setText(miscBundle_.getString("Cancel"));
  }

  /**
   * Blocks the calling thread through sendDebugCommand; on a null or empty reply both arrays keep
   * their defaults.
   */
  private void getDetails() {
    String[] results = sendDebugCommand(DIAGNOSTICS, diagnosticsStatus_);
    if (results == null || results.length <= 0) {
      return;
    }
    // parse the obtained results
    String line = results[0];
    // The reply's first line is read as fourteen ';'-separated tokens: seven state values, then
    // seven IP addresses.
    CustomTokenizer tokenizer = new CustomTokenizer(line, ";");
    // fill in the status variables
    staticStateDetails_ = new Object[7];
    // A flag is true only when its token equals "1" exactly; "0", "true" or " 1" all give false.
    staticStateDetails_[0] = new Boolean((tokenizer.nextToken().equals("1") ? true : false)); // DSL profile
    staticStateDetails_[1] = new Boolean((tokenizer.nextToken().equals("1") ? true : false)); // ISDN profile
    staticStateDetails_[2] = new Boolean((tokenizer.nextToken().equals("1") ? true : false)); // DHCP
    // Index 3 is kept as text, matching the String row added in initRouterModuleTests.
    staticStateDetails_[3] = new String((tokenizer.nextToken())); // no mac
                                                                  // address
    staticStateDetails_[4] = new Boolean((tokenizer.nextToken().equals("1") ? true : false));
    staticStateDetails_[5] = new Boolean((tokenizer.nextToken().equals("1") ? true : false));
    staticStateDetails_[6] = new Boolean((tokenizer.nextToken().equals("1") ? true : false)); // DNS relay
    // ip-address details
    ipDetails_ = new String[7];
    ipDetails_[0] = new String(tokenizer.nextToken());
    ipDetails_[1] = new String(tokenizer.nextToken());
    ipDetails_[2] = new String(tokenizer.nextToken());
    ipDetails_[3] = new String(tokenizer.nextToken());
    ipDetails_[4] = new String(tokenizer.nextToken());
    ipDetails_[5] = new String(tokenizer.nextToken());
    ipDetails_[6] = new String(tokenizer.nextToken());
  }

  /**
   * Returns the result lines, or null when sendCommand fails or the worker has not stored results
   * within 30 seconds.
   */
  final String[] sendDebugCommand(final String command, final String status) {
    // Non-modal, so showing it does not block the join below.
    final StatusWindow sWindow = new StatusWindow(this, this, status);
    sWindow.setVisible(true);
    Runnable r = new Runnable() {

      public void run() {
        String[] results = null;
        // When sendCommand returns false, results stay null and the window still closes.
        if (debugHandler_.sendCommand(new DebugUiCommand(command))) {
          results = debugHandler_.getResults();
        }
        // The StatusWindow doubles as the hand-off point: the worker writes results here and the
        // caller reads them after join.
        sWindow.setResults(results);
        sWindow.dispose();
      }
    };
    Thread t = new Thread(r);
    t.start();
    // An interrupted join is ignored and whatever results are stored are returned.
    try {
      // wait for the thread to die or 30 second timeout
      t.join(30000);
    }
    catch (Exception e) {
    }

    return sWindow.getResults();
  }

  /**
   * Turns the ping status token into text: "12" gives the success text plus "-12ms", "0" gives the
   * success_10 text, and "-1" or "abc" give the failure text.
   */
  final String getStatus(String status) {
    int result = -1;
    String line;
    try {
      // A non-numeric token leaves result at -1 and so reports failure.
      result = Integer.parseInt(status);
    }
    catch (NumberFormatException e) {
    }
    if (result > 0) {
      line = (diagnosticsBundle_.getString("diagnostics_ipping_success") + "-" + result + "ms");
    }
    else if (result == 0) {
      line = diagnosticsBundle_.getString("diagnostics_ipping_success_10");
    }
    else {
      line = diagnosticsBundle_.getString("diagnostics_ipping_unsuccess");
    }
    return line;
  }

  /**
   * to check the validity of the IP address
   *
   * @param ip
   */
  final boolean validateIP(String ip) {
    try {
      // Any exception from Validator counts as invalid and falls through to the message.
      Validator ipValidator = new Validator(-1, ipRegEx_);
      if (ipValidator.isValid(ip)) {
        return true;
      }
    }
    catch (Exception e) {
    }
    ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_DIAGNOSTICS_BUNDLE);
    JOptionPane.showMessageDialog(this, (bundle.getString("ping_invalid_ip") + " : " + ip));
    return false;
  }

  /**
   * Loads the class of the given name
   *
   * @param className
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Class for showing a progress dialog for obtaining status form the router
   */
  static class StatusWindow extends JDialog {

    private final JLabel statusLbl_;
    private String[] results;
    final RouterModuleTests outer;

    /**
     * Non-modal and tied to the main dialog; the height is fixed at 50 after pack, keeping the
     * packed width.
     */
    public StatusWindow(RouterModuleTests par, JDialog parent, String status) {
      super(parent, false);
      outer = par;
      statusLbl_ = new JLabel();
      results = null;
      this.setTitle((outer.diagnosticsBundle_.getString("processing")));
      getContentPane().setLayout(new GridBagLayout());
      GridBagConstraints con = new GridBagConstraints();
      con.gridx = 0;
      con.gridy = 0;
      con.fill = GridBagConstraints.BOTH;
      con.anchor = GridBagConstraints.CENTER;
      this.statusLbl_.setText(status);
      getContentPane().add(statusLbl_, con);
      pack();
      this.setSize(this.getWidth(), 50);
      this.setLocationRelativeTo(parent);
    }

    public void setStatus(String status) {
      statusLbl_.setText(status);
    }

    /**
     * Written by the sendDebugCommand worker thread before it disposes the window.
     */
    public void setResults(String[] results) {
      this.results = results;
    }

    /**
     * Read by the thread that called sendDebugCommand once its join returns.
     */
    public String[] getResults() {
      return this.results;
    }
  }
}
