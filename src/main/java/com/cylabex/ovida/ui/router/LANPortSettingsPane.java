/*
 * Builds a Swing pane of radio buttons for the speed and mode of four LAN ports, and binds each
 * set of three buttons to a RouterUiCommand taken from a shared command map. The constructor lays
 * out the widgets, sets their text from the router names bundle and then calls setCommands.
 * setCommands puts each set into a ButtonGroup and, through setLanPortValue, tags the buttons 0 to
 * 2 and selects the one whose tag equals the command's value. The group is then handed to its
 * command. The widgets must exist before any text or group work runs, so initComponents has to
 * come first. Errors reported through ErrorHandler are only logged.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.ErrorEventListener;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.RouterUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Localiser;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Acts as a router pane, a pane action and an error listener at once; all port state lives in the
 * widgets and in the commands stored in commandMap_.
 */
public class LANPortSettingsPane extends RouterPane implements IRouterPaneAction, ErrorEventListener {
	private javax.swing.JRadioButton optPort3ModeHdx_;
	private javax.swing.JRadioButton optPort1Speed10_;
	private javax.swing.JLabel lblPort2Mode_;
	private javax.swing.JLabel lblPort4_;
	private javax.swing.JRadioButton optPort1SpeedAuto_;
	private javax.swing.JLabel lblPort3Mode_;
	private javax.swing.JRadioButton optPort1ModeFdx_;
	private javax.swing.JLabel lblPort4Mode_;
	private javax.swing.JRadioButton optPort4ModeAuto_;
	private javax.swing.JRadioButton optPort1ModeHdx_;
	private javax.swing.JRadioButton optPort4Speed10_;
	private javax.swing.JRadioButton optPort2SpeedAuto_;
	private javax.swing.JRadioButton optPort4ModeFdx_;
	private javax.swing.JLabel lblPort3_;
	private javax.swing.JRadioButton optPort1Speed100_;
	private javax.swing.JRadioButton optPort4ModeHdx_;
	private javax.swing.JRadioButton optPort2Speed10_;
	private javax.swing.JPanel port1Pane_;
	private javax.swing.JRadioButton optPort2ModeFdx_;
	private javax.swing.JPanel port2Pane_;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JRadioButton optPort2ModeHdx_;
	private javax.swing.JRadioButton optPort3SpeedAuto_;
	private javax.swing.JPanel port3Pane_;
	private javax.swing.JRadioButton optPort2ModeAuto_;
	private javax.swing.JLabel lblPort2Speed_;
	private javax.swing.JLabel lblPort2_;
	private javax.swing.JPanel port4Pane_;
	private javax.swing.JLabel lblPort4Speed_;
	private javax.swing.JRadioButton optPort2Speed100_;
	private javax.swing.JRadioButton optPort1ModeAuto_;
	private javax.swing.JLabel lblPort1Speed_;
	private javax.swing.JLabel lblPort3Speed_;
	private javax.swing.JRadioButton optPort3Speed10_;
	private javax.swing.JRadioButton optPort4Speed100_;
	private javax.swing.JRadioButton optPort4SpeedAuto_;
	private javax.swing.JRadioButton optPort3ModeAuto_;
	private javax.swing.JRadioButton optPort3ModeFdx_;
	private javax.swing.JRadioButton optPort3Speed100_;
	private javax.swing.JLabel lblPort1_;
	private javax.swing.JLabel lblPort1Mode_;
	/**
	 * Supplied by the caller and used only to show or hide the save, send and receive actions; the
	 * constructor dereferences it at once, so it must not be null.
	 */
	private IRouterManager manager_ = null;
	/**
	 * One group per port for speed and one for mode, eight in all; each keeps at most one of its
	 * three buttons selected, and each is later stored into its command by setLanPortValue.
	 */
	private ButtonGroup port1SpeedBG_ = null;
	private ButtonGroup port1ModeBG_ = null;
	private ButtonGroup port2SpeedBG_ = null;
	private ButtonGroup port2ModeBG_ = null;
	private ButtonGroup port3SpeedBG_ = null;
	private ButtonGroup port3ModeBG_ = null;
	private ButtonGroup port4SpeedBG_ = null;
	private ButtonGroup port4ModeBG_ = null;
	/**
	 * Raw map whose keys are the toString of entries in IRouterManager.ALL_LAN_PORTS_ATTRIBUTES
	 * and whose values are cast to RouterUiCommand when read.
	 */
	private HashMap commandMap_ = null;
public LANPortSettingsPane(IRouterManager manager, HashMap commandMap) {
	super();
	manager_ = manager;
	commandMap_ = commandMap;
	// The manager is told to show its actions before the widgets are built, so the pane's own
	// state plays no part in this.
	manager_.showSave(true);
	manager_.showSend(true);
	manager_.showReceive(true);
	// Creates every label, button and panel; the text and group steps below dereference these
	// fields and would fail with a NullPointerException if this ran later.
	initComponents();
	// Registers this pane so that errorOccurred receives errors raised through ErrorHandler;
	// nothing in this class removes the registration again.
	ErrorHandler.registerErrorEventListener(this);
	// Sets the localised text and then reads the command map, so commandMap_ must already hold the
	// map passed in.
	initLanPortSettingsPane();
}
private void initComponents() {
	 //GEN-BEGIN:initComponents
  jPanel1 = new javax.swing.JPanel();
  // All widgets are created before any layout, so the add calls below never see a null field.
  lblPort1_ = new javax.swing.JLabel();
  port1Pane_ = new javax.swing.JPanel();
  lblPort1Speed_ = new javax.swing.JLabel();
  optPort1SpeedAuto_ = new javax.swing.JRadioButton();
  optPort1Speed10_ = new javax.swing.JRadioButton();
  optPort1Speed100_ = new javax.swing.JRadioButton();
  lblPort1Mode_ = new javax.swing.JLabel();
  optPort1ModeAuto_ = new javax.swing.JRadioButton();
  optPort1ModeFdx_ = new javax.swing.JRadioButton();
  optPort1ModeHdx_ = new javax.swing.JRadioButton();
  lblPort2_ = new javax.swing.JLabel();
  port2Pane_ = new javax.swing.JPanel();
  lblPort2Speed_ = new javax.swing.JLabel();
  optPort2SpeedAuto_ = new javax.swing.JRadioButton();
  optPort2Speed10_ = new javax.swing.JRadioButton();
  optPort2Speed100_ = new javax.swing.JRadioButton();
  lblPort2Mode_ = new javax.swing.JLabel();
  optPort2ModeAuto_ = new javax.swing.JRadioButton();
  optPort2ModeFdx_ = new javax.swing.JRadioButton();
  optPort2ModeHdx_ = new javax.swing.JRadioButton();
  lblPort3_ = new javax.swing.JLabel();
  port3Pane_ = new javax.swing.JPanel();
  lblPort3Speed_ = new javax.swing.JLabel();
  optPort3SpeedAuto_ = new javax.swing.JRadioButton();
  optPort3Speed10_ = new javax.swing.JRadioButton();
  optPort3Speed100_ = new javax.swing.JRadioButton();
  lblPort3Mode_ = new javax.swing.JLabel();
  optPort3ModeAuto_ = new javax.swing.JRadioButton();
  optPort3ModeFdx_ = new javax.swing.JRadioButton();
  optPort3ModeHdx_ = new javax.swing.JRadioButton();
  lblPort4_ = new javax.swing.JLabel();
  port4Pane_ = new javax.swing.JPanel();
  lblPort4Speed_ = new javax.swing.JLabel();
  optPort4SpeedAuto_ = new javax.swing.JRadioButton();
  optPort4Speed10_ = new javax.swing.JRadioButton();
  optPort4Speed100_ = new javax.swing.JRadioButton();
  lblPort4Mode_ = new javax.swing.JLabel();
  optPort4ModeAuto_ = new javax.swing.JRadioButton();
  optPort4ModeFdx_ = new javax.swing.JRadioButton();
  optPort4ModeHdx_ = new javax.swing.JRadioButton();

  // The pane holds a single centre panel, which therefore stretches to fill whatever space the
  // pane gets.
  setLayout(new java.awt.BorderLayout());

  // A white background on the pane, on the outer panel and on every label and button keeps the
  // whole area one colour.
  setBackground(new java.awt.Color(255, 255, 255));
  // The outer grid has two columns: column 0 holds the port titles and column 1 holds each port's
  // option panel. Only gridx is set, so each new item drops to the first free row of its column,
  // putting each port on its own row.
  jPanel1.setLayout(new java.awt.GridBagLayout());

  jPanel1.setBackground(new java.awt.Color(255, 255, 255));
  lblPort1_.setBackground(new java.awt.Color(255, 255, 255));
  lblPort1_.setBorder(new javax.swing.border.EtchedBorder());
  // A JLabel is not opaque by default, so without this its white background and the etched box
  // would not be filled in.
  lblPort1_.setOpaque(true);
  java.awt.GridBagConstraints gridBagConstraints1;

  gridBagConstraints1 = new java.awt.GridBagConstraints();
  gridBagConstraints1.gridx = 0;
  gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHEAST;
  // Both columns carry a weight of 0.25, so spare width is split evenly between the title column
  // and the option column.
  gridBagConstraints1.weightx = 0.25;
  gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
  jPanel1.add(lblPort1_, gridBagConstraints1);

  // Each port panel uses its own grid with two rows: row 0 holds the speed title and its three
  // buttons, and row 1 holds the mode title and its three buttons. gridx is left relative, so each
  // item lands to the right of the one added before it on that row.
  port1Pane_.setLayout(new java.awt.GridBagLayout());

  port1Pane_.setBorder(new javax.swing.border.EtchedBorder());
  port1Pane_.setBackground(new java.awt.Color(255, 255, 255));
  java.awt.GridBagConstraints gridBagConstraints2;

  gridBagConstraints2 = new java.awt.GridBagConstraints();
  // Row 0 of this port panel is the speed row.
  gridBagConstraints2.gridy = 0;
  gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
  port1Pane_.add(lblPort1Speed_, gridBagConstraints2);

  optPort1SpeedAuto_.setBackground(new java.awt.Color(255, 255, 255));
  // LEADING draws the button's text before its circle in the reading direction.
  optPort1SpeedAuto_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints3;

  gridBagConstraints3 = new java.awt.GridBagConstraints();
  gridBagConstraints3.gridy = 0;
  gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
  port1Pane_.add(optPort1SpeedAuto_, gridBagConstraints3);

  optPort1Speed10_.setBackground(new java.awt.Color(255, 255, 255));
  // As with the Auto button, the text goes before the circle on every radio button in this layout.
  optPort1Speed10_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints4;

  gridBagConstraints4 = new java.awt.GridBagConstraints();
  gridBagConstraints4.gridy = 0;
  gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 5);
  port1Pane_.add(optPort1Speed10_, gridBagConstraints4);

