/*
 * Gives the user a console for typed GET and SET commands. Each command is split into tokens,
 * built into a ConfigUiCommand and passed to the user session, and replies are appended to a
 * read-only log. Enter or the Go button runs executeCommand and clears the field. The up and down
 * arrow keys walk a history of entered lines held in commandBufferList_, with commandPosition_ as
 * the cursor. parseCommand follows the same token rules without dialogs or sending, and returns
 * null on each rejection.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.ModelAccess;
import com.cylabex.ovida.framework.ModelInterface;
import com.cylabex.ovida.framework.UiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Class that contains the components for an application configuration
 * perspective and is part of the UI framework.
 *
 */
public class CommandLineConfigPanel
  extends JPanel
  implements ModelInterface, ModelAccess {

  private JTextField command_;
  private JPanel commandPane_;
  private JTextArea results_;
  private JScrollPane resultsScrollPane_;

  private JButton btnGo_;
  /**
   * Accepted first tokens, compared after upper-casing, so "g" selects GET. charAt(0) gives the
   * type character passed to ConfigUiCommand.
   */
  private static final String SET_ = "S";
  private static final String GET_ = "G";
  /**
   * History of entered lines, oldest first. executeCommand removes the head before adding once
   * commandBufferLimit_ entries are stored, so it never holds more than that.
   */
  private LinkedList commandBufferList_ = new LinkedList();
  /**
   * Index into commandBufferList_ of the entry last added or recalled. It is -1 before any
   * command, and the up arrow sets it back to -1 when the list has at most one entry and the
   * cursor is at its start.
   */
  private int commandPosition_ = -1;
  private final int commandBufferLimit_ = 10;
  private ResourceBundle bundle_ = Localiser.getBundle(Localiser.DIAGNOSTICS_BUNDLE);

  /**
   * Creates a new instance of CommandLineConfigPanel
   */
  public CommandLineConfigPanel() {
    this.setName(Localiser.getBundle(Localiser.OVIDA_MENU_BUNDLE).
      getString("ovida_command_line_tab_title"));
    initComponents();
    initCommandLineConfigPanel();
  }

  private void initComponents() {
    resultsScrollPane_ = new JScrollPane();
    results_ = new JTextArea();
    commandPane_ = new JPanel();
    command_ = new JTextField();
    btnGo_ = new JButton();
    setLayout(new BorderLayout());

    resultsScrollPane_.setViewportView(results_);
    add(resultsScrollPane_, BorderLayout.CENTER);
    commandPane_.setLayout(new BorderLayout());
    commandPane_.setBorder(new EtchedBorder());

    command_.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        command_KeyPressed(evt);
      }
    });

    commandPane_.add(command_, BorderLayout.CENTER);

    btnGo_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnGo_ActionPerformed(evt);
      }
    });

    commandPane_.add(btnGo_, BorderLayout.EAST);
    add(commandPane_, BorderLayout.SOUTH);
  }

  /**
   * Enter runs and clears exactly like the Go button. Down steps the cursor one entry forward and
   * stops on the newest. Up reaches index 0 only through the second branch: with three entries and
   * the cursor at 2, Up shows entry 1 and a second Up shows entry 0. With a single entry, Up
   * leaves the text unchanged and resets the cursor to -1.
   */
  final void command_KeyPressed(KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
      executeCommand();
      command_.setText("");
    }
    else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
      int pos = commandPosition_ + 1;
      if (pos < commandBufferList_.size()) {
        command_.setText(
            (String) commandBufferList_.get(pos)
            );
        commandPosition_++;
      }
      else if (!commandBufferList_.isEmpty()) {
        command_.setText(
            (String) commandBufferList_.get(commandBufferList_.size() -
                                            1));
        commandPosition_ = commandBufferList_.size() - 1;
      }
    }
    else if (evt.getKeyCode() == KeyEvent.VK_UP) {
      int pos = commandPosition_ - 1;
      if (pos > 0) {
        command_.setText(
            (String) commandBufferList_.get(pos)
            );
        commandPosition_ = commandPosition_ - 1;
      }
      else if (commandBufferList_.size() > 1) {
        command_.setText((String) commandBufferList_.get(0));
        commandPosition_ = 0;
      }
      else {
        commandPosition_ = -1;
      }
    }
  }

  private void btnGo_ActionPerformed(ActionEvent evt) {
    executeCommand();
    command_.setText("");
  }

  private void initCommandLineConfigPanel() {
    // The results area is written only by onDataReceivedFromCpe.
    results_.setEditable(false);
    btnGo_.setText(
        bundle_.getString("command_line_configpanel_go"));
  }

  /**
   * Called when an event occurs.
   * @param command
   */
  public void update(UiCommand command) {
    // Passes this panel to the command's execute.
    command.execute(this);
    return;
  }

  /**
   * Called when an event occurs.
   * @param command
   */
  public void update(UiCommand[] command) {
    // Commands run in array order, each given this panel.
    for (int i = 0; i < command.length; i++) {
      command[i].execute(this);
    }
    return;
  }

  /**
   * Reports no element as changed, whatever ids are passed.
   */
  public boolean isChanged(int subGroupId, int elementId) {
    return false;
  }

  /**
   * Reports every element as complete, whatever ids are passed.
   */
  public boolean isComplete(int id, int subid) {
    return true;
  }

  /**
   * This method is called when data is received from the CPE following a GET
   * or SET command.
   * @param nodeId
   * @param subNodes
   * @param value
   */
  public void onDataReceivedFromCpe(int nodeId, int[] subNodes, String value) {
    // Writes one line per reply, for example "NODE : 7 INDEX : 1 2  VALUE : x" for node 7 with
    // sub-nodes {1, 2}. The INDEX part is left out when subNodes is null or empty.
    results_.append("NODE : ");
    results_.append(String.valueOf(nodeId));

    if (subNodes != null && subNodes.length > 0) {
      results_.append(" INDEX : ");
      for (int i = 0; i < subNodes.length; i++) {
        results_.append(String.valueOf(subNodes[i]));
        results_.append(" ");
      }
    }

    results_.append(" VALUE : ");
    results_.append(value);
    results_.append("\n");
    // Moving the caret to the end scrolls the log so the newest line stays visible.
    results_.setCaretPosition(results_.getDocument().getLength());
  }

  /**
   * Executes a command on the command line if it is valid
   */
  private void executeCommand() {
    // Blank or whitespace-only input is rejected here, which also guarantees at least one token,
    // so commandTokens[0] below exists.
    if (command_.getText().trim().length() <= 0) {
      JOptionPane.showMessageDialog(this,
                                    bundle_.getString(
          "ovida_command_line_err_invalid_value"));
    }
    else {
      // The line is stored in history before it is validated, so rejected commands can still be
      // recalled with the arrow keys. At the limit of ten, the oldest entry is dropped first.
      if (commandBufferList_.size() >= commandBufferLimit_) {
        commandBufferList_.remove(0);
      }

      // Set before the add, so the cursor equals the index the new entry gets.
      commandPosition_ = commandBufferList_.size();
      commandBufferList_.add(command_.getText());

      // Splits on whitespace. The tokens are the command word, the node id, then optional indexes
      // and, for SET, a final value.
      StringTokenizer st = new StringTokenizer(command_.getText().trim());
      String[] commandTokens = new String[st.countTokens()];
      int counter = 0;

      while (st.hasMoreElements()) {
        commandTokens[counter++] = st.nextToken();
      }

      String command = commandTokens[0].toUpperCase();

      if (!command.equals(SET_) && !command.equals(GET_)) {
        JOptionPane.showMessageDialog(this,
                                      bundle_.getString(
            "ovida_command_line_err_invalid_command")
            );
      }
      else {
        // A command with no node id token is reported as an invalid node id.
        if (commandTokens.length <= 1) {
          JOptionPane.showMessageDialog(this,
                                        bundle_.getString(
              "ovida_command_line_err_invalid_node_id"));
        }
        else {
          int nodeId = -1;
          try {
            // A non-numeric node id shows a dialog, logs the exception and returns without sending
            // anything.
            nodeId = ( (Integer) Integer.parseInt(commandTokens[1].trim())).
                intValue();
          }
          catch (NumberFormatException nfex) {
            JOptionPane.showMessageDialog(this,
                                          bundle_.getString(
                "ovida_command_line_err_invalid_node_id"));
            LogManager.error(nfex);
            return;
          }

          ConfigUiCommand cuc = null;
          if (command.equals(GET_)) {
            // For GET, every token after the node id is an index: "G 12 3 4" gives node 12 and
            // indexes {3, 4}. A plain "G 12" uses the node-only constructor.
            if (commandTokens.length > 2) {
              Integer idxId_ = null;
              int[] idx = new int[commandTokens.length - 2];

              for (int i = 0; i < idx.length; i++) {
                try {
                  idx[i] = ( (Integer) Integer.parseInt(commandTokens[i + 2])).
                      intValue();
                }
                catch (NumberFormatException nfeCl) {
                  JOptionPane.showMessageDialog(this,
                                                bundle_.getString(
                      "ovida_command_line_err_invalid_index_id")
                      );
                  LogManager.error(nfeCl);
                  return;
                }
              }
              cuc = new ConfigUiCommand(GET_.charAt(0), nodeId, idx);
            }
            else {
              cuc = new ConfigUiCommand(nodeId);
            }
          }
          else if (command.equals(SET_)) {
            // SET needs at least a value token after the node id; "S 12" is rejected here.
            if (commandTokens.length <= 2) {
              JOptionPane.showMessageDialog(this,
                                            bundle_.
                                            getString(
                  "ovida_command_line_err_invalid_value"));
              return;
            }
            // The last token is the value, and any tokens between the node id and the value are
            // indexes. "S 12 3 4 on" has five tokens, so idx has 5 - 3 = 2 entries, {3, 4}, and
            // the value is "on". "S 12 on" has no indexes.
            String value = commandTokens[commandTokens.length - 1];
            if (commandTokens.length > 3) {
              Integer idxId_ = null;
              int[] idx = new int[commandTokens.length - 3];
              for (int i = 0; i < idx.length; i++) {
                try {
                  // The offset of 2 skips the command word and the node id; the value token is
                  // excluded because idx stops three short of the token count.
                  idx[i] = ( (Integer) Integer.parseInt(commandTokens[i + 2])).
                      intValue();
                }
                catch (NumberFormatException nfeCl) {
                  JOptionPane.showMessageDialog(this,
                                                bundle_.getString(
                      "ovida_command_line_err_invalid_index_id")
                      );
                  LogManager.error(nfeCl);
                  return;
                }
              }
              cuc = new ConfigUiCommand(SET_.charAt(0), nodeId, idx, value,
                                        value);
            }
            else {
              cuc = new ConfigUiCommand(SET_.charAt(0), nodeId, value, value);
            }
          }

          if (cuc == null) {
            JOptionPane.showMessageDialog(this,
                                          bundle_.
                                          getString(
                "ovida_command_line_err_unsucessfull"));
          }

          // The single built command is handed to the user session through
          // OvidaActionContainer.ovidaUi.
          OvidaActionContainer.ovidaUi.sendCommandsToUserSession(new ConfigUiCommand[] {cuc});
        }
      }
    }
  }

  /**
   * Parses a command line string into a command, or returns null if the
   * string is not a valid GET or SET command.
   */
  public static ConfigUiCommand parseCommand(String cmd) {
    // Returns null, without dialogs, for a command word other than G or S, a missing or
    // non-numeric node id, a non-numeric index, or a SET with no value. Number-parse failures are
    // still logged.
    ConfigUiCommand cuc = null;

    StringTokenizer st = new StringTokenizer(cmd.trim());
    String[] commandTokens = new String[st.countTokens()];
    int counter = 0;

    while (st.hasMoreElements()) {
      commandTokens[counter++] = st.nextToken();
    }

    String command = commandTokens[0].toUpperCase();

    if (!command.equals(SET_) && !command.equals(GET_)) {
      return null;
    }
    else {
      if (commandTokens.length <= 1) {
        return null;
      }
      else {
        int nodeId = -1;
        try {
          nodeId = ( (Integer) Integer.parseInt(commandTokens[1].trim())).
              intValue();
        }
        catch (NumberFormatException nfex) {
          LogManager.error(nfex);
          return null;
        }

        if (command.equals(GET_)) {
          if (commandTokens.length > 2) {
            Integer idxId_ = null;
            int[] idx = new int[commandTokens.length - 2];

            for (int i = 0; i < idx.length; i++) {
              try {
                idx[i] = ( (Integer) Integer.parseInt(commandTokens[i + 2])).
                    intValue();
              }
              catch (NumberFormatException nfeCl) {
                LogManager.error(nfeCl);
                return null;
              }
            }
            cuc = new ConfigUiCommand(GET_.charAt(0), nodeId, idx);
          }
          else {
            cuc = new ConfigUiCommand(nodeId);
          }
        }
        else if (command.equals(SET_)) {
          if (commandTokens.length <= 2) {
            return null;
          }
          // Same layout as executeCommand: the last token is the value and any middle tokens are
          // indexes.
          String value = commandTokens[commandTokens.length - 1];
          if (commandTokens.length > 3) {
            Integer idxId_ = null;
            int[] idx = new int[commandTokens.length - 3];
            for (int i = 0; i < idx.length; i++) {
              try {
                idx[i] = ( (Integer) Integer.parseInt(commandTokens[i + 2])).
                    intValue();
              }
              catch (NumberFormatException nfeCl) {
                LogManager.error(nfeCl);
                return null;
              }
            }
            cuc = new ConfigUiCommand(SET_.charAt(0), nodeId, idx, value,
                                      value);
          }
          else {
            cuc = new ConfigUiCommand(SET_.charAt(0), nodeId, value, value);
          }
        }
      }
    }
    return cuc;
  }

}
