package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Main routers wan settings pane.
 */
public class WANSettingsPane extends RouterPane implements IRouterPaneAction
{

    /** Router tool tip texts. */
    private ResourceBundle routerToolTipBundle_ = Localiser.getBundle(Localiser.ROUTER_TOOL_TIP_BUNDLE);

    /** Router error messages. */
    private ResourceBundle routerErrorBundle_ = Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE);

    private JLabel lblWan_;

    private JButton btnAdslProfile_;

    private JLabel lblImage_;

    private JButton btnIsdnProfile_;

    private JPanel imagePane_;

    private JPanel detailsPane_;

    private JButton btnStatistics_;

    /** Routers manager. */
    private IRouterManager manager_ = null;

    /** Current pane. */
    private JPanel currentPane_ = null;

    /** Button id of the ADSL profile button. */
    private final int ADSL_PROFILE_ = 1;

    /** Button id of the ISDN profile button. */
    private final int ISDN_PROFILE_ = 2;

    /** Button id of the statistics button. */
    private final int STATISTICS_ = 3;

    /** No button highlighted. */
    private final int NONE_ = 4;

   
    /**
     * Constructor.
     * 
     * @param manager manager for routers.
     */
    public WANSettingsPane(final IRouterManager manager)
    {
        super();
        manager_ = manager;

        initComponents();

        // Must follow initComponents, which creates the label and buttons this step sets text on
        // and hides; reversing the two calls dereferences null fields.
        initWanSettingsPane();
        // Save, send and receive are hidden here and again in refresh, since this pane's save and
        // send do nothing.
        manager_.showSave(false);
        manager_.showSend(false);
        manager_.showReceive(false);

        // The statistics button is always hidden after construction, and it has only hover
        // listeners and no action listener, so a click on it does nothing.
        btnStatistics_.setVisible(false);
    }

    
    /**
     * Fills in panel components.
     */
    private void initComponents()
    {
        imagePane_ = new JPanel();

        lblWan_ = new JLabel();

        lblImage_ = new JLabel();

        detailsPane_ = new JPanel();

        btnAdslProfile_ = new JButton();

        btnIsdnProfile_ = new JButton();

        btnStatistics_ = new JButton();

        setLayout(new BorderLayout());

        setBackground(new Color(255, 255, 255));

        imagePane_.setLayout(new BorderLayout());

        // The 140 pixel left inset moves the title and image away from the left edge of the pane.
        imagePane_.setBorder(new EmptyBorder(new Insets(0, 140, 0, 0)));

        imagePane_.setBackground(new Color(255, 255, 255));

        lblWan_.setBackground(new Color(255, 255, 255));

        lblWan_.setHorizontalAlignment(SwingConstants.CENTER);

        lblWan_.setFont(new Font("Dialog", Font.BOLD, 18));

        lblWan_.setBorder(new EmptyBorder(new Insets(40, 1, 1, 1)));

        imagePane_.add(lblWan_, BorderLayout.NORTH);

        // getResource returns null if the image is not on the classpath, and ImageIcon then
        // throws, so construction of the pane fails.
        lblImage_.setIcon(new ImageIcon(getClass().getResource("/images/router/wansettings.jpg")));

        lblImage_.setHorizontalAlignment(SwingConstants.CENTER);

        imagePane_.add(lblImage_, BorderLayout.CENTER);

        add(imagePane_, BorderLayout.WEST);

        detailsPane_.setLayout(new GridBagLayout());

        detailsPane_.setBackground(new Color(255, 255, 255));

        btnAdslProfile_.setFont(new Font("Dialog", Font.BOLD, 18));

        btnAdslProfile_.setBackground(new Color(255, 255, 255));

        // Without a border the button draws as plain bold text on white, so the blue foreground
        // set on hover is the only visual cue of the selection.
        btnAdslProfile_.setBorder(null);

        btnAdslProfile_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent aEv)
            {
                btnAdslProfile_ActionPerformed(aEv);
            }
        });

        btnAdslProfile_.addMouseListener(new MouseAdapter()
        {
            public void mouseExited(MouseEvent aEv)
            {
                btnAdslProfile_MouseExited(aEv);
            }

            public void mouseEntered(MouseEvent aEv)
            {
                btnAdslProfile_MouseEntered(aEv);
            }
        });

        GridBagConstraints g1 = new GridBagConstraints();

        g1.insets = new Insets(5, 0, 5, 0);

        detailsPane_.add(btnAdslProfile_, g1);

        btnIsdnProfile_.setFont(new Font("Dialog", Font.BOLD, 18));

        btnIsdnProfile_.setBackground(new Color(255, 255, 255));

        btnIsdnProfile_.setBorder(null);

        btnIsdnProfile_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent aEv)
            {
                btnIsdnProfile_ActionPerformed(aEv);
            }
        });

        btnIsdnProfile_.addMouseListener(new MouseAdapter()
        {
            public void mouseExited(MouseEvent aEv)
            {
                btnIsdnProfile_MouseExited(aEv);
            }

            public void mouseEntered(MouseEvent aEv)
            {
                btnIsdnProfile_MouseEntered(aEv);
            }
        });

        // g1 leaves gridx as RELATIVE, so the first button lands in column 0. g2 and g3 set gridx
        // to 0 with a relative gridy, which places each button below the previous one. The result
        // is a single column with 5 pixels above and below each button.
        GridBagConstraints g2 = new GridBagConstraints();

        g2.gridx = 0;

        g2.insets = new Insets(5, 0, 5, 0);

        detailsPane_.add(btnIsdnProfile_, g2);

        btnStatistics_.setFont(new Font("Dialog", Font.BOLD, 18));

        btnStatistics_.setBackground(new Color(255, 255, 255));

        btnStatistics_.setBorder(null);

        btnStatistics_.addMouseListener(new MouseAdapter()
        {
            public void mouseExited(MouseEvent aEv)
            {
                btnStatistics_MouseExited(aEv);
            }

            public void mouseEntered(MouseEvent aEv)
            {
                btnStatistics_MouseEntered(aEv);
            }
        });

        GridBagConstraints g3 = new GridBagConstraints();

        g3.gridx = 0;

        g3.insets = new Insets(5, 0, 5, 0);

        detailsPane_.add(btnStatistics_, g3);

        add(detailsPane_, BorderLayout.CENTER);
    }

    /**
     * Execute when mouse pointer exits statistics button. 
     * Attempts to highlight none of the buttons.
     * 
     * @param aEv Mouse event.
     */
    final void btnStatistics_MouseExited(MouseEvent aEv)
    {
        highlightText(NONE_);
    }

    /**
     * Executed when mouse pointer enters the statistics button. 
     * Attempts to highlight this button.
     * 
     * @param aEv Mouse event.
     */
    final void btnStatistics_MouseEntered(MouseEvent aEv)
    {
        highlightText(STATISTICS_);
    }

    /**
     * Executes when user invokes action on Isdn button. 
     * Attempts to create ISDN profile pane and add to main card panel.
     * 
     * @param aEv Action event.
     */
    private void btnIsdnProfile_ActionPerformed(ActionEvent aEv)
    {
        HashMap conf = null;

        try
        {
            // If building the ISDN commands throws, the error is logged, a message is shown and
            // the method returns. No pane is created and currentPane_ keeps its previous value.
            conf = manager_.buildCommandsFromInstance("ISDN");
            
        }
        catch (Exception ex)
        {
            LogManager.error("InstallationWizardPane.btnIsdnActionPerformed();RouterManager buildCommands() "
                             + " for ISDN failed.", ex);

            JOptionPane.showMessageDialog(this, routerErrorBundle_.getString("isdn_build_commands_fail_message"));
            return;
        }

        // A new pane is built from freshly built commands on every click; a previously opened pane
        // is not reused.
        currentPane_ = new ISDNProfilePane(manager_, conf);

        // The manager takes over display of the new pane; this pane only keeps the reference in
        // currentPane_.
        manager_.setRouterPane(currentPane_);        

    }

    /**
     * Executes when user invokes action on ADSL button. 
     * Attempts to create ADSL profile pane and add to main card panel. 
     *
     * @param aEv Action event.
     */
    private void btnAdslProfile_ActionPerformed(ActionEvent aEv)
    {
        HashMap conf = null;

        try
        {
            // Same failure handling as the ISDN button: any exception leaves the current pane
            // unchanged and only shows the ADSL failure message.
            conf = manager_.buildCommandsFromInstance("ADSL");
            
        }
        catch (Exception ex)
        {
            LogManager.error("InstallationWizardPane.btnAdslActionPerformed();RouterManager buildCommands() "
                             + " for ADSL failed.", ex);

            JOptionPane.showMessageDialog(this, routerErrorBundle_.getString("adsl_build_commands_fail_message"));
            return;
        }

        currentPane_ = new ADSLProfilePane(manager_, conf);

        manager_.setRouterPane(currentPane_);        

    }

    /**
     * Executed when mouse pointer exits the Isdn button. 
     * Attempts to highlight none of the buttons.
     * 
     * @param aEv Mouse event.
     */
    final void btnIsdnProfile_MouseExited(MouseEvent aEv)
    {
        highlightText(NONE_);
    }

    /**
     * Executes when mouse pointer enters the Isdn button. 
     * Attempts to highlight the button.
     * 
     * @param aEv Mouse event.
     */
    final void btnIsdnProfile_MouseEntered(MouseEvent aEv)
    {
        highlightText(ISDN_PROFILE_);
    }

    /**
     * Executed when mouse pointer exits the ADSL button. 
     * Attempts to highlight none of the buttons.
     * 
     * @param aEv Mouse event.
     */
    final void btnAdslProfile_MouseExited(MouseEvent aEv)
    {
        highlightText(NONE_);
    }


    /**
     * Executed when mouse pointer enters the ADSL button. 
     * Attempts to highlight the button.
     * 
     * @param aEv Mouse event.
     */
    final void btnAdslProfile_MouseEntered(MouseEvent aEv)
    {
        highlightText(ADSL_PROFILE_);
    }

    /**  
     * Allows pane to be selected by TAB key.
     */
    public boolean isFocusTraversable()
    {
        return true;
    }


    /*
     * (non-Javadoc) 
     * 
     * @see com.cylabex.ovida.ui.router.IRouterPaneAction#cancel()
     */
    /**
     * Cancel operation; does nothing for this pane.
     */
    public void cancel()
    {
        ;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.cylabex.ovida.ui.router.IRouterPaneAction#getTitle()
     */
    /**
     * Returns title.
     */
    public String getTitle()
    {
        // The title is looked up from bundle 1 on every call rather than stored.
        return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("wan_setup");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cylabex.ovida.ui.router.IRouterPaneAction#refresh()
     */
    /**
     * Hides the save, send and receive actions.
     */
    public void refresh()
    {
        manager_.showSend(false);
        manager_.showSave(false);
        manager_.showReceive(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cylabex.ovida.ui.router.IRouterPaneAction#save()
     */
    /**
     * Save operation; does nothing for this pane.
     */
    public void save()
    {
        ;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cylabex.ovida.ui.router.IRouterPaneAction#send()
     */
    /**
     * Send operation; does nothing for this pane.
     */
    public void send()
    {
        ;
    }

    /**
     * Allows buttons text to change according to what button the mouse is currently over in an effort to highlight the current 
     * selection.
     * 
     * @param aButtonId ID of the button that the mouse is currently over.
     */
    private void highlightText(int aButtonId)
    {
        // reset all buttons to black, then highlight the selected one in blue
        btnAdslProfile_.setForeground(Color.black);
        btnIsdnProfile_.setForeground(Color.black);
        btnStatistics_.setForeground(Color.black);

        // Any id other than the three button ids, such as NONE_, matches no branch and leaves all
        // three buttons black after the reset above.
        if (aButtonId == ADSL_PROFILE_)
        {
            btnAdslProfile_.setForeground(Color.blue);
        }
        else if (aButtonId == ISDN_PROFILE_)
        {
            btnIsdnProfile_.setForeground(Color.blue);
        }
        else if (aButtonId == STATISTICS_)
        {
            btnStatistics_.setForeground(Color.blue);
        }
    }
        

    /*
     * (non-Javadoc)
     * 
     * @see com.cylabex.ovida.ui.router.IRouterPaneAction#getCommands()
     */
    /**
     * @return Always null; this pane has no commands.
     */
    public HashMap getCommands()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cylabex.ovida.ui.router.IRouterPaneAction#getNodeId()
     */
    /**
     * @return This pane's node id.
     */
    public int getNodeId()
    {
        // Fixed at -1 for every instance; nothing in this pane changes it.
        return -1;
    }

    /**
     * Method to initialise the WANSettingsPane.
     */
    private void initWanSettingsPane()
    {
        ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);

        lblWan_.setText(bundle.getString("wan"));

        btnAdslProfile_.setText(bundle.getString("adsl_profile"));

        btnIsdnProfile_.setText(bundle.getString("isdn_profile"));

        btnStatistics_.setText(bundle.getString("statistics"));

        btnAdslProfile_.setToolTipText(routerToolTipBundle_.getString("wan_config_adsl"));

        btnIsdnProfile_.setToolTipText(routerToolTipBundle_.getString("wan_config_isdn"));

        // ascertain whether the configuration buttons need to be visible
        if (!manager_.getRouterOptionStatus("router_wan_adsl_config"))
        {
            btnAdslProfile_.setVisible(false);
        }

        if (!manager_.getRouterOptionStatus("router_wan_isdn_config"))
        {
            btnIsdnProfile_.setVisible(false);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cylabex.ovida.ui.router.IRouterPaneAction#setCommands(java.util.HashMap)
     */
    /**
     * Does nothing for this pane.
     * 
     * @param cmds commands, ignored.
     */
    public void setCommands(HashMap cmds)
    {
        ;
    }
}
