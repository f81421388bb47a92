package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.CrossPointConnection;
import com.cylabex.ovida.framework.CrossPointListener;
import com.cylabex.ovida.framework.CrossPointModel;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 *    CrossPointPanel displays the cross Point connections in the system
 */
public class CrossPointPanel
  extends JDialog
  implements CrossPointListener, ClipboardOwner, UiEventListener {

  private JTextArea displayArea_;
  private JButton updateButton_;
  private JButton copy2ClipButton_;
  private JTextField updateInterval_;
  private CrossPointModel cpModel_;
  private boolean receivingCrossPoint_;
  private CpeEquipment cpeEquipment_;
  private Timer updateTimer_;

  /**
   * Constructor. Builds the dialog, starts the update timer and registers
   * this dialog as a listener with the cross point model and the main window.
   * @param cpModel_ the cross point model
   */
  public CrossPointPanel(CrossPointModel cpModel_) {
    // The dialog is owned by the main UI window.
    super(OvidaActionContainer.ovidaUi, "Cross Point Connections");
    setSize(500, 300);
    displayArea_ = new JTextArea();
    updateButton_ = new JButton("Update");
    copy2ClipButton_ = new JButton("Copy to clipboard");
    updateInterval_ = new JTextField();
    updateInterval_.setPreferredSize(new Dimension(30, 10));
    JScrollPane scroll = new JScrollPane();
    receivingCrossPoint_ = false;
    displayArea_.setTabSize(20);
    displayArea_.setRows(12);
    this.cpModel_ = cpModel_;
    cpeEquipment_ = OvidaActionContainer.ovidaUi.getUsersession().
        getCpeEquipment();

    //display the crosspoint maps in the device every three seconds
    ActionListener timerListener = new ActionListener() {
      // Shared by the timer and the Update button. A non-empty interval field only passes the
      // interval to the model and returns without requesting a map, and only an empty field
      // triggers a new map request.
      public void actionPerformed(ActionEvent evt) {
        LogManager.debug("CrossPointPanel::Timer fired");
        String intervalText = updateInterval_.getText();
        // check text field
        if (!intervalText.equals("")) {
          try {
            int interval = Integer.parseInt(intervalText);
            cpModel_.setUpdateInterval(interval);
          }
          catch (NumberFormatException nfe) {
            LogManager.error(
              "A non Integer was entered into the update cross point interval area ");
            // A non-numeric interval is reported again on every timer tick for as long as the
            // field still holds it.
            ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error(
              "Please enter a valid number"));
          }
          return;
        }
        else {
          cpModel_.requestNewCpMap();
        }
      }
    };

    updateButton_.addActionListener(timerListener);

    // Fires every 3000 ms on the Swing event thread, so the listener can touch components
    // directly.
    updateTimer_ = new Timer(3000, timerListener);
    updateTimer_.start();

    // Registration is what routes incoming connections to crossPointReceived.
    cpModel_.registerCrossPointListener(this);
    // A disconnect stops the timer and disables Update (eventOccurred); a connect restarts the
    // timer and enables Update.
    OvidaActionContainer.ovidaUi.registerUiEventListener(this);
    scroll.getViewport().add(displayArea_);

    GridBagLayout grid = new GridBagLayout();
    getContentPane().setLayout(grid);

    GridBagConstraints gridConst = new GridBagConstraints();
    gridConst.fill = GridBagConstraints.BOTH;
    gridConst.gridx = 0;
    gridConst.gridy = 0;
    gridConst.weightx = .25;
    gridConst.weighty = .25;
    gridConst.gridwidth = 2;
    // GridBagLayout copies the constraints, so one object is reused for all three components. The
    // scroll area fills both columns of row 0, and the buttons sit at their natural size in row 1,
    // one per column.
    grid.addLayoutComponent(scroll, gridConst);
    getContentPane().add(scroll);

    gridConst.gridwidth = 1;
    gridConst.gridx = 0;
    gridConst.gridy = 1;
    gridConst.fill = GridBagConstraints.NONE;
    grid.addLayoutComponent(updateButton_, gridConst);
    gridConst.gridx=1;
    grid.addLayoutComponent(copy2ClipButton_, gridConst);
    getContentPane().add(updateButton_);
    getContentPane().add(copy2ClipButton_);

    copy2ClipButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        copy_ActionPerformed(ae);
      }
    });
  }

  /**
   * This method copies the contents of the cross point map to the clipboard
   * @param evt the action event
   */
  public void copy_ActionPerformed(ActionEvent evt) {

    StringSelection stringSelection = new StringSelection(displayArea_.getText());
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // This dialog becomes the clipboard owner, and losing ownership needs no action.
    clipboard.setContents(stringSelection,this);
  }

  /**
   *Listener. If a Cross Point Connection comes in from the device
   * Then this method will be called.
   * @param cp
   */
  public void crossPointReceived(CrossPointConnection cp) {
    // first time in method means we should clear the panel,
    if (receivingCrossPoint_ == false) {
      displayArea_.setText(null);
      receivingCrossPoint_ = true;
      displayArea_.append(" From\tTo\n");
    }
    // check if this is the end of the crossPoint list
    if (cp.isEndOfList()) {
      // The end marker adds no text; it rearms the flag so the next connection clears the area and
      // starts a new list under a fresh header.
      receivingCrossPoint_ = false;
    }
    else {
      displayArea_.append(cp.toString() + "\n");
    }

  }

  /**
   * Stops the update timer and disables Update when the link is down: their map requests would
   * wait on the event thread for send credit that no device gives. A connect restarts the timer
   * and enables Update again.
   */
  public void eventOccurred(UiEvent event) {
    if (event.getDescription().equals("Disconnected")) {
      updateTimer_.stop();
      updateButton_.setEnabled(false);
    }
    else if (event.getDescription().equals("Connected")) {
      updateTimer_.start();
      updateButton_.setEnabled(true);
    }
  }

  /**
   * Stops the update timer when the window is closing.
   */
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Stopping the timer on close ends the periodic map requests from this dialog.
      updateTimer_.stop();
      OvidaActionContainer.ovidaUi.unRegisterUiEventListener(this);
    }
    super.processWindowEvent(e);
  }

  public void lostOwnership( Clipboard aClipboard, Transferable aContents){
    //do nothing
  }
}
