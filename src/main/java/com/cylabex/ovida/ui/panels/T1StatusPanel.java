package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.framework.ModelInterface;
import com.cylabex.ovida.framework.T1AlarmStates;
import com.cylabex.ovida.framework.UiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.PanelInactiveListener;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Screen that periodically updates to display in near-real time the status of the T1 line
 */
public class T1StatusPanel extends JPanel implements UiEventListener, 
    PanelInactiveListener, ModelInterface {

   /**
    * Status strings
    */
   private String busy_ = "Disabled", loopback_ = "Disabled", lbo_= "";

   /**
    * Alarm flags
    */
   private boolean redAlarm_ = false, yellowAlarm_ = false, blueAlarm_ = false;

   /**
    * Set by panelClosing() and panelInactive(), cleared by panelActive(). The worker thread checks
    * it both before fetching and before restarting the timer.
    */
   boolean panelClosed_ = false;
   Timer updateTimer_;
   private DiagnosticModel diagModel_;
   /**
    * Node ids registered for change notifications. They must stay the same as the ids requested in
    * updateStatus() and accepted in update(), or the LBO reply is never received.
    */
   private final int[] LBO_NODE = {NodeConstants.PRI_T1_LINE_BUILD_OUT_NODE, NodeConstants.PRI_T1_ISDN_LINE_BUILD_OUT_NODE};
    private JPanel jPanel1;
    private JLabel busyLbl_;
    private JLabel busyValue_;
    private JLabel loopbackLbl_;
    private JLabel loopbackValue_;
    private JLabel lboLbl_;
    private JLabel lboValue_;
    private JLabel redAlarmLbl_;
    private JLabel redAlarmValue_;
    private JLabel yellowAlarmLbl_;
    private JLabel yellowAlarmValue_;
    private JLabel blueAlarmLbl_;
    private JLabel blueAlarmValue_;


   /**
    * Constructor
    *
    * Creates the refresh timer and starts it.
    *
    * @param diagModel The diagnostic model to query.
    */
   public T1StatusPanel(DiagnosticModel diagModel) {
      diagModel_ = diagModel;

      setName(OvidaActionContainer.getInstance().t1StatusAction_.getName());

      initComponents();

      OvidaActionContainer.ovidaUi.registerUiEventListener(this);

      /*
       * Add listener to listen for line buildout changes 
       */
      OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel().
         registerChangeListener(this, LBO_NODE);

      /*
       * Timer to refresh the display information on the screen.
       */
      ActionListener listeners = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Swing runs Timer actions on the event thread. updateStatus() blocks on getWait until
            // a reply or a disconnect, so the fetch runs on its own thread to keep the UI
            // responsive.
            Thread tr = new Thread() {
               public void run() {
                  // The timer is stopped for the whole fetch and restarted at the end. This keeps
                  // at most one worker running from timer ticks, and the next tick comes 15 s
                  // after the restart.
                  LogManager.debug("T1StatusPanel::Timer fired");
                  /*
                   * If this timer is running when the user closes
                   * this tab we don't want to update...
                   */
                  updateTimer_.stop();

                  /*
                   * If this tab is closed then we should not
                   * update the table but this should not be 
                   * being run so just in case...
                   */
                  if(!panelClosed_ && 
                     OvidaActionContainer.ovidaUi.getUsersession().isConnected()){
                     try{
                        updateStatus();

                        // Labels must be changed on the event thread. Waiting here means the timer
                        // restarts only after the screen shows the new values. This is valid
                        // because the worker is never the event thread.
                        SwingUtilities.invokeAndWait(new Runnable() {
                           public void run() {
                              updateDisplay();
                           }
                        });
                     }catch(Throwable t){
                        // Any failure is only logged, so the restart check below still runs and
                        // polling carries on.
                        LogManager.error("T1StatusPanel::Error during timer.",t);
                     }
                  }

                  // When closed or disconnected, the timer stays stopped. panelActive() or a
                  // "Connected" event starts it again. Checked on the event thread, where the tab
                  // is closed or left.
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        if ( !panelClosed_ && OvidaActionContainer.ovidaUi.getUsersession().isConnected()){
                           updateTimer_.start();
                        }
                     }
                  });
               }
            };
            tr.start();
         }
      };

      //Run until the user closes this tab
      updateTimer_ = new Timer(15000,listeners);
      
      //Call the action performed handler to refresh the screen immediately
      if ( OvidaActionContainer.ovidaUi.getUsersession().isConnected() ) {
         // The handler ignores its event, so null is fine here. This shows values at once instead
         // of after the first 15 s delay.
         listeners.actionPerformed(null);
      }
   }// end constructor


   /**
    * Implementation of the UiEvent interface, recieves events
    * from other entities.
    */
   public void eventOccurred(UiEvent event) {
      /*
       * If we become disconnected from the agent then we cannot
       * send a valid get request either.
       */
      if(event.getDescription().equals("Disconnected")){
         // No reply can arrive once disconnected. getCompleted() wakes a worker blocked waiting
         // for the LBO value, so it can finish.
         updateTimer_.stop();
         getCompleted();
         

      }else if(event.getDescription().equals("Connected")) {
         /*
          * Only start the timer if this tab is in focus.
          */
         if(OvidaActionContainer.ovidaUi.checkTabOpen(this)){
            LogManager.debug("T1StatusPanel::eventOccured() " +
                  "Connected event received and tab is in focus, " +
                  "restarting timer");
            // The timer is started only for the tab in focus. Hidden tabs start polling again
            // through panelActive().
            updateTimer_.start();
         }
         else {
            LogManager.debug("T1StatusPanel::eventOccured() " +
                  "Connected event received but tab is not in focus, " +
                  "doing nothing");
         }
      } 
      else if(event.getDescription().equals("EdgAck Received")) {   
         
      }
   }

   /**
    * Unregisters from both sources so the closed panel gets no further events. Setting the flag
    * stops a worker that is still running from restarting the timer.
    */
   public void panelClosing() {
      //Stop the timer and remove this listener
      updateTimer_.stop();
      OvidaActionContainer.ovidaUi.unRegisterUiEventListener(this);
      OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel().
         unregisterChangeListener(this, LBO_NODE);

      panelClosed_ = true;
   }

   /**
    * Starts the timer if we are currently connected.
    */
   public void panelActive() {
      if(OvidaActionContainer.ovidaUi.getUsersession().isConnected()){
         LogManager.debug("T1StatusPanel::panelActive() starting update timer");
         updateTimer_.start();
         // Both branches clear the flag. When not connected, the later "Connected" event starts
         // the timer.
         panelClosed_ = false;
      }
      else {
         LogManager.debug("T1StatusPanel::panelActive() We are not connected so timer not started");
         panelClosed_ = false;
      }
   }

   /**
    * Stops the timer.
    */
   public void panelInactive(){
      LogManager.debug("T1StatusPanel::panelInactive() stopping update timer");
      updateTimer_.stop();
      // A worker that is running finishes its current fetch but does not restart the timer.
      panelClosed_ = true;
   }

    private void initComponents() {
        jPanel1 = new JPanel();
        busyLbl_ = new JLabel();
        busyValue_ = new JLabel();
        loopbackLbl_ = new JLabel();
        loopbackValue_ = new JLabel();
        lboLbl_ = new JLabel();
        lboValue_ = new JLabel();
        redAlarmLbl_ = new JLabel();
        redAlarmValue_ = new JLabel();
        yellowAlarmLbl_ = new JLabel();
        yellowAlarmValue_ = new JLabel();
        blueAlarmLbl_ = new JLabel();
        blueAlarmValue_ = new JLabel();
        GridBagConstraints gridBagConstraints;

        setLayout(new BorderLayout());

        jPanel1.setLayout(new GridBagLayout());

        busyLbl_.setText("Busy All Channels:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 0, 5, 10);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(busyLbl_, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 1, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(busyValue_, gridBagConstraints);

        loopbackLbl_.setText("Loopback State:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 10);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(loopbackLbl_, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 1, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(loopbackValue_, gridBagConstraints);

        lboLbl_.setText("Line Build Out:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(5, 0, 5, 10);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(lboLbl_, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 1, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(lboValue_, gridBagConstraints);

        redAlarmLbl_.setText("Red Alarm:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 0, 5, 10);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(redAlarmLbl_, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(0, 1, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(redAlarmValue_, gridBagConstraints);

        yellowAlarmLbl_.setText("Yellow / RAI Alarm:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 0, 5, 10);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(yellowAlarmLbl_, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(0, 1, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(yellowAlarmValue_, gridBagConstraints);

        blueAlarmLbl_.setText("Blue / AIS Alarm:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 0, 5, 10);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(blueAlarmLbl_, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(0, 1, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(blueAlarmValue_, gridBagConstraints);

        add(jPanel1, BorderLayout.CENTER);
    }
    /**
     * Monitor shared by updateStatus(), which waits, and getCompleted(), which notifies.
     */
    private Object getWait = new Object();

    
    /**
     * Notifies a waiter that the get operation is completed.
     */
    private void getCompleted(){
       // notify() wakes a single thread waiting in updateStatus(). If no thread is waiting at that
       // moment, it has no effect.
       synchronized( getWait ) {
                  getWait.notify();
               }
    }

   /**
    * Uses agent specific operations to get updated status 
    * information.
    */
   final void updateStatus() {
      // Busy, loopback and alarms are queried only while connected. The LBO request below is sent
      // either way.
      if(OvidaActionContainer.ovidaUi.getUsersession().isConnected()){
         OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Receiving"));
         busy_ = busyString(diagModel_.getT1MakeBusy());
         loopback_ = loopBackString(diagModel_.getT1LoopbackState());

         T1AlarmStates states = diagModel_.getT1Alarms();
         // If there are no alarm states, the previous flags are left as they were.
         if(states != null){
            redAlarm_ = states.red;
            yellowAlarm_ = states.yellow;
            blueAlarm_ = states.blue;   
         }
      }
      
      /*
       * Request the line build out value; the E1 node is used in PRI mode 1.
       */
       ConfigUiCommand cUiComm = new ConfigUiCommand(NodeConstants.PRI_T1_LINE_BUILD_OUT_NODE);
       if( OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment().getPriMode() ==
          1 ) {
          cUiComm = new ConfigUiCommand(NodeConstants.PRI_T1_ISDN_LINE_BUILD_OUT_NODE);
       }
       //Wait until update() or a disconnect signals that the value has arrived
       synchronized( getWait ) {
          // The reply comes back through update(UiCommand), which sets lbo_ and calls getCompleted().
          // Sent while holding getWait, so a fast reply's notify cannot come before the wait.
          OvidaActionContainer.ovidaUi.getUsersession().execute(cUiComm);
          try{
             // Blocks until update() or a disconnect calls notify, or one polling period passes.
             // The 100 ms sleep happens after waking, while getWait is still held.
             if(OvidaActionContainer.ovidaUi.getUsersession().isConnected()){
                getWait.wait(updateTimer_.getDelay());
             }
             Thread.sleep(100);
          }
          catch(InterruptedException ie){
             // After an interrupt, the display is refreshed with whatever values are current.
             LogManager.error("Interrupted while waiting for Get to complete - " +
                              "continuing with receive.",ie);
          }
       }     
   }

   /**
    * Update the screen with the retrieved values.
    */
   final void updateDisplay() {
      // Runs only on the event thread, using the fields that updateStatus() set.
      busyValue_.setText(busy_);
      loopbackValue_.setText(loopback_);
      
      if(redAlarm_){
         redAlarmValue_.setForeground(Color.RED);
         redAlarmValue_.setText("Alarm!");
      }
      else {
         redAlarmValue_.setForeground(Color.GREEN);
         redAlarmValue_.setText("Ok");
      }
      
      if(yellowAlarm_){
         yellowAlarmValue_.setForeground(Color.YELLOW);
         yellowAlarmValue_.setText("Alarm!");
      }
      else {
         yellowAlarmValue_.setForeground(Color.GREEN);
         yellowAlarmValue_.setText("Ok");
      }
      
      if(blueAlarm_){
         blueAlarmValue_.setForeground(Color.BLUE);
         blueAlarmValue_.setText("Alarm!");
      }
      else {
         blueAlarmValue_.setForeground(Color.GREEN);
         blueAlarmValue_.setText("Ok");
      }
      lboValue_.setText(lbo_);
   }

   /**
    * Convert the specified make busy status to an easier to read string.
    * @param status
    * @return Corresponding string representation of the make busy value
    */
   public static String busyString(int status) {
      // 0, 1 and 2 are the only known codes. Any other value, including negatives, shows "Error".
      switch(status){
         case 0:
            return "Inactive";
         case 1:
            return "Busying Channels...";
         case 2: 
            return "All Channels Busy";
         default:
            return "Error";
      }
   }

   /**
    * Converts the specified loopback state to an easier to read
    * string representation.
    * @param state
    * @return Corresponding string representation for the loopback state value.
    */
   public static String loopBackString(int state) {
      // 0 to 4 are the only known states. Any other value shows "Error".
      switch(state){
         case 0:
            return "Disabled";
         case 1:
            return "Transceiver Local Loopback";
         case 2: 
            return "Transceiver Remote Loopback";
         case 3:
            return "Digital Local Loopback";
         case 4:
            return "Digital Remote Loopback";
         default:
            return "Error";            
      }
   }

   /**
    * Config model registeration listener update functionality to receive change notifications.
    *
    * @param cUiComm the change object.
    */
   public void update(UiCommand cUiComm) {
      // Only the two LBO nodes are handled. Other commands are ignored and do not wake the waiting
      // worker.
      if (cUiComm instanceof ConfigUiCommand &&
            (((ConfigUiCommand)cUiComm).getNodeId() == NodeConstants.PRI_T1_LINE_BUILD_OUT_NODE ||
             ((ConfigUiCommand)cUiComm).getNodeId() == NodeConstants.PRI_T1_ISDN_LINE_BUILD_OUT_NODE) ) {
         //Update the LBO value, it should be a number value and then we will get the combo
         //box string corresponding to it to display to the user.
         ConfigUiCommand result = (ConfigUiCommand)cUiComm;
         CpeConfigModel configModel = OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel();
         // A non-numeric value throws NumberFormatException out of this method before
         // getCompleted() runs.
         int currentLBO = Integer.parseInt(result.getValueAfter());

         // The node's "combo" attribute is a comma-separated list of display strings, indexed by
         // the numeric value. For example, combo "a,b,c" with value 1 shows "b".
         String[] nodeList = Utilities.stringToStringArray(configModel.findNodeOnModel(result.getNodeId()).
                  getAttribute("combo").getValue(),",");
         try{
            // A negative value or one past the end of the list lands in the catch and shows
            // "Error".
            lbo_ = nodeList[currentLBO];
         }
         catch(ArrayIndexOutOfBoundsException aoe){
            LogManager.error("LBO value out of range.",aoe);
            lbo_ = "Error";
         }
         // Wakes the worker blocked in updateStatus() so it can go on to updateDisplay().
         getCompleted();
      }   
   }

   /**
    * Config model registration listener update functionality; passes each
    * change object on to update(UiCommand).
    * 
    * @param cUiComms the array of change objects
    */
   public void update(UiCommand[] cUiComms) {
      // Elements are handled in array order. Each one matching an LBO node overwrites lbo_ and
      // notifies.
      for (int i = 0; i < cUiComms.length; i++) {
        update( cUiComms[i] );
    }   

   }
}// end of class T1StatusPanel
