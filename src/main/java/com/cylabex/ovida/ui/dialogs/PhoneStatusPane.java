/*
 * Shows and clears the call-feature status of one telephone extension picked from a combo box. The
 * constructor registers the panel with the config model for fifteen node ids, lays out a grid of
 * caption and value labels, and wires two buttons. Read sends a batch of 'G' commands for the
 * selected extension. Reset sends 'S' commands for eight features and blanks their labels straight
 * away. Replies arrive through the two update methods, which switch on the node id and write a
 * formatted value into the matching label. currentIndex_ holds the extension of the latest batch
 * and is set before that batch is sent, because the physical-port reply needs it to pick its own
 * entry.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.ModelInterface;
import com.cylabex.ovida.framework.UiCommand;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.actions.PhoneStatusAction;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Panel that also acts as a listener on the config model, so that replies to its own read and
 * reset commands come back into update.
 */
public class PhoneStatusPane extends JPanel implements ModelInterface
{  
  /**
   * Size of the read batch for a wired extension: nine generic reads, five wired-only reads and
   * the cadence read make 15.
   */
  private final static int STATUS_ITEM_COUNT = 15; 
  
  //Number of status features that are only read for wired extensions.
  private final static int ANALOG_FEATURES = 5;
  
  //PhoneStatus display defaults for features that are not applicable for the user's hardware.
  private static String NOT_APPLICABLE_STRING = "Not Applicable";
  
  /**
   * Preferred size of the extension combo box, in pixels.
   */
  private final static Dimension COMBO_BOX_DIM = new Dimension(140,22);
  /**
   * Preferred size used for every caption label and every value label, so both columns line up at
   * 140 pixels.
   */
  private final static Dimension LABEL_DIM = new Dimension(140,22);
   
  // GUI components.
  private JButton readButton = new JButton("Read Status");
  /**
   * Both button captions are replaced from the misc bundle in setupLayout.
   */
  private JButton resetButton = new JButton("Reset Status");
  /**
   * Holds directory names, not logical numbers; each handler translates the selected name before
   * using it as an index.
   */
  private JComboBox extensionField = new JComboBox();
  /**
   * Caption labels for the left column. Their English text is only a default that setupLayout
   * replaces when the node-names bundle supplies a string.
   */
  private JLabel extensionName = new JLabel("Extension name");
  private JLabel doNotDisturb = new JLabel("Do not disturb status");
  private JLabel divertAllCalls = new JLabel("Divert all calls");
  private JLabel divertOnBusy = new JLabel("Divert on busy");
  private JLabel divertNoAnswer = new JLabel("Divert on no answer");
  private JLabel ringbackLine = new JLabel("Ringback line");
  private JLabel ringbackExt = new JLabel("Ringback extension");
  private JLabel reminderCall = new JLabel("Reminder call");
  private JLabel extensionLock = new JLabel("Extension lock code");
  private JLabel voiceMailPassword = new JLabel("Voicemail password");
  private JLabel textMessageActive = new JLabel("Text messsage active");
  private JLabel cadenceReverse = new JLabel("Cadence reverse setting");
  private JLabel hertzRinging = new JLabel("25/50 hertz ringing");
  private JLabel backgroundMusic = new JLabel("Background music");
  private JLabel portSwapping = new JLabel("Port swap to position");
  /**
   * Value labels for the right column. Each starts empty and is filled by update, by Reset, or
   * with the not-applicable text.
   */
  private JLabel extensionNameValue = new JLabel("");
  private JLabel doNotDisturbValue = new JLabel("");
  private JLabel divertAllCallsValue = new JLabel("");
  private JLabel divertOnBusyValue = new JLabel("");
  private JLabel divertNoAnswerValue = new JLabel("");
  private JLabel ringbackLineValue = new JLabel("");
  private JLabel ringbackExtValue = new JLabel("");
  private JLabel reminderCallValue = new JLabel("");
  private JLabel extensionLockValue = new JLabel("");
  private JLabel voiceMailPasswordValue = new JLabel("");
  private JLabel textMessageActiveValue = new JLabel("");
  private JLabel cadenceReverseValue = new JLabel("");
  private JLabel hertzRingingValue = new JLabel("");
  private JLabel backgroundMusicValue = new JLabel("");
  private JLabel portSwappingValue = new JLabel("");
  