  optPort1Speed100_.setBackground(new java.awt.Color(255, 255, 255));
  optPort1Speed100_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints5;

  gridBagConstraints5 = new java.awt.GridBagConstraints();
  gridBagConstraints5.gridy = 0;
  gridBagConstraints5.insets = new java.awt.Insets(5, 5, 5, 5);
  port1Pane_.add(optPort1Speed100_, gridBagConstraints5);

  java.awt.GridBagConstraints gridBagConstraints6;

  gridBagConstraints6 = new java.awt.GridBagConstraints();
  // Row 1 is the mode row; its buttons line up under the speed buttons only because both rows hold
  // four items.
  gridBagConstraints6.gridy = 1;
  gridBagConstraints6.insets = new java.awt.Insets(5, 5, 5, 5);
  port1Pane_.add(lblPort1Mode_, gridBagConstraints6);

  optPort1ModeAuto_.setBackground(new java.awt.Color(255, 255, 255));
  optPort1ModeAuto_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints7;

  gridBagConstraints7 = new java.awt.GridBagConstraints();
  gridBagConstraints7.gridy = 1;
  gridBagConstraints7.insets = new java.awt.Insets(5, 5, 5, 5);
  port1Pane_.add(optPort1ModeAuto_, gridBagConstraints7);

