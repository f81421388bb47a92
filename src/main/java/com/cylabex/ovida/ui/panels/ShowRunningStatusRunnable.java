package com.cylabex.ovida.ui.panels;

class ShowRunningStatusRunnable implements Runnable
{
   private final UpdateThread thread;
   private final int count;
   private final int tempk;
   private final String testCount;

   ShowRunningStatusRunnable(UpdateThread pThread, int pCount, int pTempk, String pTestCount)
   {
      thread = pThread;
      count = pCount;
      tempk = pTempk;
      testCount = pTestCount;
   }

   public void run()
   {
      // With count 3 and tempk 0 this reads "Running diagnostic 1 of 3". A single run shows just
      // "Running diagnostic ".
      thread.listener.panel.statusarea_.setText("Running diagnostic " + ((count > 1) ? Integer.toString(tempk + 1) + " of " + testCount : ""));
   }

}
