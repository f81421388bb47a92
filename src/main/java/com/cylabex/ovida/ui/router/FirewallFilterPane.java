/*
 * Edits a router's incoming or outgoing firewall filter rules as a Swing table laid over a
 * background picture. Each filter is kept as a semicolon-separated string in a RouterUiCommand
 * keyed "1" to "n". The nested table model parses these strings into row vectors, turning the
 * status into an allow or block icon and the protocol key into display text through a map read
 * from the configuration model. Users edit rows through checkbox and combo editors, and for
 * incoming types the model checks protocol and end-port edits with dialogs. getCommands turns the
 * rows back into the same strings, and setCommands rebuilds the whole table from a new map.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.RouterUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.CustomTokenizer;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdom.Element;

/**
 * Pane for Firewall filters
 */

public class FirewallFilterPane extends RouterPane implements IRouterPaneAction {
    /**
     * Row-vector indexes of the port columns and the TCP flag. The flag sits at index 10, past the
     * ten columns the model reports, so it is kept in each row but not displayed.
     */
    private final int SOURCE_PORT_COL = 8;
    private final int DEST_PORT_COL = 9;
    private final int TCP_FLAG_COL = 10;
    /**
     * Holds this pane; the static nested model uses it as the parent component for the dialogs it
     * raises.
     */
    private JPanel currentInstance_ = null;
    /**
     * Supplies the localised TCP and port-range warning texts shown from
     * FirewallTableModel.setValueAt.
     */
    ResourceBundle bundle_ = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
    private JScrollPane tablePane_;
    private JLabel lblImage_;
    private JTable table_;
    private JLayeredPane jLayeredPane1;

    // route commands
    // map of RouterUiCommand objects
    private HashMap commandMap_ = null;

    // router manager
    private IRouterManager manager_ = null;

    // 11 - ADSL incoming
    // 12 - ADSL outgoing
    // 13 - ISDN incoming
    // 14 - ISDN outgoing

    private int firewallType_ = -1;

    // table model for the firewall filter values
    private FirewallTableModel tableModel_ = null;

    /**
     * Shared icon instances. Cells in the action column hold one of these two objects, and
     * getCommands tells them apart by reference, so no other ImageIcon may be put into that
     * column.
     */
    private ImageIcon blockImage_ = null;
    private ImageIcon allowImage_ = null;

    /**
     * Two-entry model backing the action column's combo editor: allow first, then block.
     */
    private DefaultComboBoxModel actionModel_ = null;

    /**
     * Indexes used both to read row values and to attach the protocol and action editors.
     */
    private final int PROTOCOL_COLUMN_ = 3;
    private final int ACTION_COLUMN_ = 2;

    /**
     * Maps each protocol's "value" attribute to its display text. getProtocolValues fills it, and
     * it is read in both directions: key to text when rows are loaded, and text back to key in
     * getCommands.
     */
    private Hashtable protocolValues_ = null;

    /**
     * Order matters. The icons, manager, type and command map must be set before
     * initFirewallFilterPane runs, because building the table model reads all of them and puts the
     * icons into the rows.
     */
    public FirewallFilterPane(IRouterManager manager, int type, HashMap commands) {
        // images for the firewall actions
        blockImage_ = new ImageIcon(getClass().getResource("/images/router/block.gif"));
        allowImage_ = new ImageIcon(getClass().getResource("/images/router/allow.gif"));

        this.manager_ = manager;
        this.firewallType_ = type;
        this.commandMap_ = commands;

        currentInstance_ = this;

        initComponents();
        initFirewallFilterPane();

        // enable the send, save and receive actions
        this.manager_.showSend(true);
        // Send, save and receive are offered as soon as the pane is built; refresh later re-offers
        // only send and save.
        this.manager_.showSave(true);
        this.manager_.showReceive(true);
    }