  optPort1ModeFdx_.setBackground(new java.awt.Color(255, 255, 255));
  optPort1ModeFdx_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints8;

  gridBagConstraints8 = new java.awt.GridBagConstraints();
  gridBagConstraints8.gridy = 1;
  gridBagConstraints8.insets = new java.awt.Insets(5, 5, 5, 5);
  port1Pane_.add(optPort1ModeFdx_, gridBagConstraints8);

  optPort1ModeHdx_.setBackground(new java.awt.Color(255, 255, 255));
  optPort1ModeHdx_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints9;

  gridBagConstraints9 = new java.awt.GridBagConstraints();
  gridBagConstraints9.gridy = 1;
  gridBagConstraints9.insets = new java.awt.Insets(5, 5, 5, 5);
  port1Pane_.add(optPort1ModeHdx_, gridBagConstraints9);

  java.awt.GridBagConstraints gridBagConstraints10;

  gridBagConstraints10 = new java.awt.GridBagConstraints();
  gridBagConstraints10.gridx = 1;
  // The title sits at the top right of column 0 and its option panel sits at the top left of
  // column 1, so the two meet at the column boundary.
  gridBagConstraints10.anchor = java.awt.GridBagConstraints.NORTHWEST;
  gridBagConstraints10.weightx = 0.25;
  gridBagConstraints10.insets = new java.awt.Insets(5, 5, 5, 5);
  jPanel1.add(port1Pane_, gridBagConstraints10);

  // Ports 2, 3 and 4 repeat the port 1 layout exactly, with new constraint objects; any change to
  // one port should be made to all four.
  lblPort2_.setBackground(new java.awt.Color(255, 255, 255));
  lblPort2_.setBorder(new javax.swing.border.EtchedBorder());
  lblPort2_.setOpaque(true);
  java.awt.GridBagConstraints gridBagConstraints11;

  gridBagConstraints11 = new java.awt.GridBagConstraints();
  gridBagConstraints11.gridx = 0;
  gridBagConstraints11.anchor = java.awt.GridBagConstraints.NORTHEAST;
  gridBagConstraints11.weightx = 0.25;
  gridBagConstraints11.insets = new java.awt.Insets(5, 5, 5, 5);
  jPanel1.add(lblPort2_, gridBagConstraints11);

  port2Pane_.setLayout(new java.awt.GridBagLayout());

