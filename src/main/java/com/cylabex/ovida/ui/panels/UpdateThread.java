package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;

import javax.swing.SwingUtilities;

/**
 * This class implements the update button functionality in the diagnostics panel.<p>
 *
 * The button on the panel launches this thread.<br>
 * When the tests have been run, the panel's controls are set enabled again
 *
 * This class is intended to be used as an inner class in the diagnostics panel
 */
class UpdateThread extends Thread
{
    final UpdateButtonListener listener;

    UpdateThread(UpdateButtonListener pListener)
    {
      listener = pListener;
    }

    public void run()
    {
        // Stays at 1 if the selection cannot be parsed. A null selection also throws
        // NumberFormatException in parseInt.
        int runs = 1;
        final String testCount;

        try
        {
            /* tell the rest of the UI that data is being received */
            OvidaActionContainer.ovidaUi.distributeUiEvent( new UiEvent( "Receiving" ) );

            testCount = (String) listener.panel.updateCount_.getSelectedItem();
            try
            {
                runs = Integer.parseInt(testCount);
            }
            catch (NumberFormatException e)
            {
                LogManager.error("Invalid number entered into diagnostic count");
            }

            // Baselines are saved only once, before the first run, and never for TN128. The
            // results shown after each run are therefore read against these saved baselines.
            for(int i=0;i<listener.panel.counterList_.length; i++)
            {
                if(listener.panel.counterList_[i].getIdentifier().equals("TN128"))
                    continue;

                listener.panel.diagModel_.saveCounter(listener.panel.counterList_[i].getIdentifier());
            }

            listener.panel.diagnosticTestsTableModel_.getLineEquippedStatus();
            listener.panel.statusPanel_.initStatusPanel();

            // In each run the status is shown on the event thread, the tests run on this thread,
            // and the results are refreshed on the event thread. A failed run is logged and the
            // loop carries on.
            for ( int runIndex = 0; runIndex < runs; runIndex++ )
            {
               try
               {
                  /*
                  * show which run is in progress in the swing thread, then run the tests
                  */
                 SwingUtilities.invokeAndWait(new ShowRunningStatusRunnable(this,runs,runIndex,testCount));
                  listener.panel.diagModel_.runTests();
                }
                catch ( Exception e )
                {
                  LogManager.error("DiagnosticTestsPanel.constructor -> reset button.action performed; executing the test failed.", e );
                }

               listener.panel.displayArea_.setText( null );
               SwingUtilities.invokeAndWait( new RefreshResultsRunnable(this) );
            }
            // This runs even when single runs failed. It is skipped only if an exception reaches
            // the outer catch, and then the buttons stay disabled.
            SwingUtilities.invokeAndWait( new FinishRunnable(this) );

        }
        catch ( Exception e )
      {
            LogManager.error("DiagnosticTestsPanel.constructor ->  executing the diagnositc test failed.", e );
        }
    }

}
