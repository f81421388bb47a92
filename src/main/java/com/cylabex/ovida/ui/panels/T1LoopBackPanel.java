/*
 * Shows a Swing panel for T1 line diagnostics with two functions: busying out all channels, and
 * running a timed loopback test whose four result flags are shown in a results grid. A 5-second
 * Swing timer runs UpdateTimerAction, which stops the timer, polls the busy and loopback states on
 * a background thread, updates the labels and buttons on the Swing thread, and restarts the timer
 * only while panelClosed_ is false and the session is connected. StartLoopBackAction and
 * BusyLinesAction send commands to diagModel_ on their own threads and post label changes back
 * through SwingUtilities.invokeLater. Connection events and tab activation start or stop the timer
 * and set panelClosed_.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.framework.T1LoopbackResults;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.PanelInactiveListener;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

/**
 *  A T1Loop back panel
 */
public class T1LoopBackPanel extends JPanel implements UiEventListener, PanelInactiveListener {
    /**  The diagnostics model to interact with */
    DiagnosticModel diagModel_;

    /**  Selection of referrential T1 Loop Patterns */
    private final String []LOOP_PATTERNS = {
            "All Ones", "All Zeros", "QRSS", "T1-DALY", "1 in 7", "3 in 24"};

    //Pattern codes sent to the device, indexed in parallel with LOOP_PATTERNS
    final int []LOOP_PATTERN_CODES = {0x0, 0x1, 0x2, 0x3, 0x5, 0x6};
    /**  The options for the remote local loopback */
    final String []LOOP_TYPES = {
            "Local Transceiver", "Local Digital", "Remote Transceiver", "Remote Digital"};

    //This is the loop duration to be used in minutes
    private final String LOOP_DURATION = "5";

    /**
     * Busy button captions: "Deactivate" is shown while the device reports a nonzero busy state,
     * so the next click sends a make-busy of false; "Activate" is shown otherwise.
     */
    private final String BUSY_BTN_DISABLE_TEXT = "Deactivate";
    private final String BUSY_BTN_ENABLE_TEXT = "Activate";

    /**  My UI elements */
    private ComboBoxModel loopTypeModel_;
    /**
     * Built from LOOP_PATTERNS in initValues; the selected index is also used to look up
     * LOOP_PATTERN_CODES, so choosing "1 in 7" at index 4 sends code 0x5.
     */
    private ComboBoxModel loopPatternModel_;

    /**
     * True means the next busy-button click requests make-busy. Both the poll and BusyLinesAction
     * rewrite it on the Swing thread.
     */
    boolean busyBtnEnable_ = true;

    /**  Last known busy and loopback states */
    int busy_ = 0;
    /**
     * Written by the poll thread before its Swing runnable reads it; a value of zero is treated as
     * "not in loopback" and re-enables the buttons.
     */
    int loop_ = 0;

    /**  Boolean for tracking closed state */
    boolean panelClosed_ = false;

    /**  My update timer */
    Timer updateTimer_;

    /**
     * Created in initComponents, given its text and red color in initValues, and hidden until the
     * first poll decides its visibility.
     */
    JLabel warningLbl_;

