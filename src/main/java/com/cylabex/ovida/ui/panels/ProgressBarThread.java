/*
 * Animates a ProgressPane: while the pane's volatile running_ flag is true, it sleeps 50 ms and
 * queues runner_ on the Swing event thread. Clearing running_ ends the loop after the current
 * sleep.
 */
package com.cylabex.ovida.ui.panels;

import javax.swing.SwingUtilities;

class ProgressBarThread extends Thread
{

    private final ProgressPane pane;

    ProgressBarThread(final ProgressPane paneIn)
    {
        pane = paneIn;
    }

    @Override
    public void run()
    {
        while (pane.running_)
        {
            try
            {
                sleep(50);
                SwingUtilities.invokeLater(pane.runner_);
            }
            catch (Exception e)
            {
                // squelch
            }
        }
    }
}
