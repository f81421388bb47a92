/*
 * Displays per-phone health counters read from the system as a grid of extension names and
 * coloured state labels, refreshed every three seconds by a Swing Timer. The constructor registers
 * the panel for UI events, builds the table from an inner table model and renderer, does a first
 * read, and starts the timer. Each timer tick re-reads the counters through the DiagnosticModel
 * and pushes them into the table model. panelActive and a Connected event send an "ssd:03:" debug
 * command chosen by connection type before restarting the timer. Disconnected, panelInactive and
 * panelClosing stop the timer, and panelClosing also unregisters the listener. The table model
 * parses the hex counters into GOOD, INTER or POTS types, and the renderer colours each cell by
 * that type.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.comms.ConnectionManager;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DebugCommandHandler;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.PanelInactiveListener;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.models.DiagnosticTestsTableModel;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.OvidaColors;
import com.cylabex.ovida.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * SystemPhoneHealth shows the user a table of the phone health values read
 * from the system, with each phone coloured according to its state.
 */
public class SystemPhoneHealth extends JPanel implements ActionListener, PanelInactiveListener, UiEventListener {
    private CpeEquipment cpeEquipment_;
    private DiagnosticModel diagModel_;
    private String[] counterList_;
    private JTable displayTable_;
    private DiagnosticTestsTableModel diagnosticTestsTableModel_;
    /**
     * The bundle is also read by the table model's constructor, so it must be set before that
     * model is created.
     */
    private ResourceBundle bundle_;
    private JTabbedPane parent_;
    /**
     * One timer drives every refresh; the lifecycle methods and connection events start and stop
     * it.
     */
    private Timer timer_;

    public SystemPhoneHealth(DiagnosticModel diagModel, CpeEquipment cpe) {
        super();

        cpeEquipment_ = cpe;

        bundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);

        // Colours are initialised before the getColor calls below and in the renderer.
        OvidaColors.initialise();

        // getInstance is called for its effect before the static ovidaUi field is read; its return
        // value is not used.
        OvidaActionContainer.getInstance();
        OvidaActionContainer.ovidaUi.registerUiEventListener(this);

        String localiseName = bundle_.getString("systemPhoneHealth");

        if (localiseName != null)
            setName(localiseName);
        else
            setName("System Phone Health");

        // this is the diagnostic model used to grab the info
        diagModel_ = diagModel;

        // The model needs this panel for its inner PhoneHealthValue instances and for the bundle,
        // and the CPE equipment for extension names.
        SystemPhoneHealthTableModel systemPhoneHealthTableModel = new SystemPhoneHealthTableModel(this, cpe);
        displayTable_ = new JTable(systemPhoneHealthTableModel);
        displayTable_.setGridColor(OvidaColors.getColor("background_grey"));
        displayTable_.setBackground(OvidaColors.getColor("background_grey"));
        // Automatic resizing is turned off so the fixed 80-pixel preferred widths set below are
        // kept.
        displayTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        Enumeration columns = displayTable_.getColumnModel().getColumns();

        while (columns.hasMoreElements()) {
            ((TableColumn) columns.nextElement()).setPreferredWidth(80);
        }

        // The column enumeration is fetched again because the first loop used up the previous one.
        columns = displayTable_.getColumnModel().getColumns();

        while (columns.hasMoreElements()) {
            ((TableColumn) columns.nextElement()).setCellRenderer(new PhoneHealthRenderer(this));
        }

        // No header row is shown, because the model provides extension names in its own rows.
        displayTable_.setTableHeader(null);

        //need to grab info from the the model of the phone health information
        counterList_ = diagModel_.getPhoneHealthCounters();

        setLayout(new BorderLayout());
        add(displayTable_, BorderLayout.CENTER);

        // A null read leaves the model with the defaults from its constructor, so every phone
        // shows as good.
        if (counterList_ != null) {
            systemPhoneHealthTableModel.update(counterList_);
        } else {
            LogManager.error("Failed to read phone status from system.");
        }