  port2Pane_.setBorder(new javax.swing.border.EtchedBorder());
  port2Pane_.setBackground(new java.awt.Color(255, 255, 255));
  java.awt.GridBagConstraints gridBagConstraints12;

  gridBagConstraints12 = new java.awt.GridBagConstraints();
  gridBagConstraints12.gridy = 0;
  gridBagConstraints12.insets = new java.awt.Insets(5, 5, 5, 5);
  port2Pane_.add(lblPort2Speed_, gridBagConstraints12);

  optPort2SpeedAuto_.setBackground(new java.awt.Color(255, 255, 255));
  optPort2SpeedAuto_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints13;

  gridBagConstraints13 = new java.awt.GridBagConstraints();
  gridBagConstraints13.gridy = 0;
  gridBagConstraints13.insets = new java.awt.Insets(5, 5, 5, 5);
  port2Pane_.add(optPort2SpeedAuto_, gridBagConstraints13);

  optPort2Speed10_.setBackground(new java.awt.Color(255, 255, 255));
  optPort2Speed10_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints14;

  gridBagConstraints14 = new java.awt.GridBagConstraints();
  gridBagConstraints14.gridy = 0;
  gridBagConstraints14.insets = new java.awt.Insets(5, 5, 5, 5);
  port2Pane_.add(optPort2Speed10_, gridBagConstraints14);

  optPort2Speed100_.setBackground(new java.awt.Color(255, 255, 255));
  optPort2Speed100_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints15;

  gridBagConstraints15 = new java.awt.GridBagConstraints();
  gridBagConstraints15.gridy = 0;
  gridBagConstraints15.insets = new java.awt.Insets(5, 5, 5, 5);
  port2Pane_.add(optPort2Speed100_, gridBagConstraints15);

  java.awt.GridBagConstraints gridBagConstraints16;

  gridBagConstraints16 = new java.awt.GridBagConstraints();
  gridBagConstraints16.gridy = 1;
  gridBagConstraints16.insets = new java.awt.Insets(5, 5, 5, 5);
  port2Pane_.add(lblPort2Mode_, gridBagConstraints16);

  optPort2ModeAuto_.setBackground(new java.awt.Color(255, 255, 255));
  optPort2ModeAuto_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints17;

  gridBagConstraints17 = new java.awt.GridBagConstraints();
  gridBagConstraints17.gridy = 1;
  gridBagConstraints17.insets = new java.awt.Insets(5, 5, 5, 5);
  port2Pane_.add(optPort2ModeAuto_, gridBagConstraints17);

  optPort2ModeFdx_.setBackground(new java.awt.Color(255, 255, 255));
  optPort2ModeFdx_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints18;

  gridBagConstraints18 = new java.awt.GridBagConstraints();
  gridBagConstraints18.gridy = 1;
  gridBagConstraints18.insets = new java.awt.Insets(5, 5, 5, 5);
  port2Pane_.add(optPort2ModeFdx_, gridBagConstraints18);

  optPort2ModeHdx_.setBackground(new java.awt.Color(255, 255, 255));
  optPort2ModeHdx_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints19;

  gridBagConstraints19 = new java.awt.GridBagConstraints();
  gridBagConstraints19.gridy = 1;
  gridBagConstraints19.insets = new java.awt.Insets(5, 5, 5, 5);
  port2Pane_.add(optPort2ModeHdx_, gridBagConstraints19);

  java.awt.GridBagConstraints gridBagConstraints20;

  gridBagConstraints20 = new java.awt.GridBagConstraints();
  gridBagConstraints20.gridx = 1;
  gridBagConstraints20.anchor = java.awt.GridBagConstraints.NORTHWEST;
  gridBagConstraints20.weightx = 0.25;
  gridBagConstraints20.insets = new java.awt.Insets(5, 5, 5, 5);
  jPanel1.add(port2Pane_, gridBagConstraints20);

  lblPort3_.setBackground(new java.awt.Color(255, 255, 255));
  lblPort3_.setBorder(new javax.swing.border.EtchedBorder());
  lblPort3_.setOpaque(true);
  java.awt.GridBagConstraints gridBagConstraints21;

  gridBagConstraints21 = new java.awt.GridBagConstraints();
  gridBagConstraints21.gridx = 0;
  gridBagConstraints21.anchor = java.awt.GridBagConstraints.NORTHEAST;
  gridBagConstraints21.weightx = 0.25;
  gridBagConstraints21.insets = new java.awt.Insets(5, 5, 5, 5);
  jPanel1.add(lblPort3_, gridBagConstraints21);

  port3Pane_.setLayout(new java.awt.GridBagLayout());

  port3Pane_.setBorder(new javax.swing.border.EtchedBorder());
  port3Pane_.setBackground(new java.awt.Color(255, 255, 255));
  java.awt.GridBagConstraints gridBagConstraints22;