    /**
     * Builds the fixed layout. The four-column table here is only a placeholder until
     * initFirewallFilterTable puts a new JTable into the scroll pane.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLayeredPane1 = new JLayeredPane();
        tablePane_ = new JScrollPane();
        table_ = new JTable();
        lblImage_ = new JLabel();

        setLayout(new BorderLayout());

        setBackground(new Color(255, 255, 255));
        tablePane_.setPreferredSize(new Dimension(453, 300));
        // This placeholder model is discarded once initFirewallFilterTable creates the real table.
        table_.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                },
                new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        )
        );
        tablePane_.setViewportView(table_);

        // A JLayeredPane has no layout manager by default, so each child needs explicit bounds;
        // the table is placed at (150, 80) over the background picture.
        tablePane_.setBounds(150, 80, 460, 175);
        jLayeredPane1.add(tablePane_, javax.swing.JLayeredPane.DEFAULT_LAYER);

        // No usable size is given here; initFirewallFilterPane resizes the label to its icon's
        // preferred size.
        lblImage_.setBounds(0, 0, -1, -1);
        // Both children share one layer. A later-added component is placed behind the earlier ones
        // in the same layer, so the table draws over the picture.
        jLayeredPane1.add(lblImage_, javax.swing.JLayeredPane.DEFAULT_LAYER);

        add(jLayeredPane1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents



    /**
     * This component needs to be focusable so
     * that it can allow the table to accept permanent
     * focus and close the cell editor when required.
     *
     * @return boolean
     */
    public boolean isFocusTraversable() {
        return true;
    }


    /**
     * Does nothing; edits stay in the table model until getCommands copies them into the commands.
     */
    public void cancel() {
    }

