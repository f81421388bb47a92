package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.DiagnosticCounter;
import com.cylabex.ovida.framework.DiagnosticResult;
import com.cylabex.ovida.logging.LogManager;

import javax.swing.SwingUtilities;

/**
 * This class implements the reset button functionality in the diagnostics panel.<p>
 *
 * The button on the panel launches this thread.<br>
 * When the tests have been reset, the panel's controls are set enabled again
 *
 * This class is intended to be used as an inner class in the diagnostics panel
 */
class ResetThread extends Thread
{
    final ResetButtonListener listener;

    ResetThread(ResetButtonListener pListener)
    {
      listener = pListener;
    }

    public void run() {
      try
      {
         // Fetched again here. The second loop assumes this array is as long as the panel's
         // counterList_.
         final DiagnosticCounter[] counterList = listener.panel.diagModel_.getTestCounters();
         // Left empty here. ResetRunnable fills it on the event thread.
         final DiagnosticResult[] results = new DiagnosticResult[counterList.length];
         for (int i = 0; i < counterList.length; i++)
         {
            final DiagnosticCounter diagnosticCounter = counterList[i];

            // Every counter is reset first. After that a baseline is saved for each one except
            // TN128.
            listener.panel.diagModel_.resetCounter(diagnosticCounter.getIdentifier());
         }
         for(int i=0;i<listener.panel.counterList_.length; i++)
         {
           if(counterList[i].getIdentifier().equals("TN128"))
             continue;

           listener.panel.diagModel_.saveCounter(counterList[i].getIdentifier());
         }

         /*
          * now we need to update the display table so execute this bit inside the
          * swing thread
          */
         SwingUtilities.invokeAndWait(new ResetRunnable(this,counterList,results));
      }
      catch(Exception e)
      {
         // If anything fails here, including invokeAndWait, ResetRunnable never runs and the
         // buttons stay disabled until the next Connected event.
         LogManager.error("problem resetting counters",e);
      }
    }
}
