/*
 * Shows and edits the weekly time bands of either ADSL or ISDN as a table: four rows (On 1, Off 1,
 * On 2, Off 2) by day columns, each cell holding an h:mm time. The nested model reads each band's
 * value, in minutes, from the command map and formats it as h:mm. getCommands parses the cells
 * back, replaces bad hours, minutes or formats with defaults, and writes the minutes into the same
 * RouterUiCommand objects. Both directions walk the IRouterManager attribute array in the same
 * column-major order, so a given cell always maps to the same attribute. setCommands swaps in a
 * new map and rebuilds the table from it.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.ErrorEventListener;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.RouterUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class TimeBandsPane extends RouterPane implements IRouterPaneAction, ErrorEventListener {

    private ResourceBundle errorBundle_ = Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE);
    private JTable timeBandTable_;
    private JLabel lblTimeBand_;
    private JPanel jPanel3;
    private JScrollPane timeBandPane_;
    /**
     * Holds the node id passed to the constructor; it picks both the attribute array and the
     * label, and is returned by getNodeId.
     */
    private int currentTimeBandType_ = -1;
    private IRouterManager manager_ = null;
    private TimeBandTableModel timeBandTableModel_ = null;
    /**
     * Maps attribute-name strings to RouterUiCommand objects; the model reads values from it and
     * getCommands writes values back into it.
     */
    private HashMap commandMap_ = null;

    /**	Constructor for the TimeBandsPane object	*/
    public TimeBandsPane(IRouterManager manager, int currentNode, HashMap commands) {
        manager_ = manager;
        // Both fields must be set before initTimeBandsPane, because the model constructor reads
        // currentTimeBandType_ and commandMap_ straight from this pane.
        currentTimeBandType_ = currentNode;
        commandMap_ = commands;
        initComponents();
        // Registered before the table is built; errorOccurred only logs what it receives.
        ErrorHandler.registerErrorEventListener(this);
        initTimeBandsPane();
    }

    private void initComponents() { // GEN-BEGIN:initComponents
        jPanel3 = new JPanel();
        lblTimeBand_ = new JLabel();
        timeBandPane_ = new JScrollPane();
        timeBandTable_ = new JTable();
        setLayout(new BorderLayout());

        jPanel3.setLayout(new GridBagLayout());
        jPanel3.setBackground(new Color(255, 255, 255));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        jPanel3.add(lblTimeBand_, gridBagConstraints1);

        timeBandPane_.setPreferredSize(new Dimension(453, 403));
        // This 4x4 model and its titles are replaced as soon as initTimeBandsPane runs.
        timeBandTable_.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}},
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        timeBandTable_.setPreferredSize(new Dimension(300, 200));
        timeBandPane_.setViewportView(timeBandTable_);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridheight = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipady = 60;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 0.25d;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        jPanel3.add(timeBandPane_, gridBagConstraints1);
        add(jPanel3, BorderLayout.CENTER);
    } // GEN-END:initComponents

    private void initTimeBandsPane() {
        timeBandTableModel_ = new TimeBandTableModel(this);
        // A new JTable replaces the one from initComponents and is put into the scroll pane, so
        // the table sized there is no longer shown.
        timeBandTable_ = new JTable(timeBandTableModel_);
        timeBandPane_.setViewportView(timeBandTable_);
        ResourceBundle routerLabelBundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);

        // Any node id other than the ADSL one is labelled ISDN, and the same split chooses the
        // ISDN attribute array elsewhere.
        if (currentTimeBandType_ == IRouterManager.ADSL_TIME_BANDS_NODE_ID) {
            lblTimeBand_.setText(routerLabelBundle.getString("adsl"));
        } else {
            lblTimeBand_.setText(routerLabelBundle.getString("isdn"));
        }
    }

    public void cancel() {
        // Closes the window only when the manager's parent is a JDialog; otherwise cancel has no
        // effect.
        if (manager_.getRouterManagerParent() instanceof JDialog) {
            ((JDialog) manager_.getRouterManagerParent()).dispose();
        }
    }

    public HashMap getCommands() {
        // Ends an open edit so the text being typed is committed to the model before the cells are
        // read.
        if (timeBandTable_.isEditing()) {
            timeBandTable_.getCellEditor().stopCellEditing();
        }

        // Advances once per cell, columns outer and rows inner, so with four rows, cell (row 2,
        // column 3) uses attribute index (3-1)*4+2 = 10, the same index the model constructor
        // used.
        int count = 0;

        for (int col = 1; col < timeBandTableModel_.getColumnCount(); col++) {
            for (int row = 0; row < timeBandTableModel_.getRowCount(); row++) {
                String timeband = null;

                if (currentTimeBandType_ == IRouterManager.ADSL_TIME_BANDS_NODE_ID) {
                    timeband = IRouterManager.ALL_ADSL_TIME_BANDS_ATTRIBUTES[count++].toString();
                } else {
                    timeband = IRouterManager.ALL_ISDN_TIME_BANDS_ATTRIBUTES[count++].toString();
                }

                // The map must hold a command under every attribute name this walk reaches.
                RouterUiCommand cmd = (RouterUiCommand) commandMap_.get(timeband);
                String defaultVal = cmd.getDefaultValue();
                String sCurValue = (String) timeBandTableModel_.getValueAt(row, col);
                String hour = null;
                String minute = null;
                String time = null;
                int curInt = 0;

                // Splits at the first colon, so "17:30" gives hour "17" and minute "30".
                if (sCurValue.indexOf(":") >= 0) {
                    hour = sCurValue.substring(0, sCurValue.indexOf(":"));
                    minute = sCurValue.substring(sCurValue.indexOf(":") + 1);

                    int hourInt = 0;
                    boolean valid = false;

                    try {
                        curInt = Integer.parseInt(hour);
                        valid = true;
                    } catch (NumberFormatException e) {
                        // hour isn't a valid number
                        LogManager.error("TimeBandsPane.getCommand();Invalid format for hour value", e);
                    }

                    // Hours 0 to 24 are accepted. The message shows the hour text as it was
                    // entered.
                    if (!valid || (curInt < 0) || (curInt > 24)) {
                        // hour value not valid, fall back to the default hour
                        JOptionPane.showMessageDialog(this, hour + " : " + errorBundle_.getString("TimeBandsPane_invalidHourValue"));
                        // The default is in minutes, so 1020 gives hour "17"; a default below 60
                        // gives "0", which is padded to "00".
                        hour = String.valueOf(Integer.parseInt(defaultVal) / 60);

                        if (hour.equals("0")) {
                            hour = "00";
                        }

                        // The corrected text is written back so the table shows the value that
                        // will be sent.
                        timeBandTableModel_.setValueAt(hour + ":" + minute, row, col);
                        time = hour + ":" + minute;
                    }

                    boolean minuteValid = false;

                    // The hour is turned into minutes here; hour 24 gives 1440, which the minute
                    // check uses to reject any time after 24:00.
                    hourInt = Integer.parseInt(hour) * 60;

                    int minuteInt = 0;

                    try {
                        minuteInt = Integer.parseInt(minute);
                        minuteValid = true;
                    } catch (NumberFormatException e) {
                        // minute isn't a valid number
                        LogManager.error("TimeBandsPane.getCommand();Invalid format for minute value", e);
                    }

                    // Minutes 0 to 59 are accepted. At hour 24, only zero
                    // minutes pass. An invalid minute is replaced by "00".
                    if (!minuteValid || (minuteInt < 0) || (minuteInt > 59) || ((hourInt == 1440) && (minuteInt > 0))) {
                        // minute value not valid
                        JOptionPane.showMessageDialog(this, minute + " : " + errorBundle_.getString("TimeBandsPane_invalidMinuteValue"));
                        curInt = 0;
                        minute = new String("00");

                        timeBandTableModel_.setValueAt(hour + ":" + minute, row, col);
                        minuteInt = Integer.parseInt(minute);
                    }

                    // The value sent is the total in minutes: "17:30" gives 1020+30 = 1050, and
                    // "24:00" gives 1440.
                    time = String.valueOf(hourInt + minuteInt);
                } else {
                    // value sent to router must be in the format hh:mm
                    JOptionPane.showMessageDialog(this, "Invalid Time Band value : " + sCurValue + " , replacing with the default value.");

                    // A cell without a colon is rebuilt from the default minutes, so 65 becomes
                    // "1:05" and 0 becomes "00:00"; parsing that text back yields the default
                    // minutes again.
                    int iTemp = Integer.parseInt(cmd.getDefaultValue());

                    if (iTemp != 0) {
                        int iHour = iTemp / 60;
                        int iMin = iTemp % 60;

                        if (iMin < 10) {
                            sCurValue = iHour + ":0" + iMin;
                        } else {
                            sCurValue = iHour + ":" + iMin;
                        }
                    } else {
                        sCurValue = "00:00";
                    }

                    timeBandTableModel_.setValueAt(sCurValue, row, col);
                    hour = sCurValue.substring(0, sCurValue.indexOf(":"));
                    minute = sCurValue.substring(sCurValue.indexOf(":") + 1);
                    time = String.valueOf((Integer.parseInt(hour) * 60) + (Integer.parseInt(minute)));
                }

                // Changes the command object held in the map, so the map returned below is the
                // same map with updated values.
                cmd.setValue(time);
            } // end row
        } // end col

        // Redraws the table so every cell corrected above is shown.
        timeBandTableModel_.fireTableDataChanged();

        return commandMap_;
    }

    public int getNodeId() {
        return currentTimeBandType_;
    }

    public String getTitle() {
        return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("timebands");
    }

    public void refresh() {}

    public void save() {}

    public void send() {}

    public void errorOccurred(com.cylabex.ovida.framework.Error err) {
        LogManager.error("TimeBandsPane.errorOccurred();" + err.getDetail());
    }

    public void setCommands(HashMap commands) {
        // Rebuilding the model and table makes the cells show the values in the new map.
        commandMap_ = commands;
        initTimeBandsPane();
    }

    /** The TableModel for the TimeBandsPane table*/
    static class TimeBandTableModel extends AbstractTableModel {

        /**
         * The English day names set first are replaced by the bundle's comma-separated "days"
         * entry, so the number of names there decides the column count and how many attributes are
         * read.
         */
        private String[] tableColumns;
        private final String[] tableRows;

    /**	The model in which the data is stored in a vector. Each element of this vector is another vector containing all the elements for a table row.*/
        Vector data;
        private final TimeBandsPane owner;

        public TimeBandTableModel(TimeBandsPane pane) {
            owner = pane;

            tableColumns 	= new String[] {
					"Day", "Mon", "Tue",
					"Wed", "Thu", "Fri",
					"Sat", "Sun"
				};
            // These labels fill column 0 and fix the row count at four.
            tableRows	= new String[] {"On 1", "Off 1", "On 2", "Off 2"};
            data	= new Vector();

            // load the bundle
            ResourceBundle routerLabelBundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
            tableColumns	= Utilities.stringToStringArray(routerLabelBundle.getString("days"), ",");

            // build model with default data for table cells
            for (int row = 0; row < tableRows.length; row++) {
                Vector vector = new Vector();
                vector.addElement(tableRows[row]);

                for (int col = 1; col < tableColumns.length; col++) {
                    vector.addElement("0");
                }

                data.addElement(vector);
            }

            // now update model with proper values received from router
            int count = 0;

            // Walks the same column-major order as getCommands, so cell (row, col) is tied to
            // attribute index (col-1)*4+row.
            for (int col = 1; col < tableColumns.length; col++) {
                for (int row = 0; row < tableRows.length; row++) {
                    String timeband = null;

                    if (pane.currentTimeBandType_ == IRouterManager.ADSL_TIME_BANDS_NODE_ID) {
                        timeband = IRouterManager.ALL_ADSL_TIME_BANDS_ATTRIBUTES[count++].toString();
                    } else {
                        timeband = IRouterManager.ALL_ISDN_TIME_BANDS_ATTRIBUTES[count++].toString();
                    }

                    RouterUiCommand cmd = (RouterUiCommand) pane.commandMap_.get(timeband);

                    // The value is in minutes. 1020 becomes "17:00", 65 becomes
                    // "1:05", and only 0 becomes "00:00".
                    int minutes = Integer.parseInt(cmd.getValue());
                    String time = null;

                    if (minutes != 0) {
                        int hours = minutes / 60;
                        int mins = minutes % 60;

                        if (mins < 10) {
                            time = hours + ":0" + mins;
                        } else {
                            time = hours + ":" + mins;
                        }
                    } else {
                        time = "00:00";
                    }

                    ((Vector) data.elementAt(row)).setElementAt(time, col);
                }
            }
        }

        public String getColumnName(int col) {
            return tableColumns[col];
        }

        public int getColumnCount() {
            return tableColumns.length;
        }

        public int getRowCount() {
            return tableRows.length;
        }

        public Object getValueAt(int row, int col) {
            // Column 0 returns the row label, and the other columns return the time text.
            return ((Vector) data.elementAt(row)).elementAt(col);
        }

        public boolean isCellEditable(int row, int col) {
            // every cell is editable except the row label column
            if (col == 0) {
                return false;
            }

            return true;
        }

        public void setValueAt(Object value, int row, int col) {
            ((Vector) data.elementAt(row)).setElementAt(value, col);
        }
    } // end TimeBandTableModel
} // end TimeBandsPane
