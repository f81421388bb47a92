/*
 * Builds a dialog where the user picks a communications channel (V.24, ISDN, PSTN, UDP or RACE)
 * and enters its settings in one of five sub panels held in a card panel. Radio buttons in one
 * button group switch the visible card. Boolean flags in the optional properties decide which
 * buttons and cards appear; those properties and the connection dialog properties are loaded once
 * in a static block. Every sub panel's confirm and cancel buttons feed two shared inner listeners.
 * Confirm saves the chosen type, port, speed and dialled-number history to the shared connection
 * properties, writes them out, then forwards the event to registered connect listeners, while
 * cancel only forwards to cancel listeners.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.race.dialogs.SiteConfigPane;
import com.cylabex.ovida.race.events.RaceEventHandler;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.panels.JCardPanel;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Represents the communications connection dialog.
 */

public class ConnectionDialog extends JDialog
    {
    
    /** the local instance of the misc_ResourceBundle */
  private ResourceBundle miscBundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
  

    /**
	 * the optional flags
	 */
    public static final String V24_CONNECTION_ENABLED = "v24_connection_enabled";
    
    public static final String PSTN_CONNECTION_ENABLED = "pstn_connection_enabled";
    
    public static final String ISDN_CONNECTION_ENABLED = "isdn_connection_enabled";
    
    public static final String UDP_CONNECTION_ENABLED = "udp_connection_enabled";
    
    /**
     * Besides showing the RACE option, this flag sets the default selection: when it is true the
     * RACE button starts selected and the saved connection type is not restored.
     */
    public static final String RACE_CONNECTION_ENABLED = "race_connection_enabled";
    
    /**
	 * the configuration properties
	 */
    public static final String V24_PORT_KEY = "v24_port";
    
    public static final String V24_SPEED_KEY = "v24_speed";
    
    public static final String PSTN_PORT_KEY = "pstn_port";
    
    
    /**
	 * the connection type key.
	 */
    public static final String CONNECTION_TYPE_KEY = "connection_type";
    
    
    /**
	 * the supported channel types
	 */
    public static final String ISDN_CONNECTION = "ISDN";
    
    public static final String PSTN_CONNECTION = "PSTN";
    
    public static final String RACE_CONNECTION = "RACE";
    
    public static final String V24_CONNECTION = "V24";
    
    //last dialled numbers (only used for isdn and pstn)
    public static final String LAST_DIALLED_LENGTH = "last_dialled_length";
    /**
     * The history is stored as one string with numbers joined by '|', newest first, for example
     * "D|B|A", and LAST_DIALLED_LENGTH holds the maximum number of entries kept.
     */
    public static final String LAST_DIALLED = "last_dialled";

    
    /** the optional features configuration */
    private static Properties optProps_ = null;
    
    /** the connection dialog configuration */
    public static Properties connectionDialogProps_ = null;
    
    /** the configuration manager */
    private static final ConfigurationManager cfgMgr_;

    
    /** the action listeners */
    private final ArrayList cancelActionListeners = new ArrayList();
    /**
     * Both lists hold raw entries, and notifyActionListeners calls them in the order they were
     * added, so a listener added twice is called twice.
     */
    private final ArrayList connectActionListeners = new ArrayList();
    
    /** the media panel that contains various channel selections */
    private final JPanel mediaPanel_ = new JPanel();
    
    /** the panel that holds the ISDN connection information */
    final IsdnPane isdnPanel_;
    
    
    /** the panel that holds the UDP connection information */
    private final UdpPane udpPanel_;
    
    /** the panel that holds the PSTN connection information */
    final PstnPane pstnPanel_;

    /** the panel that holds the V.24 connection information */
    private final V24Pane v24Panel_; 
    
    /** the panel that holds the RACE connection */
    final SiteConfigPane racePanel_;
    
    /** the panel that contains the sub panels */
    private final JCardPanel cardPanel_ = new JCardPanel();
    
    
    /** the default dialog size in pixel */
    public static final int DIALOG_SIZE_X = 360;
    public static final int DIALOG_SIZE_Y = 200;
    
    /** the dimension object */
    public static final Dimension DIALOG_SIZE_DIMENSION = new Dimension(DIALOG_SIZE_X, DIALOG_SIZE_Y);
    
    /** the checkbox layout manager */
    private final FlowLayout checkBoxLayout_ = new FlowLayout();
    
    //last phone numbers
    int lastNumberLength_;
    /**
     * Dialled-number history, newest first, shared by the PSTN and ISDN panels. It is null when
     * lastNumberLength_ is 0 or less, and each addLastNumber call trims it to at most
     * lastNumberLength_ entries.
     */
    private List lastNumbers_;
    
    /** button to select V.24 channel */
    final JRadioButton v24RadioButton_;
    
    /** button to select ISDN channel */
    final JRadioButton isdnRadioButton_;

    /** button to select PSTN channel */
    final JRadioButton pstnRadioButton_;
    
    
    /** button to select UDP channel  */
    private final JRadioButton udpRadioButton_;
    
    /** button to select RACE connection */
    final JRadioButton raceRadioButton_;
    
 
    /** group the radio buttons */
    private final ButtonGroup radioButtons_ = new ButtonGroup();
    
    
    /**
     * Runs once when the class loads, so every dialog instance shares the same two Properties
     * objects and changes saved by one dialog's connect listener are seen by dialogs created
     * later.
     */
    static
        {
            cfgMgr_ = ConfigurationManager.getInstance();
            try
                {
                // load the optional features and connection dialog properties
                optProps_ = cfgMgr_.load("optional_properties");
                
                // Loaded right after the optional features; if the first load throws, this one is
                // skipped, the error is logged and both property sets stay null.
                connectionDialogProps_ = cfgMgr_.load("connectiondialog.properties");
                }
            catch (Exception e)
                {
                LogManager.error("ConnectionDialog.static; failed to load the optional_properties configuration file.");                
                }
        }
    
    
    /**
     * Constructor for the ConnectionDialog.
     * 
     * @param connectionInformation the ConnectionInformation instance
     * @param owner the parent frame 
     * @param title the dialog title
     * @param modal flag indicating a modal dialog.
     */
    public ConnectionDialog(ConnectionInformation connectionInformation, JFrame owner, String title, boolean modal)
        {
        super(owner, title, modal);
        
        // With DO_NOTHING_ON_CLOSE the window's close control has no effect, so the dialog is only
        // hidden or disposed through calls such as closeWindow.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); 
               
        // Every sub panel gets the same ConnectionInformation, which the radio buttons below also
        // use to decide which channels are enabled.
        isdnPanel_ = new IsdnPane(connectionInformation);
        pstnPanel_ = new PstnPane(connectionInformation);
        v24Panel_ = new V24Pane(connectionInformation);
        udpPanel_ = new UdpPane(connectionInformation);
        racePanel_ = new SiteConfigPane(connectionInformation);
        
        isdnPanel_.setPreferredSize(new Dimension(DIALOG_SIZE_X, DIALOG_SIZE_Y));
        pstnPanel_.setPreferredSize(new Dimension(DIALOG_SIZE_X, DIALOG_SIZE_Y));
        v24Panel_.setPreferredSize(new Dimension(DIALOG_SIZE_X, DIALOG_SIZE_Y));
        udpPanel_.setPreferredSize(new Dimension(DIALOG_SIZE_X, DIALOG_SIZE_Y));
        racePanel_.setPreferredSize(new Dimension(DIALOG_SIZE_X, DIALOG_SIZE_Y));
        
        
        // Bind various action listeners to the various panels
        ConnectActionListener connectionListener = new ConnectActionListener();
        CancelActionListener cancelListener = new CancelActionListener();
        
        // One connect listener and one cancel listener serve all five panels, so whichever panel's
        // confirm button is pressed, ConnectActionListener decides what to save by checking the
        // selected radio button, not the panel that fired.
        v24Panel_.registerConfirmActionListener(connectionListener);
        v24Panel_.registerCancelActionListener(cancelListener);
        
        isdnPanel_.registerConfirmActionListener(connectionListener);
        isdnPanel_.registerCancelActionListener(cancelListener);
        
        pstnPanel_.registerConfirmActionListener(connectionListener);
        pstnPanel_.registerCancelActionListener(cancelListener);
        
        udpPanel_.registerConfirmActionListener(connectionListener);
        udpPanel_.registerCancelActionListener(cancelListener);
        
        racePanel_.registerConfirmActionListener(connectionListener);
        racePanel_.registerCancelActionListener(cancelListener);
        
        
        // Labels come from the misc bundle. The V.24, ISDN and PSTN buttons are enabled only when
        // ConnectionInformation reports that channel, while UDP and RACE are always enabled; the
        // names set here identify the buttons independently of their labels.
        v24RadioButton_ = new JRadioButton(miscBundle_.getString("v24_connect_option"));
        v24RadioButton_.setName("v24RadioButton_");
        v24RadioButton_.setEnabled(connectionInformation.hasV24());
        
        isdnRadioButton_ = new JRadioButton(miscBundle_.getString("isdn_connect_option"));
        isdnRadioButton_.setName("isdnRadioButton_");
        isdnRadioButton_.setEnabled(connectionInformation.hasIsdn());
        
        pstnRadioButton_ = new JRadioButton(miscBundle_.getString("pstn_connect_option"));
        pstnRadioButton_.setName("pstnRadioButton_");
        pstnRadioButton_.setEnabled(connectionInformation.hasPstn());
        
        udpRadioButton_ = new JRadioButton(miscBundle_.getString("lan_connect_option"));
        udpRadioButton_.setName("udpTestRadioButton_");
        udpRadioButton_.setEnabled(true);
        
        raceRadioButton_ = new JRadioButton(miscBundle_.getString("race_connect_option"));
        raceRadioButton_.setName("raceRadioButton_");
        raceRadioButton_.setEnabled(true);
        
               
        // The button group keeps at most one button selected, so at most one of the is...Selected
        // button getters returns true.
        radioButtons_.add(v24RadioButton_);
        radioButtons_.add(isdnRadioButton_);
        radioButtons_.add(pstnRadioButton_);
        radioButtons_.add(udpRadioButton_);
        radioButtons_.add(raceRadioButton_);
        
        
        // raceIsSelected reads the RACE option flag, not a button, so this picks RACE whenever
        // that flag is "true" and V.24 otherwise; it runs outside the try block and so relies on
        // optProps_ having loaded.
        if (raceIsSelected()) // if race is enable set RACE as default
            {
            radioButtons_.setSelected(raceRadioButton_.getModel(), true);
            }
        else
            {
            radioButtons_.setSelected(v24RadioButton_.getModel(), true);
            }
        
        // make the dialog not resizable
        setSize(DIALOG_SIZE_X,DIALOG_SIZE_Y);
        setResizable(false);                                    
        setLocationRelativeTo(owner);
        
        
        try
            {
            // add the enabled channel options to the media panel
            mediaPanel_.setLayout(checkBoxLayout_);

            // Boolean.valueOf is true only for the text "true", ignoring case, and a missing key
            // gives null and therefore false, leaving that button off the media panel, so only
            // buttons added here can be seen and clicked.
            if (Boolean.valueOf(optProps_.getProperty(V24_CONNECTION_ENABLED))) mediaPanel_.add(v24RadioButton_);
            if (Boolean.valueOf(optProps_.getProperty(ISDN_CONNECTION_ENABLED))) mediaPanel_.add(isdnRadioButton_);
            if (Boolean.valueOf(optProps_.getProperty(PSTN_CONNECTION_ENABLED))) mediaPanel_.add(pstnRadioButton_);
            if (Boolean.valueOf(optProps_.getProperty(RACE_CONNECTION_ENABLED))) mediaPanel_.add(raceRadioButton_);
            
            
            // enable the udp option only if we have the required udp host configuration.
            ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
            // The UDP button needs its flag and both host settings; if either setting is absent
            // the button is not shown, while the UDP card below depends on the flag alone.
            String udpHostIp = cfgMgr.getProperty("udp_host_ip_address");
            String udpHostPort = cfgMgr.getProperty("udp_host_port");
            
            if ((Boolean.valueOf(optProps_.getProperty(UDP_CONNECTION_ENABLED))) &&
                (udpHostIp != null) && (udpHostPort != null))
                {
                mediaPanel_.add(udpRadioButton_);
                }
                                    

            //add the transport protocol panels
            Container contentPane = getContentPane();
            // The media panel is added without a constraint, which in the content pane's default
            // BorderLayout means the centre, and the card panel is placed below it in the south.
            contentPane.add(mediaPanel_);        
            
            
            // Cards are added under each panel's component name, the same names the radio button
            // listeners pass to showCard, so a button and its card must keep matching names.
            if (Boolean.valueOf(optProps_.getProperty(V24_CONNECTION_ENABLED)))
                {
                cardPanel_.add(v24Panel_, v24Panel_.getName());
                }
            
            if (Boolean.valueOf(optProps_.getProperty(ISDN_CONNECTION_ENABLED)))
                {
                cardPanel_.add(isdnPanel_, isdnPanel_.getName());
                }
            
            if (Boolean.valueOf(optProps_.getProperty(PSTN_CONNECTION_ENABLED)))
                {
                cardPanel_.add(pstnPanel_, pstnPanel_.getName());
                }
           
            if (Boolean.valueOf(optProps_.getProperty(UDP_CONNECTION_ENABLED)))
                {
                cardPanel_.add(udpPanel_, udpPanel_.getName());
                }
            
            if (Boolean.valueOf(optProps_.getProperty(RACE_CONNECTION_ENABLED)))
                {
                cardPanel_.add(racePanel_, racePanel_.getName());
                }
           
            cardPanel_.setPreferredSize(DIALOG_SIZE_DIMENSION);
            contentPane.add(cardPanel_, BorderLayout.SOUTH);
            
            
            
            // add radiobutton actionlisteners 
            isdnRadioButton_.addActionListener(new RadioButtonActionListener(cardPanel_, isdnPanel_.getName()));            
            // Each button shows its card by name when clicked. These listeners react to user
            // clicks but not to setSelected calls, which fire no action event, so the restore step
            // below also calls showCard itself.
            pstnRadioButton_.addActionListener(new RadioButtonActionListener(cardPanel_, pstnPanel_.getName()));            
            v24RadioButton_.addActionListener(new RadioButtonActionListener(cardPanel_, v24Panel_.getName()));            
            udpRadioButton_.addActionListener(new RadioButtonActionListener(cardPanel_, udpPanel_.getName()));            
            raceRadioButton_.addActionListener(new RadioButtonActionListener(cardPanel_, racePanel_.getName()));            

            // Fills lastNumberLength_ and the shared history and hands it to the PSTN and ISDN
            // panels; it must run after those panels exist and before the window opens, since the
            // focus handler reads lastNumberLength_.
            loadLastNumbers();
            
            // pack resizes the dialog to the preferred sizes of its components, replacing the size
            // set earlier; the card panel's preferred size is DIALOG_SIZE_DIMENSION.
            pack();
            
            
            // Restores the type saved by the last confirm, but only when the RACE flag is off and
            // the matching button is enabled. For example, a saved "PSTN" without PSTN support
            // from ConnectionInformation keeps the V.24 default, and a saved "RACE" or any other
            // value changes nothing.
            String selectedConnectionType = connectionDialogProps_.getProperty(CONNECTION_TYPE_KEY);                                               
            if ((selectedConnectionType != null) && (!raceIsSelected()))
                {
                if (selectedConnectionType.equals(ISDN_CONNECTION) && (isdnRadioButton_.isEnabled()))
                    {
                    isdnRadioButton_.setSelected(true);
                    cardPanel_.showCard(isdnPanel_);
                    }
                else if (selectedConnectionType.equals(PSTN_CONNECTION) && (pstnRadioButton_.isEnabled()))
                    {
                    pstnRadioButton_.setSelected(true);
                    cardPanel_.showCard(pstnPanel_);
                    }
                else if (selectedConnectionType.equals(V24_CONNECTION) && (v24RadioButton_.isEnabled()))
                    {
                    v24RadioButton_.setSelected(true);
                    cardPanel_.showCard(v24Panel_);
                    }
                }
                
            
            // When the window first opens, focus goes to the selected button; for PSTN or ISDN
            // with a history length above 0 it then moves to that panel's default component, and a
            // selected UDP button gets no focus request.
            this.addWindowListener(new WindowAdapter()
                {
                public void windowOpened(WindowEvent evt)
                    {
                    // Request Focus for the selected button
                    
                    if (pstnRadioButton_.isSelected())
                        {
                        pstnRadioButton_.requestFocus();
                        
                        //Set focus to the panel's default component when a number history is kept
                        if(lastNumberLength_>0)
                        	pstnPanel_.requestDefaultFocus();
                        }
                    else if (isdnRadioButton_.isSelected())
                        {
                        isdnRadioButton_.requestFocus();
                        
                        //Set focus to the panel's default component when a number history is kept
                        if(lastNumberLength_>0)
                        	isdnPanel_.requestDefaultFocus();
                        }
                    else if (v24RadioButton_.isSelected())
                       {
                       v24RadioButton_.requestFocus();
                       }
                   else if (raceRadioButton_.isSelected())
                       {
                       raceRadioButton_.requestFocus();
                       }
                    }
                });
            }
        catch (Exception e)
            {
            LogManager.error(e);
            }
        }

  /**
   * Builds the same dialog for a dialog owner, but with fixed English button labels, without
   * restoring the saved connection type and without the focus handler on open.
   */
  public ConnectionDialog(ConnectionInformation connectionInformation, JDialog owner, String title, boolean modal)
  {
      super(owner, title, modal);
      
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); 
             
      isdnPanel_ = new IsdnPane(connectionInformation);
      pstnPanel_ = new PstnPane(connectionInformation);
      v24Panel_ = new V24Pane(connectionInformation);
      udpPanel_ = new UdpPane(connectionInformation);
      racePanel_ = new SiteConfigPane(connectionInformation);
      
      isdnPanel_.setPreferredSize(new Dimension(DIALOG_SIZE_X, DIALOG_SIZE_Y));
      pstnPanel_.setPreferredSize(new Dimension(DIALOG_SIZE_X, DIALOG_SIZE_Y));
      v24Panel_.setPreferredSize(new Dimension(DIALOG_SIZE_X, DIALOG_SIZE_Y));
      udpPanel_.setPreferredSize(new Dimension(DIALOG_SIZE_X, DIALOG_SIZE_Y));
      racePanel_.setPreferredSize(new Dimension(DIALOG_SIZE_X, DIALOG_SIZE_Y));
      
      
      // Bind various action listeners to the various panels
      ConnectActionListener connectionListener = new ConnectActionListener();
      CancelActionListener cancelListener = new CancelActionListener();
      
      v24Panel_.registerConfirmActionListener(connectionListener);
      v24Panel_.registerCancelActionListener(cancelListener);
      
      isdnPanel_.registerConfirmActionListener(connectionListener);
      isdnPanel_.registerCancelActionListener(cancelListener);
      
      pstnPanel_.registerConfirmActionListener(connectionListener);
      pstnPanel_.registerCancelActionListener(cancelListener);
      
      udpPanel_.registerConfirmActionListener(connectionListener);
      udpPanel_.registerCancelActionListener(cancelListener);
      
      racePanel_.registerConfirmActionListener(connectionListener);
      racePanel_.registerCancelActionListener(cancelListener);
      
      
      v24RadioButton_ = new JRadioButton("V24 via serial Port");
      v24RadioButton_.setName("v24RadioButton_");
      v24RadioButton_.setEnabled(connectionInformation.hasV24());
      
      isdnRadioButton_ = new JRadioButton("ISDN");
      isdnRadioButton_.setName("isdnRadioButton_");
      isdnRadioButton_.setEnabled(connectionInformation.hasIsdn());
      
      pstnRadioButton_ = new JRadioButton("PSTN");
      pstnRadioButton_.setName("pstnRadioButton_");
      pstnRadioButton_.setEnabled(connectionInformation.hasPstn());
      
      udpRadioButton_ = new JRadioButton("UDP Test");
      udpRadioButton_.setName("udpTestRadioButton_");
      udpRadioButton_.setEnabled(true);
      
      raceRadioButton_ = new JRadioButton("RACE");
      raceRadioButton_.setName("raceRadioButton_");
      raceRadioButton_.setEnabled(true);
      
             
      radioButtons_.add(v24RadioButton_);
      radioButtons_.add(isdnRadioButton_);
      radioButtons_.add(pstnRadioButton_);
      radioButtons_.add(udpRadioButton_);
      radioButtons_.add(raceRadioButton_);
      
      
      if (raceIsSelected()) // if race is enable set RACE as default
          {
          radioButtons_.setSelected(raceRadioButton_.getModel(), true);
          }
      else
          {
          radioButtons_.setSelected(v24RadioButton_.getModel(), true);
          }
      
      // make the dialog not resizable
      setSize(DIALOG_SIZE_X,DIALOG_SIZE_Y);
      setResizable(false);                                    
      setLocationRelativeTo(owner);
      
      
      try
          {
          // add the enabled channel options to the media panel
          mediaPanel_.setLayout(checkBoxLayout_);

          if (Boolean.valueOf(optProps_.getProperty(V24_CONNECTION_ENABLED))) mediaPanel_.add(v24RadioButton_);
          if (Boolean.valueOf(optProps_.getProperty(ISDN_CONNECTION_ENABLED))) mediaPanel_.add(isdnRadioButton_);
          if (Boolean.valueOf(optProps_.getProperty(PSTN_CONNECTION_ENABLED))) mediaPanel_.add(pstnRadioButton_);
          
          
          // enable the udp option only if we have the required udp host configuration.
          ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
          String udpHostIp = cfgMgr.getProperty("udp_host_ip_address");
          String udpHostPort = cfgMgr.getProperty("udp_host_port");
          
          if ((Boolean.valueOf(optProps_.getProperty(UDP_CONNECTION_ENABLED))) &&
              (udpHostIp != null) && (udpHostPort != null))
              {
              mediaPanel_.add(udpRadioButton_);
              }
          

          //add the transport protocol panels
          Container contentPane = getContentPane();
          contentPane.add(mediaPanel_);        
          
          
          if (Boolean.valueOf(optProps_.getProperty(V24_CONNECTION_ENABLED)))
              {
              cardPanel_.add(v24Panel_, v24Panel_.getName());
              }
          
          if (Boolean.valueOf(optProps_.getProperty(ISDN_CONNECTION_ENABLED)))
              {
              cardPanel_.add(isdnPanel_, isdnPanel_.getName());
              }
          
          if (Boolean.valueOf(optProps_.getProperty(PSTN_CONNECTION_ENABLED)))
              {
              cardPanel_.add(pstnPanel_, pstnPanel_.getName());
              }
         
          if (Boolean.valueOf(optProps_.getProperty(UDP_CONNECTION_ENABLED)))
              {
              cardPanel_.add(udpPanel_, udpPanel_.getName());
              }
          
          if (Boolean.valueOf(optProps_.getProperty(RACE_CONNECTION_ENABLED)))
              {
              cardPanel_.add(racePanel_, racePanel_.getName());
              }
         
          cardPanel_.setPreferredSize(DIALOG_SIZE_DIMENSION);
          contentPane.add(cardPanel_, BorderLayout.SOUTH);
          
          
          
          // add radiobutton actionlisteners 
          isdnRadioButton_.addActionListener(new RadioButtonActionListener(cardPanel_, isdnPanel_.getName()));            
          pstnRadioButton_.addActionListener(new RadioButtonActionListener(cardPanel_, pstnPanel_.getName()));            
          v24RadioButton_.addActionListener(new RadioButtonActionListener(cardPanel_, v24Panel_.getName()));            
          udpRadioButton_.addActionListener(new RadioButtonActionListener(cardPanel_, udpPanel_.getName()));            
          raceRadioButton_.addActionListener(new RadioButtonActionListener(cardPanel_, racePanel_.getName()));            

          // With no restore step in this constructor, the selection stays at the RACE or V.24
          // default chosen above.
          loadLastNumbers();
          
          pack();
          }
      catch (Exception e)
          {
          LogManager.error(e);
          }
  }

    /**
	 * Utility method to notify action listeners.
	 * 
	 * @param listeners the arraylist of listeners
	 * @param e the action event
	 */
    private static void notifyActionListeners(ArrayList listeners, ActionEvent e) throws ClassCastException, NullPointerException
        {
        // Calls listeners in list order. An entry that is not an ActionListener throws
        // ClassCastException, and an exception from a listener also propagates; either way the
        // remaining listeners are skipped and the calling inner listener logs the error.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            {
            Object listener = iterator.next();
            if (!(listener instanceof ActionListener)) throw new ClassCastException();
            if (listener == null) throw new NullPointerException();
                        
            ((ActionListener) listener).actionPerformed(e);
            }
        }

    /**
     * These button getters report the live selection state of their radio button.
     */
    public boolean v24IsSelected()
        {
        return v24RadioButton_.isSelected();
        }
    
    public boolean isdnIsSelected()
        {
        return isdnRadioButton_.isSelected();
        }
    
    public boolean pstnIsSelected()
        {
        return pstnRadioButton_.isSelected();
        }
    
    public boolean udpIsSelected()
        {
        return udpRadioButton_.isSelected();
        }
    
    /**
     * Returns the RACE option flag from the optional properties rather than the RACE button's
     * state, so it is true for every instance whenever that flag is "true".
     */
    public boolean raceIsSelected()
        {
        return Boolean.valueOf(optProps_.getProperty(RACE_CONNECTION_ENABLED));
        }
    
    /**
     * The getters below delegate to the sub panels and return whatever is currently entered there,
     * whether or not that channel is the selected one.
     */
    public String getV24Port()
        {
        return v24Panel_.getPort();
        }
    
    public String getPstnPort()
        {
        return pstnPanel_.getPort();
        }
    
    /**
     * The speed always comes from the V.24 panel.
     */
    public int getSpeed()
        {
        return v24Panel_.getSpeed();
        }
    
    public String getIsdnPhoneNumber()
        {
        return isdnPanel_.getPhoneNumber();
        }

    public String getPstnPhoneNumber()
        {
        return pstnPanel_.getPhoneNumber();
        }
    
    /**
     * The site ID, both passwords and the password level are all read from the RACE panel.
     */
    public String getSiteId()
        {
        return racePanel_.getSiteId();
        }
    
    public String getSupervisorPassword()
        {
        return racePanel_.getSupervisorPassword();
        }
    
    public String getPassword()
        {
        return racePanel_.getPassword();
        }
    
    public boolean isHighLevelPassword()
        {
        return racePanel_.isHighLevelPassword();
        }
    

    /**
     * A listener added more than once is notified once per registration.
     */
    public void registerCancelActionListener(ActionListener a)
        {
        cancelActionListeners.add(a);
        }
   
    /**
     * Clears only the cancel listeners; registered connect listeners remain.
     */
    public void removeAllCancelListeners()
        {
        cancelActionListeners.clear();
        }

    public void registerConnectActionListener(ActionListener a)
        {
        connectActionListeners.add(a);
        }

    /**
     * Holds only the class name, e.g.
     * "(com.cylabex.ovida.ui.dialogs.ConnectionDialog)", and no dialog state.
     */
    public String toString()
        {
        StringBuffer buffer = new StringBuffer();        
        buffer.append("(").append(this.getClass().getName()).append(")");

        return buffer.toString();
        }
    
    /**
     * Disables the cancel button of one panel, checking V.24, PSTN and ISDN buttons in that order
     * and then the RACE flag; when none of these holds, no button changes.
     */
    public void disableCancelButton()
        {
        JButton cancelButton_ = null;
        
        if (this.v24IsSelected())
            {
            v24Panel_.cancelButton_.setEnabled(false);
            }
        else if (this.pstnIsSelected())
            {
            pstnPanel_.cancelButton_.setEnabled(false);
            }
        else if (this.isdnIsSelected())
            {
            isdnPanel_.cancelButton_.setEnabled(false);
            }
        else if (this.raceIsSelected())
            {
            racePanel_.cancelButton_.setEnabled(false);
            }
        }
  
    /**
     * If the application's error dialog is showing, hiding this dialog waits until that one closes
     * so the error stays on screen, and in that path this dialog is only hidden, not disposed.
     * Otherwise it is disposed at once. Both paths first remove the RACE panel as a connection
     * status listener.
     */
    public void closeWindow()
        {
        ErrorDialog errorDialog = OvidaActionContainer.ovidaUi.errorDialog_;
        
        if ((errorDialog != null) && errorDialog.isVisible())
            {
            
            //set a window listener on the error dialog so when closed
            //it calls the below after that point allowing the error dialog
            //to finish displaying
            errorDialog.addWindowListener(new WindowAdapter()
              {
              public void windowClosed(WindowEvent evt)
                  {
                  //remove the race listener status and make dialog invisible
                  RaceEventHandler.removeRaceConnectionStatusListener(racePanel_);
                  setVisible(false);
                 }
              });
            }
        else
            {
            //remove the race listener status and dispose of dialog
            RaceEventHandler.removeRaceConnectionStatusListener(racePanel_);
            this.dispose();
            }
        }

    /**
     * A missing or non-numeric length makes Integer.parseInt throw NumberFormatException, so the
     * length falls back to 0 and no history is kept. Entries loaded beyond the length are kept as
     * they are until the next addLastNumber call trims the list.
     */
    private void loadLastNumbers()
      {
      //get the length of the last dialled list
      try
        {
        lastNumberLength_ = Integer.parseInt(
            connectionDialogProps_.getProperty(LAST_DIALLED_LENGTH));
        }
      catch (NumberFormatException nfe)
        {
        lastNumberLength_ = 0;
        }
        
      // Reset to null so that a length of 0 or less hands null to both panels.
      lastNumbers_ = null;
      if(lastNumberLength_ > 0)
      	{
        lastNumbers_ = new LinkedList();
      
        // The stored string, written by prepareLastNumberProperty, is passed with the same '|'
        // separator and each resulting entry is appended in order, keeping the newest first.
        String lastDialled = 
            connectionDialogProps_.getProperty(LAST_DIALLED);
        String[] numbers = Utilities.stringToStringArray(
            lastDialled, "|");
        for(int i = 0; i < numbers.length; i++)
          {
          //add each number
          lastNumbers_.add(numbers[i]);
          }
      	}
      
      // Both panels receive the same list reference.
      pstnPanel_.setHistory(lastNumbers_);
      isdnPanel_.setHistory(lastNumbers_);
      }
    
    /**
     * Keeps the history newest first with no duplicates. A number already present is moved to the
     * front. While the list holds lastNumberLength_ entries or more, the last one is dropped first.
     * Example with a length of 3: [A, B, C] and dialling B gives [B, A, C]; dialling D next gives
     * [D, B, A]. With a length of 0 or less nothing is stored and both panels receive a null
     * history.
     */
    private void addLastNumber(String phoneNumber)
      {
      // lastNumbers_ is non-null exactly when this length is above 0, as set by loadLastNumbers,
      // so the list is only touched inside this branch.
      if(lastNumberLength_ > 0)
      	{
        //if the number is already in the list remove it
        if (lastNumbers_.contains(phoneNumber))
          lastNumbers_.remove(phoneNumber);
      
        //if the list is full remove the oldest number
        while(lastNumbers_.size() >= lastNumberLength_)
          lastNumbers_.remove(lastNumbers_.size() - 1);
      
        //add the number at the start of the list 
        lastNumbers_.add(0, phoneNumber);
      	}
      
      pstnPanel_.setHistory(lastNumbers_);
      isdnPanel_.setHistory(lastNumbers_);
      }
    
    /**
     * Joins the history newest first with '|' and no trailing separator: [D, B, A] gives "D|B|A",
     * a single entry gives just that entry, and an empty list or a length of 0 or less gives an
     * empty string.
     */
    private String prepareLastNumberProperty()
      {
      StringBuffer lastDialled = new StringBuffer();
      
      //create a string from the numbers in the list
      if(lastNumberLength_ > 0)
      	{
        if (lastNumbers_.size() > 0)
            lastDialled.append((String) lastNumbers_.get(0));
        
        for(int i = 1; i < lastNumbers_.size(); i++)
          {
          String number = (String) lastNumbers_.get(i);
          //seperate the numbers by '|'
          lastDialled.append("|");
          lastDialled.append(number);
          }
      	}
     
      return lastDialled.toString();
      }
    
    /**
     * The action listener class for canceling a connection.
     */
    private class CancelActionListener implements ActionListener
        {
        /**
         * Only forwards the event, with nothing saved and the dialog left open. Errors from the
         * listeners are logged and not rethrown, so the panel's button handler always returns
         * normally.
         */
        public void actionPerformed(ActionEvent e)
            {
            try
                {
                // loop through the listener arraylist and notify cancel subcribers
                ConnectionDialog.notifyActionListeners(cancelActionListeners, e);
                }
            catch (Throwable t)
                {
                /* Catches the class cast exception and notifies the error manager. */
                LogManager.error(t, t);
                }
                
            }
        }
    
    /**
     * The action listener class for creating a new connection.
     */
    private class ConnectActionListener implements ActionListener
        {
        /**
         * Saves settings for the selected channel into the shared connection properties: ISDN
         * saves its type and history, PSTN also its port, V.24 its port and speed, and RACE only
         * its type. With UDP selected nothing is stored, yet the file is still written below.
         */
        public void actionPerformed(ActionEvent e)
            {            
            if (isdnRadioButton_.isSelected())
                {
                connectionDialogProps_.setProperty(CONNECTION_TYPE_KEY, ISDN_CONNECTION);                                
                // addLastNumber runs before prepareLastNumberProperty so the saved string already
                // includes the number just dialled; ISDN and PSTN numbers share one history list.
                ConnectionDialog.this.addLastNumber(isdnPanel_.getPhoneNumber());
                connectionDialogProps_.setProperty(LAST_DIALLED, prepareLastNumberProperty());
                }
            else if (pstnRadioButton_.isSelected())
                {
                connectionDialogProps_.setProperty(CONNECTION_TYPE_KEY, PSTN_CONNECTION);
                connectionDialogProps_.setProperty(PSTN_PORT_KEY, pstnPanel_.getPort());                
                ConnectionDialog.this.addLastNumber(pstnPanel_.getPhoneNumber());
                connectionDialogProps_.setProperty(LAST_DIALLED, prepareLastNumberProperty());
                }
            else if (v24RadioButton_.isSelected())
                {
                connectionDialogProps_.setProperty(CONNECTION_TYPE_KEY, V24_CONNECTION);    
                connectionDialogProps_.setProperty(V24_PORT_KEY, v24Panel_.getPort());     
                // The speed is stored as decimal text, for example 9600 becomes "9600".
                connectionDialogProps_.setProperty(V24_SPEED_KEY, new Integer(v24Panel_.getSpeed()).toString());
                }
            else if (raceRadioButton_.isSelected())
                {
                connectionDialogProps_.setProperty(CONNECTION_TYPE_KEY, RACE_CONNECTION);                   
                }
            
            //write the configuration based on the selected option
            ConfigurationManager cfgMgr_ = ConfigurationManager.getInstance();
            
            
            // The output file name is looked up as a configuration property under the key
            // "connectiondialog.properties", the same text the static block used to load these
            // properties.
            String connPropsFileName_ = 
                cfgMgr_.getProperty("connectiondialog.properties");
            
            try
                {
                // A write failure is logged, and the connect listeners are still notified
                // afterwards, so the new settings may exist only in memory.
                cfgMgr_.writeConfiguration(connPropsFileName_, connectionDialogProps_);
                }
            catch (Exception ex)
                {
                LogManager.error("ConnectionDialog::actionPerformed()" +
                        " There was a problem writing the configuration", ex);
                }
                        
            // Listeners run after the save, so they can read the stored type and history; an
            // exception in one stops the rest and is logged.
            try
                {
                // loop through the listener arraylist and notify connect subcribers
                ConnectionDialog.notifyActionListeners(connectActionListeners, e);
                }
            catch (Throwable t)
                {
                /* Catches the class cast exception and notifies the error manager. */
                LogManager.error(t, t);
                }

            if (!OvidaActionContainer.ovidaUi.isRaceEnabled())
                {
                }            
            }
        }
            
    /**
     * The card panel button listener.
     */ 
    private final class RadioButtonActionListener implements ActionListener
        {
        /**
         * The card panel and the card name are fixed for each button when its listener is built.
         */
        private final JCardPanel panel_;
        private final String name_;
        
        public RadioButtonActionListener(JCardPanel panel, String name)
            {
            panel_ = panel;
            name_ = name;
            }
        
        public void actionPerformed(ActionEvent e)
            {
            // Shows the card registered under name_ whenever the user clicks this listener's
            // button.
            panel_.showCard(name_);
            }
        }
    }
