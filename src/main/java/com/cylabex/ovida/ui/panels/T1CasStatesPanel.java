/*
 * Polls the diagnostic model for the T1 CAS signalling state of 24 lines and shows it in a fixed
 * 25-by-3 table, with the Receive/Transmit headings in row 0 and the line labels in column 0. A
 * 3-second Swing timer starts each poll. The listener stops the timer, then queries the model and
 * converts codes to text on a new thread, writes the table on the event thread, and restarts the
 * timer only after the poll has finished. Connection events, tab activation and panel closing
 * start or stop the timer. panelClosed_ lets a poll that is still running skip the restart once
 * the panel is hidden or closed.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.PanelInactiveListener;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class T1CasStatesPanel extends JPanel implements UiEventListener, PanelInactiveListener
{
    JTable table_;
    /**
     * Set true when the panel is hidden or closed, and read by the end-of-poll step to decide
     * whether to restart the timer; panelActive or a Connected event clears it.
     */
    boolean panelClosed_ = false;
    Timer updateTimer_;
    private DiagnosticModel diagModel_;
    /**
     * Holds one row per line, with [0] the receive text and [1] the transmit text; null means the
     * last poll failed, and updateDisplay then shows "Error".
     */
    private String[][] currentStates_;
    /**
     * Maps the integer state codes returned by the model to display strings; it is fetched once
     * here, and a code missing from it yields null for that cell.
     */
    private Map stateTable_ = null;

    public T1CasStatesPanel (DiagnosticModel diagModel)
    {
        diagModel_ = diagModel;
         OvidaActionContainer.ovidaUi.registerUiEventListener(this);
        setLayout(new java.awt.BorderLayout());
        setName(OvidaActionContainer.getInstance().t1CasStatesAction_.getName());
        table_ = new JTable(25,3);
        table_.setGridColor(Color.white);

        // Row 0 is the heading row, so the line labels run from row 1 to row 24.
        for (int i = 1; i <= 24; i++)
        {
            table_.setValueAt("Line "+i,i,0);
        }

        table_.setValueAt("Receive",0,1);
        table_.setValueAt("Transmit",0,2);
        table_.setEnabled(false);
        table_.getTableHeader().setVisible(false);
        this.add(table_,BorderLayout.CENTER);

        currentStates_ = new String[24][2];
        stateTable_ = diagModel_.getT1CasStateTable();
        ActionListener timerListener = new ActionListener(){
            public void actionPerformed(ActionEvent evt){
				// The model query runs off the event thread; the table writes and the timer restart
				// go back onto it.
				new Thread() {
					public void run() {
	
                        LogManager.debug("T1CasStatesPanel::Timer fired");
                        // Stopped first so the timer cannot fire another poll while this one is
                        // still running; the last step below restarts it.
                        updateTimer_.stop();
                        OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Receiving"));
                       try
                        {
                            updateTable();
                            // invokeAndWait blocks this thread until the table is written, so the
                            // timer restart queued below runs after the display update.
                            SwingUtilities.invokeAndWait(new Runnable(){
                                public void run(){
                                    updateDisplay();
                                }});
                        }
                        catch (Throwable t)
                        {
                            LogManager.error("T1CasStatesPanel::Error during timer.",t);
                            // Clearing the states makes updateDisplay fill every state cell with
                            // "Error"; updateTable re-creates the array on the next poll.
                            currentStates_ = null;
                            SwingUtilities.invokeLater(new Runnable(){
                                public void run(){
                                    updateDisplay();
                                }});
                        }
                        OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("EdgAck Received"));
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                // Restarts only if the panel is still shown and the session is
                                // connected, so a poll that ends after closing or disconnecting
                                // leaves the timer stopped.
                                if (!panelClosed_ && OvidaActionContainer.ovidaUi.getUsersession().isConnected())
                                {
                                    updateTimer_.start();
                                }
                            }});
					}
				}.start();
			}
		};

        updateTimer_ = new Timer(3000,timerListener);
         if (OvidaActionContainer.ovidaUi.getUsersession().isConnected())
         {
            // Runs one poll at once instead of waiting 3 seconds for the first tick; when not
            // connected, nothing polls until panelActive or a Connected event starts the timer.
            timerListener.actionPerformed(null);
         }
    }

      final void updateTable(){
            int[][] data = diagModel_.getT1CasStates();
            if (currentStates_ == null){
                currentStates_ = new String[24][2];
            }
            for (int i = 0 ; i < data.length; i++){
                currentStates_[i][0] = (String)stateTable_.get(new Integer(data[i][0]));
                currentStates_[i][1] = (String)stateTable_.get(new Integer(data[i][1]));
            }
    }

    final void updateDisplay(){
        if (currentStates_ != null){
            for (int col = 0; col < currentStates_[0].length; col++){
                for (int row = 0; row < currentStates_.length; row++){
                    table_.setValueAt(currentStates_[row][col],row+1,col+1);
                }
            }
        }
        else{
            for (int col = 1 ; col <= 2; col++){
                for (int row = 1; row <= 24; row++){
                    table_.setValueAt("Error",row,col);
                }
            }
        }
    }

    public void eventOccurred(UiEvent evt)
    {
        if (evt.getDescription().equals("Disconnected"))
        {
            updateTimer_.stop();
        }
        else if (evt.getDescription().equals("Connected"))
        {
        	// A Connected event restarts polling only when the tab is open; otherwise the timer
        	// stays stopped until panelActive.
        	if (OvidaActionContainer.ovidaUi.checkTabOpen(this)){
				LogManager.debug("T1CasStatesPanel::eventOccured() Connected event received and tab is in focus, restarting timer");
				panelClosed_ = false;
				updateTimer_.start();
			}
        	else{
					LogManager.debug("T1CasStatesPanel::eventOccured() Connected event received but tab is not in focus, doing nothing");
				}
        }
    }

    public void panelClosing()
    {
        updateTimer_.stop();
         // Unregistering means later Connected events cannot restart the timer of a closed panel.
         OvidaActionContainer.ovidaUi.unRegisterUiEventListener(this);
        panelClosed_ = true;
    }

    public void panelActive()
    {
        if (OvidaActionContainer.ovidaUi.getUsersession().isConnected())
    	{
			LogManager.debug("T1CasStatesPanel::panelActive() starting update timer");
			updateTimer_.start();
			panelClosed_ = false;
		}
    	else{
    			LogManager.debug("T1CasStatesPanel::panelActive() We are not connected so timer not started");
    		}
    }
    
    public void panelInactive()
    {
    	LogManager.debug("T1CasStatesPanel::panelInactive() stopping update timer");
        updateTimer_.stop();
        panelClosed_ = true;
	}
}
