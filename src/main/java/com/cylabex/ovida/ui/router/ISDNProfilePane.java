/*
 * Builds the Swing tab for editing an ISDN dial profile and ties each of its widgets to a
 * RouterUiCommand taken from the command map given to the constructor. The constructor lays out
 * the widgets and registers the pane for error events. It then sets localised texts, hides parts
 * that depend on optional settings or router options, and calls setCommands. That method attaches
 * each widget to its command and fills it with the command's current value, or with the default
 * when the value is blank; the radio groups and the check box are wired last. Two borderless,
 * link-style buttons each ask the manager for a command map on demand and open a ConfigDialog
 * holding an MLPPP or time-band pane.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdom.Element;

/** 
  * This class contains the functionallity for the
  * isdn profile tab.
  */
public class ISDNProfilePane extends RouterPane implements IRouterPaneAction, 
ErrorEventListener
{  
  /**
   * Holds the messages for the dialogs shown when the MLPPP or time-band command map cannot be
   * built. It is loaded once, when the instance is created, before the constructor body runs.
   */
  private ResourceBundle routerErrorBundle_ = Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE);
  private JPanel autoRecoveryPane_;
  private JPanel detailsPane_;
  private JRadioButton profileActiveYes_;
  private JLabel lblMaxCalls_;
  private JPanel callDetailsPane_;
  private JLabel lblIdleTimer_;
  private JTextField retryInterval_;
  private JLabel lblUserName_;
  private JLabel lblRecurringPeriod_;
  private JRadioButton profileActiveNo_;
  private JButton btnMLPPP_;
  private JTextField ipAddress_;
  private JRadioButton natEnabledNo_;
  private JLabel lblPassword_;
  private JTextField recurringPeriod_;
  private JLabel lblTelNo_;
  private JLabel lblBackupNo_;
  private JTextField telNo_;
  private JTextField maxCalls_;
  private JLabel lblIntialPeriod_;
  private JLabel lblWanIpAddress_;
  private JLabel lblWanNetMask_;
  private JButton btnTimeBands_;
  private JLabel lblRetryInterval_;
  private JLabel lblAutoRecovery_;
  private JTextField initialPeriod_;
  private JPanel profileActivePane_;
  private JLabel lblNatEnabled_;
  private JTextField wanIpAddress_;
  private JPasswordField password_;
  private JTextField idleTimer_;
  private JTextField backupNo_;
  private JTextField autoRecoveryTimer_;
  private JLabel lblIpAddress_;
  private JTextField wanGateway_;
  private JRadioButton natEnabledYes_;
  private JLabel lblWanGateway_;
  private JLabel lblRetries_;
  private JPanel natEnabledPane_;
  private JTextField userName_;
  private JCheckBox autoRecoveryEnabled_;
  private JPanel retryPane_;
  private JTextField retries_;
  private JPanel costControlPane_;
  private JLabel lblProfileActive_;
  private JTextField wanNetMask_;
    
  /**
   * Sets the column count of most text fields. It is also the base of the 60-character cap (20
   * times 3) that the user-name and password key handlers enforce.
   */
  private final int PROFILE_NAME_LENGTH_ = 20;
  /**
   * Supplies the configuration model, the router option flags, the dialog parent and the command
   * builder. It also switches the Save, Send and Receive controls this tab uses.
   */
  private IRouterManager manager_ = null;
  /**
   * Maps command keys such as "username" or "enabled" to RouterUiCommand objects. Each lookup is
   * cast and used at once, so every key read here must be present or a NullPointerException
   * follows.
   */
  private HashMap commandMap_ = null;
  /**
   * Created in initProfileActions and handed to the "enabled" command. The Yes button carries
   * action command "1" and the No button carries "0".
   */
  private ButtonGroup profileActiveBG_ = null;
  /**
   * Created in initNatEnabledActions and handed to the "nat_enabled" command, with the same
   * "1"/"0" action commands as the profile-active group.
   */
  private ButtonGroup natEnabledGroup_ = null;
  /**
   * These codes are passed to highlightText to choose which link button turns blue; only their
   * being distinct matters. NONE_ matches neither branch, so it leaves both buttons black.
   */
  private final int MLPPP_ = 1;
  private final int APPLY_TIMEBANDS_ = 2;
  private final int NONE_ = 3;

  /**
    * Constructor
    * @param manager IRouterManager
    * @param commandMap HashMap
    */
  public ISDNProfilePane(IRouterManager manager, HashMap commandMap)
  {
    // Both fields are assigned before anything else, because initIsdnProfilePane and setCommands,
    // reached through the calls below, read manager_ and commandMap_.
    this.manager_ = manager;
    this.commandMap_ = commandMap;
    
    // Must run before initIsdnProfilePane, which sets text on, hides and binds the widgets created
    // here; calling them in the other order would hit null fields.
    initComponents();
    
    // Registers this pane as an error listener; errorOccurred only logs each error's detail.
    ErrorHandler.registerErrorEventListener(this);
    
    initIsdnProfilePane();
    
    // Turns on the manager's Save, Send and Receive controls for this tab. refresh later turns on
    // only Save and Send.
    this.manager_.showSave(true);
    this.manager_.showSend(true);
    this.manager_.showReceive(true);
    
    // The NAT address label and field are hidden here whatever the user_version setting is.
    // setCommands has already bound the hidden field to the nat_address command and filled it.
    lblIpAddress_.setVisible(false);
    ipAddress_.setVisible(false);
  }

  /**
   * Creates every widget, then places them with GridBagLayout on detailsPane_ and its framed
   * sub-panels. Text, visibility and values come later, from initIsdnProfilePane and setCommands.
   * When a constraint sets gridx but no gridy, gridy stays RELATIVE, so the layout puts the
   * component below those already in that column. The explicit gridy values pin the backup number,
   * the two link buttons and the sub-panels to fixed rows.
   */
  private void initComponents()
  {
    detailsPane_ = new JPanel();
    lblUserName_ = new JLabel();
    userName_ = new JTextField();
    lblPassword_ = new JLabel();
    password_= new JPasswordField();
    lblTelNo_ = new JLabel();
    telNo_ = new JTextField();
    lblBackupNo_ = new JLabel();
    backupNo_ = new JTextField();
    natEnabledPane_ = new JPanel();
    natEnabledYes_ = new JRadioButton();
    natEnabledNo_ = new JRadioButton();
    lblNatEnabled_ = new JLabel();
    lblIpAddress_ = new JLabel();
    ipAddress_ = new JTextField();
    lblWanGateway_ = new JLabel();
    wanGateway_ = new JTextField();
    lblWanIpAddress_ = new JLabel();
    wanIpAddress_ = new JTextField();
    lblWanNetMask_ = new JLabel();
    wanNetMask_ = new JTextField();
    btnMLPPP_ = new JButton();
    btnTimeBands_ = new JButton();
    costControlPane_ = new JPanel();
    lblIntialPeriod_ = new JLabel();
    initialPeriod_ = new JTextField();
    lblRecurringPeriod_ = new JLabel();
    recurringPeriod_ = new JTextField();
    lblIdleTimer_ = new JLabel();
    idleTimer_ = new JTextField();
    retryPane_ = new JPanel();
    lblRetries_ = new JLabel();
    retries_ = new JTextField();
    lblRetryInterval_ = new JLabel();
    retryInterval_ = new JTextField();
    callDetailsPane_ = new JPanel();
    lblMaxCalls_ = new JLabel();
    maxCalls_ = new JTextField();
    autoRecoveryPane_ = new JPanel();
    lblAutoRecovery_ = new JLabel();
    autoRecoveryTimer_ = new JTextField();
    autoRecoveryEnabled_ = new JCheckBox();
    profileActivePane_ = new JPanel();
    lblProfileActive_ = new JLabel();
    profileActiveYes_ = new JRadioButton();
    profileActiveNo_ = new JRadioButton();

    // The white background is repeated on each nested panel, radio button and check box. Each of
    // these would otherwise paint its own default background over the white pane.
    this.setLayout( new BorderLayout() );
    this.setBackground(new Color(255, 255, 255));
    detailsPane_.setLayout(new GridBagLayout());
    detailsPane_.setBackground(new Color(255, 255, 255));
    
    // Column 0 holds the user name, password, telephone and backup number fields, with each label
    // placed directly above its field.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add( lblUserName_, gridBagConstraints );
    
    userName_.setColumns(PROFILE_NAME_LENGTH_);

    // Forces UserName max character to < x.
    userName_.addKeyListener( new KeyAdapter()
      {
        @Override
        public void keyTyped( KeyEvent e )
        {
          userName_KeyTyped( e );
        }
      } );



    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add( userName_, gridBagConstraints );
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(lblPassword_, gridBagConstraints);

    password_.setColumns(PROFILE_NAME_LENGTH_);
    // Sets tab order: the password field hands focus to whatever ipAddress_ names as its next
    // component at this moment. ipAddress_ gets its own setting only further down this method.
    password_.setNextFocusableComponent(ipAddress_.getNextFocusableComponent());
    
    // max number of characters limited to 3 x PROFILE_NAME_LENGTH_
    password_.addKeyListener(new KeyAdapter()
      {
        @Override
        public void keyTyped(KeyEvent e)
        {
          password_KeyTyped(e);
        }
      });
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(password_, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(lblTelNo_, gridBagConstraints);
    
    telNo_.setColumns(PROFILE_NAME_LENGTH_);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(telNo_, gridBagConstraints);
    
    // The backup number label and field take fixed rows 6 and 7 instead of stacking relatively
    // under the telephone field.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(lblBackupNo_, gridBagConstraints);
    
    backupNo_.setColumns(PROFILE_NAME_LENGTH_);
    // Pressing Enter in the backup number field calls backupNo_ActionPerformed, which has an empty
    // body.
    backupNo_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          backupNo_ActionPerformed(e);
        }
      });
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(backupNo_, gridBagConstraints);
    
    // NAT Yes/No sits on its own small panel, with the label in column 0 and the two buttons in
    // columns 1 and 2. initIsdnProfilePane hides the whole panel.
    natEnabledPane_.setLayout(new GridBagLayout());
    natEnabledPane_.setBackground(new Color(255, 255, 255));
    
    natEnabledYes_.setBackground(new Color(255, 255, 255));
    // LEADING puts each button's text before its radio circle, so the labels read "Yes ( )" and
    // "No ( )".
    natEnabledYes_.setHorizontalTextPosition(SwingConstants.LEADING);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    natEnabledPane_.add(natEnabledYes_, gridBagConstraints);

    
    natEnabledNo_.setBackground(new Color(255, 255, 255));
    natEnabledNo_.setHorizontalTextPosition(SwingConstants.LEADING);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    natEnabledPane_.add(natEnabledNo_, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    natEnabledPane_.add(lblNatEnabled_, gridBagConstraints);
    
    // Column 3 stacks the NAT panel, the NAT address label and field, and then the WAN gateway, IP
    // address and net mask labels and fields, in the order they are added.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    detailsPane_.add(natEnabledPane_, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(lblIpAddress_, gridBagConstraints);
    
    ipAddress_.setColumns(PROFILE_NAME_LENGTH_);
    // Copies telNo_'s next-focus setting as it stands at this point in the method.
    ipAddress_.setNextFocusableComponent(telNo_.getNextFocusableComponent());
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(ipAddress_, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(lblWanGateway_, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(wanGateway_, gridBagConstraints);


    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(lblWanIpAddress_, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(wanIpAddress_, gridBagConstraints);


    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    detailsPane_.add(lblWanNetMask_, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(wanNetMask_, gridBagConstraints);

    // With no border and the colour change on hover, the button reads like
    // link text.
    btnMLPPP_.setFont(new Font("Dialog", Font.BOLD, 18));
    btnMLPPP_.setBackground(new Color(255, 255, 255));
    btnMLPPP_.setBorder(null);
    // A click opens the MLPPP dialog. The mouse handlers below only change the text colour,
    // through highlightText.
    btnMLPPP_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnMLPPP_ActionPerformed(e);
        }
      });
    // Entering the button turns its text blue. Leaving it calls highlightText with NONE_, which
    // turns both link buttons black.
    btnMLPPP_.addMouseListener(new MouseAdapter()
      {
        @Override
        public void mouseExited(MouseEvent e)
        {
          btnMLPPP_MouseExited(e);
        }

        @Override
        public void mouseEntered(MouseEvent e)
        {
          btnMLPPP_MouseEntered(e);
        }
      });

    // The MLPPP and time-band links take fixed rows 9 and 10 of column 3, with no fill, so each
    // keeps its preferred width centred in the cell.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    
    detailsPane_.add(btnMLPPP_, gridBagConstraints);
    
    btnTimeBands_.setFont(new Font("Dialog", Font.BOLD, 18));
    btnTimeBands_.setBackground(new Color(255, 255, 255));
    btnTimeBands_.setBorder(null);
    btnTimeBands_.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnTimeBands_ActionPerformed(e);
        }
      });
    btnTimeBands_.addMouseListener(new MouseAdapter()
      {
        @Override
        public void mouseExited(MouseEvent e)
        {
          btnTimeBands_MouseExited(e);
        }

        @Override
        public void mouseEntered(MouseEvent e)
        {
          btnTimeBands_MouseEntered(e);
        }
      });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 10;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    detailsPane_.add(btnTimeBands_, gridBagConstraints);
    
    // The cost-control panel stacks the initial period, recurring period and idle timer, with each
    // label above its field, in rows 0 to 5. The fixed English title set here is replaced by a
    // localised one in initIsdnProfilePane.
    costControlPane_.setLayout(new GridBagLayout());
    costControlPane_.setBorder(new TitledBorder("Cost Control"));
    costControlPane_.setBackground(new Color(255, 255, 255));
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    costControlPane_.add(lblIntialPeriod_, gridBagConstraints);
    
    initialPeriod_.setColumns(PROFILE_NAME_LENGTH_);
    // The initial-period and idle-timer fields copy their next-focus settings from
    // recurringPeriod_ and maxCalls_, as those settings stand when each line runs.
    initialPeriod_.setNextFocusableComponent(recurringPeriod_.getNextFocusableComponent());

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    costControlPane_.add(initialPeriod_, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    costControlPane_.add(lblRecurringPeriod_, gridBagConstraints);
    
    // Unlike the other text fields, the recurring-period field gets no setColumns call, so its
    // preferred width comes from its text alone.
    recurringPeriod_.setNextFocusableComponent(idleTimer_.getNextFocusableComponent());


    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    costControlPane_.add(recurringPeriod_, gridBagConstraints);



    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    costControlPane_.add(lblIdleTimer_, gridBagConstraints);
    
    idleTimer_.setColumns(PROFILE_NAME_LENGTH_);
    idleTimer_.setNextFocusableComponent(maxCalls_.getNextFocusableComponent());

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    costControlPane_.add(idleTimer_, gridBagConstraints);
    
    // Places the cost-control panel at column 1, row 1, spanning five rows, to the right of the
    // column-0 fields. Its weighty lets it take part of any spare height.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridheight = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 0, 5);
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.weighty = 0.25;
    detailsPane_.add(costControlPane_, gridBagConstraints);

    // The retry panel holds the retries and retry-interval fields. An empty TitledBorder draws a
    // frame with no title.
    retryPane_.setLayout(new GridBagLayout());
    retryPane_.setBorder(new TitledBorder(""));
    retryPane_.setBackground(new Color(255, 255, 255));
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    retryPane_.add(lblRetries_, gridBagConstraints);
    
    retries_.setColumns(PROFILE_NAME_LENGTH_);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    retryPane_.add(retries_, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    retryPane_.add(lblRetryInterval_, gridBagConstraints);
    
    retryInterval_.setColumns(PROFILE_NAME_LENGTH_);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy =3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    retryPane_.add(retryInterval_, gridBagConstraints);
    
    // Puts the retry panel at row 8 of column 0, below the backup number field, which sits at row
    // 7.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 8;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    detailsPane_.add(retryPane_, gridBagConstraints);

    // Max calls per day gets its own framed panel at column 1, spanning rows 6 and 7.
    callDetailsPane_.setLayout(new GridBagLayout());
    callDetailsPane_.setBorder(new TitledBorder(""));
    callDetailsPane_.setBackground(new Color(255, 255, 255));
    // The label is made opaque so that its white background is actually painted.
    lblMaxCalls_.setBackground(new Color(255, 255, 255));
    lblMaxCalls_.setOpaque(true);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    callDetailsPane_.add(lblMaxCalls_, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    callDetailsPane_.add(maxCalls_, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.weighty = 0.25;
    detailsPane_.add(callDetailsPane_, gridBagConstraints);




    // The auto-recovery label, timer field and enable box stack in one column. The panel sits at
    // column 1, row 8, and initIsdnProfilePane hides it when the router option is off.
    autoRecoveryPane_.setLayout(new GridBagLayout());
    autoRecoveryPane_.setBackground(new Color(255, 255, 255));
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    autoRecoveryPane_.add(lblAutoRecovery_, gridBagConstraints);
    
    autoRecoveryTimer_.setColumns(PROFILE_NAME_LENGTH_);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    autoRecoveryPane_.add(autoRecoveryTimer_, gridBagConstraints);
    
    autoRecoveryEnabled_.setBackground(new Color(255, 255, 255));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    autoRecoveryPane_.add(autoRecoveryEnabled_, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 8;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.weighty = 0.25;
    detailsPane_.add(autoRecoveryPane_, gridBagConstraints);


    // The label spans both columns above the buttons. Yes is anchored right and No is anchored
    // left, so the pair sits together under the label.
    profileActivePane_.setLayout(new GridBagLayout());
    profileActivePane_.setBackground(new Color(255, 255, 255));
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    profileActivePane_.add(lblProfileActive_, gridBagConstraints);
    
    profileActiveYes_.setBackground(new Color(255, 255, 255));
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    profileActivePane_.add(profileActiveYes_, gridBagConstraints);

    
    profileActiveNo_.setBackground(new Color(255, 255, 255));
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    profileActivePane_.add(profileActiveNo_, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.25;
    detailsPane_.add(profileActivePane_, gridBagConstraints);

    // Only detailsPane_ is added to this pane, and it fills the centre of the BorderLayout.
    this.add(detailsPane_, BorderLayout.CENTER);
  }
  
  // max number of characters limited to 3 x PROFILE_NAME_LENGTH_
  final void password_KeyTyped(KeyEvent e)
  {
    // Counts the trimmed text, so leading and trailing spaces do not count toward the limit. With
    // a length of 20 the cap is 60: once 60 counted characters are present, each further typed key
    // event is consumed and inserts nothing. Only typed keys pass through here; text placed by
    // setText is not checked. Any FixedLengthPlainDocument installed by setCommands applies its
    // own limit as well, and the lower of the two governs.
    if (password_.getText().trim().length() >= (PROFILE_NAME_LENGTH_ * 3))
    {
      // On the event that the length of the password is greater than or equal
      // to PROFILE_NAME_LENGTH_ times 3 - no more characters will be accepted.
      e.consume();
    }

  }

  
  /**
   * Same rule as for the password: at 60 or more trimmed characters, each further typed key event
   * is consumed. When the model gives a length attribute, setCommands also installs a
   * FixedLengthPlainDocument of that size, so the lower limit applies. For example, with a length
   * of 32 the document stops typing at 32 characters, before this check is ever reached.
   */
  final void userName_KeyTyped(KeyEvent e)
  {
    if (userName_.getText().trim().length() >= (PROFILE_NAME_LENGTH_ * 3))
    {
      // On the event that the length of the username is greater than or equal
      // to PROFILE_NAME_LENGTH_ times 3 - no more characters will be accepted.
      e.consume();
    }
  }
  
  /**
   * The four hover handlers only forward a code to highlightText. Entering a button selects its
   * own code, and leaving either button passes NONE_.
   */
  final void btnTimeBands_MouseExited(MouseEvent e)
  {
    highlightText( NONE_ );    
  }

  final void btnTimeBands_MouseEntered(MouseEvent e)
  {
    highlightText( APPLY_TIMEBANDS_ );    
  }

  final void btnMLPPP_MouseExited(MouseEvent e)
  {
    highlightText( NONE_ );    
  }

  final void btnMLPPP_MouseEntered(MouseEvent e)
  {
    highlightText( MLPPP_ );    
  }
  
  /**
   * Asks the manager for the ISDN_TIME_BANDS command map, then builds a ConfigDialog parented on
   * the manager's parent, cast to JDialog. The dialog is given the manager's model, session, UI
   * and image path, and shows a TimeBandsPane created on the dialog's own manager. The isdnBundle
   * local is loaded but not used.
   */
  private void btnTimeBands_ActionPerformed(ActionEvent e)
  {
    HashMap timeBandsMap = null;
    ResourceBundle isdnBundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
    
    try
    {
      timeBandsMap = manager_.buildCommandsFromInstance( "ISDN_TIME_BANDS" );
    }
    catch (Exception e1)
    {
      // If building the map throws, the error is logged, a localised message is shown, and the
      // method returns before any dialog is created.
      LogManager.error("InstallationWizardPane.btnTimeBands_ActionPerformed();RouterManager buildCommandsFromInstance() "
                           + " for ISDN TimeBands failed.", e1);
      JOptionPane.showMessageDialog(this, routerErrorBundle_.getString("isdn_timebands_build_commands_fail_message"));
      return;
    }
    
    ConfigDialog configDialog = new ConfigDialog((JDialog) manager_.getRouterManagerParent(), true, manager_.getCpeConfigModel(), manager_.getUserSession(), manager_.getOvidaUi(), manager_.getRouterImagePath());
    // The time-band pane gets the ISDN time-bands node id and the newly built map. A null map is
    // passed on as it is, because this handler has no null check.
    RouterPane configPane = new TimeBandsPane(configDialog.getManager(), IRouterManager.ISDN_TIME_BANDS_NODE_ID, timeBandsMap);
    configDialog.setConfigPane(configPane);
    // The pane is set on the dialog first, and showing the dialog is the final step of the
    // handler.
    configDialog.setVisible(true);  
  }
  
  /**
   * Follows the same flow as the time-band handler, but uses the "MLPPP" command map and an
   * MLPPPPane, whose constructor takes no node id.
   */
  private void btnMLPPP_ActionPerformed(ActionEvent e)
  {
    HashMap mlpppMap = null;
    
    try
    {
      mlpppMap = manager_.buildCommandsFromInstance("MLPPP");
    }
    catch (Exception e1)
    {
      // The message key comes from the router error bundle loaded when the pane was created.
      JOptionPane.showMessageDialog(this, routerErrorBundle_.getString("mlppp_build_commands_fail_message"));
    }
    
    // mlpppMap stays null when the build throws, so this check ends both the failure case, after its
    // message, and a null result. Unlike the time-band handler, nothing is logged.
    if (mlpppMap == null)
      return;
    
    ResourceBundle isdnBundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
    ConfigDialog configDialog = new ConfigDialog((JDialog) manager_.getRouterManagerParent(), true, manager_.getCpeConfigModel(), manager_.getUserSession(), manager_.getOvidaUi(), manager_.getRouterImagePath());    
    RouterPane configPane = new MLPPPPane(configDialog.getManager(), mlpppMap);      
    configDialog.setConfigPane(configPane);
    configDialog.setVisible(true);  
  }
  
  private void backupNo_ActionPerformed(ActionEvent e)
  {

  }
  
  /**
   * These IRouterPaneAction methods (cancel, save and send) have empty bodies in this pane. The
   * pane's values stay in the widgets that setCommands attached to the commands.
   */
  public void cancel()
  {
    
  }

  /**
   * The title is looked up in the names bundle on each call rather than being cached.
   */
  public String getTitle()
  {
    return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("isdn_profile");
  }

  /**
   * Turns Save and Send back on but leaves Receive as it is, unlike the constructor. Field values
   * are not reloaded from the commands.
   */
  public void refresh()
  {
    manager_.showSave(true);
    manager_.showSend(true);
  }

  public void save()
  {
    
  }
  
  public void send()
  {

  }

  /**
   * Groups the two profile-active radios and selects one from the "enabled" command's default. It
   * then attaches the group to the command and lets a non-blank current value override the
   * default. Both strings are parsed as integers: 1 selects Yes and any other number selects No.
   * For example, a default of "1" with a value of "0" ends on No. A null or non-numeric default or
   * value throws NumberFormatException.
   */
  private void initProfileActions()
  {
    profileActiveBG_ = new ButtonGroup();

    profileActiveBG_.add(profileActiveYes_);
    profileActiveBG_.add(profileActiveNo_);
    
    // The selected button's action command gives the setting as "1" or "0".
    profileActiveYes_.setActionCommand("1");
    profileActiveNo_.setActionCommand("0");    
    
    if(Integer.parseInt(((RouterUiCommand)commandMap_.get("enabled")).getDefaultValue()) == 1)
      profileActiveYes_.setSelected(true);
    else
      profileActiveNo_.setSelected(true);
    
    //connect button group to command
    RouterUiCommand c = (RouterUiCommand) commandMap_.get("enabled");
    // The default selection is made before the group is attached to the command, and the current
    // value is applied after.
    c.setObject(profileActiveBG_);
    
    String value = c.getValue();
    if (value != null && value.trim().length() > 0)
      if(Integer.parseInt(value) == 1)
        profileActiveYes_.setSelected(true);
      else
        profileActiveNo_.setSelected(true);    
  }
  
  /**
   * Uses the same default-then-value rule as initProfileActions, but with a single check box. The
   * number 1 checks it and any other number clears it, and a non-numeric string throws.
   */
  private void initAutoRecoveryEnabledActions()
  {
    if(Integer.parseInt(((RouterUiCommand)commandMap_.get("auto_recovery_enabled")).getDefaultValue()) == 1)
      autoRecoveryEnabled_.setSelected(true);
    else
      autoRecoveryEnabled_.setSelected(false);
    
    //connect check box to command
    RouterUiCommand c = (RouterUiCommand) commandMap_.get("auto_recovery_enabled");
    c.setObject(autoRecoveryEnabled_);
    
    String value = c.getValue();
    if (value != null && value.trim().length() > 0)
      if(Integer.parseInt(value) == 1)
        autoRecoveryEnabled_.setSelected(true);
      else
        autoRecoveryEnabled_.setSelected(false);    
  }
  
  /**
   * Applies the same pattern to the "nat_enabled" command. The buttons are still grouped, selected
   * and attached even though initIsdnProfilePane hides their panel.
   */
  private void initNatEnabledActions()
  {
    natEnabledGroup_ = new ButtonGroup();
    
    natEnabledGroup_.add(natEnabledYes_);
    natEnabledGroup_.add(natEnabledNo_);
    
    natEnabledYes_.setActionCommand("1");
    natEnabledNo_.setActionCommand("0");    

    if(Integer.parseInt(((RouterUiCommand)commandMap_.get("nat_enabled")).getDefaultValue()) == 1)
      natEnabledYes_.setSelected(true);
    else
      natEnabledNo_.setSelected(true);
    
    //connect button group to command
    RouterUiCommand c = (RouterUiCommand) commandMap_.get("nat_enabled");
    c.setObject(natEnabledGroup_);
    
    String value = c.getValue();
    if (value != null && value.trim().length() > 0)
      if(Integer.parseInt(value) == 1)
        natEnabledYes_.setSelected(true);
      else
        natEnabledNo_.setSelected(true);    
  }

  /**
   * Overrides the component method, so that focusing the pane puts the caret in the user name
   * field instead.
   */
  public void requestFocus() 
  {
     userName_.requestFocus();
  }
  
  /**
   * Resets both link buttons to black first, so at most one is blue at any time. Any code other
   * than MLPPP_ or APPLY_TIMEBANDS_, such as NONE_, leaves both black.
   */
  private void highlightText(int routerOption)
  {
    btnMLPPP_.setForeground( Color.black );
    btnTimeBands_.setForeground( Color.black );
    
    if( routerOption == MLPPP_ )
      btnMLPPP_.setForeground( Color.blue );
    else if( routerOption == APPLY_TIMEBANDS_ )
      btnTimeBands_.setForeground( Color.blue );
  }
  
  /**
   * Returns the map this pane currently holds, which is the one last passed to setCommands.
   */
  public HashMap getCommands()
  {
    return this.commandMap_;
  }

  /**
   * Always reports the ISDN node id. The time-band dialog opened from here uses
   * ISDN_TIME_BANDS_NODE_ID instead.
   */
  public int getNodeId()
  {
    return IRouterManager.ISDN_NODE_ID;
  }
  
  /**
   * Applies the optional user_version setting, sets every localised text, hides the sections whose
   * router options are off, and then binds the command map through setCommands.
   */
  private void initIsdnProfilePane()
  {
    Properties p = null;
    
    try
    {
      // A failed load is logged and leaves p null, so the user_version check is skipped and setup
      // carries on.
      p = ConfigurationManager.getInstance().load("optional_properties");
    }
    catch (Exception e)
    {
      LogManager.error("Failed loading optional.properties from ConfigurationManager", e);
    }
    
    if (p != null)
    {
      String userVersion = p.getProperty("user_version");
      // Only the text "true", in any letter case, hides the NAT address label, the field and the
      // NAT panel here.
      if (userVersion != null && userVersion.equalsIgnoreCase("true"))
      {
        // HIDE IP ADDRESS
        lblIpAddress_.setVisible(false);
        ipAddress_.setVisible(false);
        natEnabledPane_.setVisible(false);
      }
    }
    
    // The NAT panel is hidden on every path, whatever user_version says.
    natEnabledPane_.setVisible(false);
    
    // Every key read below must exist in the names bundle, since ResourceBundle.getString throws
    // MissingResourceException for a missing key.
    ResourceBundle isdnBundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
    
    lblUserName_.setText( isdnBundle.getString( "username" ) );
    lblPassword_.setText( isdnBundle.getString( "password" ) );
    lblTelNo_.setText( isdnBundle.getString( "telephone_no" ) );
    lblBackupNo_.setText( isdnBundle.getString( "dial_backup" ) );
    lblRetries_.setText( isdnBundle.getString( "no_of_retries" ) );
    lblRetryInterval_.setText( isdnBundle.getString( "retry_interval" ) );
    lblIntialPeriod_.setText( isdnBundle.getString( "initial_period" ) );
    lblRecurringPeriod_.setText( isdnBundle.getString( "recurring_period" ) );
    lblIdleTimer_.setText( isdnBundle.getString( "idle_timer" ) );
    lblWanGateway_.setText( isdnBundle.getString("wan_gateway" ) );
    lblWanIpAddress_.setText( isdnBundle.getString("wan_ip_address" ) );
    lblWanNetMask_.setText( isdnBundle.getString("wan_net_mask" ) );
    // Replaces the fixed English border title set in initComponents with the localised one.
    costControlPane_.setBorder(new TitledBorder(isdnBundle.getString( "cost_control" )));
    lblNatEnabled_.setText( isdnBundle.getString("nat_enabled" ) );
    natEnabledYes_.setText( isdnBundle.getString("yes" ) );
    natEnabledNo_.setText( isdnBundle.getString("no" ) );
    lblProfileActive_.setText( isdnBundle.getString("profile_active" ) );
    profileActiveYes_.setText( isdnBundle.getString("yes" ) );
    profileActiveNo_.setText( isdnBundle.getString("no" ) );
    lblMaxCalls_.setText(isdnBundle.getString("isdn_profile_max_calls"));
    lblIpAddress_.setText(isdnBundle.getString("ip_address"));
    btnMLPPP_.setText( isdnBundle.getString("mlppp") );
    btnTimeBands_.setText(isdnBundle.getString("apply_timebands") );
    lblAutoRecovery_.setText(isdnBundle.getString("auto_recovery") );
    autoRecoveryEnabled_.setText(isdnBundle.getString("auto_recovery_enabled"));
    
    // Router option flags decide visibility. The auto-recovery panel and the MLPPP link are hidden
    // when their option is off, but setCommands still binds auto_recovery_timer and
    // auto_recovery_enabled.
    if(!manager_.getRouterOptionStatus("router_wan_isdn_auto_recovery_timer"))
      autoRecoveryPane_.setVisible(false);
    
    if(!manager_.getRouterOptionStatus("router_isdn_mlppp"))
      btnMLPPP_.setVisible(false);
    
    setCommands( this.commandMap_ );
  }

  /**
   * Handles the errors that the constructor's registration lets ErrorHandler deliver. It only logs
   * the detail and shows nothing to the user.
   */
  public void errorOccurred(com.cylabex.ovida.framework.Error error)
  {
    LogManager.error( "ISDNProfilePane.errorOccurred();" + error.getDetail() );
  }
  
  /**
   * Replaces the held map, then works through each field in turn: it attaches the widget to its
   * command and fills it with the command's current value. When that value is null or only
   * whitespace, the command's default is used instead; for example, a value of "  " with a default
   * of "3" shows "3". Every key read must be present in the new map, or a NullPointerException
   * stops the remaining bindings.
   */
  public void setCommands(HashMap commands)
  {
    this.commandMap_ = commands;

    // set maximum username length depending on len attribute
    Element modelNode = manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.ISDN_USERNAME_NODE_ID);
    if (modelNode != null)
    {
      String modelLen = modelNode.getAttributeValue("length");
      if (modelLen != null && modelLen.trim().length() > 0)
        userName_.setDocument(new FixedLengthPlainDocument(Integer.parseInt(modelLen)));
    } 

    
    // A whitespace-only value counts as absent, so the default is shown. A null default is passed
    // on to setText as it is.
    RouterUiCommand c = (RouterUiCommand) commandMap_.get("username");
    c.setObject(userName_);
    
    String value = c.getValue();
    if (value != null && value.trim().length() > 0)
      userName_.setText(value);
    else
      userName_.setText(c.getDefaultValue());

    // set maximum password length depending on len attribute
    modelNode = manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.ISDN_PASSWORD_NODE_ID);
    // Uses the same length rule as the user name, driven by the password's model node.
    if (modelNode != null)
    {
      String modelLen = modelNode.getAttributeValue("length");
      if (modelLen != null && modelLen.trim().length() > 0)
        password_.setDocument(new FixedLengthPlainDocument(Integer.parseInt(modelLen)));
    } 
    

    
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("password");
    c.setObject(password_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      password_.setText(value);
    else
      password_.setText(c.getDefaultValue());


    
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("main_phone_number");
    // The telephone, backup, billing, retry, idle, NAT, call, WAN and auto-recovery fields below
    // all repeat the bind-then-fill pattern, each keyed by its own command name.
    c.setObject(telNo_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      telNo_.setText(value);
    else
      telNo_.setText(c.getDefaultValue());
      
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("backup_phone_number");
    c.setObject(backupNo_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      backupNo_.setText(value);
    else
      backupNo_.setText(c.getDefaultValue());
      
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("recurring_billing_interval");
    // Note the pairing: recurring_billing_interval feeds the recurring-period field, and
    // initial_billing_interval feeds the initial-period field.
    c.setObject(recurringPeriod_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      recurringPeriod_.setText(value);
    else
      recurringPeriod_.setText(c.getDefaultValue());
      
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("initial_billing_interval");
    c.setObject(initialPeriod_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      initialPeriod_.setText(value);
    else
      initialPeriod_.setText(c.getDefaultValue());
      
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("retries");
    c.setObject(retries_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      retries_.setText(value);
    else
      retries_.setText(c.getDefaultValue());
      
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("retry_interval");
    c.setObject(retryInterval_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      retryInterval_.setText(value);
    else
      retryInterval_.setText(c.getDefaultValue());
      
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("idle_timer");
    c.setObject(idleTimer_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      idleTimer_.setText(value);
    else
      idleTimer_.setText(c.getDefaultValue());
      
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("nat_address");
    // nat_address is bound to ipAddress_ and filled, even when that field and its label are
    // hidden.
    c.setObject(ipAddress_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      ipAddress_.setText(value);
    else
      ipAddress_.setText(c.getDefaultValue());
      
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("max_calls_per_day");
    c.setObject(maxCalls_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      maxCalls_.setText(value);
    else
      maxCalls_.setText(c.getDefaultValue());
      
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("gateway_address");
    c.setObject(wanGateway_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      wanGateway_.setText(value);
    else
      wanGateway_.setText(c.getDefaultValue());
      
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("routing_ip_address");
    // routing_ip_address and routing_net_mask fill the WAN IP address and net mask fields under
    // column 3.
    c.setObject(wanIpAddress_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      wanIpAddress_.setText(value);
    else
      wanIpAddress_.setText(c.getDefaultValue());
      
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("routing_net_mask");
    c.setObject(wanNetMask_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      wanNetMask_.setText(value);
    else
      wanNetMask_.setText(c.getDefaultValue());
    
    //connect txt field to command
    c = (RouterUiCommand) commandMap_.get("auto_recovery_timer");
    c.setObject(autoRecoveryTimer_);
    
    value = c.getValue();
    if (value != null && value.trim().length() > 0)
      autoRecoveryTimer_.setText(value);
    else
      autoRecoveryTimer_.setText(c.getDefaultValue());

    // The radio groups and the check box are wired after all the text fields. Each one re-parses
    // its command, so an exception in one skips the ones after it.
    initProfileActions();
    initNatEnabledActions();
    initAutoRecoveryEnabledActions();
  }
}
