package com.cylabex.ovida.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class implements the action requested from a user click on the reset
 * diagnostics results button.
 *
 * This class is intended to be used as an inner class in the diagnostics panel
 */
class ResetButtonListener implements ActionListener
{
    /**
     * Uses the panel's package-private buttons and model directly.
     */
    final DiagnosticTestsPanel panel;

    ResetButtonListener(DiagnosticTestsPanel pPanel)
    {
      panel = pPanel;
    }

    public void actionPerformed(ActionEvent evt) {
      /*
       * disable the buttons on the diagnostics panel
       */
      panel.updateButton_.setEnabled( false );
      // The buttons are turned off on the event thread before the work starts, so a second click
      // cannot start an overlapping reset. ResetRunnable turns them back on.
      panel.resetButton_.setEnabled( false );

      /*
       * do the actual resetting back in a different thread
       */
      final ResetThread thread = new ResetThread(this);
      // The reset runs off the event thread so the UI keeps responding.
      thread.start();
    }
}
