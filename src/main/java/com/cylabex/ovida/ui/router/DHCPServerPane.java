/*
 * Builds and drives a Swing form for a router's DHCP server settings: gateway address and netmask,
 * DNS and WINS servers, first leased address and address count, lease duration with its unit, and
 * two yes/no switches. Each setting is backed by a RouterUiCommand from the shared command map;
 * initialisation attaches the matching component to its command and fills it with the command's
 * current value, or with its default when the current value is blank. Lease duration units are
 * read from a node of the manager's configuration model, whose children give a display mode, a
 * unit code, a maximum and a default duration for each unit. The constructor creates the
 * components, then loads the units into the combo box, then fills in values, with the unit
 * selection last so that the combo box listener cannot overwrite the loaded duration. getCommands
 * copies the selected unit code back into the map before returning it.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.RouterUiCommand;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.jdom.Element;

/**
 * Pane shown by the router manager for the DHCP server node; the manager asks it for its title,
 * node id and filled-in commands through the pane interface methods below.
 */
public class DHCPServerPane extends RouterPane implements IRouterPaneAction {
    /**
     * Owner of this pane; supplies the configuration model for the unit lookups and controls which
     * send, save and receive buttons are shown.
     */
    private IRouterManager manager_ = null;
    /**
     * Map from command name to RouterUiCommand. The same map object is returned by getCommands
     * after the unit code is written into it, so the caller sees the changes made here.
     */
    private HashMap commandMap_ = null;
    /**
     * Groups the DHCP server Yes/No buttons so only one can be selected; it is attached to the
     * dhcp_enabled command.
     */
    private ButtonGroup DHCPEnabledBG_ = null;
    /**
     * Groups the DNS relay Yes/No buttons; it is attached to the dns_relay_enabled command.
     */
    private ButtonGroup DNSEnabledBG_ = null;
    /**
     * Maps each unit's display mode, as shown in the combo box, to the unit code that is stored in
     * the lease_duration_units command.
     */
    private Hashtable units = null;
    /**
     * Maps each unit's display mode to its maximum duration, kept as the unparsed attribute string
     * and parsed only when the duration field loses focus.
     */
    private Hashtable maxUnitsValue = null;

    /** Creates new form DHCPServerPane */
    public DHCPServerPane(IRouterManager manager,HashMap config) {
        // The manager is used at once, so a null manager fails here before any component exists.
        manager_ = manager;
        commandMap_ = config;
        manager_.showSend(true);
        manager_.showSave(true);
        manager_.showReceive(true);
        // The steps run in this order: loadDurationUnits adds items to unitList_, which must
        // already exist, and initDHCPServerPane selects a unit by name, which needs the items and
        // both unit maps filled first.
        initComponents();
        loadDurationUnits();
        initDHCPServerPane();
    }

