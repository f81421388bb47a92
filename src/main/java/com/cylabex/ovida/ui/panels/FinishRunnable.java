package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;

class FinishRunnable implements Runnable
{
   private final UpdateThread thread;

   FinishRunnable(UpdateThread pThread)
   {
      thread = pThread;
   }

   /**
    * The last step of an update. It turns the buttons back on, resets the status text, then sends
    * an event to every registered UI listener.
    */
   public void run()
   {

      /*
       * and now re-enable the buttons ready for the user to carry on
       */
      thread.listener.panel.updateButton_.setEnabled( true );
      thread.listener.panel.resetButton_.setEnabled( true );

      thread.listener.panel.statusarea_.setText( "Ready to Run Diagnnostics" );

      /*
       * let all the lights read their equipped status
       */
      OvidaActionContainer.ovidaUi.distributeUiEvent( new UiEvent( "EdgAck Received" ) );

   }
}
