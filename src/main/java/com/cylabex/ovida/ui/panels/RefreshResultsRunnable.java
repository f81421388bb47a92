/*
 * Runs on the Swing thread, which UpdateThread blocks on with invokeAndWait after each test run,
 * and refreshes the results table from the panel's counters.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.DiagnosticCounter;
import com.cylabex.ovida.framework.DiagnosticResult;

class RefreshResultsRunnable implements Runnable
{
   private final UpdateThread thread;

   RefreshResultsRunnable(UpdateThread pThread)
   {
      thread = pThread;
   }

   public void run()
   {
      final DiagnosticTestsPanel panel = thread.listener.panel;
      DiagnosticResult[] results;
      final DiagnosticResult[] sortedResults;

      results = new DiagnosticResult[ panel.counterList_.length ];
      for ( int i = 0; i < panel.counterList_.length; i++ )
      {
         final DiagnosticCounter counter = panel.counterList_[i];

         // Slot i holds the result for counterList_[i]; ordering comes afterwards.
         results[i] = panel.diagModel_.readCounterDifference(panel.counterList_[i].getIdentifier());
      }

      /*
       * putting the results in order before presenting them
       */
      sortedResults = panel.sortResults( results );
      // Order compares identifier text after the first two characters: "TN128" and "TN13" give
      // "128" before "13".
      results = new DiagnosticResult[ sortedResults.length ];
      for ( int j = 0; j < sortedResults.length; j++ )
      {
         results[j] = sortedResults[j];
      }
      panel.diagnosticTestsTableModel_.displayDiagnostics( results );
   }
}