    /**
     * Lays out the form: a details panel with labels in column 0 and their fields in column 1,
     * then a titled panel holding the unit combo box and duration field on one row, then the two
     * Yes/No option panels side by side. No values or localised texts are set here.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        detailsPane_ = new JPanel();
        lblGatewayAddress_ = new JLabel();
        gatewayAddress_ = new JTextField();
        lblGatewayNetmask_ = new JLabel();
        gatewayNetmask_ = new JTextField();
        lblPrimaryDns_ = new JLabel();
        primaryDns_ = new JTextField();
        lblSecondaryDns_ = new JLabel();
        secondaryDns_ = new JTextField();
        lblPrimaryWins_ = new JLabel();
        primaryWins_ = new JTextField();
        lblSecondaryWins_ = new JLabel();
        secondaryWins_ = new JTextField();
        lblStartingIp_ = new JLabel();
        startingIp_ = new JTextField();
        lblAddressNo_ = new JLabel();
        addressNo_ = new JTextField();
        jPanel1 = new JPanel();
        lblDurationUnit_ = new JLabel();
        unitList_ = new JComboBox();
        lblDuration_ = new JLabel();
        duration_ = new JTextField();
        DHCPOptionPane_ = new JPanel();
        lblDHCP_ = new JLabel();
        optDHCPYes_ = new JRadioButton();
        optDHCPNo_ = new JRadioButton();
        DNSOptionPane = new JPanel();
        lblDNS_ = new JLabel();
        optDNSYes_ = new JRadioButton();
        optDNSNo_ = new JRadioButton();

        // The details panel fills the centre of this BorderLayout pane.
        setLayout(new BorderLayout());

        setBackground(new Color(255, 255, 255));
        detailsPane_.setLayout(new GridBagLayout());

        detailsPane_.setBackground(new Color(255, 255, 255));
        GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
        gridBagConstraints39.gridx = 0;
        gridBagConstraints39.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints39.weightx = 0.25;
        gridBagConstraints39.insets = new Insets(5, 30, 5, 5);
        detailsPane_.add(lblGatewayAddress_, gridBagConstraints39);

        gatewayAddress_.setColumns(20);
        GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.gridx = 1;
        gridBagConstraints40.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints40.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints40.weightx = 0.25;
        gridBagConstraints40.insets = new Insets(5, 5, 5, 15);
        detailsPane_.add(gatewayAddress_, gridBagConstraints40);

        GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
        gridBagConstraints38.gridx = 0;
        gridBagConstraints38.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints38.weightx = 0.25;
        gridBagConstraints38.insets = new Insets(5, 30, 5, 5);
        detailsPane_.add(lblGatewayNetmask_, gridBagConstraints38);

        gatewayNetmask_.setColumns(20);
        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 1;
        gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints28.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints28.weightx = 0.25;
        gridBagConstraints28.insets = new Insets(5, 5, 5, 15);
        detailsPane_.add(gatewayNetmask_, gridBagConstraints28);

        GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
        gridBagConstraints37.gridx = 0;
        gridBagConstraints37.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints37.weightx = 0.25;
        gridBagConstraints37.insets = new Insets(5, 30, 5, 5);
        detailsPane_.add(lblPrimaryDns_, gridBagConstraints37);

        primaryDns_.setColumns(20);
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 1;
        gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints27.weightx = 0.25;
        gridBagConstraints27.insets = new Insets(5, 5, 5, 15);
        detailsPane_.add(primaryDns_, gridBagConstraints27);

        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints17.weightx = 0.25;
        gridBagConstraints17.insets = new Insets(5, 30, 5, 5);
        detailsPane_.add(lblSecondaryDns_, gridBagConstraints17);

        secondaryDns_.setColumns(20);
        GridBagConstraints gridBagConstraints110 = new GridBagConstraints();
        gridBagConstraints110.gridx = 1;
        gridBagConstraints110.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints110.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints110.weightx = 0.25;
        gridBagConstraints110.insets = new Insets(5, 5, 5, 15);
        detailsPane_.add(secondaryDns_, gridBagConstraints110);

        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridx = 0;
        gridBagConstraints35.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints35.weightx = 0.25;
        gridBagConstraints35.insets = new Insets(5, 30, 5, 5);
        detailsPane_.add(lblPrimaryWins_, gridBagConstraints35);

        primaryWins_.setColumns(20);
        GridBagConstraints gridBagConstraints49 = new GridBagConstraints();
        gridBagConstraints49.gridx = 1;
        gridBagConstraints49.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints49.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints49.weightx = 0.25;
        gridBagConstraints49.insets = new Insets(5, 5, 5, 15);
        detailsPane_.add(primaryWins_, gridBagConstraints49);

        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.gridx = 0;
        gridBagConstraints36.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints36.weightx = 0.25;
        gridBagConstraints36.insets = new Insets(5, 30, 5, 5);
        detailsPane_.add(lblSecondaryWins_, gridBagConstraints36);

        secondaryWins_.setColumns(20);
        GridBagConstraints gridBagConstraints76 = new GridBagConstraints();
        gridBagConstraints76.gridx = 1;
        gridBagConstraints76.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints76.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints76.weightx = 0.25;
        gridBagConstraints76.insets = new Insets(5, 5, 5, 15);
        detailsPane_.add(secondaryWins_, gridBagConstraints76);

        GridBagConstraints gridBagConstraints77 = new GridBagConstraints();
        gridBagConstraints77.gridx = 0;
        gridBagConstraints77.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints77.weightx = 0.25;
        gridBagConstraints77.insets = new Insets(5, 30, 5, 5);
        detailsPane_.add(lblStartingIp_, gridBagConstraints77);

        startingIp_.setColumns(20);
        GridBagConstraints gridBagConstraints85 = new GridBagConstraints();
        gridBagConstraints85.gridx = 1;
        gridBagConstraints85.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints85.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints85.weightx = 0.25;
        gridBagConstraints85.insets = new Insets(5, 5, 5, 15);
        detailsPane_.add(startingIp_, gridBagConstraints85);

        GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
        gridBagConstraints71.gridx = 0;
        gridBagConstraints71.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints71.weightx = 0.25;
        gridBagConstraints71.insets = new Insets(5, 30, 5, 5);
        detailsPane_.add(lblAddressNo_, gridBagConstraints71);

        // The address count field is narrower than the address fields, and its larger right inset
        // keeps it from stretching as wide as them.
        addressNo_.setColumns(10);
        GridBagConstraints gridBagConstraints93 = new GridBagConstraints();
        gridBagConstraints93.gridx = 1;
        gridBagConstraints93.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints93.anchor = GridBagConstraints.WEST;
        gridBagConstraints93.weightx = 0.25;
        gridBagConstraints93.insets = new Insets(5, 5, 5, 100);
        detailsPane_.add(addressNo_, gridBagConstraints93);

        jPanel1.setLayout(new GridBagLayout());

        // This fixed English title is replaced by the localised title in initDHCPServerPane.
        jPanel1.setBorder(new TitledBorder(null, "Duration Properties", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
        jPanel1.setBackground(new Color(255, 255, 255));
        GridBagConstraints gridBagConstraints65 = new GridBagConstraints();
        gridBagConstraints65.gridx = 0;
        gridBagConstraints65.gridy = 0;
        gridBagConstraints65.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints65.weightx = 0.25;
        gridBagConstraints65.insets = new Insets(5, 30, 5, 5);
        jPanel1.add(lblDurationUnit_, gridBagConstraints65);

        unitList_.setBackground(new Color(255, 255, 255));
        // Fires whenever the selection is set, including when the first unit is added and when
        // initDurationUnitList selects the stored unit; each time it can replace the duration text
        // with that unit's default.
        unitList_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                unitList_ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 1;
        gridBagConstraints29.gridy = 0;
        gridBagConstraints29.anchor = GridBagConstraints.WEST;
        gridBagConstraints29.weightx = 0.25;
        gridBagConstraints29.insets = new Insets(5, 5, 5, 15);
        jPanel1.add(unitList_, gridBagConstraints29);

        GridBagConstraints gridBagConstraints66 = new GridBagConstraints();
        gridBagConstraints66.gridx = 2;
        gridBagConstraints66.gridy = 0;
        gridBagConstraints66.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints66.weightx = 0.25;
        gridBagConstraints66.insets = new Insets(5, 30, 5, 5);
        jPanel1.add(lblDuration_, gridBagConstraints66);

        duration_.setColumns(10);
        // Validation runs on focus loss rather than on each key, so the user can type freely and
        // is sent back only when leaving the field.
        duration_.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                duration_FocusLost(evt);
            }
        });

        GridBagConstraints gridBagConstraints67 = new GridBagConstraints();
        gridBagConstraints67.gridx = 3;
        gridBagConstraints67.gridy = 0;
        gridBagConstraints67.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints67.anchor = GridBagConstraints.WEST;
        gridBagConstraints67.weightx = 0.25;
        gridBagConstraints67.insets = new Insets(5, 5, 5, 15);
        jPanel1.add(duration_, gridBagConstraints67);

        GridBagConstraints gridBagConstraints58 = new GridBagConstraints();
        gridBagConstraints58.gridx = 0;
        // The duration panel spans both columns of the details grid.
        gridBagConstraints58.gridwidth = 2;
        detailsPane_.add(jPanel1, gridBagConstraints58);

        DHCPOptionPane_.setLayout(new GridBagLayout());

        DHCPOptionPane_.setBorder(new EmptyBorder(new Insets(10, 1, 1, 1)));
        DHCPOptionPane_.setBackground(new Color(255, 255, 255));
        lblDHCP_.setBackground(new Color(255, 255, 255));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        // The question label spans both button columns; the Yes button sits under its left half
        // and the No button, at row 1, under its right half.
        DHCPOptionPane_.add(lblDHCP_, gridBagConstraints1);

        optDHCPYes_.setBackground(new Color(255, 255, 255));
        optDHCPYes_.setHorizontalTextPosition(SwingConstants.LEADING);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        DHCPOptionPane_.add(optDHCPYes_, gridBagConstraints2);

        optDHCPNo_.setBackground(new Color(255, 255, 255));
        optDHCPNo_.setHorizontalTextPosition(SwingConstants.LEADING);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        DHCPOptionPane_.add(optDHCPNo_, gridBagConstraints3);

        GridBagConstraints gridBagConstraints96 = new GridBagConstraints();
        gridBagConstraints96.gridx = 0;
        // The DHCP option panel goes in the left column and the DNS option panel, added below, in
        // the right column.
        detailsPane_.add(DHCPOptionPane_, gridBagConstraints96);

        DNSOptionPane.setLayout(new GridBagLayout());

        DNSOptionPane.setBorder(new EmptyBorder(new Insets(10, 1, 1, 1)));
        DNSOptionPane.setBackground(new Color(255, 255, 255));
        lblDNS_.setBackground(new Color(255, 255, 255));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridwidth = 2;
        DNSOptionPane.add(lblDNS_, gridBagConstraints4);

        optDNSYes_.setBackground(new Color(255, 255, 255));
        optDNSYes_.setHorizontalTextPosition(SwingConstants.LEADING);
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        DNSOptionPane.add(optDNSYes_, gridBagConstraints5);

        optDNSNo_.setBackground(new Color(255, 255, 255));
        optDNSNo_.setHorizontalTextPosition(SwingConstants.LEADING);
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        DNSOptionPane.add(optDNSNo_, gridBagConstraints6);

        GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
        gridBagConstraints111.gridx = 1;
        detailsPane_.add(DNSOptionPane, gridBagConstraints111);

        add(detailsPane_, BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Checks the typed duration against the selected unit's limit. A valid value is an integer
     * from 1 to the unit's max inclusive; with a max of "24", "12" is kept while "0", "30" or
     * "abc" are replaced by the text "Invalid value.", which is selected, and focus is taken back.
     */
    final void duration_FocusLost(FocusEvent evt) {//GEN-FIRST:event_duration_FocusLost
        // Temporary focus loss, such as switching to another window, does not trigger the check,
        // so the user is not pulled back while still editing.
        if(!evt.isTemporary())
            if(duration_.getText().trim().length() > 0) {
                // Looks up the limit by the displayed mode. If the selected unit has no max
                // attribute, sMax is null and parsing it throws, so every entry counts as invalid
                // for that unit.
                String sMax = (String)maxUnitsValue.get(unitList_.getSelectedItem());

                int nMax = -1;
                int nActual = -1;

                // Both parses share one catch block, so a bad limit and a bad entry give the same
                // response and nothing more is checked after a failure.
                try {
                    nMax = Integer.parseInt(sMax);
                    nActual = Integer.parseInt(duration_.getText());
                } catch (Exception e) {
                    duration_.setText("Invalid value.");
                    duration_.selectAll();
                    duration_.requestFocus();
                    return;
                }
                // Zero and negative numbers are rejected along with values above the limit.
                if(nActual > nMax || nActual <= 0) {
                    duration_.setText("Invalid value.");
                    duration_.selectAll();
                    duration_.requestFocus();
                }
            }
    }//GEN-LAST:event_duration_FocusLost