  gridBagConstraints22 = new java.awt.GridBagConstraints();
  gridBagConstraints22.gridy = 0;
  gridBagConstraints22.insets = new java.awt.Insets(5, 5, 5, 5);
  port3Pane_.add(lblPort3Speed_, gridBagConstraints22);

  optPort3SpeedAuto_.setBackground(new java.awt.Color(255, 255, 255));
  optPort3SpeedAuto_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints23;

  gridBagConstraints23 = new java.awt.GridBagConstraints();
  gridBagConstraints23.gridy = 0;
  gridBagConstraints23.insets = new java.awt.Insets(5, 5, 5, 5);
  port3Pane_.add(optPort3SpeedAuto_, gridBagConstraints23);

  optPort3Speed10_.setBackground(new java.awt.Color(255, 255, 255));
  optPort3Speed10_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints24;

  gridBagConstraints24 = new java.awt.GridBagConstraints();
  gridBagConstraints24.gridy = 0;
  gridBagConstraints24.insets = new java.awt.Insets(5, 5, 5, 5);
  port3Pane_.add(optPort3Speed10_, gridBagConstraints24);

  optPort3Speed100_.setBackground(new java.awt.Color(255, 255, 255));
  optPort3Speed100_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints25;

  gridBagConstraints25 = new java.awt.GridBagConstraints();
  gridBagConstraints25.gridy = 0;
  gridBagConstraints25.insets = new java.awt.Insets(5, 5, 5, 5);
  port3Pane_.add(optPort3Speed100_, gridBagConstraints25);

  java.awt.GridBagConstraints gridBagConstraints26;

  gridBagConstraints26 = new java.awt.GridBagConstraints();
  gridBagConstraints26.gridy = 1;
  gridBagConstraints26.insets = new java.awt.Insets(5, 5, 5, 5);
  port3Pane_.add(lblPort3Mode_, gridBagConstraints26);

  optPort3ModeAuto_.setBackground(new java.awt.Color(255, 255, 255));
  optPort3ModeAuto_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints27;

  gridBagConstraints27 = new java.awt.GridBagConstraints();
  gridBagConstraints27.gridy = 1;
  gridBagConstraints27.insets = new java.awt.Insets(5, 5, 5, 5);
  port3Pane_.add(optPort3ModeAuto_, gridBagConstraints27);

  optPort3ModeFdx_.setBackground(new java.awt.Color(255, 255, 255));
  optPort3ModeFdx_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints28;

  gridBagConstraints28 = new java.awt.GridBagConstraints();
  gridBagConstraints28.gridy = 1;
  gridBagConstraints28.insets = new java.awt.Insets(5, 5, 5, 5);
  port3Pane_.add(optPort3ModeFdx_, gridBagConstraints28);

  optPort3ModeHdx_.setBackground(new java.awt.Color(255, 255, 255));
  optPort3ModeHdx_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints29;

  gridBagConstraints29 = new java.awt.GridBagConstraints();
  gridBagConstraints29.gridy = 1;
  gridBagConstraints29.insets = new java.awt.Insets(5, 5, 5, 5);
  port3Pane_.add(optPort3ModeHdx_, gridBagConstraints29);

  java.awt.GridBagConstraints gridBagConstraints30;

  gridBagConstraints30 = new java.awt.GridBagConstraints();
  gridBagConstraints30.gridx = 1;
  gridBagConstraints30.anchor = java.awt.GridBagConstraints.NORTHWEST;
  gridBagConstraints30.weightx = 0.25;
  gridBagConstraints30.insets = new java.awt.Insets(5, 5, 5, 5);
  jPanel1.add(port3Pane_, gridBagConstraints30);

  lblPort4_.setBackground(new java.awt.Color(255, 255, 255));
  lblPort4_.setBorder(new javax.swing.border.EtchedBorder());
  lblPort4_.setOpaque(true);
  java.awt.GridBagConstraints gridBagConstraints31;

  gridBagConstraints31 = new java.awt.GridBagConstraints();
  gridBagConstraints31.gridx = 0;
  gridBagConstraints31.anchor = java.awt.GridBagConstraints.NORTHEAST;
  gridBagConstraints31.weightx = 0.25;
  gridBagConstraints31.insets = new java.awt.Insets(5, 5, 5, 5);
  jPanel1.add(lblPort4_, gridBagConstraints31);

  port4Pane_.setLayout(new java.awt.GridBagLayout());

  port4Pane_.setBorder(new javax.swing.border.EtchedBorder());
  port4Pane_.setBackground(new java.awt.Color(255, 255, 255));
  java.awt.GridBagConstraints gridBagConstraints32;

  gridBagConstraints32 = new java.awt.GridBagConstraints();
  gridBagConstraints32.gridy = 0;
  gridBagConstraints32.insets = new java.awt.Insets(5, 5, 5, 5);
  port4Pane_.add(lblPort4Speed_, gridBagConstraints32);