    /** This method constructs the panel and stores off the diagnosticModel
     * 	@param diagModel The diagnosticModel
     */
    public T1LoopBackPanel(DiagnosticModel diagModel){
        // The components must exist before initValues installs the models, and the listeners are
        // attached only after both steps.
        diagModel_ = diagModel;
        this.setName(OvidaActionContainer.getInstance().t1LoopBackAction_.getName());
        initComponents();
        initValues();
        // Connected and Disconnected events then reach eventOccurred; panelClosing removes this
        // registration.
        OvidaActionContainer.ovidaUi.registerUiEventListener(this);
        busyBtn_.addActionListener( new BusyLinesAction() );
        loopBtn_.addActionListener(new StartLoopBackAction() );
        loopType_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The combo index is converted to a loop type. Local types 1 and 2 enable the
                // pattern combo and darken the result captions. Remote types grey them out,
                // because a remote start sends no pattern and yields no results.
                if (isLocal(convertLoopType(loopType_.getSelectedIndex() ) ) )
                {
                    loopPattern_.setEnabled(true);
                    jLabel7.setForeground(Color.BLACK);
                    jLabel9.setForeground(Color.BLACK);
                    jLabel11.setForeground(Color.BLACK);
                    jLabel13.setForeground(Color.BLACK);
                }
                else
                {
                    loopPattern_.setEnabled(false);
                    jLabel7.setForeground(Color.GRAY);
                    jLabel9.setForeground(Color.GRAY);
                    jLabel11.setForeground(Color.GRAY);
                    jLabel13.setForeground(Color.GRAY);
                }
            }
        });

        // The same listener instance serves both the timer and the immediate poll below.
        ActionListener listener = new UpdateTimerAction();

        // The 5000 ms value serves as both the initial and the repeat delay. The timer starts out
        // stopped, and each poll stops it and restarts it only after finishing, so polls do not
        // overlap.
        updateTimer_ = new Timer(5000, listener);

        // When already connected, one poll runs right away with a null event, which the action
        // ignores. That poll's final step starts the timer.
        if(OvidaActionContainer.ovidaUi.getUsersession().isConnected() )
            listener.actionPerformed(null);
    }

    /**
     * Replaces the placeholder texts set by initComponents, installs the two combo models, and
     * prepares the hidden warning label; it must run after initComponents.
     */
    private void initValues()
    {
        busyValue_.setText("");
        loopValue_.setText("");

        loopTypeModel_ = new DefaultComboBoxModel(LOOP_TYPES);
        loopType_.setModel(loopTypeModel_);

        loopPatternModel_ = new DefaultComboBoxModel(LOOP_PATTERNS);
        loopPattern_.setModel(loopPatternModel_);

        // Overrides the "30" set in initComponents, so the field opens at 5 minutes.
        loopDuration_.setText(LOOP_DURATION);

        syncLossValue_.setText("");
        bitErrorValue_.setText("");
        errCountValue_.setText("");
        bitCountValue_.setText("");
        warningLbl_.setText("Warning - calls in progress will be cut off when Loopback is selected.");
        warningLbl_.setForeground(Color.RED);
        warningLbl_.setVisible(false);
    }
    /**
     * True only for types 1 and 2. After convertLoopType these are combo indices 0 and 1 ("Local
     * Transceiver", "Local Digital"); types 3 and 4 are remote.
     */
    static boolean isLocal(int type){
        return (type == 1) ||
        (type == 2);
    }
    /** Converts the selected combo box index to the loopType value sent to the device.
     * @param selectedIndex The selected index for conversion to a valid loopType
     * @return   The value that should be sent for the loopType
     */
    static int convertLoopType(int selectedIndex)
    {
        // The device's loop types start at 1, so combo index 2 ("Remote Transceiver") becomes type
        // 3.
        return selectedIndex + 1;
    }

    /**  This method enables/disables components */
    final void setComponentsEnabled(boolean enable)
    {
        // Only the two action buttons are toggled; the combo boxes and the duration field stay
        // editable.
        busyBtn_.setEnabled(enable);
        loopBtn_.setEnabled(enable);
    }

    /** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {
        // Every component is created before any layout code runs, because the layout blocks and
        // initValues both refer to these fields.
        jPanel1 = new JPanel();
        busyLbl_ = new JLabel();
        busyValue_ = new JLabel();
        busyBtn_ = new JButton();
        loopLbl_ = new JLabel();
        loopType_ = new JComboBox();
        loopPattern_ = new JComboBox();
        jLabel4 = new JLabel();
        loopDuration_ = new JTextField();
        loopBtn_ = new JButton();
        jLabel5 = new JLabel();
        loopValue_ = new JLabel();
        resultPanel_ = new JPanel();
        jLabel7 = new JLabel();
        syncLossValue_ = new JLabel();
        jLabel9 = new JLabel();
        bitErrorValue_ = new JLabel();
        jLabel11 = new JLabel();
        errCountValue_ = new JLabel();
        jLabel13 = new JLabel();
        bitCountValue_ = new JLabel();
        spacerLbl_ = new JLabel();
        warningLbl_ = new JLabel();

        //======== this ========
        setLayout(new BorderLayout());

        //======== jPanel1 ========
        {
            // Grid rows: 0 holds the busy controls, 1 a spacer, 2 the loopback controls, 3 the
            // loopback status, and 4 the results panel.
            jPanel1.setLayout(new GridBagLayout());

            //---- busyLbl_ ----
            busyLbl_.setText("Busy All Channels:");
            // With default RELATIVE coordinates and being the first component added, the label
            // lands at column 0, row 0.
            GridBagConstraints gbc_busyLbl_ = new GridBagConstraints();
            gbc_busyLbl_.insets = new Insets(0, 0, 0, 10);
            gbc_busyLbl_.anchor = GridBagConstraints.EAST;
            jPanel1.add(busyLbl_, gbc_busyLbl_);

            //---- spacerLbl_ ----
            spacerLbl_.setText(" ");
            GridBagConstraints gbc_spacerLbl_ = new GridBagConstraints();
            gbc_spacerLbl_.gridx = 1;
            gbc_spacerLbl_.gridy = 1;
            // Spans columns 1 to 6 so the blank row separates the busy and loopback rows across
            // the full width.
            gbc_spacerLbl_.gridwidth = 6;
            gbc_spacerLbl_.fill = GridBagConstraints.HORIZONTAL;
            gbc_spacerLbl_.insets = new Insets(10, 0, 10, 0);
            gbc_spacerLbl_.anchor = GridBagConstraints.WEST;
            jPanel1.add(spacerLbl_, gbc_spacerLbl_);

            //---- busyBtn_ ----
            busyBtn_.setText("Activate");
            GridBagConstraints gbc_busyBtn_ = new GridBagConstraints();
            gbc_busyBtn_.gridx = 1;
            gbc_busyBtn_.gridy = 0;
            gbc_busyBtn_.anchor = GridBagConstraints.WEST;
            jPanel1.add(busyBtn_, gbc_busyBtn_);

            //---- busyValue_ ----
            busyValue_.setText("Inactive");
            GridBagConstraints gbc_busyValue_ = new GridBagConstraints();
            gbc_busyValue_.gridx = 2;
            gbc_busyValue_.gridy = 0;
            gbc_busyValue_.insets = new Insets(0, 10, 0, 10);
            // The status text spans columns 2 to 5 beside the button.
            gbc_busyValue_.gridwidth = 4;
            gbc_busyValue_.anchor = GridBagConstraints.WEST;
            jPanel1.add(busyValue_, gbc_busyValue_);

            //---- loopLbl_ ----
            loopLbl_.setText("Loopback:");
            GridBagConstraints gbc_loopLbl_ = new GridBagConstraints();
            gbc_loopLbl_.gridx = 0;
            gbc_loopLbl_.gridy = 2;
            gbc_loopLbl_.insets = new Insets(0, 0, 0, 10);
            gbc_loopLbl_.anchor = GridBagConstraints.EAST;
            jPanel1.add(loopLbl_, gbc_loopLbl_);

            //---- loopType_ ----
            GridBagConstraints gbc_loopType_ = new GridBagConstraints();
            gbc_loopType_.gridx = 1;
            gbc_loopType_.gridy = 2;
            gbc_loopType_.fill = GridBagConstraints.HORIZONTAL;
            gbc_loopType_.anchor = GridBagConstraints.WEST;
            jPanel1.add(loopType_, gbc_loopType_);

            //---- loopPattern_ ----
            GridBagConstraints gbc_loopPattern_ = new GridBagConstraints();
            gbc_loopPattern_.gridx = 2;
            gbc_loopPattern_.gridy = 2;
            gbc_loopPattern_.fill = GridBagConstraints.HORIZONTAL;
            gbc_loopPattern_.insets = new Insets(0, 5, 0, 0);
            jPanel1.add(loopPattern_, gbc_loopPattern_);

            //---- jLabel4 ----
            jLabel4.setText("for");
            GridBagConstraints gbc_jLabel4 = new GridBagConstraints();
            gbc_jLabel4.gridx = 3;
            gbc_jLabel4.gridy = 2;
            gbc_jLabel4.insets = new Insets(0, 5, 0, 0);
            jPanel1.add(jLabel4, gbc_jLabel4);

            //---- loopDuration_ ----
            loopDuration_.setColumns(4);
            // This "30" is a placeholder that initValues replaces with LOOP_DURATION.
            loopDuration_.setText("30");
            GridBagConstraints gbc_loopDuration_ = new GridBagConstraints();
            gbc_loopDuration_.gridx = 4;
            gbc_loopDuration_.gridy = 2;
            gbc_loopDuration_.insets = new Insets(0, 5, 0, 0);
            jPanel1.add(loopDuration_, gbc_loopDuration_);

            //---- loopBtn_ ----
            loopBtn_.setText("Start");
            GridBagConstraints gbc_loopBtn_ = new GridBagConstraints();
            // The Start button sits in column 6 after the "minutes." label in column 5, even
            // though it is added first.
            gbc_loopBtn_.gridx = 6;
            gbc_loopBtn_.gridy = 2;
            gbc_loopBtn_.insets = new Insets(0, 15, 0, 0);
            jPanel1.add(loopBtn_, gbc_loopBtn_);

            //---- jLabel5 ----
            jLabel5.setText("minutes.");
            GridBagConstraints gbc_jLabel5 = new GridBagConstraints();
            gbc_jLabel5.gridx = 5;
            gbc_jLabel5.gridy = 2;
            gbc_jLabel5.insets = new Insets(0, 5, 0, 0);
            jPanel1.add(jLabel5, gbc_jLabel5);

            //---- loopValue_ ----
            loopValue_.setText("Disabled");
            GridBagConstraints gbc_loopValue_ = new GridBagConstraints();
            gbc_loopValue_.gridx = 1;
            gbc_loopValue_.gridy = 3;
            gbc_loopValue_.gridwidth = 6;
            gbc_loopValue_.fill = GridBagConstraints.HORIZONTAL;
            gbc_loopValue_.insets = new Insets(10, 0, 10, 0);
            gbc_loopValue_.anchor = GridBagConstraints.WEST;
            jPanel1.add(loopValue_, gbc_loopValue_);

            //======== resultPanel_ ========
            {
                // A nested grid holding four caption/value rows, one per loopback result flag.
                resultPanel_.setLayout(new GridBagLayout());
                resultPanel_.setBorder(new TitledBorder("Loopback Results"));
                resultPanel_.setName("Loopback Results");

                //---- jLabel7 ----
                jLabel7.setText("Receive Sync Loss:");
                // Left at the default RELATIVE position, it becomes row 0, column 0. The column's
                // share of extra width follows its largest weightx, 0.3 from the other rows,
                // against 0.7 for the value column.
                GridBagConstraints gbc_jLabel7 = new GridBagConstraints();
                gbc_jLabel7.insets = new Insets(5, 5, 5, 5);
                gbc_jLabel7.anchor = GridBagConstraints.EAST;
                gbc_jLabel7.weightx = 0.1;
                resultPanel_.add(jLabel7, gbc_jLabel7);

                //---- syncLossValue_ ----
                syncLossValue_.setText("Ok");
                // The RELATIVE position puts this value next to jLabel7 in row 0.
                GridBagConstraints gbc_syncLossValue_ = new GridBagConstraints();
                gbc_syncLossValue_.fill = GridBagConstraints.HORIZONTAL;
                gbc_syncLossValue_.insets = new Insets(5, 5, 5, 5);
                gbc_syncLossValue_.anchor = GridBagConstraints.WEST;
                gbc_syncLossValue_.weightx = 0.7;
                resultPanel_.add(syncLossValue_, gbc_syncLossValue_);

                //---- jLabel9 ----
                jLabel9.setText("Bit Error Detection:");
                GridBagConstraints gbc_jLabel9 = new GridBagConstraints();
                gbc_jLabel9.gridx = 0;
                gbc_jLabel9.gridy = 1;
                gbc_jLabel9.insets = new Insets(5, 5, 5, 5);
                gbc_jLabel9.anchor = GridBagConstraints.EAST;
                gbc_jLabel9.weightx = 0.3;
                resultPanel_.add(jLabel9, gbc_jLabel9);

                //---- bitErrorValue_ ----
                bitErrorValue_.setText("Ok");
                GridBagConstraints gbc_bitErrorValue_ = new GridBagConstraints();
                gbc_bitErrorValue_.gridx = 1;
                gbc_bitErrorValue_.gridy = 1;
                gbc_bitErrorValue_.fill = GridBagConstraints.HORIZONTAL;
                gbc_bitErrorValue_.insets = new Insets(5, 5, 5, 5);
                gbc_bitErrorValue_.anchor = GridBagConstraints.WEST;
                gbc_bitErrorValue_.weightx = 0.7;
                resultPanel_.add(bitErrorValue_, gbc_bitErrorValue_);

                //---- jLabel11 ----
                jLabel11.setText("Error Counter Overflow:");
                GridBagConstraints gbc_jLabel11 = new GridBagConstraints();
                gbc_jLabel11.gridx = 0;
                gbc_jLabel11.gridy = 2;
                gbc_jLabel11.insets = new Insets(5, 5, 5, 5);
                gbc_jLabel11.anchor = GridBagConstraints.EAST;
                gbc_jLabel11.weightx = 0.3;
                resultPanel_.add(jLabel11, gbc_jLabel11);

                //---- errCountValue_ ----
                errCountValue_.setText("Ok");
                GridBagConstraints gbc_errCountValue_ = new GridBagConstraints();
                gbc_errCountValue_.gridx = 1;
                gbc_errCountValue_.gridy = 2;
                gbc_errCountValue_.fill = GridBagConstraints.HORIZONTAL;
                gbc_errCountValue_.insets = new Insets(5, 5, 5, 5);
                gbc_errCountValue_.anchor = GridBagConstraints.WEST;
                gbc_errCountValue_.weightx = 0.7;
                resultPanel_.add(errCountValue_, gbc_errCountValue_);

                //---- jLabel13 ----
                jLabel13.setText("Bit Counter Overflow:");
                GridBagConstraints gbc_jLabel13 = new GridBagConstraints();
                gbc_jLabel13.gridx = 0;
                gbc_jLabel13.gridy = 3;
                gbc_jLabel13.insets = new Insets(5, 5, 5, 5);
                gbc_jLabel13.anchor = GridBagConstraints.EAST;
                gbc_jLabel13.weightx = 0.3;
                resultPanel_.add(jLabel13, gbc_jLabel13);

                //---- bitCountValue_ ----
                bitCountValue_.setText("Ok");
                GridBagConstraints gbc_bitCountValue_ = new GridBagConstraints();
                gbc_bitCountValue_.gridx = 1;
                gbc_bitCountValue_.gridy = 3;
                gbc_bitCountValue_.fill = GridBagConstraints.HORIZONTAL;
                gbc_bitCountValue_.insets = new Insets(5, 5, 5, 5);
                gbc_bitCountValue_.anchor = GridBagConstraints.WEST;
                gbc_bitCountValue_.weightx = 0.7;
                resultPanel_.add(bitCountValue_, gbc_bitCountValue_);
            }
            GridBagConstraints gbc_resultPanel_ = new GridBagConstraints();
            gbc_resultPanel_.gridx = 0;
            gbc_resultPanel_.gridy = 4;
            // Spans all seven columns (0 to 6) of the controls grid and fills both directions.
            gbc_resultPanel_.gridwidth = 7;
            gbc_resultPanel_.fill = GridBagConstraints.BOTH;
            jPanel1.add(resultPanel_, gbc_resultPanel_);
        }

        // The warning label gets its own panel at the top of the BorderLayout; the controls grid
        // takes the center.
        JPanel textWarning = new JPanel(new GridBagLayout());
        GridBagConstraints gbc_textWarning = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
        textWarning.add(warningLbl_, gbc_textWarning);

        add(textWarning, BorderLayout.NORTH);
        add(jPanel1, BorderLayout.CENTER);
    }

    // JFormDesigner - Variables declaration - DO NOT modify  //GEN-BEGIN:variables
    private JPanel jPanel1;
    private JLabel busyLbl_;
    JLabel busyValue_;
    JButton busyBtn_;
    private JLabel loopLbl_;
    JComboBox loopType_;
    JComboBox loopPattern_;
    private JLabel jLabel4;
    JTextField loopDuration_;
    private JButton loopBtn_;
    private JLabel jLabel5;
    JLabel loopValue_;
    private JPanel resultPanel_;
    private JLabel jLabel7;
    private JLabel syncLossValue_;
    private JLabel jLabel9;
    private JLabel bitErrorValue_;
    private JLabel jLabel11;
    private JLabel errCountValue_;
    private JLabel jLabel13;
    private JLabel bitCountValue_;
    private JLabel spacerLbl_;
    // JFormDesigner - End of variables declaration  //GEN-END:variables

    public void eventOccurred(UiEvent event)
    {
        // Events are told apart by their description text; any other description is ignored.
        if(event.getDescription().equals("Disconnected") )
        {
            // Stops polling and disables the buttons. A poll already in flight checks the
            // connection again before restarting the timer.
            updateTimer_.stop();
            setComponentsEnabled(false);
        }
        // On reconnect, only restart the timer if this panel's tab is in focus
        else if ( event.getDescription().equals("Connected") )
        {
            // Restarts polling only when the panel's tab is open; otherwise panelActive starts the
            // timer later.
            if(OvidaActionContainer.ovidaUi.checkTabOpen(this) )
            {
                LogManager.debug("T1StatusPanel::eventOccured() Connected event received and tab is in focus, restarting timer");
                updateTimer_.start();
                setComponentsEnabled(true);
            }
            else
            {
                LogManager.debug("T1StatusPanel::eventOccured() Connected event received but tab is not in focus, doing nothing");
            }
        }
    }

    class UpdateTimerAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // Stopping first means the 5-second delay is measured from the end of this poll. The
            // buttons stay disabled until the Swing-thread update re-enables them.
            updateTimer_.stop();
            setComponentsEnabled(false);
            Thread timerThread = new Thread() {
                public void run() {
                    LogManager.debug("T1LoopBackPanel::Timer fired");
                    // Equivalent to "not closed and connected"; when it fails, no device calls are
                    // made.
                    if(!(panelClosed_ || !OvidaActionContainer.ovidaUi.getUsersession().isConnected() ) ) {
                        try
                        {
                            if(OvidaActionContainer.ovidaUi.getUsersession().isConnected() )
                            {
                                // "Receiving" and "EdgAck Received" events bracket the device
                                // queries for the other registered listeners.
                                OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Receiving"));
                                // The busy state and the loopback state are queried in that order.
                                // The final copies feed the Swing runnable, while busy_ and loop_
                                // keep the last values.
                                final int busyThisRun = diagModel_.getT1MakeBusy();
                                final int loopThisRun = diagModel_.getT1LoopbackState();

                                //This sets the loopback and busy states to the last loop/busy states
                                busy_ = busyThisRun;
                                loop_ = loopThisRun;
                                OvidaActionContainer.ovidaUi.distributeUiEvent( new UiEvent("EdgAck Received"));
                                //Must have the invokeLater since we can not set visual components from outside
                                //of the AWT thread
                                SwingUtilities.invokeLater( new Runnable() {
                                    public void run() {
                                        //Changes the display of Busy and Loop back
                                        busyValue_.setText(T1StatusPanel.busyString(busy_) );
                                        loopValue_.setText(T1StatusPanel.loopBackString(loop_) );

                                        //Sets the Busy Button
                                        if (busyThisRun != 0)
                                        {
                                            busyBtn_.setText(BUSY_BTN_DISABLE_TEXT);
                                            busyBtnEnable_ = false;
                                        }
                                        else
                                        {
                                            busyBtn_.setText(BUSY_BTN_ENABLE_TEXT);
                                            busyBtnEnable_ = true;
                                        }
                                        // The warning shows for any busy value except 2: 0 or 1
                                        // shows it and 2 hides it. The buttons are enabled only
                                        // when the loopback state is 0.
                                        warningLbl_.setVisible(busyThisRun != 2);
                                        //Sets the components to be enabled based on whether
                                        //we are in loopback or not
                                        setComponentsEnabled(loopThisRun == 0);
                                    }
                                });
                            }
                        } catch (Throwable t) {
                            // Any Throwable from the device calls is logged, and the restart step
                            // below still runs because it sits outside the try.
                            LogManager.error("T1LoopBackPanel::Error during timer.",t);
                        }
                    }
                    // panelClosed_ and the connection are checked again after the poll, on the
                    // Swing thread, because closing, deactivating or disconnecting during the poll
                    // must leave the timer stopped.
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run()
                        {
                            // Runs on the Swing thread, so it sees any panelClosed_ change or
                            // disconnect that happened during the poll.
                            if(!(panelClosed_ || !OvidaActionContainer.ovidaUi.getUsersession().isConnected() ) ) {
                                updateTimer_.start();
                            }
                        }
                    });
                }
            };
            timerThread.start();
        }
    }

    class StartLoopBackAction implements ActionListener {
        /**
         * results_ holds the last local-loopback results, or null after a remote start;
         * updateDisplay's runnable reads it later on the Swing thread.
         */
        private boolean start = true;
        T1LoopbackResults results_;
        public void actionPerformed(ActionEvent evt) {
            if (start) {
                // Polling is paused and the buttons disabled for the whole test, so no status
                // query interleaves with the loopback command.
                updateTimer_.stop();
                setComponentsEnabled(false);
                Thread starter = new Thread() {
                    public void run() {
                        try
                        {
                            // The combo index is converted to the device loop type, for example
                            // index 0 to type 1.
                            final int loopType = convertLoopType(loopType_.getSelectedIndex() );

                            //Must invoke later here so that these values get set since
                            //we can not set gui components from outside of the awt thread
                            SwingUtilities.invokeLater( new Runnable() {
                                public void run()
                                {
                                    // For example, index 3 shows "Remote Digital Loopback" while
                                    // the test runs.
                                    loopValue_.setText(LOOP_TYPES[loopType_.getSelectedIndex() ] + " Loopback");
                                }
                            });
                            // The pattern code comes from the parallel array, for example "QRSS"
                            // at index 2 gives 0x2. It is looked up even for remote types, which
                            // do not send it.
                            final int loopPattern = LOOP_PATTERN_CODES[loopPattern_.getSelectedIndex() ];
                            // Minutes are converted to seconds, so "5" gives 300. Non-numeric text
                            // throws here, before any event or device call, and skips to the
                            // catch.
                            final int loopDuration = Integer.parseInt(loopDuration_.getText() ) * 60;
                            OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Receiving"));
                            // Local loops send the pattern and return results to display. Remote
                            // loops send only the type and duration, and results_ is set to null
                            // so the results grid is cleared.
                            if (isLocal(loopType) )
                            {
                                results_ = diagModel_.sendStartT1Loopback(loopType, loopPattern, loopDuration);
                            }
                            else
                            {
                                diagModel_.sendStartT1Loopback(loopType, loopDuration);
                                results_ = null;
                            }
                            // Posts the result labels to the Swing thread, either colored flags or
                            // blanks.
                            updateDisplay();

                            //EdgAckRecieved
                            OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("EdgAck Received"));
                        }
                        catch (NumberFormatException e)
                        {
                            // With a bad duration nothing is sent to the device, but the reset and
                            // timer restart below still run.
                            LogManager.error("Bad Duration",e);
                        }

                        SwingUtilities.invokeLater( new Runnable() {
                            public void run()
                            {
                                // After the start call returns, the status shows loopBackString(0)
                                // and the buttons are re-enabled; the next poll replaces this with
                                // the device's reported state.
                                loopValue_.setText(T1StatusPanel.loopBackString(0) );
                                setComponentsEnabled(true);
                            }
                        });
                        // Polling resumes, with the first poll 5 seconds after this point.
                        updateTimer_.start();
                    }

                };
                starter.start();
            }


        }
        /**
         * Chooses the branch on the starter thread from the current results_, then applies the
         * label changes on the Swing thread.
         */
        final void updateDisplay()
        {
            if (results_ != null)
            {
                SwingUtilities.invokeLater( new Runnable() {
                    public void run()
                    {
                        // For each of the four flags, true shows "Failed" in red and false shows
                        // "Ok" in green.
                        if (results_.recvSyncLoss)
                            showFailure(syncLossValue_);
                        else
                            showSuccess(syncLossValue_);

                        if (results_.bitErrorDet)
                            showFailure(bitErrorValue_);
                        else
                            showSuccess(bitErrorValue_);

                        if (results_.errorCtrOflow)
                            showFailure(errCountValue_);
                        else
                            showSuccess(errCountValue_);

                        if (results_.bitCtrOflow)
                            showFailure(bitCountValue_);
                        else
                            showSuccess(bitCountValue_);
                    }
                }
                        );
            }
            else
            {
                SwingUtilities.invokeLater( new Runnable() {
                    public void run()
                    {
                        // A remote loopback produces no results, so all four values are blanked.
                        syncLossValue_.setText("");
                        bitErrorValue_.setText("");
                        errCountValue_.setText("");
                        bitCountValue_.setText("");
                    }
                });
            }
        }

        private void showSuccess(JLabel show)
        {
            show.setText("Ok");
            show.setForeground(Color.GREEN);
        }

        private void showFailure(JLabel show)
        {
            show.setText("Failed");
            show.setForeground(Color.RED);
        }
    }

    class BusyLinesAction implements ActionListener {
        public void actionPerformed(ActionEvent evt)
        {
            // The request is fixed at click time: true asks the device to make all channels busy,
            // false releases them.
            final boolean makeBusy = busyBtnEnable_;
            Thread busyLinesThread = new Thread() {
                public void run() {
                    OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Receiving"));
                    // Unlike the other actions, this one leaves the buttons enabled and the poll
                    // timer running.
                    diagModel_.sendT1MakeBusy(makeBusy);

                    SwingUtilities.invokeLater( new Runnable() {
                        public void run()
                        {
                            // The caption follows the requested value rather than a device
                            // readback; the next poll rewrites it from getT1MakeBusy.
                            if (makeBusy)
                            {
                                busyBtn_.setText(BUSY_BTN_DISABLE_TEXT);
                                busyBtnEnable_ = false;
                            }
                            else
                            {
                                busyBtn_.setText(BUSY_BTN_ENABLE_TEXT);
                                busyBtnEnable_ = true;
                            }
                        }
                    });
                    OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("EdgAck Received"));
                }
            };
            busyLinesThread.start();
        }
    }

    /**
     * Stops polling, stops receiving connection events, and sets panelClosed_ so that a poll
     * already in flight does not restart the timer.
     */
    public void panelClosing() {
        updateTimer_.stop();
        OvidaActionContainer.ovidaUi.unRegisterUiEventListener(this);
        panelClosed_ = true;
    }

    /** This method sets the appropriate control elements based on whether or not the tab is currently in view */
    public void panelActive()
    {
        // panelClosed_ is cleared in both branches, but the timer starts only when connected;
        // otherwise a later Connected event starts it while the tab is open.
        if(OvidaActionContainer.ovidaUi.getUsersession().isConnected() )
        {
            LogManager.debug("T1StatusPanel::panelActive() starting update timer");
            updateTimer_.start();
            panelClosed_ = false;
        }
        else
        {
            LogManager.debug("T1StatusPanel::panelActive() We are not connected so timer not started");
            panelClosed_ = false;
        }
    }

    /** This method sets the appropriate control elements based on whether or not the tab is currently in view */
    public void panelInactive()
    {
        LogManager.debug("T1StatusPanel::panelInactive() stopping update timer");
        // Setting panelClosed_ as well as stopping the timer keeps a poll that is still running
        // from restarting it.
        updateTimer_.stop();
        panelClosed_ = true;
    }
}
