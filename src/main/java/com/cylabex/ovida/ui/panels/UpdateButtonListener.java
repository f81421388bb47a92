package com.cylabex.ovida.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class implements the action requested from a user click on the
 * update diagnostics results button.
 *
 * This class is intended to be used as an inner class in the diagnostics panel
 */
class UpdateButtonListener implements ActionListener
{

    /**
     * Uses the panel's package-private buttons and combo directly.
     */
    final DiagnosticTestsPanel panel;

    UpdateButtonListener(DiagnosticTestsPanel pPanel)
    {
      panel = pPanel;
    }

    public void actionPerformed(ActionEvent evt)
    {
    /*
     * disable the buttons on the panel so the user can't try to run two
     * sets of diagnostics on the same node, or reset the tests while
     * they are running
     */
      panel.updateButton_.setEnabled(false);
      // FinishRunnable turns them back on, after all the runs have finished.
      panel.resetButton_.setEnabled(false);

      /*
       * do the actual update back in a different thread
       */
      final UpdateThread thread = new UpdateThread( this );
	  // The runs happen off the event thread so the UI can show progress while they go.
	  thread.start();
    }
}