  /**
   * Kept for the panel but not read by any method in this class.
   */
  private final DiagnosticModel diagnosticModel_;
  private final CpeConfigModel cpeConfigModel_;
  /**
   * Translates between directory names and logical extension numbers in both directions, and
   * supplies the combo box items.
   */
  private final CpeEquipment cpeEquipment_;
  
  /**
   * Misc bundle: button captions, on/off words, ringing texts and the "line" prefix. Node bundle:
   * caption texts.
   */
  private ResourceBundle miscBundle_;
  private ResourceBundle nodeBundle_;
  /**
   * Logical number of the extension whose batch was sent most recently. It starts at 1, so a port
   * reply that arrives before any button press reads the first entry.
   */
  private int currentIndex_;     

/**
 * Order matters: the bundles must be loaded before setupLayout reads them, and the listeners are
 * attached last.
 */
public PhoneStatusPane(final DiagnosticModel diagnosticModel, final CpeConfigModel cpeConfigModel,
      final CpeEquipment cpeEquipment, final OvidaUi ui)
  {
      diagnosticModel_ = diagnosticModel;
      cpeConfigModel_ = cpeConfigModel;
      cpeEquipment_ = cpeEquipment;
      
      miscBundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
      nodeBundle_ = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);     
      
      // Local alias that the two anonymous listeners capture to reach the misc bundle.
      ResourceBundle mb = miscBundle_;
      // Exactly the fifteen node ids that update handles. A new feature needs its id added here as
      // well as a case in update, or its replies are never delivered.
      final int[] registeredNodeIds = new int[] { NodeConstants.EXTENSION_LOCK_CODE_NODE,
          NodeConstants.EXTENSION_NAME_NODE, NodeConstants.CADENCE_REVERSE_NODE,
          NodeConstants.DIVERT_ALL_CALLS_NODE, NodeConstants.DIVERT_ON_BUSY_NODE,
          NodeConstants.DIVERT_ON_NO_ANSWER_NODE, NodeConstants.PHYSICAL_PORT_NODE,
          NodeConstants.VOICE_MAIL_PASSWORD_NODE, NodeConstants.BACK_GROUND_MUSIC_FLAG_NODE,
          NodeConstants.RINGTONE25_HZ_NODE, NodeConstants.DO_NOT_DISTURB_NODE,
          NodeConstants.REMINDER_CALL_NODE, NodeConstants.TEXT_MESSAGE_NODE,
          NodeConstants.RING_BACK_EXTENSION_NODE, NodeConstants.RING_BACK_LINE_NODE };
      // Default index used by the physical-port case until a button sets a real extension.
      currentIndex_ = 1;
      
      //Register for node responses to set and get requests.
      cpeConfigModel_.registerChangeListener(this, registeredNodeIds);
      
      // Builds the rows and fills the combo box. It must run after the bundles are set, because it
      // reads both of them.
      setupLayout();
      