    /**
     * Serialises every row into its command's value and returns the same map, updated in place.
     * Row i updates the command keyed String.valueOf(i + 1), so row 0 writes key "1".
     */
    public HashMap getCommands() {
        // Commits an edit still open in a cell, so the model holds what the user typed before it
        // is read.
        if (table_.isEditing()) {
            table_.getCellEditor().stopCellEditing();
        }

        // Incoming types store the source pair before the destination pair, while the table shows
        // destination first, so this branch swaps them back when writing.
        if (firewallType_ == IRouterManager.ADSL_FIREWALL_INCOMING_NODE_ID || firewallType_ == IRouterManager.ISDN_FIREWALL_INCOMING_NODE_ID) { // inc filters
            for (int i = 0; i < tableModel_.getRowCount(); ++i) {
                StringBuffer sbValue = new StringBuffer();

                // if the filter has been selected
                if (((Boolean) tableModel_.getValueAt(i, 0)).booleanValue()) {
                    // filter type
                    sbValue.append("filter" + i);
                    // The name is rebuilt from the zero-based row index, so row 0 is written as
                    // "filter0" whatever name was loaded. Any name other than NULL marks the row
                    // as included when it is read back.
                    sbValue.append(";");

                    // Compares by reference against the shared allow icon. Allow is written as "0"
                    // and anything else as "1", the inverse of the mapping in initTableData.
                    if (tableModel_.getValueAt(i, ACTION_COLUMN_) == allowImage_) {
                        // enable
                        sbValue.append("0");
                    } else {
                        // disable
                        sbValue.append("1");
                    }
                    sbValue.append(";");

                    // look up the protocol value in the hashtable if required
                    String columnValue = (String) tableModel_.getValueAt(i, PROTOCOL_COLUMN_);
                    // Reverse lookup from display text to protocol key. If no entry's text
                    // matches, the text itself is written; if several keys share the same text,
                    // whichever the enumeration reaches first wins.
                    Enumeration keys = protocolValues_.keys();
                    while (keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        if (((String) protocolValues_.get(key)).equals(columnValue)) {
                            columnValue = key;
                            break;
                        }
                    }
                    sbValue.append(columnValue);
                    sbValue.append(";");

                    for (int j = 6; j < 8; ++j) {
                        sbValue.append((String) tableModel_.getValueAt(i, j));
                        sbValue.append(";");
                    }
                    for (int j = 4; j < 6; ++j) {
                        sbValue.append((String) tableModel_.getValueAt(i, j));
                        sbValue.append(";");
                    }

                    // Then come the start port, the end port and the hidden TCP flag, giving ten
                    // fields in all, each followed by ";".
                    sbValue.append((String) tableModel_.getValueAt(i, SOURCE_PORT_COL));
                    sbValue.append(";");
                    sbValue.append((String) tableModel_.getValueAt(i, DEST_PORT_COL));
                    sbValue.append(";");
                    sbValue.append((String) tableModel_.getValueAt(i, TCP_FLAG_COL));
                    sbValue.append(";");
                } else { // if it hasn't, append all the defaults
                    // An unchecked row is written as this fixed ten-field default, which
                    // initTableData reads back as an unchecked row because the name is NULL.
                    sbValue.append("NULL;"); // filter name
                    sbValue.append("0;"); // status
                    sbValue.append("0;"); // protocol
                    sbValue.append("0.0.0.0;"); // source address
                    sbValue.append("255.255.255.255;"); // source netmask
                    sbValue.append("0.0.0.0;"); // dest address
                    sbValue.append("255.255.255.255;"); // dest netmask
                    sbValue.append("0;");                // source port
                    sbValue.append("0;");                // dest port
                    sbValue.append("0;");                // TCP flag
                }
                RouterUiCommand updateValCommand = (RouterUiCommand) commandMap_.get(String.valueOf(i + 1));
                updateValCommand.setValue(sbValue.toString());

            } // loop to rows
        } else {
            // Outgoing rows already keep the stored field order, so the columns are written back
            // in sequence.
            for (int i = 0; i < tableModel_.getRowCount(); ++i) {
                StringBuffer sbValue = new StringBuffer();

                // if the filter has been selected
                if (((Boolean) tableModel_.getValueAt(i, 0)).booleanValue()) {
                    // filter type
                    sbValue.append("filter" + i);
                    sbValue.append(";");

                    if (tableModel_.getValueAt(i, ACTION_COLUMN_) == allowImage_) {
                        // enable
                        sbValue.append("0");
                    } else {
                        // disable
                        sbValue.append("1");
                    }
                    sbValue.append(";");

                    // look up the protocol value in the hashtable if required
                    String columnValue = (String) tableModel_.getValueAt(i, PROTOCOL_COLUMN_);
                    Enumeration keys = protocolValues_.keys();
                    while (keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        if (((String) protocolValues_.get(key)).equals(columnValue)) {
                            columnValue = key;
                            break;
                        }
                    }
                    sbValue.append(columnValue);
                    sbValue.append(";");

                    // Writes columns 4 to 9 as they stand, since getColumnCount is 10. Values are
                    // appended without a cast, so each is written in its string form.
                    for (int j = 4; j < tableModel_.getColumnCount(); ++j) {
                        sbValue.append(tableModel_.getValueAt(i, j));
                        sbValue.append(";");
                    }

                    // Column 10 holds the TCP flag and completes the ten fields.
                    sbValue.append((String) tableModel_.getValueAt(i, TCP_FLAG_COL));
                    sbValue.append(";");
                } else { // if it hasn't, append all the defaults
                    sbValue.append("NULL;"); // filter name
                    sbValue.append("0;"); // status
                    sbValue.append("0;"); // protocol
                    sbValue.append("0.0.0.0;"); // source address
                    sbValue.append("255.255.255.255;"); // source netmask
                    sbValue.append("0.0.0.0;"); // dest address
                    sbValue.append("255.255.255.255;"); // dest netmask
                    sbValue.append("0;");                // source port
                    sbValue.append("0;");                // dest port
                    sbValue.append("0;");                // TCP flag
                }
                RouterUiCommand updateValCommand = (RouterUiCommand) commandMap_.get(String.valueOf(i + 1));
                updateValCommand.setValue(sbValue.toString());

            } // loop to rows

        }
        return commandMap_;
    }

    /**
     * Rebuilds the protocol map, the table model and a fresh JTable from the new commands, so
     * edits not yet taken through getCommands are dropped.
     */
    public void setCommands(HashMap commands) {
        this.commandMap_ = commands;
        initFirewallFilterTable();
    }

