/*
 * Shows ISDN D channel signalling text in a read-only text area. The text arrives through the
 * session's DebugApe obtained for byte 0. The constructor redirects the driver stream, listens for
 * received text and requests output. panelActive, panelInactive and panelClosing start and stop
 * the output as the panel becomes active, inactive or closes. A Connected event restarts the
 * output only while checkTabOpen reports the tab as open. textReceived keeps only lines with the
 * DBS08| prefix and appends the text after the bar.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.comms.DebugApe;
import com.cylabex.ovida.comms.TextReceivedEventListener;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.PanelInactiveListener;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;

import java.awt.BorderLayout;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel to monitor the D channel signalling information
 */
public class DChannelSignallingPanel
  extends JPanel
  implements UiEventListener, PanelInactiveListener, TextReceivedEventListener {

  /**
   * Reference to diagnostic model
   */
  private DiagnosticModel diagModel_;
  /**
   * Set true by panelInactive and panelClosing, and false by panelActive.
   */
  private boolean panelClosed_ = false;
  private DebugApe debugApe_;

  /**
   * Argument passed to diagModel_.sendIsdnSignalling when the output is started.
   */
  private final int START = 2;

  /**
   * Argument passed to diagModel_.sendIsdnSignalling when the output is stopped.
   */
  private final int STOP = 0;

  private JScrollPane jScrollPane1;

  private JTextArea report_;

  /**
   * Constructor. Creates the panel, registers with the OvidaUi as a
   * UiEventListener and with the debug APE for received text, and starts
   * the ISDN signalling output.
   */
  public DChannelSignallingPanel(DiagnosticModel diagModel) {

    diagModel_ = diagModel;
    this.setName(OvidaActionContainer.getInstance().
                 dChannelSignallingAction_.getName());

    debugApe_ = OvidaActionContainer.ovidaUi.
                getUsersession().getCommunicationsStack().
                getDebugApe((byte) 0);

    // Components are built before the text listener is registered below, so report_ exists when
    // the first text arrives.
    initComponents();

    OvidaActionContainer.ovidaUi.registerUiEventListener(this);
    DiagnosticModel.redirectDriverStream("08");
    debugApe_.registerTextReceivedEventListener(this);
    diagModel_.sendIsdnSignalling(START);

  }

  public void eventOccurred(UiEvent event_) {
    String description = event_.getDescription();
    // Only Connected is handled. Output is requested only if this panel's tab is open; otherwise
    // nothing is sent.
    if (description.equals("Connected")) {
      if (OvidaActionContainer.ovidaUi.
          checkTabOpen(this)) {
        diagModel_.sendIsdnSignalling(START);
        LogManager.debug(
            "DChannelSignallingPanel::eventOccured() Connected event received and tab is in focus, restarting timer");
      }
      else {
        LogManager.debug(
            "DChannelSignallingPanel::eventOccured() Connected event received but tab is not in focus, doing nothing");
      }
    }
  }

  public void panelActive(){

    // Output is requested only while the session is connected; panelClosed_ is cleared either way.
    if (OvidaActionContainer.ovidaUi.getUsersession().isConnected()) {
           LogManager.debug("DChannelSignallingPanel::panelActive() starting update timer");
           diagModel_.sendIsdnSignalling(START);
           panelClosed_ = false;
    }
    else {
            LogManager.debug(
                "DChannelSignallingPanel::panelActive() We are not connected so timer not started");
            panelClosed_ = false;
    }

  }

  /**
   * Called by the OvidaUi when the panel is being closed.
   * Deregisters this panel as a UiEventListener and stops the signalling output.
   */
  public void panelClosing(){
    // Unregisters from both event sources and stops the output. panelInactive only stops the
    // output and leaves both listeners registered.
    OvidaActionContainer.ovidaUi.unRegisterUiEventListener(this);
    diagModel_.sendIsdnSignalling(STOP);
    debugApe_.unregisterTextReceivedEventListener(this);
    panelClosed_ = true;
  }

  public void panelInactive(){
    LogManager.debug("DChannelSignallingPanel::panelInactive() stopping update timer");
    //stop the timer
    diagModel_.sendIsdnSignalling(STOP);
    panelClosed_ = true;
  }

  private void initComponents() {
    jScrollPane1 = new JScrollPane();
    report_ = new JTextArea();

    report_.setEditable(false);

    setLayout(new BorderLayout());

    jScrollPane1.setViewportView(report_);

    add(jScrollPane1, BorderLayout.CENTER);

  }

  /**
   * Each line of a batch goes through the single-line filter in order.
   */
  public void textReceived(String[] msg){
    for (int i=0; i < msg.length; i++){
      textReceived(msg[i]);
    }
  }

  /**
   * Filter the d channel line data into this ui
   * @param msg
   */
  public void textReceived(String msg){
    // Keeps only lines starting with DBS08 and a bar, and appends what follows: "DBS08|abc" adds
    // "abc", while any other line is dropped. The caret then moves to the end so the newest line
    // stays in view.
    Pattern p = Pattern.compile("^DBS08\\|(.*)");
    Matcher m = p.matcher(msg);
    if (m.find()){
      //matches
      String body =  m.group(1);
      report_.append(body + "\n");
      report_.setCaretPosition(report_.getDocument().getLength());
    }

  }

}