      //Set up listener to listen for the reset button and issue commands to reset extension
      //SET phone to defaults on CC.
      resetButton.addActionListener(new ActionListener()
      {
        // Clears eight call features on the selected extension. Name, lock code, cadence and the
        // wired-only settings are left unchanged.
        public void actionPerformed(ActionEvent e)
        {  
          String directoryVal = (String) extensionField.getSelectedItem();
          // Turns the shown directory name into the logical extension number that the commands are
          // addressed with.
          String logicalVal = cpeEquipment_.translateDirectoryToLogical(directoryVal);
          int index = 0;
          try 
          {
            // Any exception while parsing, including a non-numeric result, reports the error and
            // returns. currentIndex_ and the labels then stay as they were and no command is sent.
            index = Integer.parseInt(logicalVal);
          }
          catch(Exception ex)
          {
            ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("Extension number field", 
                        "Extension must be a number", true, "enter a valid extension number"));
            return;
          }
          // Records the target so that later replies refer to this extension.
          currentIndex_ = index;
          // Exactly eight slots, one per command below. Adding a reset command means enlarging
          // this array too.
          ConfigUiCommand[] commands = new ConfigUiCommand[8];
          int i = 0;
          
          //Reset Features
          commands[i++] = new ConfigUiCommand('S', NodeConstants.DIVERT_ALL_CALLS_NODE, index, "", "");
          // Every cleared feature is sent an empty value except do-not-disturb, which gets "0".
          // update reads "0" as off for that node.
          commands[i++] = new ConfigUiCommand('S', NodeConstants.DIVERT_ON_BUSY_NODE, index, "", "");
          commands[i++] = new ConfigUiCommand('S', NodeConstants.DIVERT_ON_NO_ANSWER_NODE, index, "", "");
          commands[i++] = new ConfigUiCommand('S', NodeConstants.DO_NOT_DISTURB_NODE, index, "", "0");
          commands[i++] = new ConfigUiCommand('S', NodeConstants.RING_BACK_EXTENSION_NODE, index, "", "");
          commands[i++] = new ConfigUiCommand('S', NodeConstants.RING_BACK_LINE_NODE, index, "", "");
          commands[i++] = new ConfigUiCommand('S', NodeConstants.REMINDER_CALL_NODE, index, "", "");
          commands[i++] = new ConfigUiCommand('S', NodeConstants.TEXT_MESSAGE_NODE, index, "", ""); 
          
          //Update phone with defaults         
          doNotDisturbValue.setText(mb.getString("off"));
          divertAllCallsValue.setText("");
          divertOnBusyValue.setText("");
          divertNoAnswerValue.setText("");  
          ringbackExtValue.setText("");
          ringbackLineValue.setText(""); 
          reminderCallValue.setText("");
          textMessageActiveValue.setText("");
          
          // Hands the whole batch to the user session in one call. Any replies come back through
          // update.
          ui.sendCommandsToUserSession(commands);      
        }
      });
      
      //Set up listener to listen for read button and issue commands to read extension settings
      //GET phone status from CC.
      readButton.addActionListener(new ActionListener()
      {
        // Queries every status node of the selected extension. Fields that do not apply to a
        // non-wired extension are filled locally instead.
        public void actionPerformed(ActionEvent e)
        {
          String directoryVal = (String) extensionField.getSelectedItem();
          String logicalVal = cpeEquipment_.translateDirectoryToLogical(directoryVal);
          int index = 0;
          try 
          {
            // Same parse-and-abort rule as Reset: an unparseable selection sends nothing and
            // leaves currentIndex_ unchanged.
            index = Integer.parseInt(logicalVal);
          }
          catch(Exception ex)
          {
            ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("Extension number field", 
                        "Extension must be a number", true, "enter a valid extension number"));
            return;
          }
          // Must be set before sending, because the physical-port reply uses currentIndex_ to pick
          // this extension's entry.
          currentIndex_ = index;

          //Determine hardware type for correct string array creation.
          ConfigUiCommand[] commands;
          // Logical numbers 1 to LAST_LOGICAL_WIRED_EXTENSION are treated as wired. Everything
          // else, including 0 or a negative value, gets the shorter batch. For example, index 3
          // gets 15 slots if it is in the wired range.
          if(index >= 1 && index <= CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION)
          {
            commands = new ConfigUiCommand[STATUS_ITEM_COUNT];
          }
          else
          {
            // Ten slots: nine generic reads plus cadence. Each slot is filled before sending, so
            // the array size must match the number of commands exactly.
            commands = new ConfigUiCommand[STATUS_ITEM_COUNT - ANALOG_FEATURES];
          }
          
          //Load generic commands.
          int i = 0; 
          // Generic reads sent for every extension. Nine commands in slots 0 to 8.
          commands[i++] = new ConfigUiCommand('G', NodeConstants.EXTENSION_NAME_NODE, index); //Ext name 
          commands[i++] = new ConfigUiCommand('G', NodeConstants.DO_NOT_DISTURB_NODE, index); //Do not disturb   
          commands[i++] = new ConfigUiCommand('G', NodeConstants.DIVERT_ALL_CALLS_NODE, index); //Divert all calls
          commands[i++] = new ConfigUiCommand('G', NodeConstants.DIVERT_ON_BUSY_NODE, index); //Divert on busy 
          commands[i++] = new ConfigUiCommand('G', NodeConstants.DIVERT_ON_NO_ANSWER_NODE, index); //Divert on no answer 
          commands[i++] = new ConfigUiCommand('G', NodeConstants.REMINDER_CALL_NODE, index); //Extension reminder
          commands[i++] = new ConfigUiCommand('G', NodeConstants.EXTENSION_LOCK_CODE_NODE, index); //Extension lock code
          commands[i++] = new ConfigUiCommand('G', NodeConstants.RING_BACK_EXTENSION_NODE, index); //Extension ringback
          commands[i++] = new ConfigUiCommand('G', NodeConstants.RING_BACK_LINE_NODE, index); //Line ringback
          
          //If the hardware is wired and the feature exists, add it the status command array for update if successful.
          if(index >= 1 && index <= CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION)
          {
            // Wired-only reads, which fill slots 9 to 13.
            commands[i++] = new ConfigUiCommand('G', NodeConstants.VOICE_MAIL_PASSWORD_NODE, index); //Voicemail password
            commands[i++] = new ConfigUiCommand('G', NodeConstants.RINGTONE25_HZ_NODE, index); //Ringtone
            commands[i++] = new ConfigUiCommand('G', NodeConstants.BACK_GROUND_MUSIC_FLAG_NODE, index); //Background music
            // The port read is built from the node id alone, with no extension index. Its reply is
            // a list covering all ports, and update chooses the entry for currentIndex_.
            commands[i++] = new ConfigUiCommand(NodeConstants.PHYSICAL_PORT_NODE); //Port swapping
            commands[i++] = new ConfigUiCommand('G', NodeConstants.TEXT_MESSAGE_NODE, index); //Text active
          }
          else //Hardware does not support these features, set phone panel to NA display.
          {
            // Non-wired extensions show this text in five wired-only fields. The text stays there
            // until a wired extension is read and replies replace it.
            String option = mb.getString("notApplicable");
            // The localised text replaces the shared default only when the bundle returns one.
            if(option != null)
            {
              NOT_APPLICABLE_STRING = option;
            }
            // Sets the five fields whose reads were not sent: voicemail, ringing, music, port and
            // text message.
            voiceMailPasswordValue.setText(NOT_APPLICABLE_STRING);
            hertzRingingValue.setText(NOT_APPLICABLE_STRING);
            backgroundMusicValue.setText(NOT_APPLICABLE_STRING);
            portSwappingValue.setText(NOT_APPLICABLE_STRING);
            textMessageActiveValue.setText(NOT_APPLICABLE_STRING);
          }
          
          //Reverse Cadence.
          commands[i++] = new ConfigUiCommand('G', NodeConstants.CADENCE_REVERSE_NODE, index);
          ui.sendCommandsToUserSession(commands);  
        }
      });  
  }
  
  /***********************************************************************************
   * METHOD NAME: setupLayout()
   * DESCRIPTION: Initialize the GUI.
   */
  private void setupLayout()
  {
    // Only every other row gets the etched border, from the extension name row down to the port
    // row. This gives the grid a striped look.
    Border border = BorderFactory.createEtchedBorder();
    extensionName.setBorder(border);
    extensionNameValue.setBorder(border);
    divertAllCalls.setBorder(border);
    divertAllCallsValue.setBorder(border);
    divertNoAnswer.setBorder(border);
    divertNoAnswerValue.setBorder(border);
    ringbackExt.setBorder(border);
    ringbackExtValue.setBorder(border);
    extensionLock.setBorder(border);
    extensionLockValue.setBorder(border);
    textMessageActive.setBorder(border);
    textMessageActiveValue.setBorder(border);
    hertzRinging.setBorder(border);
    hertzRingingValue.setBorder(border);
    portSwapping.setBorder(border);
    portSwappingValue.setBorder(border);
    // Button captions come from the misc bundle. The constructor texts are only placeholders.
    readButton.setText(miscBundle_.getString("readButton"));
    resetButton.setText(miscBundle_.getString("resetButton"));
    // The panel's component name is the action's NAME constant.
    setName(PhoneStatusAction.NAME);
    setLayout(new GridBagLayout());
    // Both columns use the same size, so caption and value widths always match.
    Dimension d = LABEL_DIM;
    Dimension d2 = LABEL_DIM;
    GridBagConstraints c = new GridBagConstraints();
    // Non-zero weights let the grid spread out to fill extra space instead of clustering in the
    // centre.
    c.weightx = 1.0;
    c.weighty = 1.0;
    
    // First row: the caption sits in the next free cell.
    c.gridx = GridBagConstraints.RELATIVE;
    extensionName.setPreferredSize(d);
    
    //Translate this identifier to a localised string.
    String label = nodeBundle_.getString("extensionName");
    if(label != null)
    {
      extensionName.setText(label);
    }
    add(extensionName, c);
    
    c.gridx = GridBagConstraints.RELATIVE;
    // REMAINDER ends the row after the value label, so the next add begins a new row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    extensionNameValue.setForeground(Color.black);
    extensionNameValue.setPreferredSize(d2);
    add(extensionNameValue, c);
    
    // Each later row uses the same pattern: reset to one column at gridx 0 for the caption, then
    // RELATIVE plus REMAINDER for the value.
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    doNotDisturb.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("doNotDisturb");
    if(label != null)
    {
      doNotDisturb.setText(label);
    }
    add(doNotDisturb, c);
    
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    doNotDisturbValue.setPreferredSize(d2);
    doNotDisturbValue.setForeground(Color.black);
    add(doNotDisturbValue, c);

    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    divertAllCalls.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("divertAllCalls");
    if(label != null)
    {
      divertAllCalls.setText(label);
    }
    add(divertAllCalls, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    divertAllCallsValue.setPreferredSize(d2);
    divertAllCallsValue.setForeground(Color.black);
    add(divertAllCallsValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    divertOnBusy.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("divertOnBusy");
    if(label != null)
    {
      divertOnBusy.setText(label);
    }
    add(divertOnBusy, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    divertOnBusyValue.setPreferredSize(d2);
    divertOnBusyValue.setForeground(Color.black);
    add(divertOnBusyValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    divertNoAnswer.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("divertOnNoAnswer");
    if(label != null)
    {
      divertNoAnswer.setText(label);
    }
    add(divertNoAnswer, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    divertNoAnswerValue.setPreferredSize(d2);
    divertNoAnswerValue.setForeground(Color.black);
    add(divertNoAnswerValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    ringbackLine.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("ringbackLine");
    if(label != null)
    {
      ringbackLine.setText(label);
    }
    add(ringbackLine, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    ringbackLineValue.setPreferredSize(d2);
    ringbackLineValue.setForeground(Color.black);
    add(ringbackLineValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    ringbackExt.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("ringbackExt");
    if(label != null)
    {
      ringbackExt.setText(label);
    }
    add(ringbackExt, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    ringbackExtValue.setPreferredSize(d2);
    ringbackExtValue.setForeground(Color.black);
    add(ringbackExtValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    reminderCall.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("reminderCall");
    if(label != null)
    {
      reminderCall.setText(label);
    }
    add(reminderCall, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    reminderCallValue.setPreferredSize(d2);
    reminderCallValue.setForeground(Color.black);
    add(reminderCallValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    extensionLock.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("extensionLockCode");
    if(label != null)
    {
      extensionLock.setText(label);
    }
    add(extensionLock, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    extensionLockValue.setPreferredSize(d2);
    extensionLockValue.setForeground(Color.black);
    add(extensionLockValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    voiceMailPassword.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("voiceMailPassword");
    if(label != null)
    {
      voiceMailPassword.setText(label);
    }
    add(voiceMailPassword, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    voiceMailPasswordValue.setPreferredSize(d2);
    voiceMailPasswordValue.setForeground(Color.black);
    add(voiceMailPasswordValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    textMessageActive.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("textMessageActive");
    if(label != null)
    {
      textMessageActive.setText(label);
    }
    add(textMessageActive, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    textMessageActiveValue.setPreferredSize(d2);
    textMessageActiveValue.setForeground(Color.black);
    add(textMessageActiveValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    cadenceReverse.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("cadenceReverse");
    if(label != null)
    {
      cadenceReverse.setText(label);
    }
    add(cadenceReverse, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    cadenceReverseValue.setPreferredSize(d2);
    cadenceReverseValue.setForeground(Color.black);
    add(cadenceReverseValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    hertzRinging.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("ringtone25Hz");
    if(label != null)
    {
      hertzRinging.setText(label);
    }
    add(hertzRinging, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    hertzRingingValue.setPreferredSize(d2);
    hertzRingingValue.setForeground(Color.black);
    add(hertzRingingValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    backgroundMusic.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("backGroundMusicFlag");
    if(label != null)
    {
      backgroundMusic.setText(label);
    }
    add(backgroundMusic, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    backgroundMusicValue.setPreferredSize(d2);
    backgroundMusicValue.setForeground(Color.black);
    add(backgroundMusicValue, c);
    
     c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    portSwapping.setPreferredSize(d);
    //Translate this identifier to a localised string.
    label = nodeBundle_.getString("physicalPort");
    if(label != null)
    {
      portSwapping.setText(label);
    }
    add(portSwapping, c);
    
     c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    portSwappingValue.setPreferredSize(d2);
    portSwappingValue.setForeground(Color.black);
    add(portSwappingValue, c);
    
    // The extension combo box spans both columns below the last status row.
    c.gridwidth = 2;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    extensionField.setPreferredSize(COMBO_BOX_DIM);
    
    //Load the extension directory names into the combo box.
    String[] directoryExtensions = cpeEquipment_.nameAllExtensions();
    for(int i = 0; i < directoryExtensions.length; i++)
    {
      extensionField.addItem(directoryExtensions[i]);
    }
    add(extensionField, c);
    
    c.gridwidth = 1;
    c.gridx = 1;
    c.gridy = GridBagConstraints.RELATIVE;
    // Reset is placed in the right column and Read in the left, each on rows below the combo box.
    add(resetButton, c);
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    add(readButton, c);
  }
  
  //Implement ModelInterface
  public void update(final UiCommand command)
  {
    // All display texts are looked up again from the bundle on every reply.
    String on = miscBundle_.getString("on");
    String off = miscBundle_.getString("off");
    String ring50HzText = miscBundle_.getString("ring50Hz");
    String ring25HzText = miscBundle_.getString("ring25Hz");
    String ringAutoText = miscBundle_.getString("ringAuto");
    // Only ConfigUiCommand replies are expected here. The cast fails for any other UiCommand.
    ConfigUiCommand c = (ConfigUiCommand)command;
    // Each case writes to exactly one label. Ids that are not listed fall through to default and
    // are ignored.
    int nodeId = c.getNodeId();

    switch(nodeId)
    {           
      case NodeConstants.EXTENSION_NAME_NODE:
      {
        extensionNameValue.setText(c.getValueAfter());
        break;
      }
      case NodeConstants.VOICE_MAIL_PASSWORD_NODE:
      {
        voiceMailPasswordValue.setText(c.getValueAfter());
        break;
      }
      case NodeConstants.DO_NOT_DISTURB_NODE:
      {
        String response = c.getValueAfter();
        // "0" means off. Any other reply, including empty, shows on.
        if(response.equals("0"))
        {
          doNotDisturbValue.setText(off); //Default
        }
        else
        {
          doNotDisturbValue.setText(on); 
        }
        break;
      }
      case NodeConstants.DIVERT_ON_BUSY_NODE:
      {
        divertOnBusyValue.setText(c.getValueAfter());
        break;
      }
      case NodeConstants.DIVERT_ALL_CALLS_NODE:
      {
        divertAllCallsValue.setText(c.getValueAfter());
        break;
      }
      case NodeConstants.DIVERT_ON_NO_ANSWER_NODE:
      {
        divertNoAnswerValue.setText(c.getValueAfter());
        break;
      }
      case NodeConstants.REMINDER_CALL_NODE:
      {
        String response = c.getValueAfter();
        // A non-empty reply is split after two characters to form a time, so "0730" becomes
        // "07:30". The reply needs at least two characters, and an empty reply clears the label.
        if(!response.equals(""))
        {
          response = response.substring(0,2) + ":" + response.substring(2);
        }
        reminderCallValue.setText(response);
        break;
      }
      case NodeConstants.CADENCE_REVERSE_NODE:
      {
        String response = c.getValueAfter();
        // Same rule as do-not-disturb: "0" shows off, and anything else shows on.
        if(response.equals("0"))
        {
          cadenceReverseValue.setText(off); //Default
        }
        else
        {
          cadenceReverseValue.setText(on); 
        }
        break;
      }
      case NodeConstants.TEXT_MESSAGE_NODE:
      {
        textMessageActiveValue.setText(c.getValueAfter());
        break;
      }
      case NodeConstants.EXTENSION_LOCK_CODE_NODE:
      {
        extensionLockValue.setText(c.getValueAfter());
        break;
      }
      case NodeConstants.RINGTONE25_HZ_NODE:
      {
        String response = c.getValueAfter();
        // "0" shows the 50 Hz text and "1" shows 25 Hz. Any other value, such as "2", shows the
        // auto text.
        if(response.equals("0")) //Default
        {
          hertzRingingValue.setText(ring50HzText);
        }
        else if(response.equals("1"))
        {
          hertzRingingValue.setText(ring25HzText);
        }
        else //Auto
        {
          hertzRingingValue.setText(ringAutoText);
        }
        break;
      }
      case NodeConstants.BACK_GROUND_MUSIC_FLAG_NODE:
      {
        String response = c.getValueAfter();
        // "0" shows off, and anything else shows on.
        if(response.equals("0")) //Default
        {
          backgroundMusicValue.setText(off);
        }
        else
        {
          backgroundMusicValue.setText(on);
        }
        break;
      }
      case NodeConstants.PHYSICAL_PORT_NODE:
      {
        String response = c.getValueAfter();
        // The reply is a "|"-separated list with one entry per logical port, in order. For
        // example, "3|1|2" gives names {"3","1","2"}.
        StringTokenizer tokenizer = new StringTokenizer(response, "|");
        String[] names = new String[tokenizer.countTokens()];
        int i = 0;
        while(tokenizer.hasMoreTokens())
        {
          names[i] = tokenizer.nextToken();
          i++;
        }
        
        // Picks the entry for the extension last read, using a 1-based index. With currentIndex_ 1
        // and the list above, "3" is chosen. The list must hold at least currentIndex_ entries.
        String swapped = names[currentIndex_ - 1];
        //Translate swapped to directory name.
        swapped = cpeEquipment_.translateLogicalToDirectoryName(swapped);
        portSwappingValue.setText(swapped);
        break;
      }
      case NodeConstants.RING_BACK_EXTENSION_NODE:
      {
        String response = c.getValueAfter();
        // A non-empty reply is a logical extension number and is shown as its directory name. An
        // empty reply clears the label.
        if(!response.equals(""))
        {
          String extName = cpeEquipment_.translateLogicalToDirectoryName(response);
          ringbackExtValue.setText(extName);
        }
        else
        {
          ringbackExtValue.setText(response); //Default
        }
        break;
      }
      case NodeConstants.RING_BACK_LINE_NODE:
      {
        String response = c.getValueAfter();
        if(!response.equals(""))
        {
          try
          {
            String line = miscBundle_.getString("line");
            ringbackLineValue.setText(line + " " + Integer.parseInt(response) + ""); 
          }
          catch(Exception e){}
        }
        else
        {
          ringbackLineValue.setText(response); //Default
        }
        break;
      }
      default:
      {
        break;
      }
    }
  }
  
  //Implement ModelInterface
  public void update(final UiCommand[] commands)
  {
    // Applies each reply in array order, so a later reply for the same node overwrites an earlier
    // one.
    for(int i = 0; i < commands.length; i++)
    {
      update(commands[i]);
    }
  }
}