  optPort4SpeedAuto_.setBackground(new java.awt.Color(255, 255, 255));
  optPort4SpeedAuto_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints33;

  gridBagConstraints33 = new java.awt.GridBagConstraints();
  gridBagConstraints33.gridy = 0;
  gridBagConstraints33.insets = new java.awt.Insets(5, 5, 5, 5);
  port4Pane_.add(optPort4SpeedAuto_, gridBagConstraints33);

  optPort4Speed10_.setBackground(new java.awt.Color(255, 255, 255));
  optPort4Speed10_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints34;

  gridBagConstraints34 = new java.awt.GridBagConstraints();
  gridBagConstraints34.gridy = 0;
  gridBagConstraints34.insets = new java.awt.Insets(5, 5, 5, 5);
  port4Pane_.add(optPort4Speed10_, gridBagConstraints34);

  optPort4Speed100_.setBackground(new java.awt.Color(255, 255, 255));
  optPort4Speed100_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints35;

  gridBagConstraints35 = new java.awt.GridBagConstraints();
  gridBagConstraints35.gridy = 0;
  gridBagConstraints35.insets = new java.awt.Insets(5, 5, 5, 5);
  port4Pane_.add(optPort4Speed100_, gridBagConstraints35);

  java.awt.GridBagConstraints gridBagConstraints36;

  gridBagConstraints36 = new java.awt.GridBagConstraints();
  gridBagConstraints36.gridy = 1;
  gridBagConstraints36.insets = new java.awt.Insets(5, 5, 5, 5);
  port4Pane_.add(lblPort4Mode_, gridBagConstraints36);

  optPort4ModeAuto_.setBackground(new java.awt.Color(255, 255, 255));
  optPort4ModeAuto_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints37;

  gridBagConstraints37 = new java.awt.GridBagConstraints();
  gridBagConstraints37.gridy = 1;
  gridBagConstraints37.insets = new java.awt.Insets(5, 5, 5, 5);
  port4Pane_.add(optPort4ModeAuto_, gridBagConstraints37);

  optPort4ModeFdx_.setBackground(new java.awt.Color(255, 255, 255));
  optPort4ModeFdx_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints38;

  gridBagConstraints38 = new java.awt.GridBagConstraints();
  gridBagConstraints38.gridy = 1;
  gridBagConstraints38.insets = new java.awt.Insets(5, 5, 5, 5);
  port4Pane_.add(optPort4ModeFdx_, gridBagConstraints38);

  optPort4ModeHdx_.setBackground(new java.awt.Color(255, 255, 255));
  optPort4ModeHdx_.setHorizontalTextPosition(SwingConstants.LEADING);
  java.awt.GridBagConstraints gridBagConstraints39;

  gridBagConstraints39 = new java.awt.GridBagConstraints();
  gridBagConstraints39.gridy = 1;
  gridBagConstraints39.insets = new java.awt.Insets(5, 5, 5, 5);
  port4Pane_.add(optPort4ModeHdx_, gridBagConstraints39);

  java.awt.GridBagConstraints gridBagConstraints40;

  gridBagConstraints40 = new java.awt.GridBagConstraints();
  gridBagConstraints40.gridx = 1;
  gridBagConstraints40.anchor = java.awt.GridBagConstraints.NORTHWEST;
  gridBagConstraints40.weightx = 0.25;
  gridBagConstraints40.insets = new java.awt.Insets(5, 5, 5, 5);
  jPanel1.add(port4Pane_, gridBagConstraints40);

  // Adding the filled outer panel last places it in the centre of the pane's BorderLayout.
  add(jPanel1, java.awt.BorderLayout.CENTER);

 }
 //GEN-END:initComponents
public boolean isFocusTraversable() {
	// Returning true lets the pane itself receive keyboard focus during traversal, not only its
	// buttons.
	return true;
}
/**
 * Rebuilds all eight button groups and ties each one to its command. Attribute index 2(n-1) is the
 * speed of port n and 2(n-1)+1 is its mode. For example, port 3 reads index 4 for speed and index
 * 5 for mode. Each call makes fresh groups. A missing key gives a null command and then a
 * NullPointerException in setLanPortValue, and a value of another type gives a ClassCastException.
 */