    /**
     * When the user picks another unit, puts that unit's default duration into the duration field.
     * The displayed mode is turned into its unit code, then the configuration children are
     * searched for the first whose value attribute equals that code, and its default attribute
     * becomes the field text.
     */
    private void unitList_ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_unitList_ActionPerformed
        String unitCode = (String)units.get(unitList_.getSelectedItem());

        Element leaseDurationParent = manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.DHCP_DURATION_UNITS_NODE_ID);

        // If the model has no units node, or no child matches, the duration field keeps its
        // current text.
        if(leaseDurationParent != null) {
            for(Iterator i = leaseDurationParent.getChildren().iterator(); i.hasNext();) {
                Element child = (Element)i.next();
                String mode = child.getAttributeValue("mode");
                String value = child.getAttributeValue("value");
                String defaultDuration = child.getAttributeValue("default");
                if(value.equals(unitCode)) {
                    duration_.setText(defaultDuration);
                    // Stops at the first match, so if two children share a unit code the earlier
                    // one wins.
                    return;
                }
            }
        }

    }//GEN-LAST:event_unitList_ActionPerformed

    /**
     * Lets the pane itself receive keyboard focus during traversal.
     */
    public boolean isFocusTraversable() {
        return true;
    }

    public void cancel() {
    }

    /**
     * Unlike the other settings, lease_duration_units has no component attached with setObject, so
     * the selected unit is turned into its code here, each time the commands are read. If no unit
     * is selected, the map lookup gives null and that null is stored.
     */
    public HashMap getCommands() {
        RouterUiCommand tmp = (RouterUiCommand)commandMap_.get("lease_duration_units");
        tmp.setValue((String)units.get(unitList_.getSelectedItem()));
        return commandMap_;
    }

    /**
     * Identifies the configuration node this pane edits.
     */
    public int getNodeId() {
        return IRouterManager.DHCP_SERVER_NODE_ID;
    }

    /**
     * Title comes from the localised router names bundle, so it follows the current locale.
     */
    public String getTitle() {
        return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("dhcp_server");
    }

    /**
     * Shows the send and save buttons again when the pane is refreshed; the receive button, shown
     * by the constructor, is not touched here.
     */
    public void refresh() {
        manager_.showSend(true);
        manager_.showSave(true);
    }

    public void save() {

    }

    public void send() {

    }

    /* ---------------- DYNAMIC OPTIONS INITIALIZATION --------------------- */

    private void initDHCPEnabledOptions() {
        // A new group is made on each call, and setCommands calls this again through
        // initDHCPServerPane.
        DHCPEnabledBG_ = new ButtonGroup();

        ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
        optDHCPYes_.setText(bundle.getString("yes"));
        optDHCPNo_.setText(bundle.getString("no"));
        // Each button carries the value that is stored for its choice, "1" for yes and "0" for no,
        // so the selected button's action command is the setting's value.
        optDHCPYes_.setActionCommand("1");
        optDHCPNo_.setActionCommand("0");
        DHCPEnabledBG_.add(optDHCPYes_);
        DHCPEnabledBG_.add(optDHCPNo_);

        RouterUiCommand tmp = (RouterUiCommand)commandMap_.get("dhcp_enabled");
        // Attaches the whole button group, not one button, to the command.
        tmp.setObject(DHCPEnabledBG_);
        // The command's current value wins when it is not blank; otherwise the default is used.
        // For example a current value of " " falls back to the default, while a current value of
        // "0" is used as it is.
        String value = tmp.getDefaultValue();
        String toCompare = tmp.getValue();
        if(toCompare != null && toCompare.trim().length() > 0)
            value = toCompare;
        // Only the exact string "1" selects Yes; "0", "true" or any other value selects No.
        if(value.equals("1"))
            optDHCPYes_.setSelected(true);
        else
            optDHCPNo_.setSelected(true);
    }

    /**
     * Does the same for the DNS relay switch as initDHCPEnabledOptions does for the DHCP server
     * switch: buttons carry "1" and "0", the group is attached to the command, and the current
     * value, or the default when blank, picks the button.
     */
    private void initDNSEnabledOptions() {
        DNSEnabledBG_ = new ButtonGroup();

        ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
        optDNSYes_.setText(bundle.getString("yes"));
        optDNSNo_.setText(bundle.getString("no"));
        optDNSYes_.setActionCommand("1");
        optDNSNo_.setActionCommand("0");
        DNSEnabledBG_.add(optDNSYes_);
        DNSEnabledBG_.add(optDNSNo_);

        RouterUiCommand tmp = (RouterUiCommand)commandMap_.get("dns_relay_enabled");
        tmp.setObject(DNSEnabledBG_);
        String value = tmp.getDefaultValue();
        String toCompare = tmp.getValue();
        if(toCompare != null && toCompare.trim().length() > 0)
            value = toCompare;
        // Any value other than exactly "1" leaves DNS relay showing No.
        if(value.equals("1"))
            optDNSYes_.setSelected(true);
        else
            optDNSNo_.setSelected(true);
    }

    /**
     * Reads the lease duration units from the configuration model. For each child it records mode
     * to code and mode to max, and adds the mode to the combo box. If the node is missing, the
     * maps stay empty and the combo box has no items.
     */
    private void loadDurationUnits() {
        Element leaseDurationParent = manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.DHCP_DURATION_UNITS_NODE_ID);

        // Both maps are created before the loop, so the combo box listener, fired when the first
        // item is added, can already look up that item's code.
        units = new Hashtable();
        maxUnitsValue = new Hashtable();
        if(leaseDurationParent != null) {
            for(Iterator i = leaseDurationParent.getChildren().iterator(); i.hasNext();) {
                Element child = (Element)i.next();
                String mode = child.getAttributeValue("mode");
                String value = child.getAttributeValue("value");
                String max = child.getAttributeValue("max");
                // Keys are display modes, so two children with the same mode leave only the later
                // code and max in the maps, although both appear in the combo box.
                units.put(mode,value);
                maxUnitsValue.put(mode,max);
                // Adding the first item to the empty combo box selects it, which runs the unit
                // listener and writes that unit's default into the duration field;
                // initDHCPServerPane later replaces that text.
                unitList_.addItem(mode);
            }
        }
    }

    /**
     * Selects the unit stored in the lease_duration_units command, or its default when the stored
     * value is blank, by finding the first child whose value attribute equals it and selecting
     * that child's mode.
     */
    private void initDurationUnitList() {
        // The duration text is saved first because selecting a unit fires the combo box listener,
        // which replaces the field with that unit's default; the saved text is put back
        // afterwards.
        String value = duration_.getText();

        RouterUiCommand tmp = (RouterUiCommand)commandMap_.get("lease_duration_units");
        String defaultVal = tmp.getValue();
        if(defaultVal == null || defaultVal.trim().length() <= 0) {
            defaultVal = tmp.getDefaultValue();
        }

        Element leaseDurationParent = manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.DHCP_DURATION_UNITS_NODE_ID);

        if(leaseDurationParent != null) {
            for(Iterator i = leaseDurationParent.getChildren().iterator(); i.hasNext();) {
                Element child = (Element)i.next();
                String mode = child.getAttributeValue("mode");
                String cmpVal = child.getAttributeValue("value");
                String max = child.getAttributeValue("default");
                // If no child matches, for example a stored code that is not in the model, the
                // current selection stays, normally the first unit added.
                if(cmpVal.equals(defaultVal)) {
                    unitList_.setSelectedItem(mode);
                    break;
                }
            }
        }
        // Only non-empty saved text is restored, so an empty duration ends up holding the selected
        // unit's default instead.
        if(value.trim().length() > 0) {
            duration_.setText(value);
        }
    }

    /**
     * Sets the localised texts, then binds each text field to its command and fills it, and
     * finally sets the two switches and the unit selection. Every command name used here must be
     * in the map, since each lookup is used straight away without a null check.
     */
    private void initDHCPServerPane() {
        ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
        lblGatewayAddress_.setText(bundle.getString("dhcp_gateway_address"));
        lblGatewayNetmask_.setText(bundle.getString("dhcp_gateway_netmask"));
        lblAddressNo_.setText(bundle.getString("dhcp_no_of_address"));
        lblDHCP_.setText(bundle.getString("dhcp_server_enabled"));
        lblDNS_.setText(bundle.getString("dhcp_dns_server_enabled"));
        lblDuration_.setText(bundle.getString("dhcp_lease_duration"));
        lblPrimaryDns_.setText(bundle.getString("dhcp_primary_dns"));
        lblSecondaryDns_.setText(bundle.getString("dhcp_secondary_dns"));
        lblSecondaryWins_.setText(bundle.getString("dhcp_secondary_wins"));
        lblPrimaryWins_.setText(bundle.getString("dhcp_primary_wins"));
        lblSecondaryWins_.setText(bundle.getString("dhcp_secondary_wins"));
        lblStartingIp_.setText(bundle.getString("dhcp_starting_ip"));
        lblDurationUnit_.setText(bundle.getString("dhcp_duration_unit"));
        // Replaces the fixed title set in initComponents with the localised one.
        jPanel1.setBorder(new TitledBorder(null, bundle.getString("dhcp_duration_properties"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));

        //get initial values
        RouterUiCommand tmp = (RouterUiCommand)commandMap_.get("lan_gateway_address");
        // Binds the field to its command before filling it; each field below follows the same
        // pattern: current value when not blank, otherwise the command's default.
        tmp.setObject(gatewayAddress_);
        String value = tmp.getValue();
        if(value != null && value.trim().length() > 0) {
            gatewayAddress_.setText(value);
        } else {
            gatewayAddress_.setText(tmp.getDefaultValue());
        }

        tmp = (RouterUiCommand)commandMap_.get("lan_gateway_netmask");
        tmp.setObject(gatewayNetmask_);
        value = tmp.getValue();
        if(value != null && value.trim().length() > 0) {
            gatewayNetmask_.setText(value);
        } else {
            gatewayNetmask_.setText(tmp.getDefaultValue());
        }

        tmp = (RouterUiCommand)commandMap_.get("primary_dns");
        tmp.setObject(primaryDns_);
        value = tmp.getValue();
        if(value != null && value.trim().length() > 0) {
            primaryDns_.setText(value);
        } else {
            primaryDns_.setText(tmp.getDefaultValue());
        }

        tmp = (RouterUiCommand)commandMap_.get("secondary_dns");
        tmp.setObject(secondaryDns_);
        value = tmp.getValue();
        if(value != null && value.trim().length() > 0) {
            secondaryDns_.setText(value);
        } else {
            secondaryDns_.setText(tmp.getDefaultValue());
        }

        tmp = (RouterUiCommand)commandMap_.get("primary_wins");
        tmp.setObject(primaryWins_);
        value = tmp.getValue();
        if(value != null && value.trim().length() > 0) {
            primaryWins_.setText(value);
        } else {
            primaryWins_.setText(tmp.getDefaultValue());
        }

        tmp = (RouterUiCommand)commandMap_.get("secondary_wins");
        tmp.setObject(secondaryWins_);
        value = tmp.getValue();
        if(value != null && value.trim().length() > 0) {
            secondaryWins_.setText(value);
        } else {
            secondaryWins_.setText(tmp.getDefaultValue());
        }

        tmp = (RouterUiCommand)commandMap_.get("starting_ip");
        tmp.setObject(startingIp_);
        value = tmp.getValue();
        if(value != null && value.trim().length() > 0) {
            startingIp_.setText(value);
        } else {
            startingIp_.setText(tmp.getDefaultValue());
        }

        tmp = (RouterUiCommand)commandMap_.get("no_of_addresses");
        tmp.setObject(addressNo_);
        value = tmp.getValue();
        if(value != null && value.trim().length() > 0) {
            addressNo_.setText(value);
        } else {
            addressNo_.setText(tmp.getDefaultValue());
        }

        // The duration is filled last of the text fields because initDurationUnitList reads this
        // text back before changing the unit selection.
        tmp = (RouterUiCommand)commandMap_.get("lease_duration");
        tmp.setObject(duration_);
        value = tmp.getValue();
        if(value != null && value.trim().length() > 0) {
            duration_.setText(value);
        } else {
            duration_.setText(tmp.getDefaultValue());
        }
        // The unit list must come after the duration field has been filled, since it saves and
        // restores that text around the selection.
        initDHCPEnabledOptions(); initDNSEnabledOptions(); initDurationUnitList();
    }

    /**
     * Swaps in a new command map and fills the whole form again from it. The units stay those
     * loaded from the model in the constructor; only the selection, the field texts and the
     * switches change.
     */
    public void setCommands(HashMap commandMap_) {
        this.commandMap_ = commandMap_;
        initDHCPServerPane();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel lblAddressNo_;
    private JRadioButton optDHCPNo_;
    private JTextField addressNo_;
    private JLabel lblSecondaryDns_;
    private JLabel lblDuration_;
    private JTextField primaryWins_;
    private JRadioButton optDNSYes_;
    private JRadioButton optDHCPYes_;
    private JPanel DNSOptionPane;
    private JComboBox unitList_;
    private JLabel lblDHCP_;
    private JLabel lblGatewayNetmask_;
    private JTextField startingIp_;
    private JPanel DHCPOptionPane_;
    private JTextField gatewayNetmask_;
    private JLabel lblSecondaryWins_;
    private JLabel lblGatewayAddress_;
    private JRadioButton optDNSNo_;
    private JLabel lblDNS_;
    private JLabel lblStartingIp_;
    private JLabel lblPrimaryWins_;
    private JTextField primaryDns_;
    private JTextField gatewayAddress_;
    private JTextField secondaryWins_;
    private JTextField secondaryDns_;
    private JTextField duration_;
    private JLabel lblPrimaryDns_;
    private JPanel jPanel1;
    private JLabel lblDurationUnit_;
    private JPanel detailsPane_;
    // End of variables declaration//GEN-END:variables

}
