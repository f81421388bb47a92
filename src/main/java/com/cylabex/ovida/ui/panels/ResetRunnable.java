package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.DiagnosticCounter;
import com.cylabex.ovida.framework.DiagnosticResult;

/**
 * This class implements the Swing thread specific functionality necessary in
 * order to re-calculate the screens displayed diagnostics results.<p>
 *
 * This class is intended to be used as an inner class in the diagnostics panel
 */
class ResetRunnable implements Runnable
{
   private final ResetThread thread;
   private final DiagnosticCounter[] counterList;
   private final DiagnosticResult[] results;

   ResetRunnable(ResetThread pThread, DiagnosticCounter[] pCounterList,DiagnosticResult[] pResults)
   {
      thread = pThread;
      counterList = pCounterList;
      results = pResults;
   }

   /**
    * Runs on the event thread through invokeAndWait, so the reset thread waits until the table is
    * updated.
    */
   public void run()
   {
      final DiagnosticTestsPanel panel = thread.listener.panel;
      DiagnosticResult[] sortedResults;

      // The loop is bounded by the panel's counterList_ but indexes the arrays passed in, so all
      // three must be the same length.
      for(int i = 0; i < panel.counterList_.length; i++)
      {
         final DiagnosticCounter diagnosticCounter = counterList[i];

         results[i] = panel.diagModel_.readCounterDifference(counterList[i].getIdentifier());
      }

      /* putting the results in order before presenting them */
      sortedResults = panel.sortResults(results);
      // The sorted order is copied back into the array that ResetThread passed in.
      for (int i = 0; i < sortedResults.length; i++)
      {
         results[i] = sortedResults[i];
      }

      panel.diagnosticTestsTableModel_.displayDiagnostics(results);

      /* and now re-enable the buttons ready for the user to carry on */
      panel.updateButton_.setEnabled(true);
      // This is the only place a successful reset turns the buttons back on.
      panel.resetButton_.setEnabled(true);
   }
}
