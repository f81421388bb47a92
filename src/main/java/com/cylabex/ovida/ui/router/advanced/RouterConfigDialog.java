package com.cylabex.ovida.ui.router.advanced;

import com.cylabex.ovida.comms.lcs.LcsApplications;
import com.cylabex.ovida.comms.lcs.LcsLocalManager;
import com.cylabex.ovida.framework.router.proxies.SocketProxy;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.BrowserDialog;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.InactivityTimer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The dock which contains the router configuration browser and thus allows it to be accessed from any
 * section of Ovida.
 */
public class RouterConfigDialog
{
    /** The local socket proxy */
    private static SocketProxy httpProxy_ = null;

    /** The inactivity timer */
    private static InactivityTimer inactivityTimer_ = null;

    /** Flag indicating whether the socket proxy is running */
    private static boolean running_ = false;

    /** Flag indicating that the router config dialog is open */
    static boolean dialogOpen_ = false;

    /** Flag indicating that the scripter is running */
    private static boolean scripter_ = false;

    /** The dialog containing the router configuration browser */
    private static BrowserDialog browserDialog_ = null;

    /**
     * Constructor.
     */
    public RouterConfigDialog(final OvidaUi aOvidaUi)
    {
        try
        {
            // Set before the proxy starts because stopSocketProxy refuses to stop while this flag
            // is true, so the proxy stays up for as long as the dialog is open.
            dialogOpen_ = true;
            
            // start the socket proxy
            startSocketProxy();
            
            String rurl = ConfigurationManager.getInstance().getProperty("advanced_router_url");
            
            // create a browser dialog for the router configuration
            BrowserDialog dialog = new BrowserDialog(aOvidaUi, rurl);
                        
            // Only the most recently created dialog is kept here; the closing listener still
            // disposes its own dialog through the captured local.
            browserDialog_ = dialog;
            
            LcsLocalManager.setLcsbrowserDialog_(browserDialog_);
            
            // Listen to the window closing events and stop the socket proxy
            dialog.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    // set flag to false so the socket proxy can be closed
                    dialogOpen_ = false;
                    
                    dialog.dispose();
                    
                    LcsLocalManager.setLcsbrowserDialog_(null);
                    
                    // The proxy stops here only if the scripter is not also running; otherwise it
                    // stays up until stopScripter.
                    stopSocketProxy();
                }
            });
            
            
        }
        catch (Exception ex)
        {
            LogManager.error("Could not setup router browser.", ex);
        }
    }

    /**
     * Called to setup the socket proxy and dispatch it to the LcsLocalManager.
     * There is only one socket proxy, therefore if this is already setup the pre-existing socket proxy is used      
     */
    private static void startSocketProxy()
    {
        // check if the socket is already running
        if (!running_)
        {
            // Set before setup so the dialog and the scripter, which both call this, share one
            // proxy; a second call only logs.
            running_ = true;
            int port = 0;
            LogManager.debug("Starting SocketProxy.");
            ConfigurationManager configuration = ConfigurationManager.getInstance();
            
            // obtain the local port number and socket timeout to be used from the configuration file
            port = getHttpPort();
            String socket_time_out = configuration.getProperty("http_socket_timeout");
            // set default time-out to 3 minutes
            int time_out = 180000;
            
            try
            {
                // A missing or non-numeric property makes parseInt throw, which is caught and
                // leaves the 180000 millisecond default.
                time_out = Integer.parseInt(socket_time_out);
            }
            catch (Exception ex)
            {
                LogManager.error("RouterConfigDialog::Constructor failed to convert http socket timeout", ex);
            }
            
            LcsLocalManager lcsLocalManager = OvidaActionContainer.ovidaUi.getUsersession()
                                                                          .getCommunicationsStack()
                                                                          .getLcsLocalManager();
            
            // check if we need to create a socket proxy or re-use once already available
            // for re-use only one need be created
            if (httpProxy_ == null)
            {
                LogManager.info("RouterConfigDialog::Constructor creating the server socket proxy");
                httpProxy_ = new SocketProxy(port, lcsLocalManager, LcsApplications.HTTP_PROXY);
                
                httpProxy_.setSocketTimeOut(time_out);
                // dispatch the socket to the LcsLocalManager
                LcsLocalManager.setLcsHttpProxy(httpProxy_);
            }
            else
            {
                LogManager.info("RouterConfigDialog::Constructor - proxy is not null");
                // A reused proxy keeps the timeout it was given when created, so a changed
                // http_socket_timeout applies only when the proxy is first built.
                httpProxy_.enableAccept();
            }
            inactivityTimer_ = OvidaUi.getInactivitytimer();

            // The timer is paused only when it exists and is currently tracking inactivity.
            if (inactivityTimer_ != null && inactivityTimer_.isTrackingInactivity())
            {
                // pause inactivity whilst in the configuration screens
                inactivityTimer_.pause();
            }
        }
        else
        {
            LogManager.info("RouterConfigDialog::Constructor - proxy is already running.");
        }
    }
    
    /**
     * Stops the socket proxy - meaning no more client connections are accepted.
     */
    static void stopSocketProxy()
    {
        // ensure the manager is running and is not in the process of configuring the router or AIM
        if (running_ && !dialogOpen_ && !scripter_)
        {
            LogManager.info("RouterConfigDialog::stopSocketProxy - Cleardown SocketProxy - keep server socket open");
            if (inactivityTimer_ != null && inactivityTimer_.isTrackingInactivity())
            {
                inactivityTimer_.pause();
            }
            httpProxy_.clearDown();
            running_ = false;
        }
        else
        {
            LogManager.warning("Tried to stop SocketProxy but it is already stopped");
        }
    }
    
    /**
     * Start the socket proxy as the scripter is about be used.
     */
    public static void startScripter()
    {
        // Set before starting so that closing the dialog meanwhile does not stop the proxy while
        // the scripter uses it.
        scripter_ = true;
        startSocketProxy();
    }

    /**
     * Scripter has been stopped, so stop the socket proxy.
     */
    public static void stopScripter()
    {
        scripter_ = false;
        stopSocketProxy();
    }
    
    /**
     * Returns the HTTP port.
     * 
     * @return integer with the HTTP port.
     */
    public static int getHttpPort()
    {
        // obtain the local port number to be used from the configuration file
        ConfigurationManager configuration = ConfigurationManager.getInstance();
        String port = configuration.getProperty("http_proxy_port");
        
        // set the default value for the port
        int p = 8008;
        
        try
        {
            // Same fallback as the timeout: a missing or unparsable http_proxy_port leaves port
            // 8008.
            p = Integer.parseInt(port);
        }
        catch (Exception ex)
        {
            LogManager.error("RouterConfigDialog::Constructor failed to convert http port", ex);
        }
        return p;
    }

    /**
     *  Called when an aim upload starts.
     *  We clear down the browser at this point and the socket proxy
     */
    public static void startingAimUpload()
    {
        // Cleared first so an open dialog does not block the stop; a running scripter still does.
        dialogOpen_ = false;
        stopSocketProxy();
        if (browserDialog_ != null)
        {
            // dispose does not raise windowClosing, so the listener's cleanup, including clearing
            // the dialog in LcsLocalManager, does not run here.
            browserDialog_.dispose();
        }
    }
}
