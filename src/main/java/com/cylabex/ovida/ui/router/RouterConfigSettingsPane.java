/*
 * Builds a router setup menu pane with a white column on the left holding a title and a picture,
 * and a column of text buttons on the right. The constructor creates the widgets, hides the
 * manager's save, send and receive controls, fills in localised text, then hides the statistics
 * button. Hovering over a button turns its text blue through one shared highlight routine.
 * Clicking the firewall button asks the manager to show a firewall menu pane instead. The save,
 * send, cancel and command hooks do nothing, and refresh hides save and send again.
 */
package com.cylabex.ovida.ui.router;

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
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class RouterConfigSettingsPane
    extends RouterPane
    implements IRouterPaneAction
{
  /**
   * The tool tip bundle is fetched while fields are initialised, before the constructor body runs,
   * so the Localiser must already be set up when this pane is created.
   */
  private ResourceBundle routerToolTipBundle_ = Localiser.getBundle(Localiser.ROUTER_TOOL_TIP_BUNDLE);
  private JLabel lblImage_;
  private JPanel imagePane_;
  private JButton btnFirewall_;
  private JPanel optionsPane_;
  private JLabel lblRouterTitle_;
  private JButton btnStatistics_;
  private IRouterManager manager_ = null;

  /** Field value show the active button in the pane that is to do with the firewall menu. <code>int</code>. */
  private final int FIRE_WALL_ = 1;

  /** Field value show the active button in the pane that is to do with the statistics menu. <code>int</code>. */
  private final int STATISTICS_ = 2;

  /** Field value show the active button in the pane is not doing anything . <code>int</code>. */
  private final int NONE_ = 3;

    /**
     * The manager must not be null, since it is used straight away. The widgets must be created
     * before initRouterConfigSettingsPane sets their text. The statistics button is hidden last,
     * so it stays hidden whatever the router options say.
     */
    public RouterConfigSettingsPane(IRouterManager manager)
    {
        manager_ = manager;
        initComponents();
        // Receive is hidden only here; refresh hides only save and send again.
        manager_.showSave(false);
        manager_.showSend(false);
        manager_.showReceive(false);
        initRouterConfigSettingsPane();
        btnStatistics_.setVisible(false);
    }

    private void initComponents()
    {
        imagePane_ = new JPanel();
        lblRouterTitle_ = new JLabel();
        lblImage_ = new JLabel();
        optionsPane_ = new JPanel();
        btnFirewall_ = new JButton();
        btnStatistics_ = new JButton();

        setLayout(new BorderLayout());

        imagePane_.setLayout(new BorderLayout());

        // The 140-pixel left inset pushes the title and image to the right inside the west region.
        imagePane_.setBorder(new EmptyBorder(new Insets(1, 140, 1, 1)));
        imagePane_.setBackground(new Color(255, 255, 255));
        lblRouterTitle_.setBackground(new Color(255, 255, 255));
        lblRouterTitle_.setFont(new Font("Dialog", Font.BOLD, 18));
        lblRouterTitle_.setBorder(new EmptyBorder(new Insets(40, 1, 1, 1)));
        lblRouterTitle_.setHorizontalTextPosition(SwingConstants.CENTER);
        imagePane_.add(lblRouterTitle_, BorderLayout.NORTH);

        // The picture is loaded from the classpath. If the resource is missing, getResource
        // returns null and building the ImageIcon fails, which stops the pane from being built.
        lblImage_.setIcon(new ImageIcon(getClass().getResource("/images/router/installationwizard.jpg")));
        lblImage_.setBackground(new Color(255, 255, 255));
        imagePane_.add(lblImage_, BorderLayout.CENTER);

        add(imagePane_, BorderLayout.WEST);

        optionsPane_.setLayout(new GridBagLayout());

        optionsPane_.setBackground(new Color(255, 255, 255));
        btnFirewall_.setFont(new Font("Dialog", Font.BOLD, 18));
        btnFirewall_.setBackground(new Color(255, 255, 255));
        // With no border the button looks like plain text, so the blue hover colour is its only
        // visual cue.
        btnFirewall_.setBorder(null);
        btnFirewall_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnFirewall_ActionPerformed(evt);
            }
        });

        btnFirewall_.addMouseListener(new MouseAdapter()
        {
            public void mouseExited(MouseEvent evt)
            {
                btnFirewall_MouseExited(evt);
            }

            public void mouseEntered(MouseEvent evt)
            {
                btnFirewall_MouseEntered(evt);
            }
        });

        // gridx 0 with the default relative gridy stacks the buttons in one column, each with a
        // 5-pixel margin on every side.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        optionsPane_.add(btnFirewall_, gridBagConstraints1);

        btnStatistics_.setFont(new Font("Dialog", Font.BOLD, 18));
        btnStatistics_.setBackground(new Color(255, 255, 255));
        btnStatistics_.setBorder(null);
        // The statistics button has only hover listeners and no action listener, so clicking it
        // does nothing.
        btnStatistics_.addMouseListener(new MouseAdapter()
        {
            public void mouseExited(MouseEvent evt)
            {
                btnStatistics_MouseExited(evt);
            }

            public void mouseEntered(MouseEvent evt)
            {
                btnStatistics_MouseEntered(evt);
            }
        });

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        optionsPane_.add(btnStatistics_, gridBagConstraints2);

        add(optionsPane_, BorderLayout.CENTER);

    }

    final void btnStatistics_MouseExited(MouseEvent evt)
    {
        highlightText(NONE_);
    }

    final void btnStatistics_MouseEntered(MouseEvent evt)
    {
        highlightText(STATISTICS_);
    }

    private void btnFirewall_ActionPerformed(ActionEvent evt)
    {
        // Each click builds a new FirewallMenuPane that shares this pane's manager.
        manager_.setRouterPane(new FirewallMenuPane(manager_));
    }

    final void btnFirewall_MouseExited(MouseEvent evt)
    {
        highlightText(NONE_);
    }

    final void btnFirewall_MouseEntered(MouseEvent evt)
    {
        highlightText(FIRE_WALL_);
    }

    /**
     * Returning true lets this pane take keyboard focus.
     */
    public boolean isFocusTraversable()
    {
        return true;
    }

    public void cancel()
    {

    }

    public HashMap getCommands()
    {
        // Returns null rather than an empty map, so callers must check for null before using the
        // result.
        return null;
    }

    public int getNodeId()
    {
        return -1;
    }

    public String getTitle()
    {
        // The bundle is looked up on every call. A missing key makes getString throw
        // MissingResourceException.
        return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("router_setup");
    }

    public void refresh()
    {
        manager_.showSave(false);
        manager_.showSend(false);
    }

    public void save()
    {
    }

    public void send()
    {
    }

    private void initRouterConfigSettingsPane()
    {
        final ResourceBundle routerBundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
        lblRouterTitle_.setText(routerBundle.getString("router"));
        btnFirewall_.setText(routerBundle.getString("router_firewall"));
        btnStatistics_.setText(routerBundle.getString("statistics"));
        btnFirewall_.setToolTipText(routerToolTipBundle_.getString("routerconfig_firewall"));
        // Hide the firewall button when the firewall config option is not available.
        if(!manager_.getRouterOptionStatus("router_router_firewall_config"))
        {
            btnFirewall_.setVisible(false);
        }
    }

    /**
     * Both buttons are reset to black first, so moving from one button to the other leaves only
     * one blue. For example, entering the firewall button passes FIRE_WALL_ (1): both turn black,
     * then firewall turns blue. NONE_ (3), or any other value, leaves both black.
     */
    private void highlightText(int A_activeButton)
    {
        // Firstly reset all the text from the buttons to nothing being highlighted.
        btnFirewall_.setForeground(Color.black);
        btnStatistics_.setForeground(Color.black);
        // Turning the correct text on the buttons to highlight.
        if (A_activeButton == FIRE_WALL_)
        {
            btnFirewall_.setForeground(Color.blue);
        }
        else if (A_activeButton == STATISTICS_)
        {
            btnStatistics_.setForeground(Color.blue);
        }
    }

  /**
   * The given commands are ignored.
   */
  public void setCommands(HashMap A_cmds)
  {}

}