    public int getNodeId() {
        return firewallType_;
    }

    /**
     * Gives a title for each of the four firewall types from the router names bundle; any other
     * type yields null.
     */
    public String getTitle() {
        ResourceBundle res = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);

        switch (firewallType_) {
            case IRouterManager.ADSL_FIREWALL_INCOMING_NODE_ID:
                return res.getString("firewall_adsl_incoming");
            case IRouterManager.ADSL_FIREWALL_OUTGOING_NODE_ID:
                return res.getString("firewall_adsl_outgoing");
            case IRouterManager.ISDN_FIREWALL_INCOMING_NODE_ID:
                return res.getString("firewall_isdn_incoming");
            case IRouterManager.ISDN_FIREWALL_OUTGOING_NODE_ID:
                return res.getString("firewall_isdn_outgoing");
            default:
                return null;
        }
    }


    /**
     * Re-enables send and save only; receive is left as it is.
     */
    public void refresh() {
        // need to resave
        this.manager_.showSend(true);
        this.manager_.showSave(true);
    }

    public void save() {

    }


    public void send() {}


    // create firewall filter panel
    // set up data table
    // and image label
    private void initFirewallFilterPane() {

        // The two incoming types get one picture; every other type value gets the outgoing
        // picture.
        if (firewallType_ == IRouterManager.ADSL_FIREWALL_INCOMING_NODE_ID || firewallType_ == IRouterManager.ISDN_FIREWALL_INCOMING_NODE_ID) {
            lblImage_.setIcon(new ImageIcon(getClass().getResource("/images/router/firewallfilters_incoming.jpg")));
        } else {
            lblImage_.setIcon(new ImageIcon(getClass().getResource("/images/router/firewallfilters_outgoing.jpg")));
        }

        // The label is sized to its icon by hand because the layered pane does no layout of its
        // own.
        lblImage_.setBounds(0, 0, (int) lblImage_.getPreferredSize().getWidth(), (int) lblImage_.getPreferredSize().getHeight());
        jLayeredPane1.repaint();

        // Runs from the constructor after the icons and command map are set, which the table model
        // needs.
        initFirewallFilterTable();
    }


    // init firewall filter table
    private void initFirewallFilterTable() {
        // getProtocolValues replaces this map again, so the model reads the map that
        // getProtocolValues fills.
        protocolValues_ = new Hashtable();

        // protocol menu items
        DefaultComboBoxModel protocols = getProtocolValues();

        // The model constructor parses every command value at once and looks up protocolValues_,
        // so getProtocolValues must run first.
        tableModel_ = new FirewallTableModel(this);

        // Each call creates a new JTable and puts it into the scroll pane. table_ is reassigned so
        // that getCommands reads the current table.
        table_ = new JTable(tableModel_);

        tablePane_.setViewportView(table_);

        // Sets widths for the first eight columns only; the port columns keep the default width.
        // With auto-resize off, the table can be wider than the scroll pane and scroll
        // horizontally.
        table_.getColumnModel().getColumn(0).setPreferredWidth(20); // inc
        table_.getColumnModel().getColumn(1).setPreferredWidth(20); // no
        table_.getColumnModel().getColumn(2).setPreferredWidth(40); // action
        table_.getColumnModel().getColumn(3).setPreferredWidth(50); // protocol
        table_.getColumnModel().getColumn(4).setPreferredWidth(125); // dest address
        table_.getColumnModel().getColumn(5).setPreferredWidth(125); // dest netmask
        table_.getColumnModel().getColumn(6).setPreferredWidth(125); // source address
        table_.getColumnModel().getColumn(7).setPreferredWidth(125); // source netmask

        table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table_.getTableHeader().setResizingAllowed(false);
        table_.getTableHeader().setReorderingAllowed(false);
        table_.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //Set up the editor for the "included" cells.
        TableColumn includeColumn = table_.getColumnModel().getColumn(0);
        // The include column edits through a checkbox. getColumnClass reports Boolean for it from
        // the first row, which gives the checkbox renderer.
        JCheckBox checkBox = new JCheckBox("", false);
        includeColumn.setCellEditor(new DefaultCellEditor(checkBox));

        // Set up protocol column
        TableColumn protocolColumn = table_.getColumnModel().getColumn(PROTOCOL_COLUMN_);
        // The protocol editor offers display texts, so cells store text. setValueAt compares that
        // text with "tcp" ignoring case, and getCommands maps it back to a key.
        JComboBox protocolComboBox = new JComboBox(protocols);
        protocolColumn.setCellEditor(new DefaultCellEditor(protocolComboBox));

        // action column
        this.actionModel_ = new DefaultComboBoxModel();

        TableColumn actionColumn = table_.getColumnModel().getColumn(ACTION_COLUMN_);

        // The insertion order sets the combo order. The chosen entry is the icon object itself,
        // and that object is stored in the cell.
        actionModel_.addElement(allowImage_);
        actionModel_.addElement(blockImage_);

        JComboBox actionCB = new JComboBox(actionModel_);

        actionColumn.setCellEditor(new DefaultCellEditor(actionCB));

        //Set up the renderer for the action cells.
        FilterTableCellRenderer renderer = new FilterTableCellRenderer(this);

        // The renderer draws the icon rather than the icon's string form.
        actionColumn.setCellRenderer(renderer);


    }

    // get values for protocols values for end user
    private DefaultComboBoxModel getProtocolValues() {

        // Reads the children of the firewall protocols node from the configuration model. Each
        // child's text becomes a combo entry and is stored in protocolValues_ under the child's
        // "value" attribute.
        List protocolList = null;
        Object hierachyObj = null;
        Object hierachyObj2 = null;

        protocolValues_ = new Hashtable();

        DefaultComboBoxModel retDcbmProtocolValues = new DefaultComboBoxModel();

        Element protocolsElem = this.manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.FIREWALL_PROTOCOLS_NODE_ID);
        // If the node is missing, the error is logged and the loop runs over an empty list. The
        // combo is then empty and every protocol lookup returns null.
        if (protocolsElem != null) {
            protocolList = protocolsElem.getChildren();
        } else {
            protocolList = new LinkedList();
            LogManager.error("FirewallFilterPane.getProtocolValues(); Failed reading the protocol values for the Firewall Incoming Filters");
        }

        for (Iterator protocolsItr = protocolList.iterator(); protocolsItr.hasNext(); ) {
            Element nextProtocolElem = (Element) protocolsItr.next();
            String nextProtocolText = nextProtocolElem.getText();
            retDcbmProtocolValues.addElement(nextProtocolText);
            // Hashtable rejects null keys and values, so each child needs a "value" attribute. A
            // repeated value keeps the last child's text, while the combo lists both texts.
            protocolValues_.put(nextProtocolElem.getAttributeValue("value"), nextProtocolText);
        } // next


        return retDcbmProtocolValues;
    }

    // parse filter values into ";"
    // separated values
    private String[] parseFirewallValues(String value) {
        // The array is sized from countTokens before any token is read, so that count has to match
        // the number of tokens nextToken returns.
        CustomTokenizer fields = new CustomTokenizer(value, ";");
        String[] newFields = new String[fields.countTokens()];

        int fieldCount = 0;
        while (fields.hasMoreElements()) {
            newFields[fieldCount++] = fields.nextToken();
        }

        return newFields;
    }

    // firewall table model
    static class FirewallTableModel extends AbstractTableModel {
        /**
         * Each row is a Vector holding: include flag, row number, action icon, protocol text, four
         * address fields, two ports, then the TCP flag. Rows are built once from the pane's
         * command values and are changed in place by setValueAt.
         */
        private String[] incomingColumns;
        private String[] outgoingColumns;

        private Vector data_;
        private Vector filterNames_;


        /**
         * Gives access to the pane's firewall type, commands, icons, protocol map and column
         * constants, all read directly by this static class.
         */
        private final FirewallFilterPane filterPane;

        public FirewallTableModel(FirewallFilterPane panel) {
            this.filterPane = panel;

            incomingColumns = new String[]{
                    "Inc", "No", "Action", "Protocol", "Dest Address", "Dest Netmask", "Source Address", "Source Netmask", "Start Port", "End Port"
            };


            outgoingColumns = new String[]{
                    "Inc", "No", "Action", "Protocol", "Source Address", "Source Netmask", "Dest Address", "Dest Netmask", "Start Port", "End Port"
            };

            data_ = new Vector();
            filterNames_ = new Vector();

            ResourceBundle res = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
            // Header texts come from the router names bundle. The two arrays differ only in the
            // order of the address columns, matching how each branch of initTableData fills
            // columns 4 to 7.
            incomingColumns = new String[]{
                    res.getString("inc"),
                    res.getString("no"),
                    res.getString("action"),
                    res.getString("protocol"),
                    res.getString("dest_address"),
                    res.getString("dest_netmask"),
                    res.getString("source_address"),
                    res.getString("source_netmask"),
                    res.getString("start_port"),
                    res.getString("end_port"),
            };


            outgoingColumns = new String[]{
                    res.getString("inc"),
                    res.getString("no"),
                    res.getString("action"),
                    res.getString("protocol"),
                    res.getString("source_address"),
                    res.getString("source_netmask"),
                    res.getString("dest_address"),
                    res.getString("dest_netmask"),
                    res.getString("start_port"),
                    res.getString("end_port"),
            };

            initTableData();
        }

        /**
         * Builds one row per command, reading keys "1" up to commandMap_.size(), so the keys are
         * expected to run without gaps from "1".
         */
        private void initTableData() {

            if (filterPane.firewallType_ == IRouterManager.ADSL_FIREWALL_INCOMING_NODE_ID || filterPane.firewallType_ == IRouterManager.ISDN_FIREWALL_INCOMING_NODE_ID) {
                for (int i = 0; i < filterPane.commandMap_.size(); ++i) {
                    String fieldsVal = ((RouterUiCommand) filterPane.commandMap_.get(String.valueOf(i + 1))).getValue();

                    String[] newFields = filterPane.parseFirewallValues(fieldsVal);
                    Vector v = new Vector();

                    if (newFields == null || newFields.length <= 0) {
                        StringBuffer sbValue = new StringBuffer();
                        sbValue.append("NULL;"); 					// filter name
                        sbValue.append("0;"); 						// status
                        sbValue.append("0;");						// protocol
                        sbValue.append("0.0.0.0;");					// source address
                        sbValue.append("255.255.255.255;");			// source netmask
                        sbValue.append("0.0.0.0;");					// dest address
                        sbValue.append("255.255.255.255;");			// dest netmask
                        sbValue.append("0;");						// source port
                        sbValue.append("0;");						// dest port
                        sbValue.append("0;");						// tcp flag

                        newFields = filterPane.parseFirewallValues(sbValue.toString());
                    }

                    // inc column - boolean value
                    if (newFields[0].equalsIgnoreCase("NULL")) {
                        // A name of NULL, in any case, means the filter is not included, so the
                        // checkbox starts clear.
                        v.addElement(new Boolean(false));
                    } else {
                        v.addElement(new Boolean(true));
                    }


                    // number
                    v.addElement(String.valueOf(i + 1));

                    // Keeps the loaded name; getCommands writes "filter" plus the row index
                    // instead.
                    filterNames_.addElement(newFields[0]);

                    // Status "1" shows the block icon; any other value, including "0", shows
                    // allow.
                    if (newFields[1].equals("1")) {
                        v.addElement(filterPane.blockImage_);
                    } else {
                        v.addElement(filterPane.allowImage_);
                    }

                    // Maps the protocol key to display text; a key with no entry puts null in the
                    // cell.
                    v.addElement(filterPane.protocolValues_.get(newFields[2]));

                    // dest address and netmask
                    for (int j = 5; j < 7; ++j) {
                        v.addElement(newFields[j]);
                    }

                    // source address and netmask
                    for (int j = 3; j < 5; ++j) {
                        v.addElement(newFields[j]);
                    }

                    // Fields 7 and 8 are the start and end ports and become columns 8 and 9.
                    for (int j = 7; j <= 8; ++j) {
                        v.addElement(newFields[j]);
                    }

                    // The last field lands at index 10 as the TCP flag; for a ten-field value that
                    // is field 9.
                    v.addElement(newFields[newFields.length - 1]);

                    data_.addElement(v);
                }
            } else {
                for (int i = 0; i < filterPane.commandMap_.size(); ++i) {
                    String fieldsVal = ((RouterUiCommand) filterPane.commandMap_.get(String.valueOf(i + 1))).getValue();

                    String[] newFields = filterPane.parseFirewallValues(fieldsVal);
                    Vector v = new Vector();

                    if (newFields == null || newFields.length <= 0) {
                        StringBuffer sbValue = new StringBuffer();
                        sbValue.append("NULL;"); 					// filter name
                        sbValue.append("0;"); 						// status
                        sbValue.append("0;");						// protocol
                        sbValue.append("0.0.0.0;");					// source address
                        sbValue.append("255.255.255.255;");			// source netmask
                        sbValue.append("0.0.0.0;");					// dest address
                        sbValue.append("255.255.255.255;");			// dest netmask
                        sbValue.append("0;");						// source port
                        sbValue.append("0;");						// dest port
                        sbValue.append("0;");						// tcp flag

                        newFields = filterPane.parseFirewallValues(sbValue.toString());
                    }

                    // inc column - boolean value
                    if (newFields[0].equalsIgnoreCase("NULL")) {
                        v.addElement(new Boolean(false));
                    } else {
                        v.addElement(new Boolean(true));
                    }


                    // number
                    v.addElement(String.valueOf(i + 1));

                    filterNames_.addElement(newFields[0]);

                    if (newFields[1].equals("1")) {
                        v.addElement(filterPane.blockImage_);
                    } else {
                        v.addElement(filterPane.allowImage_);
                    }

                    v.addElement(filterPane.protocolValues_.get(newFields[2]));

                    // Copies fields 3 onward in stored order. With ten fields, the source pair
                    // lands at columns 4 and 5, the destination pair at 6 and 7, the ports at 8
                    // and 9, and the TCP flag at 10.
                    for (int j = 3; j < (newFields.length); ++j) {
                        v.addElement(newFields[j]);
                    }

                    v.addElement(newFields[newFields.length - 1]);

                    data_.addElement(v);
                }

            }
        }


        /**
         * The header depends on the type. getColumnCount reports the incoming array's length (10)
         * for both types, so the TCP flag at index 10 is not displayed.
         */
        public String getColumnName(int col) {
            if (filterPane.firewallType_ == IRouterManager.ADSL_FIREWALL_INCOMING_NODE_ID || filterPane.firewallType_ == IRouterManager.ISDN_FIREWALL_INCOMING_NODE_ID) {
                return incomingColumns[col];
            } else {
                return outgoingColumns[col];
            }

        }

        public int getColumnCount() {
            return incomingColumns.length;
        }

        public int getRowCount() {
            return data_.size();
        }

        /**
         * Takes the class from row 0, so column 0 reports Boolean. A null cell there falls back to
         * Object.
         */
        public Class getColumnClass(int c) {
            if (getValueAt(0, c) != null)
                return getValueAt(0, c).getClass();
            else
                return super.getColumnClass(c);
        }

        /**
         * Addresses cells by vector index; Vector.elementAt throws ArrayIndexOutOfBoundsException
         * past the stored elements.
         */
        public Object getValueAt(int row, int col) {
            return ((Vector) data_.elementAt(row)).elementAt(col);
        }


        /**
         * Column 0 is always editable and the number column never is. Every other column is
         * editable only while the row's include box is ticked.
         */
        public boolean isCellEditable(int row, int col) {

            // if it is not the first column and the include checkbox
            // is not checked
            if ((col != 0 && !((Boolean) getValueAt(row, 0)).booleanValue()) || col == 1)
                return false;
            return true;
        }

        /**
         * For incoming types only, protocol and end-port edits are checked first; the value,
         * possibly replaced, is then stored. Outgoing edits are stored as given.
         */
        public void setValueAt(Object value, int row, int col) {

            if (filterPane.firewallType_ == IRouterManager.ADSL_FIREWALL_INCOMING_NODE_ID || filterPane.firewallType_ == IRouterManager.ISDN_FIREWALL_INCOMING_NODE_ID) {
                if (col == filterPane.PROTOCOL_COLUMN_) {

                    ((Vector) data_.elementAt(row)).setElementAt("0", filterPane.TCP_FLAG_COL); //reset the value of tcp_flag field
                    // Any protocol change clears the TCP flag. It is set to "1" only when the new
                    // text is "tcp" in any case and the user answers yes, since OK_OPTION shares
                    // YES_OPTION's value.
                    if (((String) value).toLowerCase().equals("tcp")) {
                        if (JOptionPane.showConfirmDialog(filterPane.currentInstance_, filterPane.bundle_.getString("firewall_tcp_incoming_warning"), filterPane.bundle_.getString("firewall_tcp_incoming_warning_title"), JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
                            ((Vector) data_.elementAt(row)).setElementAt("1", filterPane.TCP_FLAG_COL);
                        }
                    }
                } else if (col == filterPane.DEST_PORT_COL) {
                    //Validate value for dest port
                    int startPort = Integer.parseInt((String) ((Vector) data_.elementAt(row)).elementAt(filterPane.SOURCE_PORT_COL));
                    // Reads the old start and end ports from the row before the edit; the old
                    // end's text is kept so it can be restored if the new value is rejected.
                    int endPort = Integer.parseInt((String) ((Vector) data_.elementAt(row)).elementAt(filterPane.DEST_PORT_COL));

                    Object errorValue = null;
                    String strValue = String.valueOf(endPort);

                    // An emptied cell is taken as port 0.
                    if (((String) value).equals("")) {
                        value = "0";
                    }
                    boolean validPort = true;
                    try {
                        endPort = Integer.parseInt((String) value);
                    } catch (NumberFormatException e) {
                        validPort = false;
                    }

                    // A non-numeric end port or one below the start port is rejected and the old
                    // value restored. Edits to the start port column are not checked here.
                    if (!validPort || endPort < startPort) {
                        // Example: start 30 and an entered end of "25" gives 25 < 30, so this
                        // message shows and the old end text is stored instead.
                        JOptionPane.showMessageDialog(filterPane.currentInstance_, "Invalid value -- please reenter the value.");
                        value = strValue;
                    } else if ((startPort <= 23 && endPort >= 23) || (startPort <= 67 && endPort >= 67)) {
                        // Example: start 20 and end "25" covers port 23, so the warning appears,
                        // but "25" is still stored.
                        JOptionPane.showMessageDialog(filterPane.currentInstance_, filterPane.bundle_.getString("firewall_source_dest_port_warning"));
                    }
                }
            }

            ((Vector) data_.elementAt(row)).setElementAt(value, col);
        }
    }

    // table cell renderer
    // shows the action icon
    static class FilterTableCellRenderer extends DefaultTableCellRenderer {
        /**
         * One label is reused for every cell, since the table uses a renderer's component only to
         * paint and does not keep it.
         */
        JLabel label;

        private final FirewallFilterPane filterPane;

        public FilterTableCellRenderer(FirewallFilterPane panel) {
            this.filterPane = panel;
            label = new JLabel();
        }


        /**
         * Shows the cell's icon, or no icon for any other value. No text is drawn, and the
         * selection and focus flags are ignored, so the action cell is not highlighted on the
         * selected row.
         */
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            if (value instanceof ImageIcon) {
                label.setIcon((ImageIcon) value);
            } else {
                label.setIcon(null);
            }

            return label;
        }
    }


}
