/*
 * Builds a fixed-size Swing debug window with a command input area across the top, a CPE results
 * area on the left, a sequence-number area on the right and Clear, Quit and Commit buttons, all
 * placed at absolute pixel positions by XYLayout. The constructor runs jbInit once to create and
 * place the components, and writeCpeResults appends text to the results area.
 */
package com.cylabex.ovida.ui.debug;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.cylabex.ovida.logging.LogManager;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The frame for debugging sequences to and from the CPE
 * 
 */
public class DebugFrame extends JFrame {

	
  /**
   * All components are created as field initialisers, before the constructor body runs, so jbInit
   * only configures and positions them; the fields are package-private, so classes in this package
   * can reach the text areas directly.
   */
  XYLayout xYLayout1 = new XYLayout();
  JPanel jPanel1 = new JPanel();
  XYLayout xYLayout2 = new XYLayout();
  JLabel FramesReceived = new JLabel();
  JButton ClearButton = new JButton();
  JButton QuitButton = new JButton();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JButton CommitButton = new JButton();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel1 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea CpeResultsTextArea = new JTextArea();
  JScrollPane jScrollPane2 = new JScrollPane();
  JTextArea sequenceNumberTextArea = new JTextArea();
  JScrollPane jScrollPane3 = new JScrollPane();
  JTextArea OutgoingCommandTextArea = new JTextArea();

  public DebugFrame() {

    // Any exception from jbInit is logged and swallowed, so construction still succeeds but the
    // frame may be only partly laid out.
    try  {
      jbInit();
    }
    catch(Exception e) {
    	LogManager.error("An exception occured initialising Ui components of debug frame", e);
    }
    
  }

  /**
   * Just does the GUI stuff, writes out the debug frame.
   * @throws Exception 
   */
  private void jbInit() throws Exception {
    getContentPane().setLayout(xYLayout1);
    xYLayout1.setWidth(422);
    xYLayout1.setHeight(491);
    getContentPane().add(jPanel1);
    this.setTitle("Ovida Test Parser Debug Tool");
    jPanel1.setLayout(xYLayout2);
    jPanel1.setSize(422, 491);
    FramesReceived.setBorder(BorderFactory.createEtchedBorder());
    ClearButton.setText("Clear");
    QuitButton.setText("Quit");
    jLabel4.setBorder(BorderFactory.createEtchedBorder());
    jLabel4.setText("Sequence numbers received:");
    jLabel3.setBorder(BorderFactory.createEtchedBorder());
    jLabel3.setText("Enter commands for the CPE below:");
    CommitButton.setText("Commit");
    jLabel2.setBorder(BorderFactory.createEtchedBorder());
    jLabel2.setText("Results from the CPE:");
    jLabel1.setBorder(BorderFactory.createEtchedBorder());
    jLabel1.setText("Frames received:");
    jPanel1.setPreferredSize(new Dimension(422, 491));
    // jPanel1 was already added above without constraints; AWT removes a component from its parent
    // before adding it again, so this call with XYConstraints(0, 0, 400, 485) sets the placement
    // the layout uses.
    getContentPane().add(jPanel1, new XYConstraints(0, 0, 400, 485));
    jPanel1.add(FramesReceived, new XYConstraints(108, 93, 67, 20));
    jPanel1.add(jLabel4, new XYConstraints(224, 113, 172, -1));
    jPanel1.add(CommitButton, new XYConstraints(318, 66, -1, -1));
    jPanel1.add(jLabel2, new XYConstraints(0, 114, 175, -1));
    jPanel1.add(jLabel1, new XYConstraints(0, 93, 103, 20));
    // The two result columns share a 303-pixel height: CPE results at x 1 with width 174, and
    // sequence numbers at x 224 with width 172.
    jPanel1.add(jScrollPane1, new XYConstraints(1, 136, 174, 303));
    jPanel1.add(ClearButton, new XYConstraints(270, 444, -1, 23));
    jPanel1.add(QuitButton, new XYConstraints(339, 444, -1, 23));
    jPanel1.add(jScrollPane2, new XYConstraints(224, 134, 172, 303));
    jPanel1.add(jScrollPane3, new XYConstraints(2, 25, 396, 39));
    jScrollPane3.getViewport().add(OutgoingCommandTextArea, null);
    jPanel1.add(jLabel3, new XYConstraints(2, 3, -1, -1));
    jScrollPane2.getViewport().add(sequenceNumberTextArea, null);
    jScrollPane1.getViewport().add(CpeResultsTextArea, null);
  }

  /**
   * Adds the text parameter to the CpeResultsTextArea component displayed in the
   * DebugFrame window.
   * 
   * @param text String text.
   */
  protected void writeCpeResults(String text) {
  	// The text is appended as given with no newline added, so callers must include their own line
  	// breaks.
  	CpeResultsTextArea.append(text);
  }
}