        // The timer period is 3000 ms, and because this is a Swing Timer, actionPerformed runs on
        // the event thread.
        int every3seconds = 3 * 1000;
        timer_ = new javax.swing.Timer(every3seconds, this);
        timer_.start();

    }//ocnstructor


    public void actionPerformed(ActionEvent e) {

        LogManager.debug("SystemPhoneHealth::Timer fired");

        // The counter list is re-read on each tick, and a null result keeps the previous table
        // contents.
        counterList_ = diagModel_.getPhoneHealthCounters();

        if (counterList_ != null) {

            SystemPhoneHealthTableModel systemPhoneHealthTableModel = (SystemPhoneHealthTableModel) displayTable_.getModel();
            systemPhoneHealthTableModel.update(counterList_);
            // All rows are reported as updated so the table repaints every cell from the new
            // values.
            systemPhoneHealthTableModel.fireTableRowsUpdated(0, systemPhoneHealthTableModel.getRowCount() - 1);
        } else {
            LogManager.error("Failed to read phone status from system.");
        }
    }

    public void panelClosing() {

        LogManager.debug("closing systemphone health panel. stoppoing timer.");

        OvidaActionContainer.getInstance();
        // The panel stops receiving UI events, so later Connected events cannot restart the timer.
        OvidaActionContainer.ovidaUi.unRegisterUiEventListener(this);
        timer_.stop();
    }

    /*
        Sets the stream service data for stream 3 on the system and then
        starts the update timer

        it will be updated every 3 seconds by a timer.
    */
    public void panelActive() {

        // The debug command handler gets a 20-second timeout.
        int timeout = 20 * 1000;

        UserSession usersession = OvidaActionContainer.ovidaUi.getUsersession();

        // Without a connection, no command is sent and the timer is not restarted.
        if (usersession.isConnected()) {

            ConnectionManager conmanager = usersession.getConnectionManager();

            LogManager.debug("SystemPhoneHealth::panelActive() Grabbing stream 3 and starting update timer");

            // Each connection type maps to its own byte for the command suffix; any other type
            // leaves the suffix empty, so the command is just "ssd:03:".
            int connectionType = conmanager.getCurrentConnectionType();
            String temp = "";

            if (connectionType == ConnectionManager.V24_CONNECTION) {
                temp = Utilities.transformByte((byte) 3);
            } else if (connectionType == ConnectionManager.ISDN_CONNECTION) {
                temp = Utilities.transformByte((byte) 1);
            } else if (connectionType == ConnectionManager.PSTN_CONNECTION) {
                temp = Utilities.transformByte((byte) 11);
            }

            StringBuffer buf = new StringBuffer();
            buf.append("ssd:03:");
            buf.append(temp);

            // Send cmd to set stream service data to diag debug stream
            DebugUiCommand ssdCmd = new DebugUiCommand(buf.toString());
            // The command goes through the debug APE at index 0 of the session's communications
            // stack.
            DebugCommandHandler ssdCmdHandler = new DebugCommandHandler(usersession.getCommunicationsStack().getDebugApe((byte) 0), timeout);
            ssdCmdHandler.sendCommand(ssdCmd);

            // The timer is started only after the command has been sent.
            timer_.start();
        }//connected
    }

    public void panelInactive() {
        LogManager.debug("SystemPhoneHealth::panelInactive() stopping update timer");
        timer_.stop();
    }

    /**
     * Disconnected stops polling, and Connected re-sends the stream command; polling then restarts
     * only when the tab is open.
     */
    public void eventOccurred(UiEvent event) {

        if (event.getDescription().equals("Disconnected")) {
            timer_.stop();

        } else if (event.getDescription().equals("Connected")) {

            //send the magic message, then check if this tab is open. if is, then runs timer
            int timeout = 20 * 1000; // 20 seconds

            UserSession usersession = OvidaActionContainer.ovidaUi.getUsersession();
            ConnectionManager conmanager = usersession.getConnectionManager();

            // This builds the same command as panelActive, but without the isConnected check,
            // since the event itself reports the connection.
            int connectionType = conmanager.getCurrentConnectionType();
            String temp = "";

            if (connectionType == ConnectionManager.V24_CONNECTION) {
                temp = Utilities.transformByte((byte) 3);
            } else if (connectionType == ConnectionManager.ISDN_CONNECTION) {
                temp = Utilities.transformByte((byte) 1);
            } else if (connectionType == ConnectionManager.PSTN_CONNECTION) {
                temp = Utilities.transformByte((byte) 11);
            }

            StringBuffer buf = new StringBuffer();
            buf.append("ssd:03:");
            buf.append(temp);

            // Send cmd to set stream service data to diag debug stream
            DebugUiCommand ssdCmd = new DebugUiCommand(buf.toString());
            DebugCommandHandler ssdCmdHandler = new DebugCommandHandler(usersession.getCommunicationsStack().getDebugApe((byte) 0), timeout);
            ssdCmdHandler.sendCommand(ssdCmd);

            // Polling is not resumed while the tab is hidden; panelActive starts it later.
            if (OvidaActionContainer.ovidaUi.checkTabOpen(this)) {

                LogManager.debug("SystemphoneHealth::eventOccured() Connected event received and tab is in focus, restarting timer");
                timer_.start();
            } else {
                LogManager.debug("SystemphoneHealth::eventOccured() Connected event received but tab is not in focus, doing nothing");
            }
        }
    }

    /*
        ** OTHER is coloured background grey, so should be invisible, as the table background is this colour
    */
    public static final int OTHER = 0;
    /**
     * The types the table model passes for good, intermittent and POTS. Type 0, OTHER, is used
     * for names and blank cells.
     */
    public static final int GOOD = 1;
    /**
     * INTER and POTS select the intermittent and no-response foreground colours in the renderer.
     */
    public static final int INTER = 2;
    public static final int POTS = 3;

    /**
     * This is a non-static inner class, so the static model creates instances through owner.new.
     */
    private class PhoneHealthValue {
        public String displayValue_;
        public int type_;

        public PhoneHealthValue(String displayValue, int type) {
            displayValue_ = displayValue;
            type_ = type;
        }

    }

    /**
     * One renderer is created per column, and each reuses its single label for every cell it
     * paints.
     */
    private static class PhoneHealthRenderer extends JLabel implements TableCellRenderer {
        private final SystemPhoneHealth owner;

        public PhoneHealthRenderer(final SystemPhoneHealth owner) {
            this.owner = owner;
            // A JLabel is not opaque by default, so this is needed for setBackground to show.
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // Every model value is a PhoneHealthValue, so this cast holds for all cells.
            PhoneHealthValue v = (PhoneHealthValue) value;

            setText(v.displayValue_);

            switch (v.type_) {
                //grey
                case OTHER:
                    setBackground(OvidaColors.getColor("background_grey"));
                    setForeground(Color.black);
                    break;
                case GOOD:
                    setForeground(OvidaColors.getColor("phone_good"));
                    setBackground(Color.white);
                    break;
                case INTER:
                    setForeground(OvidaColors.getColor("phone_intermittent"));
                    setBackground(Color.white);
                    break;
               case POTS:
                    setForeground(OvidaColors.getColor("phone_no_response"));
                    setBackground(Color.white);

                    break;
                // Unknown types are painted the same way as OTHER.
                default:
                    setBackground(OvidaColors.getColor("background_grey"));
                    setForeground(Color.black);
            }

            return this;
        }
    }

    /**
     * The model lays out phones in blocks of three rows across eight columns. In each block, the
     * first row holds extension names, the second row health labels, and the third row is blank.
     */
    private static class SystemPhoneHealthTableModel extends AbstractTableModel {
        private final int COLUMNS = 8;
        private final int ROWS = 10;
        /**
         * These String fields are the displayed labels, and they hide the outer int constants, so
         * the int types are written here as SystemPhoneHealth.GOOD and so on.
         */
        public String GOOD = "GOOD";
        public String INTERMITTENT = "INTERMITTENT";
        public String POTS_OR_NO_RESPONSE = "POTS/NO RESPONSE";

        /**
         * These three arrays are parallel, indexed by phone, and update replaces them at the
         * length of the incoming counter list.
         */
        private String[] extensionNames_ = new String[com.cylabex.ovida.framework.CpeEquipment.MAX_WIRED_PHONE_COUNT];

        //values get mapped to a text label describing it's state
        private PhoneHealthValue[] phoneHealthValues_ = new PhoneHealthValue[com.cylabex.ovida.framework.CpeEquipment.MAX_WIRED_PHONE_COUNT];
        //raw counter values reported by the system
        private int[] healthValues_ = new int[com.cylabex.ovida.framework.CpeEquipment.MAX_WIRED_PHONE_COUNT];

        //values at or above GOOD_VALUE count as good, POTS_VALUE means a POTS
        //  phone or no response, anything between is intermittent
        private final int GOOD_VALUE = 47;
        /**
         * Only a raw value of exactly 0 counts as POTS or no response; for example, 0x2F is 47 and
         * counts as good, while 0x1A is 26 and counts as intermittent.
         */
        private final int POTS_VALUE = 0;

        private final SystemPhoneHealth owner;

        public SystemPhoneHealthTableModel(final SystemPhoneHealth owner, CpeEquipment cpe) {
            super();

            this.owner = owner;

            //default the value to GOOD
            for (int i = 0; i < phoneHealthValues_.length; i++) {
                // Before the first update, every phone is good with a raw value of 50, and its
                // name is its 1-based position.
                phoneHealthValues_[i] = owner.new PhoneHealthValue(GOOD, SystemPhoneHealth.GOOD);
                healthValues_[i] = GOOD_VALUE + 3;
                extensionNames_[i] = "" + (i + 1);
            }

            //this section attempts to grab values from the localised resources
            String localiseGood = null, localiseInter = null, localiseNoResponse = null;

            // ResourceBundle.getString throws when a key is missing, so each lookup is wrapped and
            // the English default is kept on failure.
            try {
                localiseGood = owner.bundle_.getString("good");
            } catch (Exception e) {
                LogManager.error("resouce Not found", e);
            }
            if (localiseGood != null)
                GOOD = localiseGood;

            try {
                localiseInter = owner.bundle_.getString("intermittent");
            } catch (Exception e) {
                LogManager.error("resouce Not found", e);
            }
            if (localiseInter != null)
                INTERMITTENT = localiseInter;

            try {
                localiseNoResponse = owner.bundle_.getString("noresponse");
            } catch (Exception e) {
                LogManager.error("resouce Not found", e);
            }
            if (localiseNoResponse != null)
                POTS_OR_NO_RESPONSE = localiseNoResponse;

            // The array returned by the CPE replaces the numbered default names.
            extensionNames_ = cpe.getCurrentExtensionNames(extensionNames_);

        }//constructor


        public int getColumnCount() {
            return COLUMNS;
        }

        /**
         * The row count rounds the phone count up to whole rows of eight, then multiplies by
         * three; for example, 20 phones give 3 blocks, which is 9 rows.
         */
        public int getRowCount() {
            return ((healthValues_.length + COLUMNS - 1) / COLUMNS) * 3;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * A null list is logged and leaves all current values in place.
         */
        public void update(String[] healthValues) {

            if (healthValues == null) {
                LogManager.error("SystemPhoneHealth.update;healthValues is null");
                return;
            }

            healthValues_ = new int[healthValues.length];
            phoneHealthValues_ = new SystemPhoneHealth.PhoneHealthValue[healthValues.length];
            extensionNames_ = new String[healthValues.length];

            //values being reported from the maestro are in hex
            for (int i = 0; i < healthValues.length; i++) {
                try {
                    // Counters are hex strings. An entry that fails to parse keeps the int default
                    // of 0, so it is classed as POTS below and its name stays null until the CPE
                    // names are applied.
                    healthValues_[i] = Integer.parseInt(healthValues[i], 16);
                    extensionNames_[i] = "" + (i + 1);
                } catch (NumberFormatException nfe) {
                    LogManager.error("could not parse integer value " + healthValues[i]);
                }
            }//for

            //now need to map the existing stuff to the PhoneHealthValue map
            for (int i = 0; i < healthValues_.length; i++) {

                // Values of 47 or more are good, non-zero values below 47 are intermittent, and 0
                // is POTS.
                if (healthValues_[i] >= GOOD_VALUE) {
                    phoneHealthValues_[i] = owner.new PhoneHealthValue(GOOD, SystemPhoneHealth.GOOD);
                } else if (healthValues_[i] != POTS_VALUE) {
                    phoneHealthValues_[i] = owner.new PhoneHealthValue(INTERMITTENT, SystemPhoneHealth.INTER);
                } else {
                    phoneHealthValues_[i] = owner.new PhoneHealthValue(POTS_OR_NO_RESPONSE, SystemPhoneHealth.POTS);
                }

            }

            // Extension names are refreshed from the CPE on every update, overwriting the numbered
            // names set above.
            extensionNames_ = owner.cpeEquipment_.getCurrentExtensionNames(extensionNames_);

        }


        public Object getValueAt(int row, int col) {

            // A cell maps to phone index (row / 3) * 8 + col; for example, row 4, column 2 gives
            // index 10, and because row % 3 is 1 that cell shows phone 11's health label.
            Object value = null;

            //index into healthValues_
            int index = (row / 3) * COLUMNS + col;

            //prevent going over the real number of phones
            if (index >= com.cylabex.ovida.framework.CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION) {
                // Positions at or beyond LAST_LOGICAL_WIRED_EXTENSION are drawn blank in the
                // background colour.
                value = owner.new PhoneHealthValue("", SystemPhoneHealth.OTHER);
            } else {
                //ext number displayed first
                if (row % 3 == 0) {
                    value = owner.new PhoneHealthValue(extensionNames_[index], SystemPhoneHealth.OTHER);
                } else if (row % 3 == 1) {
                    // The stored value object is returned directly, so its type selects the
                    // renderer colour.
                    value = phoneHealthValues_[index];
                } else {
                    value = owner.new PhoneHealthValue("", SystemPhoneHealth.OTHER);
                }
            }


            return value;
        }
    }

}