private void initPortOptions() {
	port1SpeedBG_ = new ButtonGroup();
	port1ModeBG_ = new ButtonGroup();
	port2SpeedBG_ = new ButtonGroup();
	port2ModeBG_ = new ButtonGroup();
	port3SpeedBG_ = new ButtonGroup();
	port3ModeBG_ = new ButtonGroup();
	port4SpeedBG_ = new ButtonGroup();
	port4ModeBG_ = new ButtonGroup();

	// The add order of Auto, 10 and 100 fixes the tags 0, 1 and 2 that setLanPortValue gives them,
	// so reordering these lines changes which stored value selects which button.
	port1SpeedBG_.add(optPort1SpeedAuto_);
	port1SpeedBG_.add(optPort1Speed10_);
	port1SpeedBG_.add(optPort1Speed100_);
	// Index 0 is port 1 speed; the key is the toString of the attribute, matching how the map is
	// keyed.
	RouterUiCommand comport1Speed =
		(RouterUiCommand) commandMap_.get(IRouterManager.ALL_LAN_PORTS_ATTRIBUTES[0].toString());
	setLanPortValue(comport1Speed, port1SpeedBG_);

	port2SpeedBG_.add(optPort2SpeedAuto_);
	port2SpeedBG_.add(optPort2Speed10_);
	port2SpeedBG_.add(optPort2Speed100_);
	RouterUiCommand comport2Speed =
		(RouterUiCommand) commandMap_.get(IRouterManager.ALL_LAN_PORTS_ATTRIBUTES[2].toString());
	setLanPortValue(comport2Speed, port2SpeedBG_);

	port3SpeedBG_.add(optPort3SpeedAuto_);
	port3SpeedBG_.add(optPort3Speed10_);
	port3SpeedBG_.add(optPort3Speed100_);
	RouterUiCommand comport3Speed =
		(RouterUiCommand) commandMap_.get(IRouterManager.ALL_LAN_PORTS_ATTRIBUTES[4].toString());
	setLanPortValue(comport3Speed, port3SpeedBG_);

	port4SpeedBG_.add(optPort4SpeedAuto_);
	port4SpeedBG_.add(optPort4Speed10_);
	port4SpeedBG_.add(optPort4Speed100_);
	RouterUiCommand comport4Speed =
		(RouterUiCommand) commandMap_.get(IRouterManager.ALL_LAN_PORTS_ATTRIBUTES[6].toString());
	setLanPortValue(comport4Speed, port4SpeedBG_);

	// The mode groups are filled after all four speed groups, in the order Auto, Fdx, Hdx, giving
	// tags 0, 1 and 2, and they read the odd attribute indices 1, 3, 5 and 7.
	port1ModeBG_.add(optPort1ModeAuto_);
	port1ModeBG_.add(optPort1ModeFdx_);
	port1ModeBG_.add(optPort1ModeHdx_);
	RouterUiCommand comport1Mode =
		(RouterUiCommand) commandMap_.get(IRouterManager.ALL_LAN_PORTS_ATTRIBUTES[1].toString());
	setLanPortValue(comport1Mode, port1ModeBG_);

	port2ModeBG_.add(optPort2ModeAuto_);
	port2ModeBG_.add(optPort2ModeFdx_);
	port2ModeBG_.add(optPort2ModeHdx_);
	RouterUiCommand comport2Mode =
		(RouterUiCommand) commandMap_.get(IRouterManager.ALL_LAN_PORTS_ATTRIBUTES[3].toString());
	setLanPortValue(comport2Mode, port2ModeBG_);

	port3ModeBG_.add(optPort3ModeAuto_);
	port3ModeBG_.add(optPort3ModeFdx_);
	port3ModeBG_.add(optPort3ModeHdx_);
	RouterUiCommand comport3Mode =
		(RouterUiCommand) commandMap_.get(IRouterManager.ALL_LAN_PORTS_ATTRIBUTES[5].toString());
	setLanPortValue(comport3Mode, port3ModeBG_);

	port4ModeBG_.add(optPort4ModeAuto_);
	port4ModeBG_.add(optPort4ModeFdx_);
	port4ModeBG_.add(optPort4ModeHdx_);
	RouterUiCommand comport4Mode =
		(RouterUiCommand) commandMap_.get(IRouterManager.ALL_LAN_PORTS_ATTRIBUTES[7].toString());
	setLanPortValue(comport4Mode, port4ModeBG_);

}
private void initLanPortSettingsPane() {
	// getString throws MissingResourceException for any key that is absent from the bundle, which
	// would stop construction partway.
	ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);

	lblPort1_.setText(bundle.getString("lan_port_port1"));
	lblPort2_.setText(bundle.getString("lan_port_port2"));
	lblPort3_.setText(bundle.getString("lan_port_port3"));
	lblPort4_.setText(bundle.getString("lan_port_port4"));

	// The same speed and mode keys serve all four ports, so the title text is shared across ports.
	lblPort1Speed_.setText(bundle.getString("lan_port_speed"));
	lblPort2Speed_.setText(bundle.getString("lan_port_speed"));
	lblPort3Speed_.setText(bundle.getString("lan_port_speed"));
	lblPort4Speed_.setText(bundle.getString("lan_port_speed"));
	lblPort1Mode_.setText(bundle.getString("lan_port_mode"));
	lblPort2Mode_.setText(bundle.getString("lan_port_mode"));
	lblPort3Mode_.setText(bundle.getString("lan_port_mode"));
	lblPort4Mode_.setText(bundle.getString("lan_port_mode"));

	// lan_port_auto labels both the speed Auto and the mode Auto buttons, so one bundle entry
	// changes both.
	optPort1SpeedAuto_.setText(bundle.getString("lan_port_auto"));
	optPort1Speed10_.setText(bundle.getString("lan_port_10"));
	optPort1Speed100_.setText(bundle.getString("lan_port_100"));
	optPort2SpeedAuto_.setText(bundle.getString("lan_port_auto"));
	optPort2Speed10_.setText(bundle.getString("lan_port_10"));
	optPort2Speed100_.setText(bundle.getString("lan_port_100"));
	optPort3SpeedAuto_.setText(bundle.getString("lan_port_auto"));
	optPort3Speed10_.setText(bundle.getString("lan_port_10"));
	optPort3Speed100_.setText(bundle.getString("lan_port_100"));
	optPort4SpeedAuto_.setText(bundle.getString("lan_port_auto"));
	optPort4Speed10_.setText(bundle.getString("lan_port_10"));
	optPort4Speed100_.setText(bundle.getString("lan_port_100"));

	optPort1ModeAuto_.setText(bundle.getString("lan_port_auto"));
	optPort1ModeFdx_.setText(bundle.getString("lan_port_fdx"));
	optPort1ModeHdx_.setText(bundle.getString("lan_port_hdx"));
	optPort2ModeAuto_.setText(bundle.getString("lan_port_auto"));
	optPort2ModeFdx_.setText(bundle.getString("lan_port_fdx"));
	optPort2ModeHdx_.setText(bundle.getString("lan_port_hdx"));
	optPort3ModeAuto_.setText(bundle.getString("lan_port_auto"));
	optPort3ModeFdx_.setText(bundle.getString("lan_port_fdx"));
	optPort3ModeHdx_.setText(bundle.getString("lan_port_hdx"));
	optPort4ModeAuto_.setText(bundle.getString("lan_port_auto"));
	optPort4ModeFdx_.setText(bundle.getString("lan_port_fdx"));
	optPort4ModeHdx_.setText(bundle.getString("lan_port_hdx"));
	// Runs after the text is set, so the groups and selection are built last from the map already
	// held in commandMap_.
	setCommands(commandMap_);
}
public void cancel() {}
/**
 * Returns the field itself, the same map reference this pane reads from and that setCommands may
 * replace.
 */
