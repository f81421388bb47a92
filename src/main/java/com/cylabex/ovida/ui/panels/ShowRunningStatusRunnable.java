package com.cylabex.ovida.ui.panels;

class ShowRunningStatusRunnable implements Runnable
{
   private final UpdateThread thread;
   private final int count;
   private final int runIndex;
   private final String testCount;

   ShowRunningStatusRunnable(UpdateThread pThread, int pCount, int pRunIndex, String pTestCount)
   {
      thread = pThread;
      count = pCount;
      runIndex = pRunIndex;
      testCount = pTestCount;
   }

   public void run()
   {
      // With count 3 and runIndex 0 this reads "Running diagnostic 1 of 3". A single run shows just
      // "Running diagnostic ".
      thread.listener.panel.statusarea_.setText("Running diagnostic " + ((count > 1) ? Integer.toString(runIndex + 1) + " of " + testCount : ""));
   }

}
