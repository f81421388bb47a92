/*
 * Shows and edits an ADSL profile as a Swing pane: text fields for user name, password, WAN IP,
 * DNS servers, gateway and net mask, plus yes/no radio pairs for profile active, dial backup, NAT
 * and PPPoE versus DHCP. The constructor first builds the widgets, then sets their localised text,
 * then calls setCommands. setCommands binds each widget to a RouterUiCommand from the command map
 * via setObject and fills it from the command's value, or its default when the value is blank. The
 * time bands and PAT buttons build a command map from the manager and show it in a new
 * ConfigDialog. Small listener classes send key and mouse events back to package-private handlers
 * here.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.ErrorEventListener;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.RouterUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.FixedLengthPlainDocument;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdom.Element;

/**
 * A subclass of RouterPane for dealing with ADSL profiles.
 */
public class ADSLProfilePane extends RouterPane implements IRouterPaneAction,
    ErrorEventListener {
  /**
   * Supplies the localised messages shown when building the PAT or time band commands fails.
   */
  private ResourceBundle routerErrorBundle_ = Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE);
  private IRouterManager manager_ = null;
  /**
   * Used only as the column width of the text fields, so it sets their preferred width and does
   * not cap input length.
   */
  private final int PROFILE_NAME_LENGTH_ = 20;
  /**
   * Keyed by strings such as "username", "enabled" and "nat_enabled". Every key read in
   * setCommands and the init*Actions methods must be present, or the cast value is null and the
   * next call throws NullPointerException.
   */
  private HashMap commandMap_ = null;
  /**
   * Each group is handed to its command with setObject; its buttons carry action commands "1" for
   * yes and "0" for no.
   */
  private ButtonGroup profileActiveBG_ = null;
  private ButtonGroup dialBackupGroup_ = null;
  private ButtonGroup natEnabledGroup_ = null;
  private ButtonGroup pppEnabledGroup_ = null;

  /**
   * Selectors for highlightText; NONE_ matches neither button, so both stay black.
   */
  private final int TIME_BANDS_ = 0;
  private final int PAT_ = 1;
  private final int NONE_ = 2;

  /**
   * Initialise the ADSLProfilePane.
   *
   * @param aRouterManager The router manager.
   * @param commandMap The map of commands.
   */
  public ADSLProfilePane(IRouterManager aRouterManager, HashMap commandMap) {
    // Both fields must be set before initAdslProfilePane runs, because it reads the router options
    // and the command map.
    manager_ = aRouterManager;
    commandMap_ = commandMap;
    // Creates every widget; it has to come first because everything after it sets text, visibility
    // or documents on these objects.
    initComponents();

    //Does the PAT button appear?
    if (manager_.getRouterOptionStatus("port_address_translation")) {
      btnPAT_.setVisible(true);
    } else {
      btnPAT_.setVisible(false);
    }

    // Errors reported through ErrorHandler reach errorOccurred, which only logs them.
    ErrorHandler.registerErrorEventListener(this);
    initAdslProfilePane();

    manager_.showSave(true);
    manager_.showSend(true);
    manager_.showReceive(true);
  }

  /**
   * Lays the widgets out on a white GridBag panel in two columns. Column 0 uses explicit rows,
   * with each label on an even row and its field on the next odd row. Column 1 leaves gridy unset,
   * so each item goes in the next free row of that column in the order it is added. The time bands
   * and PAT buttons are then pinned to rows 10 and 11. Widget text is not set here but in
   * initAdslProfilePane.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    detailsPane_ = new JPanel();
    lblUserName_ = new JLabel();
    userName_ = new JTextField();
    lblPassword_ = new JLabel();
    password_ = new JPasswordField();
    lblDialBackup_ = new JLabel();
    backupOptPane_ = new JPanel();
    backupYes_ = new JRadioButton();
    backupNo_ = new JRadioButton();
    lblProfileActive_ = new JLabel();
    profileActiveOptPane_ = new JPanel();
    profileActiveYes_ = new JRadioButton();
    profileActiveNo_ = new JRadioButton();
    lblDefaultGateway_ = new JLabel();
    defaultGateway_ = new JTextField();
    lblWanNetMask_ = new JLabel();
    wanNetMask_ = new JTextField();
    lblNat_ = new JLabel();
    natOptPane_ = new JPanel();
    natYes_ = new JRadioButton();
    natNo_ = new JRadioButton();
    lblPAddress_ = new JLabel();
    IPAddress_ = new JTextField();
    lblPrimaryDns_ = new JLabel();
    primaryDns_ = new JTextField();
    lblSecondaryDns_ = new JLabel();
    secondaryDns_ = new JTextField();
    optPane_ = new JPanel();
    optPppeoe_ = new JRadioButton();
    optDhcp_ = new JRadioButton();
    btnTimeBands_ = new JButton();
    btnPAT_ = new JButton();

    setLayout(new BorderLayout());

    detailsPane_.setLayout(new GridBagLayout());

    detailsPane_.setBackground(new Color(255, 255, 255));
    GridBagConstraints gridBagConstraints1;
    
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(lblUserName_, gridBagConstraints1);

    userName_.setColumns(PROFILE_NAME_LENGTH_);
    // Together with userName_KeyTyped this blocks further typing once the name reaches
    // IRouterManager.USER_NAME_LENGTH_.
    userName_.addKeyListener(new UserNameKeyListener(this));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(userName_, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(lblPassword_, gridBagConstraints1);

    password_.setColumns(PROFILE_NAME_LENGTH_);
    password_.addKeyListener(new PasswordKeyListener(this));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(password_, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(lblDialBackup_, gridBagConstraints1);

    backupOptPane_.setBackground(new Color(255, 255, 255));
    backupYes_.setBackground(new Color(255, 255, 255));
    backupOptPane_.add(backupYes_);

    backupNo_.setBackground(new Color(255, 255, 255));
    backupOptPane_.add(backupNo_);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(backupOptPane_, gridBagConstraints1);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 6;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(lblProfileActive_, gridBagConstraints1);

    profileActiveOptPane_.setBackground(new Color(255, 255, 255));
    profileActiveYes_.setBackground(new Color(255, 255, 255));
    profileActiveOptPane_.add(profileActiveYes_);

    profileActiveNo_.setBackground(new Color(255, 255, 255));
    profileActiveOptPane_.add(profileActiveNo_);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 7;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(profileActiveOptPane_, gridBagConstraints1);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 8;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(lblDefaultGateway_, gridBagConstraints1);

    defaultGateway_.setColumns(PROFILE_NAME_LENGTH_);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 9;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(defaultGateway_, gridBagConstraints1);
    gridBagConstraints1 = new GridBagConstraints();
    // gridx is left relative here; row 10 is still empty when this label is added, so it lands in
    // column 0 beneath the gateway field.
    gridBagConstraints1.gridy = 10;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(lblWanNetMask_, gridBagConstraints1);

    wanNetMask_.setColumns(PROFILE_NAME_LENGTH_);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 11;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(wanNetMask_, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    // From here on gridy is unset, so the NAT label takes the first free row of column 1 and the
    // items after it stack below.
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(lblNat_, gridBagConstraints1);

    natOptPane_.setBackground(new Color(255, 255, 255));
    natYes_.setBackground(new Color(255, 255, 255));
    natOptPane_.add(natYes_);

    natNo_.setBackground(new Color(255, 255, 255));
    natOptPane_.add(natNo_);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(natOptPane_, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(lblPAddress_, gridBagConstraints1);

    IPAddress_.setColumns(PROFILE_NAME_LENGTH_);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(IPAddress_, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 0.25;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(lblPrimaryDns_, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(primaryDns_, gridBagConstraints1);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(lblSecondaryDns_, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(secondaryDns_, gridBagConstraints1);
    optPane_.setBackground(new Color(255, 255, 255));
    optPppeoe_.setBackground(new Color(255, 255, 255));
    optPane_.add(optPppeoe_);

    optDhcp_.setBackground(new Color(255, 255, 255));
    optPane_.add(optDhcp_);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(optPane_, gridBagConstraints1);
    // With no border and a white background the button reads as a link; the
    // mouse listener turns it blue on hover.
    btnTimeBands_.setFont(new Font("Dialog", Font.BOLD, 18));
    btnTimeBands_.setBackground(new Color(255, 255, 255));
    btnTimeBands_.setBorder(null);
    btnTimeBands_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnTimeBands_ActionPerformed(evt);
      }
    });
    // Handles hover only; the click is handled by the action listener above.
    btnTimeBands_.addMouseListener(new TimeBandsMouseListener(this));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 10;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(btnTimeBands_, gridBagConstraints1);

    // Styled like the time bands button so that both read as links.
    btnPAT_.setFont(new Font("Dialog", Font.BOLD, 18));
    btnPAT_.setBackground(new Color(255, 255, 255));
    btnPAT_.setBorder(null);
    btnPAT_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnPAT_ActionPerformed(evt);
      }
    });
    btnPAT_.addMouseListener(new PatMouseListener(this));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 11;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
    detailsPane_.add(btnPAT_, gridBagConstraints1);

    add(detailsPane_, BorderLayout.CENTER);

  }//GEN-END:initComponents

  /**
   * Leaving the PAT button returns both link buttons to black.
   */
  final void btnPAT_MouseExited(MouseEvent evt) {
    highlightText(NONE_);
  }

  /**
   * Entering the PAT button turns only the PAT text blue.
   */
  final void btnPAT_MouseEntered(MouseEvent evt) {
    highlightText(PAT_);
  }

  /**
   * Builds the PAT commands from the "PAT" instance and shows them in a PATConfigPane inside a new
   * ConfigDialog. If the build throws anything, the error is logged and a localised message is
   * shown, and no dialog opens. The manager's parent is cast to JDialog, so any other parent type
   * throws ClassCastException here.
   */
  private void btnPAT_ActionPerformed(ActionEvent evt) {
    // get the patPane map.
    HashMap patMap = null;

    try {
      patMap = manager_.buildCommandsFromInstance("PAT");
    } catch (Exception e) {
      LogManager.error("InstallationWizardPane.btnPAT_ActionPerformed();" +
          "RouterManager buildCommandsFromInstance()  for ADSL PAT failed.", e);
      JOptionPane.showMessageDialog(this,
                                    routerErrorBundle_.getString("adsl_pat_build_commands_fail_message"));
      return;
    }

    //create the config dialog and the patConfigPane.
    ConfigDialog patPaneConfigDialog = new ConfigDialog((JDialog)
        manager_.getRouterManagerParent(),
        true, manager_.getCpeConfigModel(),
        manager_.getUserSession(),
        manager_.getOvidaUi(),
        manager_.getRouterImagePath());
    // The PAT pane is given the dialog's own manager, not this pane's manager_.
    PATConfigPane patConfigPane = new PATConfigPane(patPaneConfigDialog.getManager(), patMap);

    // set the config pane in the configdialog and display the dialog.
    patPaneConfigDialog.setConfigPane(patConfigPane);
    patPaneConfigDialog.setVisible(true);
  }

  /**
   * Works like btnPAT_ActionPerformed but uses the "ADSL_TIME_BANDS" instance. It opens a
   * TimeBandsPane tied to the ADSL time bands model node.
   */
  private void btnTimeBands_ActionPerformed(ActionEvent evt) {
    Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
    // get the timebands map.
    HashMap timeBandsMap = null;

    try {
      timeBandsMap = manager_.buildCommandsFromInstance("ADSL_TIME_BANDS");
    } catch (Exception e) {
      LogManager.error("InstallationWizardPane.btnTimeBands_ActionPerformed();" +
          "RouterManager buildCommandsFromInstance()  for ADSL TimeBands failed.", e);
      JOptionPane.showMessageDialog(this,
                                    routerErrorBundle_.getString("adsl_timebands_build_commands_fail_message"));
      return;
    }

    //create the config dialog and the timeBands pane.
    ConfigDialog timeBandsConfigDialog = new ConfigDialog((JDialog)
        manager_.getRouterManagerParent(),
        true,
        manager_.getCpeConfigModel(), manager_.getUserSession(),
        manager_.getOvidaUi(), manager_.getRouterImagePath());
    TimeBandsPane timeBandsPane = new TimeBandsPane(timeBandsConfigDialog.getManager(), IRouterManager.ADSL_TIME_BANDS_NODE_ID,
        timeBandsMap);

    // set the config pane in the configdialog and display the dialog.
    timeBandsConfigDialog.setConfigPane(timeBandsPane);
    timeBandsConfigDialog.setVisible(true);
  }

  /**
   * Consumes the typed key once the trimmed password already has PASSWORD_LENGTH_ characters or
   * more, so that key is not inserted. With a limit of 8 and eight characters entered, the ninth
   * keystroke is dropped. Trailing spaces are not counted because of the trim.
   */
  final void password_KeyTyped(KeyEvent evt) {
    if (password_.getText().trim().length() >= IRouterManager.PASSWORD_LENGTH_) {
      evt.consume();
    }
  }

  /**
   * Same rule for the user name, with IRouterManager.USER_NAME_LENGTH_ as the limit.
   */
  final void userName_KeyTyped(KeyEvent evt) {
    if (userName_.getText().trim().length() >= IRouterManager.USER_NAME_LENGTH_) {
      evt.consume();
    }
  }

  /**
   * Leaving the time bands button returns both link buttons to black.
   */
  final void btnTimeBands_MouseExited(MouseEvent evt) {
    highlightText(NONE_);
  }

  /**
   * Entering the time bands button turns only its text blue.
   */
  final void btnTimeBands_MouseEntered(MouseEvent evt) {
    highlightText(TIME_BANDS_);
  }

  public void cancel() {
    // added to satisfy interface requirements.
    return;
  }

  /**
   * The title comes from the "adsl_profile" key of the router names bundle.
   */
  public String getTitle() {
    return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("adsl_profile");
  }

  /**
   * Shows only the send and save actions again; receive is not touched here.
   */
  public void refresh() {
    manager_.showSend(true);
    manager_.showSave(true);
  }

  public void save() {
    // no implemtation necessary.
  }

  /**
   * Left empty; this pane does nothing itself when a send is requested.
   */
  public void send() {
  }

  /**
   * Sets both buttons to black first, then colours at most the chosen one blue. For example, PAT_
   * gives a blue PAT button and a black time bands button, and NONE_ leaves both black.
   */
  private void highlightText(int which) {
    btnTimeBands_.setForeground(Color.black);
    btnPAT_.setForeground(Color.black);

    if (which == TIME_BANDS_) {
      btnTimeBands_.setForeground(Color.blue);
    } else if (which == PAT_) {
      btnPAT_.setForeground(Color.blue);
    }
  } // highlightText.

  /**
   * Groups the profile-active buttons, with Yes as "1" and No as "0". It selects one from the
   * "enabled" command's default, then lets a non-blank current value override that choice. Any
   * integer other than 1 selects No, so "2" gives No. A non-numeric default or value throws
   * NumberFormatException.
   */
  private void initProfileActions() {
    // initialise the button group.
    profileActiveBG_ = new ButtonGroup();
    profileActiveBG_.add(profileActiveYes_);
    profileActiveBG_.add(profileActiveNo_);
    profileActiveYes_.setActionCommand("1");
    profileActiveNo_.setActionCommand("0");

    // set the default selection.
    if (Integer.parseInt(((RouterUiCommand) commandMap_.get("enabled")).
                         getDefaultValue()) == 1) {
      profileActiveYes_.setSelected(true);
    } else {
      profileActiveNo_.setSelected(true);
    }

    // set the button group in the uiCommand object.
    RouterUiCommand uiCommand = (RouterUiCommand) commandMap_.get("enabled");
    // Hands the group to the command so the command is bound to this pair of buttons.
    uiCommand.setObject(profileActiveBG_);

    String command = uiCommand.getValue();

    // A null or blank value keeps the selection made from the default.
    if ( (command != null) && (command.trim().length() > 0)) {
      if (Integer.parseInt(command) == 1) {
        profileActiveYes_.setSelected(true);
      } else {
        profileActiveNo_.setSelected(true);
      }
    }
  }

  /**
   * Same pattern for the "isdn_backup_enabled" command: Yes is "1" and No is "0", and a non-blank
   * value overrides the default. The pair is filled even when the dial backup row is hidden.
   */
  private void initDialBackupActions() {
    // initialise the button group.
    dialBackupGroup_ = new ButtonGroup();
    dialBackupGroup_.add(backupYes_);
    dialBackupGroup_.add(backupNo_);
    backupYes_.setActionCommand("1");
    backupNo_.setActionCommand("0");

    // set the default selection.
    if (Integer.parseInt( (
        (
        RouterUiCommand) commandMap_.get("isdn_backup_enabled")).getDefaultValue()) ==
        1) {
      backupYes_.setSelected(true);
    } else {
      backupNo_.setSelected(true);
    }

    // set the button group in the uiCommand object.
    RouterUiCommand uiCommand = (RouterUiCommand) commandMap_.get(
        "isdn_backup_enabled");
    uiCommand.setObject(dialBackupGroup_);

    String command = uiCommand.getValue();

    if ( (command != null) && (command.trim().length() > 0)) {
      if (Integer.parseInt(command) == 1) {
        backupYes_.setSelected(true);
      } else {
        backupNo_.setSelected(true);
      }
    }
  }

  /**
   * Same pattern for the "nat_enabled" command: a default or value of 1 selects Yes, and anything
   * else selects No.
   */
  private void initNatEnabledActions() {
    // initialise the button group.
    natEnabledGroup_ = new ButtonGroup();
    natEnabledGroup_.add(natYes_);
    natEnabledGroup_.add(natNo_);
    natYes_.setActionCommand("1");
    natNo_.setActionCommand("0");

    // set the default selection.
    if (Integer.parseInt( (
        (RouterUiCommand) commandMap_.get("nat_enabled")).getDefaultValue()) ==
        1) {
      natYes_.setSelected(true);
    } else {
      natNo_.setSelected(true);
    }

    // set the button group in the uiCommand object.
    RouterUiCommand uiCommand = (RouterUiCommand) commandMap_.get("nat_enabled");
    uiCommand.setObject(natEnabledGroup_);

    String command = uiCommand.getValue();

    if ( (command != null) && (command.trim().length() > 0)) {
      if (Integer.parseInt(command) == 1) {
        natYes_.setSelected(true);
      } else {
        natNo_.setSelected(true);
      }
    }
  }

  /**
   * Same pattern for the "ppp_enabled" command, where PPPoE is "1" and DHCP is "0". A default of 0
   * with a value of "1" ends with PPPoE selected.
   */
  private void initPppEnabledActions() {
    // initialise the button group.
    pppEnabledGroup_ = new ButtonGroup();
    pppEnabledGroup_.add(optPppeoe_);
    pppEnabledGroup_.add(optDhcp_);
    optPppeoe_.setActionCommand("1");
    optDhcp_.setActionCommand("0");

    // set the default selection.
    if (Integer.parseInt( (
        (RouterUiCommand) commandMap_.get("ppp_enabled")).getDefaultValue()) ==
        1) {
      optPppeoe_.setSelected(true);
    } else {
      optDhcp_.setSelected(true);
    }

    // set the button group in the uiCommand object.
    RouterUiCommand uiCommand = (RouterUiCommand) commandMap_.get("ppp_enabled");
    uiCommand.setObject(pppEnabledGroup_);

    String command = uiCommand.getValue();

    if ( (command != null) && (command.trim().length() > 0)) {
      if (Integer.parseInt(command) == 1) {
        optPppeoe_.setSelected(true);
      } else {
        optDhcp_.setSelected(true);
      }
    }
  }

  /**
   * Focus goes to the user name field, not to the pane itself.
   */
  public void requestFocus() {
    userName_.requestFocus();
  }

  /**
   * Returns the same map instance whose commands hold references to this pane's widgets.
   */
  public HashMap getCommands() {
    return commandMap_;
  }

  public int getNodeId() {

    // Hard code the xml model node.
    return IRouterManager.ADSL_NODE_ID;
  }

  /**
   * Loads "optional_properties" from ConfigurationManager; a load failure is only logged and setup
   * continues. Then it sets every label and button text from the router names bundle, where a
   * missing key makes getString throw. It hides the dial backup row when the router lacks that
   * option, and last it binds the commands.
   */
  private void initAdslProfilePane() {
    try {
      ConfigurationManager.getInstance().load("optional_properties");
    } catch (Exception e) {
      LogManager.error(
          "Failed loading optional.properties from ConfigurationManager", e);
    }

    ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
    lblUserName_.setText(bundle.getString("username"));
    lblPassword_.setText(bundle.getString("password"));
    lblDialBackup_.setText(bundle.getString("dial_backup"));
    backupYes_.setText(bundle.getString("yes"));
    backupNo_.setText(bundle.getString("no"));
    lblProfileActive_.setText(bundle.getString("profile_active"));
    profileActiveYes_.setText(bundle.getString("yes"));
    profileActiveNo_.setText(bundle.getString("no"));
    lblNat_.setText(bundle.getString("nat_enabled"));
    natYes_.setText(bundle.getString("yes"));
    natNo_.setText(bundle.getString("no"));
    lblPAddress_.setText(bundle.getString("ip_address"));
    btnTimeBands_.setText(bundle.getString("apply_timebands"));
    btnPAT_.setText(bundle.getString("pat"));
    optPppeoe_.setText(bundle.getString("adsl_profile_pppoe"));
    optDhcp_.setText(bundle.getString("adsl_profile_dhcp"));
    lblPrimaryDns_.setText(bundle.getString("dhcp_primary_dns"));
    lblSecondaryDns_.setText(bundle.getString("dhcp_secondary_dns"));
    lblDefaultGateway_.setText(bundle.getString("adsl_default_gateway"));
    lblWanNetMask_.setText(bundle.getString("adsl_wan_net_mask"));

    // Hides only the label and its buttons; the "isdn_backup_enabled" command is still bound in
    // setCommands.
    if (!manager_.getRouterOptionStatus("router_wan_adsl_dial_backup_config")) {
      lblDialBackup_.setVisible(false);
      backupOptPane_.setVisible(false);
    } // if

    setCommands(commandMap_);
  } // initAdslProfilePane()

  /**
   * Only logs the error detail; the pane's state and widgets are left as they are.
   */
  public void errorOccurred(com.cylabex.ovida.framework.Error
                            errorEvent) {
    LogManager.error(
        "ADSLProfilePane.errorOccurred();" +
        errorEvent.getDetail());
    return;
  } // errorOccurred.

  /**
   * Replaces the command map and rebinds every widget to it, so calling it again also builds new
   * button groups. Each text field gets its command's value, or the command's default when the
   * value is null or blank. For example, a value of "  " shows the default. The radio groups are
   * bound last.
   */
  public void setCommands(HashMap commandMap) {
    commandMap_ = commandMap;

    RouterUiCommand uiCommand = null;
    String command = null;
    String tmpValue = null;

    // Get the length of the username and the password to limit the JTextField.
    Element node = manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.ADSL_USERNAME_NODE_ID);

    if (node != null) {
      tmpValue = node.getAttributeValue("length");

      if ( (tmpValue != null) && (tmpValue.trim().length() > 0)) {
        // Passes the parsed attribute, e.g. 32 for "32"; a non-numeric attribute throws
        // NumberFormatException.
        userName_.setDocument(new FixedLengthPlainDocument(Integer.parseInt(
            tmpValue)));
      } // if
    } // if

    // From here on, each text field follows the same steps: bind the field to its command, then
    // fill it from the value or the default.
    uiCommand = (RouterUiCommand) commandMap_.get("username");
    uiCommand.setObject(userName_);

    command = uiCommand.getValue();

    if ( (command != null) && (command.trim().length() > 0)) {
      userName_.setText(command);
    } else {
      userName_.setText(uiCommand.getDefaultValue());
    }

    // Same length handling as for the user name, applied to the password field before it is
    // filled.
    node = manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.ADSL_PASSWORD_NODE_ID);

    if (node != null) {
      tmpValue = node.getAttributeValue("length");

      if ( (tmpValue != null) && (tmpValue.trim().length() > 0)) {
        password_.setDocument(new FixedLengthPlainDocument(Integer.parseInt(tmpValue)));
      } // if
    } // if

    uiCommand = (RouterUiCommand) commandMap_.get("password");
    uiCommand.setObject(password_);

    command = uiCommand.getValue();

    if ( (command != null) && (command.trim().length() > 0)) {
      password_.setText(command);
    } else {
      password_.setText(uiCommand.getDefaultValue());
    } // else

    uiCommand = (RouterUiCommand) commandMap_.get("wan_ip_address");
    uiCommand.setObject(IPAddress_);

    command = uiCommand.getValue();

    if ( (command != null) && (command.trim().length() > 0)) {
      IPAddress_.setText(command);
    } else {
      IPAddress_.setText(uiCommand.getDefaultValue());
    }

    uiCommand = (RouterUiCommand) commandMap_.get("primary_dns");
    uiCommand.setObject(primaryDns_);

    command = uiCommand.getValue();

    if ( (command != null) && (command.trim().length() > 0)) {
      primaryDns_.setText(command);
    } else {
      primaryDns_.setText(uiCommand.getDefaultValue());
    }

    uiCommand = (RouterUiCommand) commandMap_.get("secondary_dns");
    uiCommand.setObject(secondaryDns_);

    command = uiCommand.getValue();

    if ( (command != null) && (command.trim().length() > 0)) {
      secondaryDns_.setText(command);
    } else {
      secondaryDns_.setText(uiCommand.getDefaultValue());
    }

    uiCommand = (RouterUiCommand) commandMap_.get("default_gateway");
    uiCommand.setObject(defaultGateway_);

    command = uiCommand.getValue();

    if ( (command != null) && (command.trim().length() > 0)) {
      defaultGateway_.setText(command);
    } else {
      defaultGateway_.setText(uiCommand.getDefaultValue());
    }

    uiCommand = (RouterUiCommand) commandMap_.get("net_mask");
    uiCommand.setObject(wanNetMask_);

    command = uiCommand.getValue();

    if ( (command != null) && (command.trim().length() > 0)) {
      wanNetMask_.setText(command);
    } else {
      wanNetMask_.setText(uiCommand.getDefaultValue());
    }

    // Each of these reads defaults from the map just stored in commandMap_, so they must run after
    // the assignment above.
    initProfileActions();
    initDialBackupActions();
    initNatEnabledActions();
    initPppEnabledActions();
  } // setCommands

  /**
   * Widget fields below are created in initComponents and stay null until it has run.
   */
  private JRadioButton natNo_;
  private JLabel lblSecondaryDns_;
  private JRadioButton optDhcp_;
  private JLabel lblUserName_;
  private JButton btnPAT_;
  private JLabel lblDefaultGateway_;
  private javax.swing.JPanel optPane_;
  private JRadioButton backupYes_;
  private javax.swing.JPanel natOptPane_;
  private JTextField defaultGateway_;
  private JButton btnTimeBands_;
  private JPasswordField password_;
  private JLabel lblDialBackup_;
  private JRadioButton optPppeoe_;
  private JTextField IPAddress_;
  private JTextField wanNetMask_;
  private javax.swing.JPanel backupOptPane_;
  private JTextField primaryDns_;
  private JLabel lblWanNetMask_;
  private JRadioButton backupNo_;
  private JTextField userName_;
  private JLabel lblProfileActive_;
  private JLabel lblPassword_;
  private JRadioButton profileActiveYes_;
  private javax.swing.JPanel profileActiveOptPane_;
  private JTextField secondaryDns_;
  private JLabel lblPrimaryDns_;
  private JLabel lblNat_;
  private JLabel lblPAddress_;
  private JRadioButton natYes_;
  private JRadioButton profileActiveNo_;
  private javax.swing.JPanel detailsPane_;
//GEN-END:variables
}