public HashMap getCommands() {
	return commandMap_;
}
public int getNodeId() {
	// A fixed node id from IRouterManager, the same for every instance of this pane.
	return IRouterManager.LAN_PORTS_NODE_ID;
}
public String getTitle() {
	// The bundle is looked up again on each call, so the title follows the bundle in effect at
	// that time.
	return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("lan_port_settings_title");
}
public void refresh() {
	// Shows only save and send again; unlike the constructor, receive is not touched here.
	manager_.showSave(true);
	manager_.showSend(true);
}
public void save() {
}
public void send() {
}
/**
 * Numbers the group's buttons by position and selects the one matching the command's value.
 * @param command com.cylabex.ovida.framework.RouterUiCommand
 * @param bg javax.swing.ButtonGroup
 */
private void setLanPortValue(RouterUiCommand command, ButtonGroup bg) {
	// The counter sets each button's tag from its position: the first button added gets "0", the
	// second "1" and the third "2".
	int count = 0;
	// ButtonGroup returns its buttons in the order they were added, which is what ties each tag to
	// a button.
	Enumeration e = bg.getElements();
	// The value is read once and compared as text. A value of "1" selects the second button. A
	// value such as "3" or null matches no tag, so no button is selected, because equals with null
	// returns false.
	String value = command.getValue();
	while (e.hasMoreElements()) {
		JRadioButton button = (JRadioButton) e.nextElement();
		// The tag is written here and read back on the next line, so the comparison uses this
		// call's numbering and not any earlier action command.
		button.setActionCommand(String.valueOf(count++));
		if (button.getActionCommand().equals(value)) {
			// Selecting a button through its group clears any other selection in that group, so at
			// most one button stays selected.
			button.setSelected(true);
		}
	}
	// The command keeps a reference to the live group; this happens whether or not any button
	// matched.
	command.setObject(bg);
}
/**
 * @param err com.cylabex.ovida.framework.Error
 */
public void errorOccurred(com.cylabex.ovida.framework.Error err) {
	// Only writes the error detail to the log, with the class and method name as prefix; the
	// pane's widgets and commands are left as they were.
	LogManager.error("LANPortSettingsPane.errorOccurred();" + err.getDetail());
}
/**
 * @param commandMap java.util.HashMap
 */
public void setCommands(HashMap commandMap) {
	// Replaces the map that getCommands returns and that initPortOptions reads; the map's values
	// must be RouterUiCommand objects keyed as initPortOptions expects.
	commandMap_ = commandMap;
	// Rebuilds every group and selection from the new map, so a caller can reload the pane by
	// calling this method again.
	initPortOptions();
}
}
