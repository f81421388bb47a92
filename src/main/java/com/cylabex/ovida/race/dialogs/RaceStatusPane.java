package com.cylabex.ovida.race.dialogs;

import com.cylabex.ovida.race.events.RaceConnectionStatusEvent;
import com.cylabex.ovida.race.events.RaceConnectionStatusListener;
import com.cylabex.ovida.race.events.RaceEventHandler;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Window listing the RACE connection status texts (tries, failures, waits) as they are posted.
 * It listens from construction until its window is closed.
 */
public class RaceStatusPane extends javax.swing.JDialog implements RaceConnectionStatusListener
{
    private final JTextArea status_ = new JTextArea(10, 40);

    public RaceStatusPane(java.awt.Frame parent)
    {
        super(parent, "RACE Connection Status", false);
        status_.setEditable(false);
        getContentPane().add(new JScrollPane(status_), java.awt.BorderLayout.CENTER);

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                RaceEventHandler.removeRaceConnectionStatusListener(RaceStatusPane.this);
                setVisible(false);
                dispose();
            }
        });

        RaceEventHandler.addRaceConnectionStatusListener(this);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Called on the Swing event thread. Each text is added as its own line.
     */
    public void statusChanged(RaceConnectionStatusEvent event)
    {
        String message = event.getMessage();
        status_.append(message.endsWith("\n") ? message : message + "\n");
    }
}
