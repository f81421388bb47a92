package com.cylabex.ovida.ui;

import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener of the main frame. Closing, and the exit action that is routed through it, is
 * handled by OvidaUi.processWindowEvent, which never passes WINDOW_CLOSING on, so this monitor
 * never exits by itself. If the frame is closed some other way (disposed), the CPE connection is
 * ended the same way OvidaUi's shutdown ends it.
 */
class BasicWindowMonitor extends WindowAdapter
{
    private final UserSession userSession_;

    BasicWindowMonitor(UserSession userSession)
    {
        userSession_ = userSession;
    }

    public void windowClosed(WindowEvent e)
    {
        if (userSession_.isConnected())
        {
            LogManager.info("BasicWindowMonitor.windowClosed; disconnecting from the CPE.");
            userSession_.disconnect();
            userSession_.disonnectCommsMedium();
        }
    }
}
