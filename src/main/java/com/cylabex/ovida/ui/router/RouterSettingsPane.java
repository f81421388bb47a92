/*
 * Shows a menu of three text buttons (LAN, router, WAN) above a picture, and clicking a button
 * hands the manager a new settings pane of the matching kind. Pointing at a button turns its text
 * blue, and leaving it turns all three back to black. The constructor builds the widgets first,
 * then fills in labels and tooltips from resource bundles and hides any button whose router option
 * is off. It then asks the manager to hide save, send and receive. The save, send, cancel and
 * setCommands methods do nothing, getCommands returns null and getNodeId returns -1.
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

public class RouterSettingsPane extends RouterPane implements IRouterPaneAction {

    private JButton btnRouter_;
    private JLabel lblImage_;
    private JButton btnWan_;
    private JButton btnLan_;
    private JPanel detailsPane_;
    /**
     * Read once when the pane is built, and used only for the three button tooltips.
     */
    private ResourceBundle routerToolTipBundle_ = Localiser.getBundle(Localiser.ROUTER_TOOL_TIP_BUNDLE);
    private IRouterManager manager_ = null;
    /**
     * Codes passed to highlightText; NONE_ matches no button, so passing it leaves all three
     * black.
     */
    private final int LAN_ = 1;
    private final int ROUTER_ = 2;
    private final int WAN_ = 3;
    private final int NONE_ = 4;

    public RouterSettingsPane(IRouterManager manager) {
        manager_ = manager;
        // initComponents must run first, because initRouterSettingsPane sets text on the buttons
        // it creates.
        initComponents();
        initRouterSettingsPane();
        // This pane only navigates to other panes, so none of the manager's data actions are
        // offered while it is shown.
        manager_.showSave(false);
        manager_.showSend(false);
        manager_.showReceive(false);
    }

    /**
     * Puts the three buttons in row 0 of a GridBagLayout and the image in row 1, and each listener
     * only forwards the event to a handler method below.
     */
    private void initComponents() { // GEN-BEGIN:initComponents
        detailsPane_ = new JPanel();
        btnLan_ = new JButton();
        btnRouter_ = new JButton();
        btnWan_ = new JButton();
        lblImage_ = new JLabel();
        setLayout(new BorderLayout());
        setBackground(new Color(255, 255, 255));
        detailsPane_.setLayout(new GridBagLayout());
        detailsPane_.setBackground(new Color(255, 255, 255));
        btnLan_.setFont(new Font("Dialog", Font.BOLD, 18));
        btnLan_.setBackground(new Color(255, 255, 255));
        // With no border and a white background, each button is drawn as bold text on the white
        // panel.
        btnLan_.setBorder(null);
        btnLan_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnLan_ActionPerformed(evt);
            }
        });

        btnLan_.addMouseListener(new MouseAdapter() {

            public void mouseExited(MouseEvent evt) {
                btnLan_MouseExited(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                btnLan_MouseEntered(evt);
            }
        });

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // All three buttons get the same weightx, so spare width is shared equally; only their
        // left insets differ (43, 12 and 10).
        gridBagConstraints1.weightx = 0.25d;
        gridBagConstraints1.insets = new Insets(20, 43, 10, 10);
        detailsPane_.add(btnLan_, gridBagConstraints1);
        btnRouter_.setFont(new Font("Dialog", Font.BOLD, 18));
        btnRouter_.setBackground(new Color(255, 255, 255));
        btnRouter_.setBorder(null);
        btnRouter_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnRouter_ActionPerformed(evt);
            }
        });

        btnRouter_.addMouseListener(new MouseAdapter() {

            public void mouseExited(MouseEvent evt) {
                btnRouter_MouseExited(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                btnRouter_MouseEntered(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.weightx = 0.25d;
        gridBagConstraints1.insets = new Insets(20, 12, 10, 10);
        detailsPane_.add(btnRouter_, gridBagConstraints1);
        btnWan_.setFont(new Font("Dialog", Font.BOLD, 18));
        btnWan_.setBackground(new Color(255, 255, 255));
        btnWan_.setBorder(null);
        btnWan_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnWan_ActionPerformed(evt);
            }
        });

        btnWan_.addMouseListener(new MouseAdapter() {

            public void mouseExited(MouseEvent evt) {
                btnWan_MouseExited(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                btnWan_MouseEntered(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        // Only the WAN button is anchored WEST; the other two stay centred in their cells.
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.25d;
        gridBagConstraints1.insets = new Insets(20, 10, 10, 10);
        detailsPane_.add(btnWan_, gridBagConstraints1);
        lblImage_.setIcon(new ImageIcon(getClass().getResource("/images/router/routerconfig.jpg")));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridy = 1;
        // gridy 1 with gridwidth 3 puts the picture under the buttons, spanning all three button
        // columns.
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        detailsPane_.add(lblImage_, gridBagConstraints1);
        // NORTH keeps the menu at the top when the pane is taller than it needs.
        add(detailsPane_, BorderLayout.NORTH);
    } // GEN-END:initComponents

    private void btnRouter_ActionPerformed(ActionEvent evt) { // GEN-FIRST:event_btnRouter_ActionPerformed
        // Each click builds a fresh pane that shares this pane's manager, so no state is kept
        // between visits.
        manager_.setRouterPane(new RouterConfigSettingsPane(manager_));
    } // GEN-LAST:event_btnRouter_ActionPerformed

    private void btnLan_ActionPerformed(ActionEvent evt) { // GEN-FIRST:event_btnLan_ActionPerformed
        manager_.setRouterPane(new LANSettingsPane(manager_));
    } // GEN-LAST:event_btnLan_ActionPerformed

    private void btnWan_ActionPerformed(ActionEvent evt) { // GEN-FIRST:event_btnWan_ActionPerformed
        manager_.setRouterPane(new WANSettingsPane(manager_));
    } // GEN-LAST:event_btnWan_ActionPerformed

    final void btnWan_MouseExited(MouseEvent evt) { // GEN-FIRST:event_btnWan_MouseExited

        // Each mouseExited handler passes NONE_, so leaving any button clears every highlight.
        highlightText(NONE_);
    } // GEN-LAST:event_btnWan_MouseExited

    final void btnWan_MouseEntered(MouseEvent evt) { // GEN-FIRST:event_btnWan_MouseEntered

        highlightText(WAN_);
    } // GEN-LAST:event_btnWan_MouseEntered

    final void btnRouter_MouseExited(MouseEvent evt) { // GEN-FIRST:event_btnRouter_MouseExited

        highlightText(NONE_);
    } // GEN-LAST:event_btnRouter_MouseExited

    final void btnRouter_MouseEntered(MouseEvent evt) { // GEN-FIRST:event_btnRouter_MouseEntered

        highlightText(ROUTER_);
    } // GEN-LAST:event_btnRouter_MouseEntered

    final void btnLan_MouseExited(MouseEvent evt) { // GEN-FIRST:event_btnLan_MouseExited

        highlightText(NONE_);
    } // GEN-LAST:event_btnLan_MouseExited

    final void btnLan_MouseEntered(MouseEvent evt) { // GEN-FIRST:event_btnLan_MouseEntered

        highlightText(LAN_);
    } // GEN-LAST:event_btnLan_MouseEntered

    public void cancel() {}

    public String getTitle() {
        // The bundle is looked up on each call rather than cached like the tooltip bundle.
        return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("router_configuration_title");
    }

    public void refresh() {
        // Repeats the constructor's hiding, so the three actions stay hidden whenever the manager
        // refreshes this pane.
        manager_.showSend(false);
        manager_.showSave(false);
        manager_.showReceive(false);
    }

    public void save() {}

    public void send() {}

    /**
     * Resets all three buttons to black first, so at most one is blue afterwards; a code that
     * matches no button, such as NONE_, leaves all black.
     */
    private void highlightText(int which) {
        btnLan_.setForeground(Color.black);
        btnRouter_.setForeground(Color.black);
        btnWan_.setForeground(Color.black);

        if (which == LAN_) {
            btnLan_.setForeground(Color.blue);
        } else if (which == ROUTER_) {
            btnRouter_.setForeground(Color.blue);
        } else if (which == WAN_) {
            btnWan_.setForeground(Color.blue);
        }
    }

    public boolean isFocusTraversable() {
        return true;
    }

    public HashMap getCommands() {
        return null;
    }

    public int getNodeId() {
        return -1;
    }

    /**
     * Button captions come from the names bundle and tooltips from the tooltip bundle; a missing
     * key makes getString throw MissingResourceException.
     */
    private void initRouterSettingsPane() {
        ResourceBundle routerLabelBundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
        btnLan_.setText(routerLabelBundle.getString("lan"));
        btnRouter_.setText(routerLabelBundle.getString("router"));
        btnWan_.setText(routerLabelBundle.getString("wan"));
        btnLan_.setToolTipText(routerToolTipBundle_.getString("router_config_lan"));
        btnRouter_.setToolTipText(routerToolTipBundle_.getString("router_config_router"));
        btnWan_.setToolTipText(routerToolTipBundle_.getString("router_config_wan"));
        // A button is hidden only when its option status is false, and a hidden component takes no
        // room in the GridBagLayout.
        if (manager_.getRouterOptionStatus("router_lan_config") == false) {
            btnLan_.setVisible(false);
        }
        if (manager_.getRouterOptionStatus("router_router_config") == false) {
            btnRouter_.setVisible(false);
        }
        if (manager_.getRouterOptionStatus("router_wan_config") == false) {
            btnWan_.setVisible(false);
        }
    }

    public void setCommands(HashMap commands) {}
}
