/*
 * Builds and runs the main Swing window of a CPE configuration tool around one UserSession: a
 * menu, a toolbar, a status panel, a row of config actions, a tabbed area of config panels and a
 * debug panel that can be split in below them. User actions become ConfigUiCommand arrays or
 * ConnectionData, which are handed to the session or to its ConnectionManager. Comms callbacks, a
 * get-all status callback and the window's own methods report progress as string-labelled
 * UiEvents. distributeUiEvent queues each event onto the event dispatch thread for the registered
 * listeners, the window included, and eventOccurred turns the events into enable states on
 * OvidaActionContainer. Long work runs on a one-thread pool with isTaskRunning_ as the shared busy
 * flag, and in continual mode finished get-alls start new ones while a background thread
 * reconnects on a schedule.
 */
package com.cylabex.ovida.ui;

import com.cylabex.ovida.comms.ConnectionData;
import com.cylabex.ovida.comms.ConnectionManager;
import com.cylabex.ovida.comms.CpeSession;
import com.cylabex.ovida.comms.DbaseApe;
import com.cylabex.ovida.comms.DownloadFileFormatException;
import com.cylabex.ovida.comms.DownloadImage;
import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.framework.CommandBuilder;
import com.cylabex.ovida.framework.CommandBuiltListener;
import com.cylabex.ovida.framework.CommsEvent;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DebugCommandHandler;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.framework.ErrorEventListener;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.GetAllStatusListener;
import com.cylabex.ovida.framework.Schedule;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.logging.StatLogger;
import com.cylabex.ovida.race.RaceBadCpeUserException;
import com.cylabex.ovida.race.RaceBadPasswordException;
import com.cylabex.ovida.race.RaceBadSiteException;
import com.cylabex.ovida.race.RaceBadUserException;
import com.cylabex.ovida.race.RaceChallengeFailureException;
import com.cylabex.ovida.race.RaceConnectionException;
import com.cylabex.ovida.race.RaceCpeSession;
import com.cylabex.ovida.race.RaceDbSession;
import com.cylabex.ovida.race.RaceDialInfo;
import com.cylabex.ovida.race.RaceInsufficientDialoutInfoException;
import com.cylabex.ovida.race.RaceInterfaceErrorException;
import com.cylabex.ovida.race.RaceNoChallengeStringException;
import com.cylabex.ovida.race.RaceSiteLockedException;
import com.cylabex.ovida.race.RaceSitePermissionException;
import com.cylabex.ovida.race.RaceUnknownReturnValueException;
import com.cylabex.ovida.race.SessionAuditException;
import com.cylabex.ovida.race.SessionAuditor;
import com.cylabex.ovida.race.dialogs.NonAutomaticWaitDialog;
import com.cylabex.ovida.race.dialogs.PasswordOverrideDialog;
import com.cylabex.ovida.race.dialogs.RaceStatusPane;
import com.cylabex.ovida.race.events.RaceEventHandler;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.debug.DebugController;
import com.cylabex.ovida.ui.debug.DebugPanelView;
import com.cylabex.ovida.ui.debug.DebugView;
import com.cylabex.ovida.ui.dialogs.ConnectionDialog;
import com.cylabex.ovida.ui.dialogs.DownloadTypeDialog;
import com.cylabex.ovida.ui.dialogs.ErrorDialog;
import com.cylabex.ovida.ui.dialogs.MemoryPane;
import com.cylabex.ovida.ui.editors.BooleanType;
import com.cylabex.ovida.ui.misc.ContinualModeManager;
import com.cylabex.ovida.ui.models.DebugModel;
import com.cylabex.ovida.ui.panels.DebugPanel;
import com.cylabex.ovida.ui.panels.DiagnosticTestsPanel;
import com.cylabex.ovida.ui.panels.GenericPanel;
import com.cylabex.ovida.ui.panels.OvidaConfigPanel;
import com.cylabex.ovida.ui.panels.OvidaMainPanel;
import com.cylabex.ovida.ui.panels.StatusPanel;
import com.cylabex.ovida.ui.panels.SystemPhoneHealth;
import com.cylabex.ovida.ui.panels.SystemSpeedDialTablePanel;
import com.cylabex.ovida.ui.router.RouterConfigSettings;
import com.cylabex.ovida.ui.router.advanced.RouterConfigDialog;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.InactivityTimer;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.ThreadPool;
import com.cylabex.ovida.util.TimeoutListener;
import com.cylabex.ovida.util.Utilities;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

/**
 * The frame serves as the ChangeListener for its config tabs, as one of its own UiEventListeners,
 * and as the ErrorEventListener and GetAllStatusListener for the framework, so state changes from
 * all of these meet in the fields at the end of the class. The nested ConnectButtonActionListener
 * reads and writes those fields directly.
 */
public class OvidaUi extends JFrame implements ChangeListener, TimeoutListener, ConfigPanelEventNotification, ErrorEventListener, UiEventListener, UiEventDistributor, GetAllStatusListener
{
    /**   
     * Screen showing status of connection information
     */
    public void showStatusPane()
    {
        // The pane is built on the calling thread and shown through invokeAndWait, so this method
        // must be called off the event dispatch thread, which invokeAndWait refuses. The caller
        // waits until setVisible has returned.
        final RaceStatusPane statusPane = new RaceStatusPane(this);

        Runnable showStatusPane = new Runnable()
        {
            public void run()
            {
                statusPane.setVisible(true);
            }
        };

        // An interruption or an exception thrown while the pane is shown is dropped without
        // logging, and the method returns as usual.
        try
        {
            EventQueue.invokeAndWait(showStatusPane);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Uploads an .img file through AimSoftwareUploader on the worker thread. In continual mode a
     * schedule file chosen first replaces the interactive upload entirely.
     */
    public void uploadAIM()

    {
        final ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        // Pause timeout whilst flash is downloading
        LogManager.debug("IDLE_TIMEOUT: Timeout deactivated for flash download");
        // inactivityTimer is a static final assigned in a static block, so the null test passes.
        // The pause happens only when startInactivityTimer has switched tracking on, that is, when
        // a non-zero timeout was configured.
        if (inactivityTimer != null)
        {
            if (inactivityTimer.isTrackingInactivity())
            {
                inactivityTimer.pause();
            }
        }

        Schedule schedule;

        // In continual mode the user is first asked for a schedule file, and when one loads the
        // upload is delegated to scheduledUpload and the method returns without opening the image
        // chooser. A cancelled chooser or an unreadable file makes loadSchedule return null, and
        // the normal image chooser follows.
        if (continous_mode_)
        {
            schedule = null;
            if ((schedule = loadSchedule()) != null)
            {
                userSession_.scheduledUpload(schedule);
                return;
            }
        }

        try

        {
            // The chooser opens in the directory stored under the "user.dir" key of
            // ConfigurationManager. Because the accept-all filter is turned off, only files that
            // the ExtensionFileFilter accepts, here .img, are offered.
            final JFileChooser chooser = new JFileChooser();
            // getString throws MissingResourceException for a missing key, and the outer catch
            // turns that into FLASH_DOWNLOAD_EXCEPTION_ERROR.
            chooser.setApproveButtonText(bundle.getString("flash_upload_button"));

            ConfigurationManager instance = ConfigurationManager.getInstance();
            String dirName = instance.getProperty("user.dir");
            chooser.setCurrentDirectory(new File(dirName));

            final ExtensionFileFilter eff = new ExtensionFileFilter();
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);

            eff.addExtension("img");
            eff.setDescription(bundle.getString("flash_aim_description"));
            chooser.setFileFilter(eff);

            // If the chooser is cancelled, nothing is queued and the method only runs doLayout
            // below.
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                final File softwareFile = chooser.getSelectedFile();
                final OvidaUi displayContext = this;

                // distributeUiEvent drops "Sending" while the session exists but is disconnected,
                // so the toolbar stays idle if this runs offline.
                distributeUiEvent(new UiEvent("Sending"));

                RouterConfigDialog.startingAimUpload();

                try
                {
                    // The pool has one thread, so this upload waits behind any command batch or
                    // other upload already queued. Unlike sendCommandsToUserSession, this path
                    // does not check isTaskRunning_ before queuing.
                    workerThreads_.execute(new Runnable()
                    {
                        public void run()
                        {
                            // succeeded stays false after any caught exception. That only
                            // suppresses the completion dialog: the "EdgAck Received" event and
                            // the flag reset below still run.
                            boolean succeeded = false;
                            try
                            {
                                succeeded = AimSoftwareUploader.upload(userSession_, softwareFile, userSession_);
                            }
                            catch (FileNotFoundException e2)
                            {
                                // Only a missing file reaches the user through ErrorManager.
                                // Encoding, I/O and other exceptions caught below are only logged.
                                LogManager.error("download file not found", e2);
                                ErrorManager.sendError(ErrorManager.FILE_NOT_FOUND_ERROR);
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                LogManager.error("Encoding Exception", e);
                            }
                            catch (IOException e)
                            {
                                LogManager.error("IO Exception", e);
                            }
                            catch (Exception e)
                            {
                                LogManager.error("Exception", e);
                            }

                            LogManager.debug("IDLE_TIMEOUT: Timeout re-activated after flash download.");
                            if (inactivityTimer != null)
                            {
                                if (inactivityTimer.isTrackingInactivity())
                                {
                                    inactivityTimer.pause();
                                }
                            }

                            if (succeeded)
                            {
                                // The worker thread must not touch Swing components, so the
                                // completion dialog is queued onto the event dispatch thread and
                                // appears after run has moved on.
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        JOptionPane.showMessageDialog(displayContext, "Flash upload complete", "Flash Download ", JOptionPane.PLAIN_MESSAGE);
                                    } // /run

                                } // /Runnable
                                ); // /SwingUtilities.invokeLater
                            } // /if

                            // The event goes out through the window held statically by
                            // OvidaActionContainer. eventOccurred then clears the communicating
                            // state, unless a get-all is in progress, in which case it re-sends
                            // "Receiving".
                            OvidaUi parent = OvidaActionContainer.ovidaUi;
                            parent.distributeUiEvent(new UiEvent("EdgAck Received"));
                            // Clears the busy flag shared with sendCommandsToUserSession, so the
                            // next command batch is accepted.
                            isTaskRunning_ = false;
                        } // /run()
                    } // /Runnable
                    ); // /workerThreads.exec
                } // /try
                catch (Exception e2)
                {
                    // A failure to queue the task is only logged.
                    LogManager.error("Problem executing upload", e2);
                }
            }

            // doLayout runs on both the approve path and the cancel path.
            doLayout();
        }
        catch (Exception e)
        {
            // Reached by failures while the chooser is built or shown, including missing bundle
            // keys. The upload itself reports its errors from the worker thread.
            LogManager.error("Flash download error", e);
            ErrorManager.sendError(ErrorManager.FLASH_DOWNLOAD_EXCEPTION_ERROR);
        }
    }

    /**
     * sendConfigChanges and sendCommandsToUserSession also set configChangesMade_ to true.
     */
    public void setConfigChangesMade(boolean configChangesMade)
    {
        this.configChangesMade_ = configChangesMade;
    }

    /**
     * Order matters here. The action container must exist before the menu and toolbars that pull
     * its actions, the main panel before the config panel that is added into it, and every named
     * component before setNames. The comms listener is registered last, so comms events fired
     * while the constructor runs are not seen by it.
     */
    public OvidaUi(UserSession userSession, boolean raceEnabled) throws Exception
    {
        raceEnabled_ = raceEnabled;

        ErrorHandler.start();

        // title_ was fixed once by the static block, from configuration, from the about bundle, or
        // from a built-in default.
        setTitle(title_);

        userSession_ = userSession;
        cpeSession_ = userSession_.getCpeSession();

        // Created before the menu and the config toolbar because both read their actions from it.
        ovidaActionContainer_ = new OvidaActionContainer(this);
        ovidaMenu_ = new OvidaMenu(this);
        getContentPane().add(ovidaMenu_);
        setJMenuBar(ovidaMenu_);

        // The debug panel is wired here but stays out of the window until toggleDebugWindow puts
        // it into the split pane.
        setupDebugPanel(userSession_);

        this.addWindowListener(new BasicWindowMonitor(userSession_));

        // contentPanel_ uses BorderLayout: the main toolbar goes north, the status panel south and
        // the main panel in the centre.
        contentPanel_ = new JPanel(new BorderLayout());
        getContentPane().add(contentPanel_);

        toolBar_ = new OvidaToolBar("Ovida toolbar", JToolBar.VERTICAL, this);

        // Built with the vertical constant and then turned horizontal, because it sits as a row
        // along the top of the main panel.
        configToolBar_ = new JToolBar("Config Toolbar", JToolBar.VERTICAL);
        configToolBar_.setOrientation(JToolBar.HORIZONTAL);

        // JToolBar.add(Action) returns the button it creates. Each action button therefore gets a
        // one-pixel bottom margin through the same Insets object, and a separator follows each
        // button.
        final Insets insets = new Insets(0, 0, 1, 0);
        configToolBar_.add(ovidaActionContainer_.setRangeOnAction).setMargin(insets);
        configToolBar_.addSeparator();

        configToolBar_.add(ovidaActionContainer_.setRangeOffAction).setMargin(insets);
        configToolBar_.addSeparator();

        configToolBar_.add(ovidaActionContainer_.receiveSelectedAction_).setMargin(insets);
        configToolBar_.addSeparator();

        configToolBar_.add(ovidaActionContainer_.receiveAllAction_).setMargin(insets);
        configToolBar_.addSeparator();

        configToolBar_.add(ovidaActionContainer_.sendSelectedAction_).setMargin(insets);
        configToolBar_.addSeparator();

        configToolBar_.add(ovidaActionContainer_.sendAllChangesAction_).setMargin(insets);
        configToolBar_.addSeparator();

        contentPanel_.add(toolBar_, BorderLayout.NORTH);

        statusPanel_ = new StatusPanel();
        contentPanel_.add(statusPanel_, BorderLayout.SOUTH);

        // The config toolbar takes the north edge of the main panel, and setupOvidaMainPanel puts
        // the split pane in its centre.
        mainPanel_ = new OvidaMainPanel(new BorderLayout(), this);
        contentPanel_.add(mainPanel_, BorderLayout.CENTER);
        mainPanel_.add(configToolBar_, BorderLayout.NORTH);

        setupConfigPanes();
        // setupOvidaMainPanel creates configPanel_, which setupOvidaConfigPanel then fills with
        // the tab pane, so these two calls cannot swap places.
        setupOvidaMainPanel();
        setupOvidaConfigPanel();
        registerModelListeners();

        // setNames dereferences each named component, so it has to follow the setup calls above.
        setNames();

        // a single worker thread
        workerThreads_ = new ThreadPool(1);

        // do the initial layout
        pack();

        // set size
        setSize(800, 600);

        // Enable events
        enableEvents(AWTEvent.ACTION_EVENT_MASK);

        // Depends on the static image block having loaded title_bar_image.
        setIconImage(title_bar_image.getImage());

        setVisible(true);

        // Listeners receive each event in registration order: the window first, then the status
        // panel, then the toolbar.
        uiEventListeners_ = new Vector();

        // setup UI
        registerUiEventListener(this);

        registerUiEventListener(statusPanel_);
        registerUiEventListener(toolBar_);

        // The model and instance events carry the file paths as their info. "Extents Changed"
        // makes eventOccurred close every open tab.
        UiEvent modelLoadedEvent = new UiEvent("Model Loaded");
        modelLoadedEvent.setInfo(userSession_.getCpeConfigModel().getModelFile());

        UiEvent instanceLoadedEvent = new UiEvent("Instance Loaded");
        instanceLoadedEvent.setInfo(userSession_.getCpeConfigModel().getInstanceFile());

        UiEvent extentsChangedEvent = new UiEvent("Extents Changed");

        // these notifications do not progpogate to JComponents without the
        // invokeLater method
        distributeUiEvent(modelLoadedEvent);
        distributeUiEvent(instanceLoadedEvent);
        distributeUiEvent(extentsChangedEvent);

        // Pushes the programming position, numbering, hotel and PRI values from the freshly loaded
        // model into CpeEquipment before any connection exists.
        obtainCpeEquipmentFromModel();

        // obtain the default instance name
        try
        {
            // Keeps only the file name of the default instance path, for save to compare against.
            // For example, "models/base/default.xml" has its last "/" at index 11, giving the
            // substring "default.xml". A path without "/" gives -1, so the whole string is kept. A
            // missing property throws here and leaves defaultInstanceName_ null.
            Properties modelProperties = ConfigurationManager.getInstance().load("model_file");
            String instancePath = modelProperties.getProperty("basic_ol_instance");
            int i = instancePath.lastIndexOf("/");
            instancePath = instancePath.substring(i + 1, instancePath.length());
            defaultInstanceName_ = instancePath;
        }
        catch (Exception e)
        {
            LogManager.error("Failed to load Model Properties", e);
        }

        try
        {
            // new Boolean(String) is true only for "true" in any letter case, so a missing or
            // misspelt continual_mode value leaves continual mode off.
            Properties optional_properties = ConfigurationManager.getInstance().load("optional_properties");
            String value = optional_properties.getProperty("continual_mode");
            continous_mode_ = new Boolean(value).booleanValue();
        }
        catch (Exception e)
        {
            LogManager.error("OvidaUi::constructor() Problem reading continous mode property", e);
        }

        // Start listening for comms events
        CommsEventListener commsEventListener = new CommsEventListener()
        {
            // Maps comms progress onto the connection dialog and onto UiEvents. dialog_ is
            // whichever ConnectionDialog the last connect call created, and it may be null if
            // connect was never called.
            public void eventOccured(CommsEvent e)
            {
                ConnectionManager connectionManager = userSession_.getConnectionManager();

                switch (e.getCommsEvent())
                {
                // Once the link is up, the cancel button is disabled for the session set-up phase.
                case CommsEvent.CONNECTION_ESTABLISHED:
                    if (dialog_ != null)
                    {
                        // disable cancel button while the session is being established.
                        dialog_.disableCancelButton();
                    }

                    distributeUiEvent(new UiEvent("Establishing Session"));
                    break;

                case CommsEvent.CONNECTION_FAILED:
                    // Unlike SESSION_FAILED below, a failed connection sends no "Disconnected"
                    // event, whether or not a retry follows.
                    if (connectionManager.isRaceRetry())
                    {
                        // don't dispose of the dialog, it will be re-used for the next connection attempt.
                        // not sending dialog_.disableCancelButton(), this will put the dialog into a position so the user can cancel the retry.
                        LogManager.info("OvidaUi.eventOccurred():CONNECTION_FAILED: Race is enabled and retrying the connection");
                    }
                    else if (dialog_ != null)
                    {
                        dialog_.closeWindow();
                    }
                    break;

                // A user cancel closes the dialog and sends no UiEvent.
                case CommsEvent.CONNECTION_CANCELLED:
                    if (dialog_ != null)
                    {
                        dialog_.closeWindow();
                    }
                    break;

                // A session counts as established only when the session object also reports a
                // connection; otherwise the dialog closes and listeners are told of the
                // disconnection. On success the dialog stays open for CONNECTION_COMPLETE to
                // close.
                case CommsEvent.SESSION_ESTABLISHED:
                    if (userSession_.isConnected())
                    {
                        // not disconnected
                        connected_ = true;
                    }
                    else
                    {
                        if (dialog_ != null)
                        {
                            dialog_.closeWindow();
                        }

                        OvidaUi.this.distributeUiEvent(new UiEvent("Disconnected"));
                    }
                    break;

                case CommsEvent.EXAMINING_SYSTEM:
                    if (userSession_.isConnected())
                    {
                        OvidaUi.this.distributeUiEvent(new UiEvent("Examining System"));
                    }
                    break;

                case CommsEvent.SESSION_FAILED:
                    if (connectionManager.isRaceRetry())
                    {
                        // don't dispose of the dialog, it will be re-used for the next connection attempt.
                        // not sending dialog_.disableCancelButton(), this will put the dialog into a position so the user can cancel the retry.
                        LogManager.info("OvidaUi.eventOccurred():CONNECTION_FAILED: Race is enabled and retrying the connection");
                    }
                    else if (dialog_ != null)
                    {
                        dialog_.closeWindow();
                    }
                    OvidaUi.this.distributeUiEvent(new UiEvent("Disconnected"));
                    break;

                // Only full completion sends "Connected", with info naming ISDN, V24 or PSTN. Any
                // other connection type gets no info text.
                case CommsEvent.CONNECTION_COMPLETE:
                    if (userSession_.isConnected())
                    {
                        UiEvent connectedEvent = new UiEvent("Connected");
                        int connectionType = connectionManager.getCurrentConnectionType();

                        if (connectionType == ConnectionManager.ISDN_CONNECTION)
                        {
                            connectedEvent.setInfo("Connected Via ISDN");
                        }
                        else if (connectionType == ConnectionManager.V24_CONNECTION)
                        {
                            connectedEvent.setInfo("Connection Via V24");
                        }
                        else if (connectionType == ConnectionManager.PSTN_CONNECTION)
                        {
                            connectedEvent.setInfo("Connected Via PSTN");
                        }
                        OvidaUi.this.distributeUiEvent(connectedEvent);

                        if (dialog_ != null)
                        {
                            dialog_.closeWindow();
                        }

                        // warn the user if the CPE has the hotel feature enabled
                        Element hotelElement = userSession_.getCpeConfigModel().cloneNode(NodeConstants.HOTEL_SYSTEM_NODE);
                        // When the model has no hotel node, the check is skipped. The warning
                        // shows only when the node's text is "1" and the window's own
                        // hotelEnabled_ flag is false.
                        if (hotelElement != null)
                        {
                            String hotelText = hotelElement.getText();
                            if (hotelText != null && hotelText.equals("1") && !OvidaUi.this.isHotelEnabled())
                            {
                                OvidaUi.this.getUsersession().getCpeEquipment().displayHotelEnabledMessage();
                            }
                        }

                        // In continual mode this starts the reconnect thread on the first
                        // completed connection. Later calls find continualModeManager_ already set
                        // and do nothing.
                        OvidaUi.this.startConnectionListener();
                    }
                    else
                    {
                        // The session and the comms stack disagree about the link here, and the
                        // window treats that as a disconnection.
                        LogManager.error("OvidaUi::ConnectButtonActionListener::eventOccured User Session says we're connected but comms stack says there's noconnection");

                        if (dialog_ != null)
                        {
                            dialog_.closeWindow();
                        }

                        OvidaUi.this.distributeUiEvent(new UiEvent("Disconnected"));
                    }
                    break;

                default:
                    break;

                }
            } // eventOccured
        }; // CommsEventListener

        // Registered last, so comms events raised during construction do not reach this listener.
        userSession_.getConnectionManager().registerCommsEventListener(commsEventListener);
    } // constructor

    /**
     * Runs when the inactivity timer fires. It audits the timeout, saves pending edits, shuts the
     * session down and ends the JVM.
     */
    public void timeout()
    {
        // idleTimeout_ is in milliseconds, so integer division gives whole minutes; for example,
        // 900000 / 60000 gives "15".
        String timeoutString = String.valueOf(idleTimeout_ / MILLISECS_TO_MINUTES_MULT);
        LogManager.debug("IDLE_TIMEOUT: Inactivity timeout fired after " + timeoutString + ".");

        // The audit entry and the end of auditing happen only for sessions that have a
        // RaceDbSession.
        if (userSession_.getRaceDbSession() != null)
        {
            userSession_.getRaceDbSession().audit("AUD_CON_TIME", timeoutString);
            // ...stop auditing, causing all data in the auditor to be written
            // back.
            userSession_.endAuditing();
        }

        // check if any changes are required to be saved to pabx before shutting down.
        ConfigUiCommand[] commands = OvidaActionContainer.ovidaUi.getConfigChanges(false);
        // Unsaved edits in open tabs are pushed through the save action before shutdown begins.
        if (commands != null && commands.length > 0)
        {
            // there are unsaved config changes, so save them first
            ovidaActionContainer_.saveAction_.actionPerformed(new ActionEvent(this, 1, "none"));
        }

        LogManager.fatal("Ui Shutdown due to Race Timeout");
        shutdown();

        // System.exit ends the JVM, so nothing after this call runs.
        System.exit(0);
    } // timeout

    // Start timeout counter
    public void startInactivityTimer() throws Exception
    {
        // Reads "inactivity_timeout" in minutes from the race properties and converts it to
        // milliseconds, so 15 becomes 900000 ms. A missing or non-numeric value makes parseLong
        // throw NumberFormatException out of this method. A null Properties skips everything, and
        // the timer never tracks.
        ConfigurationManager instance_ = ConfigurationManager.getInstance();
        Properties prop = instance_.load(RACE_PROPERTIES_KEY);

        if (prop != null)
        {
            // 'inactivity_timeout' is given in minutes
            idleTimeout_ = Long.parseLong(prop.getProperty("inactivity_timeout"));
            // Convert to milliseconds
            idleTimeout_ *= MILLISECS_TO_MINUTES_MULT;

            LogManager.info("Inactivity timeout set to " + idleTimeout_ + " milliseconds");

            // Only enable timer if timeout not set to 0
            if (idleTimeout_ != 0)
            {
                // With tracking on, key presses, menu use and the glass pane restart the
                // countdown, and uploads pause it.
                inactivityTimer.setDelay(idleTimeout_);
                inactivityTimer.addTimeoutListener(this);
                inactivityTimer.setTrackingInactivity(true);
                inactivityTimer.start();
            }
        }
    }

    /**
     * Builds nothing. userSession_, the panels and the listener list stay null, and the frame is
     * not shown.
     */
    public OvidaUi()
    {

    }

    /**
     * Wires the debug model-view-controller triple: the view wraps the panel, the model gets the
     * view and the session, and the controller is given both.
     */
    private void setupDebugPanel(UserSession session)
    {
        debugPanel_ = new DebugPanel();

        debugController_ = new DebugController();
        debugView_ = new DebugPanelView(debugPanel_);
        debugModel_ = new DebugModel(debugView_, session);

        debugController_.setView(debugView_);
        debugController_.setModel(debugModel_);
    }

    public DebugView getDebugView()
    {
        return debugView_;
    }

    public DebugModel getDebugModel()
    {
        return debugModel_;
    }

    private void setupConfigPanes()
    {
    }

    private void registerModelListeners()
    {
    }

    /**
     * Routes some saves to saveAs instead of overwriting. This happens when the loaded instance
     * file ends with the default name, or when the session's save returns false.
     */
    public void save()
    {
        // //// Mandatory default instance save as prompt -- START
        // Save should only be available when a non-default instance is loaded
        // (obviously).
        if (!userSession_.getCpeConfigModel().getInstanceFile().endsWith(defaultInstanceName_))
        {
            if (!userSession_.save())
            {
                saveAs();
            }
        }
        else
        {
            saveAs();
        }
        // //// Mandatory default instance save as prompt -- END
    } // save

    public void downloadCpeDatabase(byte cpeAddress) throws Exception
    {

        // getAllComplete reads this start time in continual mode to log how long each get-all
        // took.
        getAllStartTime = System.currentTimeMillis();

        if (continualModeManager_ != null)
        {
            continualModeManager_.setGetAllUsed(true);
        }

        ConfigUiCommand[] command = new ConfigUiCommand[]
        { new ConfigUiCommand(NodeConstants.CPE_NODE) };

        // Registering before getAllStarted and the send lets the model call getAllComplete for
        // this run.
        getUsersession().getCpeConfigModel().registerGetAllStatusListener(this);
        getUsersession().getCpeConfigModel().getAllStarted();
        // While this flag is true, eventOccurred turns "EdgAck Received" into "Receiving", so the
        // toolbar stays busy across the whole get-all.
        getAllInProgress_ = true;

        sendCommandsToUserSession(command);

        // distributeUiEvent drops this event while the session is disconnected.
        distributeUiEvent(new UiEvent("Receiving"));
    } // downloadCpeDatabase

    public boolean getSaveAfterDownload()
    {
        return saveOnEdg_;
    }

    public void setSaveAfterDownload(boolean saveOnEdg)
    {
        saveOnEdg_ = saveOnEdg;
    }

    /**
     * Asks for an .xml file name and saves the instance there, refusing any folder that holds the
     * model file.
     */
    public void saveAs()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setApproveButtonText(miscBundle_.getString("pabx_save_button_title"));

        ExtensionFileFilter eff = new ExtensionFileFilter();
        eff.addExtension("xml");
        eff.setDescription("xml files");
        chooser.setFileFilter(eff);

        ConfigurationManager instance = ConfigurationManager.getInstance();
        String dirName = instance.getProperty("user.dir");
        chooser.setCurrentDirectory(new File(dirName));
        // saveAsFolder_ starts as the default directory and becomes the saved file on success.
        // getAllComplete hands it to the router settings save, so after a cancelled dialog that
        // save receives the default directory.
        saveAsFolder_ = new File(dirName);

        chooser.setDialogTitle(miscBundle_.getString("pabx_save_dialog_title"));

        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                String fileName = chooser.getSelectedFile().getCanonicalPath();

                // The extension check is case-sensitive: "site1" becomes "site1.xml", and
                // "site1.XML" becomes "site1.XML.xml".
                if (!fileName.endsWith(".xml"))
                {
                    fileName += ".xml";
                }

                // if the filename is the same as the default database, then
                // asked the user for another one.
                if (!isSaveFileNameOk(fileName))
                {
                    // After the error, saveAs calls itself and reopens the chooser, until the user
                    // picks an allowed folder or cancels.
                    ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("The Default Database cannot be overwritten"));
                    saveAs();
                }
                else
                {

                    saveAsFolder_ = new File(fileName);
                    userSession_.saveAs(fileName);

                    // The event carries the instance path that the session reports after saving.
                    UiEvent instanceSavedEvent = new UiEvent("Instance Save");
                    instanceSavedEvent.setInfo(userSession_.getCpeConfigModel().getInstanceFile());
                    distributeUiEvent(instanceSavedEvent);
                }
            }
            catch (Exception e)
            {
                LogManager.error("Failed to save. ", e);

                // The localized text is used when the error bundle has it. A failed lookup is
                // dropped, and the built-in English message is shown instead.
                String failureMessage = null;

                try
                {
                    failureMessage = Localiser.getBundle(Localiser.ERROR_BUNDLE).getString("saveas_failure");
                }
                catch (Exception e2)
                {
                }

                if (failureMessage != null)
                {
                    JOptionPane.showMessageDialog(this, failureMessage);
                }
                else
                {
                    JOptionPane.showMessageDialog(this, "Failed to save Database instace.\nPlease check log for more details");
                }
            }

        }
    } // saveAs

    /**
     * Returns false when the chooser is cancelled, the session rejects the file or loading it fails.
     */
    public boolean load()
    {
        // Asks for an .xml instance file, loads it into the session, and then refreshes listeners
        // and equipment data from the new model.
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(miscBundle_.getString("pabx_load_instance_dialog_title"));

        ConfigurationManager instance = ConfigurationManager.getInstance();
        String dirName = instance.getProperty("user.dir");
        File dir = new File(dirName);
        chooser.setCurrentDirectory(dir);

        // loadInstaceFolder_ holds the default directory when the chooser is cancelled, and the
        // chosen file's folder after approval.
        loadInstaceFolder_ = dir.getPath();

        chooser.setApproveButtonText(miscBundle_.getString("pabx_load_button_title"));

        ExtensionFileFilter eff = new ExtensionFileFilter();
        eff.addExtension("xml");
        eff.setDescription("xml files");
        chooser.setFileFilter(eff);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            loadInstaceFolder_ = chooser.getSelectedFile().getParentFile().getPath();
            // Tabs close before loading, so they are gone even when the load below fails.
            closeAllOpenTabs();

            try
            {
                // A false result from the session means the file was rejected. The user gets
                // BAD_PBX_FILE_ERROR, and the closed tabs are not restored.
                if (!userSession_.loadModelInstance(chooser.getSelectedFile()))

                {
                    ErrorManager.sendError(ErrorManager.BAD_PBX_FILE_ERROR);
                    return false;
                }

                userSession_.getCpeConfigModel().matchDomInstance();
            }
            catch (Exception e)
            {
                LogManager.error("failed to load file. ", e);
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("Failed to load file"));
                return false;
            }

            // Only a successful load reaches this point: listeners learn the new path, and
            // CpeEquipment is refreshed from the new model.
            UiEvent instanceLoadedEvent = new UiEvent("Instance Loaded");
            instanceLoadedEvent.setInfo(userSession_.getCpeConfigModel().getInstanceFile());
            distributeUiEvent(instanceLoadedEvent);
            obtainCpeEquipmentFromModel();

            JScrollPane jsp = (JScrollPane) getConfigPanelInFocus();
            if (jsp != null)
            {
                jsp.repaint();
            }

            return true;
        } // if this
        return false;
    } // load

    /**
     * Runs execute on the calling thread, unlike sendCommandsToUserSession, which moves the work
     * to the worker thread and honours the busy flag.
     */
    public void sendConfigChanges()
    {
        ConfigUiCommand[] commands = getConfigChanges(true);
        userSession_.execute(commands);
        configChangesMade_ = true;
    } // sendConfigChanges

    public void sendCommandsToUserSession(final ConfigUiCommand[] commands)
    {

        // A second call while a batch runs is logged, and its commands are dropped rather than
        // queued.
        if (isTaskRunning_ == false)
        {
            // Flags that a task is running, should prevent any other screen changes
            isTaskRunning_ = true;

            distributeUiEvent(new UiEvent("Sending"));

            try
            {
                workerThreads_.execute(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // isTaskRunning_ is cleared whether execute returns or throws.
                            userSession_.execute(commands);

                            // Allows Ovida to change screens again
                            isTaskRunning_ = false;
                        }
                        catch (Exception e)
                        {
                            LogManager.error("An unknown error has occured while sending commands. see stack trace for details", e);
                            isTaskRunning_ = false;
                        }
                    } // run
                }); // workerthread
            }
            catch (InterruptedException e)
            {
                LogManager.error("Error executing worker thread.", e);
            }
        }
        else
        {
            LogManager.error("Attempt to execute two tasks at once occured.");
        }
        // Set whether or not the batch was accepted.
        configChangesMade_ = true;

    } // sendCommandsToUserSession

    public boolean isConnected()
    {
        // connected_ is written by the comms listener, the connect dialog's listener, disconnect
        // and postRaceCommsConnection.
        return connected_;
    }

    public void connect()
    {
        connect(this);
    }

    /**
     * Each call replaces dialog_ and connectionListener_, which the comms listener, errorOccurred
     * and getConnectionListener read.
     */
    public void connect(JFrame parent)
    {
        ConnectionInformation connectionInformation = userSession_.getConnectionInformation();
        dialog_ = new ConnectionDialog(connectionInformation, parent, miscBundle_.getString("select_connection_medium_dialog_title"), true);
        connectionListener_ = new ConnectButtonActionListener(this, dialog_);
        dialog_.registerConnectActionListener(connectionListener_);
        dialog_.show();
    }

    /**
     * Same steps as the JFrame overload; only the owner type of the dialog differs.
     */
    public void connect(JDialog parent)
    {
        ConnectionInformation connectionInformation = userSession_.getConnectionInformation();
        dialog_ = new ConnectionDialog(connectionInformation, parent, miscBundle_.getString("select_connection_medium_dialog_title"), true);
        connectionListener_ = new ConnectButtonActionListener(this, dialog_);
        dialog_.registerConnectActionListener(connectionListener_);
        dialog_.show();
    }

    public void reconnect() throws NullPointerException
    {
        // Both reconnect forms only delegate to the session.
        userSession_.reconnect();
    }

    public void reconnect(String siteState) throws NullPointerException
    {
        userSession_.reconnect(siteState);
    }

    public void disconnect()
    {
        try
        {
            // releaseDebugStreams runs first because it checks connected_ and sends its command
            // through the still-open link.
            releaseDebugStreams();

            userSession_.disconnect();

            if (!userSession_.isConnected())
            {
                connected_ = false;
                LogManager.info("CPE session disconnected");

            }
            else
            {
                // bad that we're still connected
                connected_ = true;
                LogManager.error("User Session failed to disconnect or throw exception");
            }
        }
        finally
        {
            // connected_ ends false and "Disconnected" goes out whatever happened above, including
            // a thrown exception. The log entry in the else branch is what records a session that
            // stayed connected.
            connected_ = false;
            distributeUiEvent(new UiEvent("Disconnected"));
        }
    } // disconnect

    private void setupOvidaMainPanel()
    {
        configPanel_ = new OvidaConfigPanel();

        // With a divider size of 0 and no bottom component, the split pane shows only the config
        // panel until the debug panel is added.
        splitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane_.setTopComponent(configPanel_);
        splitPane_.setOneTouchExpandable(true);
        splitPane_.setDividerSize(0);

        mainPanel_.add(splitPane_, BorderLayout.CENTER);
    } // setupOvidaMainPanel

    public void toggleDebugWindow()
    {
        // When the bottom slot is empty, the debug panel is added with a 10-pixel divider.
        // Otherwise it is removed, which also clears the split pane's bottom slot, so the next
        // call adds it again.
        if (splitPane_.getBottomComponent() == null)
        {
            splitPane_.setBottomComponent(debugPanel_);
            splitPane_.setDividerSize(10);
        }
        else
        {
            splitPane_.remove(debugPanel_);
            splitPane_.setDividerSize(0);
        }
    } // toggleDebugWindow

    public void getAllCommands(byte peerId)
    {
        // Requests the whole CPE node like downloadCpeDatabase, but registers no get-all listener
        // and leaves getAllInProgress_ unchanged. It marks the result for saving through
        // saveOnEdg_.
        ConfigUiCommand[] command = new ConfigUiCommand[]
        { new ConfigUiCommand(NodeConstants.CPE_NODE) };
        sendCommandsToUserSession(command);
        distributeUiEvent(new UiEvent("Receiving"));
        saveOnEdg_ = true;
    } // getAllCommands

    public void sendAllCommands(final byte peerId)
    {
        // Streams the whole model to the CPE in blocks, as the model's CommandBuilder produces
        // them.
        final CommandBuilder comBuilder = userSession_.getCpeConfigModel().getBuilder();

        // The listener is registered before start, so no built block is missed. It unregisters
        // itself on completion and on failure, so the builder stops notifying it.
        comBuilder.registerListener(new CommandBuiltListener()
        {

            public void notify(ConfigUiCommand[] commands)
            {
                // Every block goes to the DbaseApe looked up for 0, whatever peerId is. peerId
                // appears only in the audit text.
                DbaseApe dApe = userSession_.getCommunicationsStack().getDbaseApe((byte) 0);
                userSession_.sendBlock(dApe, commands);
            }

            public void notifyComplete()
            {
                DbaseApe dApe = userSession_.getCommunicationsStack().getDbaseApe((byte) 0);
                // The block stream is ended on both the completion path and the failure path.
                userSession_.sendBlockEnd(dApe);
                comBuilder.unregisterListener(this);

                try
                {
                    CpeConfigModel pm = userSession_.getCpeConfigModel();

                    // Audits only when a session auditor is open. The Throwable catch also covers
                    // a failure of Message.toString for peerId.
                    if (SessionAuditor.isEstablished())
                    {
                        SessionAuditor.write("Loaded and sent the file " + Utilities.convertNull(pm.getInstanceFile()) + " to the " + Message.toString(peerId));
                    }
                }
                catch (SessionAuditException e)
                {
                    LogManager.error("OvidaUi.sendAllCommands; failed to write to the session auditor.", e);
                }
                catch (Throwable e)
                {
                    LogManager.error("OvidaUi.sendAllCommands; failed to convert the tei " + peerId + " to a string.", e);
                }
            }

            public void notifyFailed()
            {
                DbaseApe dApe = userSession_.getCommunicationsStack().getDbaseApe((byte) 0);
                userSession_.sendBlockEnd(dApe);
                comBuilder.unregisterListener(this);
                CpeConfigModel pm = userSession_.getCpeConfigModel();

                try
                {
                    if (SessionAuditor.isEstablished())
                    {
                        SessionAuditor.write("Failed to Load and send the file " + Utilities.convertNull(pm.getInstanceFile()) + " to the " + Message.toString(peerId));
                    }
                }
                catch (SessionAuditException e)
                {
                    LogManager.error("OvidaUi.sendAllCommands; failed to write to the session auditor.", e);
                }
                catch (Throwable e)
                {
                    LogManager.error("OvidaUi.sendAllCommands; failed to convert the tei " + peerId + " to a string.", e);
                }
                // The failure is logged and reported to the user after the audit attempt.
                LogManager.error("Build All commands failed or incomplete.");
                ErrorManager.sendError(ErrorManager.LOAD_ALL_AND_SEND_PBX_FAIL_ERROR);
            }
        });
        // "Sending" is queued before the builder starts, so the busy state goes out ahead of the
        // first block.
        distributeUiEvent(new UiEvent("Sending"));
        comBuilder.start();
    }// sendAllCommands

    public Schedule loadSchedule()
    {
        // Returns the Schedule built from a chosen .txt file, or null when the chooser is
        // cancelled or the Schedule constructor throws IOException.
        Schedule schedule = null;
        JFileChooser chooser = new JFileChooser();
        chooser.setApproveButtonText("load");

        ConfigurationManager instance = ConfigurationManager.getInstance();
        String dirName = instance.getProperty("user.dir");
        File dir = new File(dirName);
        chooser.setCurrentDirectory(dir);

        final ExtensionFileFilter eff = new ExtensionFileFilter();
        eff.addExtension("txt");
        eff.setDescription("schedule file");
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);

        chooser.setFileFilter(eff);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile = chooser.getSelectedFile();
            try
            {
                schedule = new Schedule(selectedFile);
            }
            catch (IOException e)
            {
                LogManager.error("Schedule file " + selectedFile.getName() + " not found or could not be accessed");
            }
        }

        return schedule;
    }

    // patchOrFlash = 1 for flash, 2 for patch,
    // tei = 0 for the system, 5 for the router
    public void upload(int patchOrFlash, byte tei)
    {

        // Only tei 5 counts as the router and only tei 0 as the system. Any other tei, or a
        // patchOrFlash other than SYSTEM_SOFTWARE or PATCH_SOFTWARE, adds no extension to the
        // filter.
        final byte reseReceiverNo;
        // isRouter becomes 1 only when tei equals Message.RTR_APPS_TEI. It selects the router file
        // types and skips the reset dialog.
        int isRouter = 0;

        final ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        reseReceiverNo = tei;
        if (reseReceiverNo == Message.RTR_APPS_TEI)
        {
            isRouter = 1;
        }

        // Pause timeout whilst flash is downloading
        LogManager.debug("IDLE_TIMEOUT: Timeout deactivated for flash download");
        // Same pause rule as uploadAIM: the timer pauses only when tracking is on.
        if (inactivityTimer != null)
        {
            if (inactivityTimer.isTrackingInactivity())
            {
                inactivityTimer.pause();
            }
        }

        Schedule schedule;

        // In continual mode, a chosen schedule replaces the interactive upload and its reset
        // dialog.
        if (continous_mode_)
        {
            schedule = null;
            if ((schedule = loadSchedule()) != null)
            {
                userSession_.scheduledUpload(schedule);
                return;
            }

        }

        try

        {
            // The worker Runnable reads this final copy of patchOrFlash.
            final int patchFlash = patchOrFlash;
            final JFileChooser chooser = new JFileChooser();
            chooser.setApproveButtonText(bundle.getString("flash_upload_button"));

            ConfigurationManager instance = ConfigurationManager.getInstance();
            String dirName = instance.getProperty("user.dir");
            chooser.setCurrentDirectory(new File(dirName));

            final ExtensionFileFilter eff = new ExtensionFileFilter();
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);

            // For example, PATCH_SOFTWARE for PBX_APPS_TEI offers .pop files, and SYSTEM_SOFTWARE
            // for the router tei offers .olr files.
            if (patchOrFlash == DownloadImage.SYSTEM_SOFTWARE)
            {
                chooser.setDialogTitle(bundle.getString("flash_choose_system_software"));

                if (reseReceiverNo == Message.PBX_APPS_TEI)
                {
                    // PABX Flash
                    eff.addExtension("olp");
                    eff.setDescription(bundle.getString("flash_pbx_description"));
                }

                // Router
                else if (isRouter != 0)
                {
                    eff.addExtension("olr");
                    eff.setDescription(bundle.getString("flash_router_description"));
                }

            }
            else if (patchOrFlash == DownloadImage.PATCH_SOFTWARE)
            {
                chooser.setDialogTitle(bundle.getString("flash_choose_system_patch"));

                if (reseReceiverNo == Message.PBX_APPS_TEI)
                {
                    eff.addExtension("pop");
                    eff.setDescription(bundle.getString("flash_pbx_patch_description"));
                }
                else if (isRouter != 0)
                {
                    eff.addExtension("por");
                    eff.setDescription(bundle.getString("flash_router_patch_description"));
                }
            }
            chooser.setFileFilter(eff);

            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                final File softwareFile = chooser.getSelectedFile();

                // Only non-router uploads ask how to reset; router uploads go ahead with NO_RESET.
                DownloadTypeDialog userReset = new DownloadTypeDialog(this);
                int resetValue = DownloadTypeDialog.NO_RESET;
                if (isRouter == 0)
                {
                    // show reset dialog for pbx, don't show for router
                    userReset.show();
                    resetValue = userReset.getSelectedValue();
                }

                final int resetSelected = resetValue;

                // CANCEL from the reset dialog ends the upload before anything is queued. The
                // router path cannot reach CANCEL, because its value is fixed to NO_RESET.
                if (resetSelected != DownloadTypeDialog.CANCEL)
                {

                    final OvidaUi displayContext = this;
                    distributeUiEvent(new UiEvent("Sending"));
                    try
                    {
                        workerThreads_.execute(new Runnable()
                        {
                            public void run()
                            {
                                boolean succeeded = false;
                                try
                                {
                                    // The session receives the file, the image kind, the target
                                    // tei and the reset choice. A true result shows the completion
                                    // dialog.
                                    succeeded = userSession_.upload(softwareFile, patchFlash, reseReceiverNo, resetSelected);
                                }
                                catch (FileNotFoundException e2)
                                {
                                    // FileNotFoundException and DownloadFileFormatException each
                                    // produce their own user error. Other exceptions are not
                                    // caught inside this Runnable.
                                    LogManager.error("download file not found", e2);
                                    ErrorManager.sendError(ErrorManager.FILE_NOT_FOUND_ERROR);
                                }
                                catch (DownloadFileFormatException e2)
                                {
                                    LogManager.error("download file format exception", e2);
                                    ErrorManager.sendError(ErrorManager.FLASH_FILE_FORMAT_ERROR);
                                }

                                LogManager.debug("IDLE_TIMEOUT: Timeout re-activated after flash download.");
                                if (inactivityTimer != null)
                                {
                                    if (inactivityTimer.isTrackingInactivity())
                                    {
                                        inactivityTimer.pause();
                                    }
                                }

                                if (succeeded)
                                {
                                    SwingUtilities.invokeLater(new Runnable()
                                    {
                                        public void run()
                                        {
                                            JOptionPane.showMessageDialog(displayContext, "Flash upload complete", "Flash Download ", JOptionPane.PLAIN_MESSAGE);

                                        } // /run()
                                    }); // /SwingUtilities.invokeLater();
                                } // /if succeeded

                                // Tells listeners that the transfer acknowledgement arrived, which
                                // ends the communicating state unless a get-all is running.
                                OvidaUi parent = OvidaActionContainer.ovidaUi;
                                parent.distributeUiEvent(new UiEvent("EdgAck Received"));

                                // PABX Requirements
                                if (resetSelected != DownloadTypeDialog.NO_RESET && succeeded)
                                {
                                    // After a successful upload with a reset choice, the link is
                                    // treated as gone: listeners get "Disconnected" and the comms
                                    // medium is dropped.
                                    OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Disconnected"));
                                    userSession_.disonnectCommsMedium();
                                }
                                // Clears the busy flag shared with sendCommandsToUserSession.
                                isTaskRunning_ = false;
                            } // /run()
                        }); // /Runnable
                    } // try
                    catch (Exception e2)
                    {
                        // A failure to queue the upload is only logged.
                        LogManager.error("Problem executing upload", e2);
                    } // /catch
                } // /if
                else
                {
                    LogManager.debug("download cancel while selecting reset.");
                } // /else
            } // /if-cancel

            doLayout();
        } // /try
        catch (Exception e)
        {
            LogManager.error("Flash download error", e);
            ErrorManager.sendError(ErrorManager.FLASH_DOWNLOAD_EXCEPTION_ERROR);
        }

    } // /upload

    public boolean isSelected()
    {
        // Fixed answer for the window itself; it never reports a selection.
        return false;
    }

    public ConfigUiCommand[] getConfigChanges(boolean getAllFlag)
    {
        // Gathers pending commands from each open tab that implements ConfigPanelCommands into one
        // array, in tab order. getAllFlag is passed to each panel unchanged.
        int numCommands = 0;

        // size starts at the tab count and loses one for each component that is not a
        // ConfigPanelCommands, giving the row count of the 2D array.
        int size = configTabs_.getTabCount();
        Component[] panes = configTabs_.getComponents();

        // remove all JComponents that are not ConfigPanelCommands
        for (int i = 0; i < panes.length; i++)
        {
            if (!(panes[i] instanceof ConfigPanelCommands))
            {
                size--;
            }
        }

        ConfigUiCommand[][] commands = new ConfigUiCommand[size][];

        int arrayIndex = 0;

        // go through all the tabs and store the arrays of UiCommands in a 2D
        // array
        for (int i = 0; i < panes.length; i++)
        {
            if (panes[i] instanceof ConfigPanelCommands)
            {
                // A panel that returns null counts as an empty array. For example, tabs A (two
                // commands), B (not ConfigPanelCommands) and C (null) give size 2, rows [a1, a2]
                // and [], and the result [a1, a2].
                ConfigUiCommand[] currentCommands = ((ConfigPanelCommands) panes[i]).getConfigChanges(getAllFlag);

                int currentCommandsSize = 0;

                if (currentCommands != null)
                {
                    currentCommandsSize = currentCommands.length;
                }
                else
                {
                    currentCommands = new ConfigUiCommand[0];
                }

                numCommands += currentCommandsSize;
                commands[arrayIndex++] = currentCommands;
            }

        }

        // The result is never null. With no tabs or no changes it has length 0, which callers test
        // with length > 0.
        ConfigUiCommand[] allCommands = new ConfigUiCommand[numCommands];

        int index = 0;

        // put all the commands into a 1-dimensional array
        for (int i = 0; i < commands.length; i++)
        {
            if (commands[i] != null)
            {
                System.arraycopy(commands[i], 0, allCommands, index, commands[i].length);
                index += commands[i].length;
            }
        }
        return allCommands;
    } // getConfigChanges

    private void setupOvidaConfigPanel()
    {
        configTabs_ = new JTabbedPane();
        configPanel_.add(configTabs_, BorderLayout.CENTER);
        // Tab selection changes, including those caused by adding or removing tabs, reach
        // stateChanged.
        configTabs_.addChangeListener(this);
    } // setupOvidaConfigPanel

    public void addConfigTab(JComponent configPanel)
    {
        // Opens a panel as a tab titled with its component name, or brings forward an open tab of
        // that name.
        String newTabTitle = configPanel.getName();

        int index = configTabs_.indexOfTab(newTabTitle);
          
       
        // Panels implementing MultiDisplayCapablePane may appear more than once. Any other panel
        // whose title is already open only reselects that tab, and the new panel instance is not
        // added.
        if (index != -1 && configPanel instanceof MultiDisplayCapablePane == false)
        {
            configTabs_.setSelectedIndex(index);
        }
        else
        {
            // check for non multidisplay panels that use debug streams
            if (configPanel instanceof MemoryPane || configPanel instanceof SystemPhoneHealth || configPanel instanceof DiagnosticTestsPanel)
            {
                // Marks that a debug stream is in use, so releaseDebugStreams sends its command on
                // disconnect or shutdown. Only that method clears the flag.
                debugStreamTaken_ = true;
            }
            configTabs_.add(configPanel.getName(), configPanel);
            // indexOfTab returns the first tab with this title, so for a second copy of a
            // multi-display panel the first copy is selected, not the new one.
            configTabs_.setSelectedIndex(configTabs_.indexOfTab(configPanel.getName()));
        }  
    } // addConfigTab

    public boolean isTabOpen(JComponent panel)
    {
        // Matches by name, not by instance, and selects the found tab as a side effect.
        String name = panel.getName();
        boolean ret = false;

        int index = configTabs_.indexOfTab(name);

        if (index != -1)
        {
            configTabs_.setSelectedIndex(index);
            ret = true;
        }
        return ret;
    }

    public boolean checkTabOpen(JComponent panel)
    {
        int index = 0;
        boolean ret = false;

        // True only when this exact component is the selected tab; an open but unselected tab
        // gives false.
        if (panel == configTabs_.getSelectedComponent())
        {
            ret = true;
        }

        return ret;
    } // checkTabOpen

    public ContinualModeManager getContinualModeManager()
    {
        return continualModeManager_;
    }

    public ConfigPanelCommands getConfigPanelInFocus()
    {
        // Returns null when no tab is selected, or when the selected tab does not implement
        // ConfigPanelCommands.
        Component panel = configTabs_.getSelectedComponent();

        // if this panel is a ConfigPaneCommands panel, then return it,
        // otherwise return null

        if (panel instanceof ConfigPanelCommands)
        {
            return (ConfigPanelCommands) panel;
        }
        return null;
    } // getConfigPanelInFocus

    public void stateChanged(ChangeEvent e)
    {

        // tell panes that use panelActive() and panelInactive() which nodes
        // they are responsible for.

        // Note:  This logic basically responds when a user changes tabs.
        // It sets panels to active and inactive as necessary based
        // on which tab is being selected
        
        // Begin Logic For Checking Active/Inactive Panes
        if (configTabs_.getSelectedComponent() != null)
        {
            // The selected panel is told panelActive before the others get panelInactive, so at
            // most one panel is left active.
            Component selectedComponent = configTabs_.getSelectedComponent();

            if (selectedComponent instanceof PanelInactiveListener)
            {
                ((PanelInactiveListener) selectedComponent).panelActive();

            } // if instance of PanelInactiveListener
                    
            Component[] components = configTabs_.getComponents();

            // Loop through all components in configTabs, determine if they 
            // are active and then act accordingly.
                       
            for (int i = 0; i < components.length; i++)
            {
                Component component = components[i];
                                    
                if ((selectedComponent != component) && (component instanceof PanelInactiveListener))
                {               
                    ((PanelInactiveListener) component).panelInactive();
        
               } // if
            }// for loop            
        }// if selectedComponent is not null
        // End Logic For Checking Active/Inactive Panes
                
        if (configTabs_.getTabCount() == 0 || configTabs_.getSelectedComponent() == null)
        {
            // Since no tab are open, user cannot do anything, so set everything
            // to be disabled.

            OvidaActionContainer.getInstance().setPanesOpen(false);
            // The null source marks this event as not tied to a panel. The action container is
            // also updated at once, rather than waiting for the queued event.
            distributeUiEvent(new UiEvent(null, "Config Panel Not Open"));
        }

        else
        {
            // Enable actions only if current tab was a Config Panel
            if (configTabs_.getSelectedComponent() instanceof GenericPanel)
            {
                // For a GenericPanel, the focus flag is set at once. The open, selection and
                // modification events are queued, and through eventOccurred they later set the
                // matching OvidaActionContainer states.
                OvidaActionContainer.getInstance().setConfigPaneInFocus(true);
                GenericPanel selectedJPanel = (GenericPanel) configTabs_.getSelectedComponent();
                distributeUiEvent(new UiEvent(configTabs_.getSelectedComponent(), "Config Panel Open"));

                // propogate other necessary information if this is a config
                // panel --> this information is parsed by the OvidaActionContainer
                if (selectedJPanel.isSelected())
                {
                    distributeUiEvent(new UiEvent("Selected"));
                }
                else
                {
                    distributeUiEvent(new UiEvent("Not Selected"));
                }

                if (selectedJPanel.isModified())
                {
                    distributeUiEvent(new UiEvent("Data Modified"));
                }
                else
                {
                    distributeUiEvent(new UiEvent("Data Not Modified"));
                }
            } // if instance configPanel
            else
            {
                // Other tabs still count as an open pane, but config actions lose focus.
                distributeUiEvent(new UiEvent("Config Panel Open"));

                OvidaActionContainer.getInstance().setConfigPaneInFocus(false);
            } // else
        } // else        
    } // stateChanged

    public void removeCurrent()
    {
        /*
         * Test if any differences in tab have not been saved
         */
        Component panel = configTabs_.getSelectedComponent();
        // Closes the selected tab, after offering to save it when it is a modified GenericPanel.
        boolean cancel = false;
        if (panel instanceof GenericPanel)
        {
            if (((GenericPanel) panel).isModified())
            {

                // take action and save/don't save as ussual
                String title = miscBundle_.getString("unsaved_data_title");
                String message = miscBundle_.getString("unsaved_data_description");

                // Yes saves synchronously through the save action before the tab closes, and
                // Cancel keeps the tab open.
                int response = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_CANCEL_OPTION);

                switch (response)
                {
                case JOptionPane.YES_OPTION: // yes pressed
                    this.ovidaActionContainer_.saveAction_.actionPerformed(new ActionEvent(this, 1, "none"));
                    break;
                case JOptionPane.NO_OPTION: // no pressed
                    break;
                case JOptionPane.CANCEL_OPTION: // cancel pressed
                    cancel = true;
                }
            }
        }

        if (!cancel)
        {
            // panelClosing runs while the panel is still in the tab pane. Removing the panel then
            // moves the selection, which reaches stateChanged.
            if (panel instanceof PanelInactiveListener)
            {
                ((PanelInactiveListener) panel).panelClosing();
            }

            configTabs_.remove(panel);
            if (configTabs_.getTabCount() == 0)
            {
                // The direct setPanesOpen(false) applies at once; the event queued by stateChanged
                // repeats it later.
                ovidaActionContainer_.setPanesOpen(false);
            }
        }
    } // removeCurrent

    public void hasBeenModified(Class panelClass, boolean modified)
    {
        // Forwards to the single listener given to registerConfigPanelEventListener; a later
        // registration replaces an earlier one.
        isChangedListener_.hasBeenModified(panelClass, modified);
    } // hasBeenModified

    public void hasBeenSelected(Class panelClass, boolean selected)
    {
    } // hasBeenSelected

    public void registerConfigPanelEventListener(ConfigPanelEventNotification listener)
    {
        isChangedListener_ = listener;
    }

    private void setNames()
    {
        ovidaMenu_.setName("Ovida Menu");
        contentPanel_.setName("Content Panel");
        toolBar_.setName("Toolbar");
        statusPanel_.setName("Status Panel");
        mainPanel_.setName("Main Panel");
        splitPane_.setName("Split Pane");
        configTabs_.setName("Config Tabs");
        debugPanel_.setName("Debug Panel");
        configPanel_.setName("Config Panel");
    }

    public void errorOccurred(final com.cylabex.ovida.framework.Error error)
    {
        // Shows errors in one shared dialog, handles errors that need a reset, and writes each
        // error to the session audit.
        Runnable showError = new Runnable()
        {
            public void run()
            {
                // While an error dialog is visible, new errors are appended to it instead of
                // opening another one.
                if (errorDialog_ != null && errorDialog_.isVisible())
                {
                    // add to the error dialog already on screen
                    errorDialog_.addErrorMessage(error.toString());
                    errorDialog_.requestFocus();
                }
                else
                {
                    // The owner is chosen in this order: the error's own parent when set, with any
                    // parent that is not a JFrame used as a JDialog; then the connection dialog
                    // when it is on screen; then this window.
                    if (error.getParent() != null)
                    {
                        if (error.getParent() instanceof JFrame)
                        {
                            errorDialog_ = new ErrorDialog((JFrame) error.getParent(), false);
                        }
                        else
                        {
                            errorDialog_ = new ErrorDialog((JDialog) error.getParent(), false);
                        }
                    }
                    else if (dialog_ != null && dialog_.isVisible())
                    {
                        errorDialog_ = new ErrorDialog(dialog_, false);
                    }
                    else
                    {
                        errorDialog_ = new ErrorDialog(OvidaUi.this, false);
                    }

                    errorDialog_.addErrorMessage(error.toString());
                    errorDialog_.setVisible(true);
                }
            }
        };

        try
        {
            // The dialog is skipped in continual mode, while a script runs, and during shutdown,
            // but the reset handling and the audit below still happen. invokeAndWait makes the
            // caller wait until the dialog has been created or updated.
            if (!continous_mode_ && !OvidaScripter.scriptExecuting && !shuttingDown_)
            {
                SwingUtilities.invokeAndWait(showError);
            }
        }
        catch (Exception e)
        {
            LogManager.error("OvidaUi::errorOccured()", e);
        }

        // An error that requires a reset clears saveOnEdg_ and drops the comms stack. It then
        // marks the window disconnected, both through a queued UiEvent and directly on the action
        // container, and tells the model the get-all has stopped.
        if (error.requiresReset())
        {
            LogManager.info("ERROR_HANDLING: Error requires reset - shutting down CPE connection");
            saveOnEdg_ = false;
            userSession_.getCommunicationsStack().shutdown();

            RaceDbSession session = null;
            if (session != null)
            {
                session.audit("AUD_CON_LOST", "");
                userSession_.endAuditing();
            }

            distributeUiEvent(new UiEvent("Disconnected"));
            OvidaActionContainer.getInstance().setConnected(false);
            userSession_.getCpeConfigModel().getAllStopped();
        }

        try
        {
            // Each error is written to the audit when a session auditor is open. A failed write
            // raises a further error through ErrorManager.
            if (SessionAuditor.isEstablished())
            {
                SessionAuditor.write("ERROR: " + error.toString());
            }
        }
        catch (SessionAuditException e)
        {
            LogManager.error("OvidaUi.errorOccurred; writing to session manager failed. ", e);
            ErrorManager.sendError(ErrorManager.SESSION_AUDITING_FAILED_ON_WRITE_ERROR);
        }
    } // errorOccurred

    public void processWindowEvent(WindowEvent e)
    {
        // Intercepts the close request, so unsaved tab changes can be saved or the close
        // cancelled.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            boolean cancel = false;

            ConfigUiCommand[] commands = OvidaActionContainer.ovidaUi.getConfigChanges(false);
            if (commands != null && commands.length > 0)
            {
                // Yes saves through the save action, and Cancel returns before
                // super.processWindowEvent, so the window stays open. No, or any other answer,
                // goes on to close.
                int response = JOptionPane.showConfirmDialog(this, "There is unsaved data on the currently open screens. Save now?", "Unsaved Data",
                        JOptionPane.YES_NO_CANCEL_OPTION);

                switch (response)
                {
                case JOptionPane.YES_OPTION: // yes pressed
                    ovidaActionContainer_.saveAction_.actionPerformed(new ActionEvent(this, 1, "none"));
                    break;
                case JOptionPane.CANCEL_OPTION: // cancel pressed
                    cancel = true;
                    break;
                default:
                    break;
                }
            }

            if (cancel)
            {
                return;
            }

            LogManager.fatal("Ui Shutdown due to window closing.");
            shutdown();

            // The process exits here, so super.processWindowEvent runs only for events other than
            // WINDOW_CLOSING.
            System.exit(0);
        }
        super.processWindowEvent(e);
    } // processWindowEvent

    public void releaseDebugStreams()
    {
        // The command goes out only while connected and after a stream-using panel has been
        // opened. It is sent through a DebugCommandHandler with the short timeout, and the flag is
        // cleared afterwards.
        if (connected_ && debugStreamTaken_)
        {
            DebugUiCommand command = new DebugUiCommand("ssd:03:15");
            new DebugCommandHandler(getUsersession().getCommunicationsStack().getDebugApe((byte) 0), DebugCommandHandler.SHORT_TIMEOUT).sendCommand(command);
            debugStreamTaken_ = false;
        }
    } // releaseDebugStreams

    private void shutdown()
    {
        // shuttingDown_ is set first, so errors raised during teardown are not shown in dialogs.
        shuttingDown_ = true;

        // The link is closed only when the session reports a connection, with debug streams
        // released first because they need the link.
        if (userSession_.isConnected())
        {
            releaseDebugStreams();
            userSession_.disconnect();
            userSession_.disonnectCommsMedium();
        }

        try
        {
            ErrorHandler.shutdown();
        }
        catch (Exception e)
        {
            LogManager.error("OvidaUi.processWindowEvent; ", e);
        }
    } // shutdown

    /**
     * Handles the connect button of one ConnectionDialog. Its dialog_ field shadows the outer
     * field, while connected_ and userSession_ are the outer window's.
     */
    public class ConnectButtonActionListener implements ActionListener
    {
        private OvidaUi ovidaUi_;

        private ConnectionDialog dialog_;

        public ConnectButtonActionListener(OvidaUi ovidaUi, ConnectionDialog dialog)
        {
            ovidaUi_ = ovidaUi;
            dialog_ = dialog;

            // Until connect is pressed, cancel only closes the dialog. actionPerformed replaces
            // this listener with one that cancels the attempt.
            dialog_.registerCancelActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dialog_.closeWindow();
                }
            });
        }

        private boolean connect(String connectionType)
        {
            // Connects synchronously through the session. On success it sends "Connected" with
            // info from the stack type; on failure it drops the comms medium and sends
            // "Disconnected". It returns the resulting connected_. connectViaUdp is the path that
            // reaches it from actionPerformed.
            userSession_.connect(connectionType);

            if (userSession_.isConnected())
            {
                connected_ = true;

                UiEvent connectedEvent = new UiEvent("Connected");
                String connectedType = userSession_.getStackType();

                // An unknown stack type still sends "Connected", only without info text.
                if (connectedType.equals("ISDN"))
                {
                    connectedEvent.setInfo("Connected Via ISDN");
                }
                else
                {
                    if (connectedType.equals("V24"))
                    {
                        connectedEvent.setInfo("Connection Via V24");
                    }
                    else if (connectedType.equals("PSTN"))
                    {
                        connectedEvent.setInfo("Connected Via PSTN");
                    }
                    else if (connectedType.equals("UDP"))
                    {
                        connectedEvent.setInfo("Connected Via UDP");
                    }
                }
                ovidaUi_.distributeUiEvent(connectedEvent);
            }
            else
            {
                connected_ = false;
                LogManager.fatal("Connection attempt failed. Shutting Down.");

                userSession_.disonnectCommsMedium();

                ovidaUi_.distributeUiEvent(new UiEvent("Disconnected"));
            }// else
            return connected_;
        }// connect

        private boolean connectViaV24()
        {
            boolean connected = true;
            try
            {
                // Builds the V24 stack from the dialog's port and speed before connecting. A
                // failed stack creation is reported with its reason and returns false.
                userSession_.createV24Stack(dialog_.getV24Port(), dialog_.getSpeed());
                connected = connect("V24");
            }
            catch (CommsInitialisationFailedException e)
            {
                connected = false;
                LogManager.error("Error creating V24 comms connection", e);
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("V24 driver", e.reason.toString()));
            }

            return connected;
        } // connectViaV24

        private boolean connectViaIsdn()
        {
            // Each catch reports the same keyed error, with the exception's reason and message as
            // technical details. The two subclass catches must stay ahead of the
            // CommsFailedException catch, or the compiler rejects them as unreachable.
            String phoneNumber = dialog_.getIsdnPhoneNumber();
            boolean connected = false;

            try
            {
                userSession_.createIsdnStack(phoneNumber);
                connected = connect("ISDN");
            }
            catch (CommsInitialisationFailedException e)
            {
                // comms device initialisation.
                com.cylabex.ovida.framework.Error error = null;

                try
                {
                    error = ErrorManager.createError("failed_to_create_or_connect_via_isdn");
                }
                catch (ErrorManager.ErrorManagerException e1)
                {
                    LogManager.error("OvidaUi.connectViaIsdn; failed to load the " + failed_to_create_or_connect_via_isdn + " property.", e1);
                }

                error.setTechnicalDetails(e.reason.toString() + "." + e.getMessage());
                ErrorHandler.errorOccurred(error);
            }
            catch (CommsConnectionFailedException e)
            {
                // dialing phase error.
                com.cylabex.ovida.framework.Error error = null;

                try
                {
                    error = ErrorManager.createError("failed_to_create_or_connect_via_isdn");
                }
                catch (ErrorManager.ErrorManagerException e1)
                {
                    LogManager.error("OvidaUi.connectViaIsdn; failed to load the " + failed_to_create_or_connect_via_isdn + " property.", e);
                }

                error.setTechnicalDetails(e.reason.toString() + "." + e.getMessage());
                ErrorHandler.errorOccurred(error);
            }
            catch (CommsFailedException e)
            {
                com.cylabex.ovida.framework.Error error = null;

                try
                {
                    error = ErrorManager.createError("failed_to_create_or_connect_via_isdn");
                }
                catch (ErrorManager.ErrorManagerException e1)
                {
                    LogManager.error("OvidaUi.connectViaIsdn; failed to load the " + failed_to_create_or_connect_via_isdn + " property.", e1);
                }

                error.setTechnicalDetails(e.reason.toString() + "." + e.getMessage());
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error(e.reason.toString() + "." + e.getMessage()));
            }

            return connected;
        } // connectViaIsdn

        private boolean connectViaPstn()
        {
            // The configured PSTN suffix is appended to the typed number; with no suffix
            // configured, the number is used as typed.
            String phoneNumber = dialog_.getPstnPhoneNumber() + OvidaUi.this.getPstnDialSuffix();

            LogManager.debug("PSTN dial number with suffix = " + phoneNumber);

            String port = dialog_.getPstnPort();
            boolean connected = false;

            try
            {
                userSession_.createPstnStack(phoneNumber, port);
                connected = connect("PSTN");
            }
            catch (CommsInitialisationFailedException e)
            {
                handleCommsExceptions(e, "Error occured in comms device initialisation phase of a connection via PSTN.", false);
            }
            catch (CommsConnectionFailedException e)
            {
                handleCommsExceptions(e, "Error occured in the dialing phase of a connection via PSTN.", false);
            }
            catch (CommsFailedException e)
            {
                handleCommsExceptions(e, "Error occured in connection via PSTN.", false);
            }

            return connected;
        } // connectViaPstn

        public void handleCommsExceptions(CommsFailedException cfe, String description, boolean race)
        {
            // Reports in three tiers. Busy or delayed lines advise waiting 60 seconds, no answer
            // or no carrier points at the remote side, and anything else counts as a system
            // problem. The race flag adds an audit code; the PSTN path passes false.
            RaceDbSession session = userSession_.getRaceDbSession();

            LogManager.debug("Comms exception received: " + cfe.reason.toString());

            if (cfe.reason.equals(CommsExceptionType.Busy) || cfe.reason.equals(CommsExceptionType.Delayed))
            {
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error(description, cfe.reason.toString() + "." + cfe.getMessage(), true,
                        "Wait for 60 seconds and then try ."));
                if (race)
                {
                    session.audit("AUD_SITE_ENG", "");
                }
            }
            else
            {
                if (cfe.reason.equals(CommsExceptionType.NoAnswer) || cfe.reason.equals(CommsExceptionType.NoCarrier))
                {
                    ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error(description, cfe.reason.toString() + "." + cfe.getMessage(), true,
                            "The remote CPE may not be able to receive a remote management call.  Try contacting the CPE owner."));
                    if (race)
                    {
                        session.audit("AUD_SITE_ENG", "");
                    }
                }
                else
                {
                    ErrorHandler
                            .errorOccurred(new com.cylabex.ovida.framework.Error(description, cfe.reason.toString() + "." + cfe.getMessage(), true,
                                    "There was a system problem dialing the remote CPE.  Try again and then contact your system manager. "));
                    if (race)
                    {
                        session.audit("AUD_CPE_LOGON_FAIL", "");
                    }
                }
            }
        } // handleCommsExceptions

        private boolean connectViaRace()
        {
            String password = null;
            String siteId = null;
            String dialNumber = null;
            String accessMethod = null;
            String passwordLevel = null;

            boolean alarmedSite = false;
            boolean passwordToBeChanged = false;
            Properties properties = null;

            String contactName = null;
            String siteCustomerName = null;
            String siteAddress = null;
            String dialType = null;

            
            // Looks up dial-out details for the site id, asks for engineer approval when access is
            // not automatic, and hands the connection to ConnectionManager. A true result means
            // the attempt was started, not that it succeeded.
            siteId = dialog_.getSiteId();

            ConnectionManager connMgr = userSession_.getConnectionManager();
            connMgr.setLastUserConnection(null);

            RaceDbSession dbSession = userSession_.getRaceDbSession();

            // this is for the test override if needed on site id passed on from
            // properties.
            properties = setUpTestOverride(properties, dbSession);

            // The db session stays marked disconnected until postRaceCommsConnection sets it after
            // login.
            dbSession.setConnected(false);

            // get all the dial out information for the site
            RaceDialInfo dialInfo = obtainDialInfo(dbSession, siteId, null);

            // Check if we have obtained the dial out details successfully
            if (dialInfo == null)
            {
                // obtainDialInfo has already shown its error. The CONNECTION_FAILED event lets the
                // comms listener close the dialog, unless a retry is running.
                userSession_.getCommunicationsStack().notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));
                return false;
            }

            dialNumber = dialInfo.getDialNumber();
            dialType = dialInfo.getDialType();
            accessMethod = dialInfo.getAccessMethod();
            siteCustomerName = dialInfo.getSiteCustomerName();
            siteAddress = dialInfo.getSiteAddress();

            boolean continueConnection = true;

            
            // obtain authorisation from the site engineer only if the dial type was
            // not "AUTOMATIC".
            if (!accessMethod.equals("AUTOMATIC"))
            {
                // The wait dialog shows the contact, number, dial type, access method and site
                // details; RET_CANCEL stops the attempt.
                contactName = dialInfo.getContactName();
                final NonAutomaticWaitDialog waitDialog = new NonAutomaticWaitDialog(ovidaUi_, contactName, dialNumber, dialType, accessMethod, siteCustomerName,
                        siteAddress);

                waitDialog.setVisible(true);

                if (waitDialog.getReturnStatus() == NonAutomaticWaitDialog.RET_CANCEL)
                {
                    continueConnection = false;
                }
            }

            // continue dialing if continueDial indicates that we should
            if (continueConnection && dialNumber != null)
            {
                // The attempt also needs a dial number; a null number falls to the else branch, as
                // a cancelled approval does.
                passwordLevel = dialInfo.getPasswordLevel();
                passwordToBeChanged = dialInfo.isPasswordToBeChanged();
                ConnectionData connectionData = ConnectionData.createRACEData(password, alarmedSite, siteId);
                // check if dial details are being overriden
                String overrideDialNumber = (properties != null) ? properties.getProperty("dial_number") : null;

                if (overrideDialNumber != null)
                {
                    dialNumber = overrideDialNumber;
                }

                String dialOutMessage = "\nEstablishing a " + dialType + " connection with site on " + dialNumber;

                LogManager.info(dialOutMessage);

                postStatusMessage(dialOutMessage + "\n");
                String connectionType = "";

                // use either the ISDN or PSTN connectors, determined by the
                // dialType
                if (dialType.equals(RaceDbSession.PSTN_CONNECTION_INDICATOR))
                {
                    // PSTN numbers get the same configured suffix as manual PSTN dialling.
                    String phoneNumber = dialNumber + OvidaUi.this.getPstnDialSuffix();
                    // if the return dial string is for a pstn connection, we
                    // need to use the ovida suffix for pstn
                    dialNumber = phoneNumber;
                    LogManager.debug("PSTN dial number with suffix = " + dialNumber);

                    connectionType = "PSTN";

                }
                else
                {
                    if (dialType.equals(RaceDbSession.ISDN_CONNECTION_INDICATOR))
                    {
                        connectionType = "ISDN";
                    }
                    else
                    {
                        // only ISDN and PSTN dial types are allowed, so show
                        // anything else as an error.
                        LogManager.error("RACE-AUTH: An illegal dial type has been returned from RACE: " + dialType);
                        // Any other dial type ends the attempt with only a log entry; no comms
                        // event is raised.
                        return false;
                    }
                }
                dbSession.setLastRetry(false);

                // The ConnectionData carries the final number, the PSTN or ISDN type and the
                // password details from the dial info. password is still null and alarmedSite
                // false, as initialised above.
                connectionData.setPhoneNumber(dialNumber);
                connectionData.setRaceConnectionType(connectionType);
                connectionData.setPasswordLevel(passwordLevel);
                connectionData.setPasswordChange(passwordToBeChanged);

                // The manager places the call; completion or failure comes back as comms events to
                // the listener set up in the constructor.
                connMgr.connect(connectionData);

                return true;

            } // if
            else
            {
                // site access not allowed
                dbSession.audit("AUD_VCE_F", "");

                // Both a cancelled approval and a missing number are audited and reported as
                // CONNECTION_FAILED.
                userSession_.getCommunicationsStack().notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));

                return false;
            }// else

            
        } // connectViaRace

        public void postRaceCommsConnection(RaceCpeSession cpeSession, RaceDbSession dbSession, String siteId, String passwordLevel, boolean alarmedSite,
                String connectionType)
        {
            // Finishes a Race connection after the comms link is up. raceCpeConnect returns true
            // on failure, so this branch handles a failed login, which has already shut the comms
            // down and reported the error.
            if (raceCpeConnect(cpeSession, dbSession, passwordLevel, alarmedSite, siteId, connectionType))
            {
                // logging in to the CPE failed
                userSession_.getCommunicationsStack().notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));
                return;
            }

            // a bad high level password may be overridden on the CPE
            if (passwordLevel.equals(RaceDbSession.HIGH_LEVEL_PASSWORD_INDICATOR))
            {
                final PasswordOverrideDialog overrideDialog = new PasswordOverrideDialog(ovidaUi_, true);

                Runnable showOverrideDialog = new Runnable()
                {
                    public void run()
                    {
                        overrideDialog.setVisible(true);
                    }
                };

                try
                {
                    // The dialog is shown through invokeAndWait, so this must run off the event
                    // dispatch thread. An exception is dropped, and the return status is read
                    // anyway.
                    SwingUtilities.invokeAndWait(showOverrideDialog);
                }
                catch (Exception e)
                {
                }

                // RET_OK means a change was requested. Whether the high or the low level
                // password changes depends on the dialog, not on passwordLevel.
                if (overrideDialog.getReturnStatus() == PasswordOverrideDialog.RET_OK)
                {
                    postStatusMessage("Changing the password on the CPE.\n");
                    String newPassword = overrideDialog.getPassword();
                    boolean highLevelPassword = overrideDialog.isHighLevelPassword();

                    // A failed override at either level is reported and logged, but it does not
                    // end the session.
                    if (highLevelPassword)
                    {
                        if (!cpeSession.overridePasswordOnCPE(RaceDbSession.HIGH_LEVEL_PASSWORD_INDICATOR, newPassword))
                        {
                            try
                            {
                                ErrorHandler.errorOccurred(ErrorManager.createError("race_high_level_override_failure"));
                            }
                            catch (ErrorManager.ErrorManagerException e)
                            {
                                LogManager.error("OvidaUi.connectViaRace; couldn't create the error.", e);
                            }
                            LogManager.warning("High level password override failure");
                        }
                    }
                    else
                    {
                        if (!cpeSession.overridePasswordOnCPE(RaceDbSession.LOW_LEVEL_PASSWORD_INDICATOR, newPassword))
                        {
                            com.cylabex.ovida.framework.Error error = null;

                            try
                            {
                                error = ErrorManager.createError("low_level_password_override_failure");
                            }
                            catch (ErrorManager.ErrorManagerException e)
                            {
                                LogManager.error("OvidaUi.connectViaRace; ", e);
                            }

                            error.setOrigin("OvidaUi.connectViaRace; ");
                            ErrorHandler.errorOccurred(error);

                            LogManager.warning("Low level password override failure");
                        }
                    }
                }
            } // if

            postStatusMessage("\nFinding out how the CPE is equipped.  Please wait.\n");

            // ...indicate that we're connected as we run last ditch
            // hardware capability checks after this...
            connected_ = true;

            // The db session is marked connected only here, after login and any override.
            dbSession.setConnected(true);

            // ...set the connection type in the userSession so we know
            // which comms stack the user session is using...
            userSession_.setStackType(connectionType);

            // ...start auditing the session...
            try
            {
                // The audit file name joins the site id and the Race user name with "_"; for
                // example, site "S100" and user "eng1" give "S100_eng1".
                String auditFileName = siteId + "_" + dbSession.getUserName();
                userSession_.startAuditing(auditFileName);

                LogManager.debug("SESSION-AUDIT: Started auditing on file: " + auditFileName);
            }
            catch (SessionAuditException e)
            {
                String fatalMsg = "OvidaUi.connectViaRace; failed to start the session auditor; ";
                String errorKey = "session_auditing_failed_on_start";
                com.cylabex.ovida.framework.Error error = null;

                try
                {
                    error = ErrorManager.createError(errorKey);
                }
                catch (ErrorManager.ErrorManagerException e1)
                {
                    LogManager.error("OvidaUi.connectViaRace; failed to create an error using the key " + errorKey, e1);
                }

                LogManager.fatal(fatalMsg, e);
                ErrorHandler.errorOccurred(error);

                // A session that cannot be audited is disconnected after the error is reported.
                userSession_.disconnect();
            }
        } // postRaceCommsConnection();

        private RaceDialInfo obtainDialInfo(RaceDbSession dbSession, String siteId, RaceDialInfo dialInfo)
        {
            // Returns the site's dial-out details. When a Race exception is caught, it returns the
            // passed-in dialInfo instead, which is null from connectViaRace. Each exception
            // becomes its own user error, and only missing dial-out data is also audited.
            try
            {
                postStatusMessage("Getting dial details for this site\n");
                dialInfo = dbSession.getDialOutDetails(siteId);

            }
            catch (RaceInsufficientDialoutInfoException e)
            {
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("", "Essential dialout information missing", true, e.getMessage()));
                dbSession.audit("AUD_CPE_LOGON_FAIL", "");

            }
            catch (RaceSiteLockedException e)
            {
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("", "This site is locked.", true, e.getMessage()));
            }
            catch (RaceSitePermissionException e)
            {
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("", "You don't have persmission to access this site.", true, e.getMessage()));
            }
            catch (RaceBadSiteException e)
            {
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("", "RACE does not accept the site ID " + siteId + ".", true,
                        "Enter the site ID again. If it is right, ask\nyour RACE supervisor to check the site."));
            }
            catch (RaceBadPasswordException e)
            {
                ErrorManager.sendError(ErrorManager.RACE_BAD_PASSWORD_ERROR);
            }
            catch (RaceBadUserException e)
            {
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("", "Your RACE username is incorrect" + e.getMessage(), true,
                        "Try closing Ovida and logging in to RACE again"));
            }
            catch (RaceInterfaceErrorException e)
            {
                ErrorManager.sendError(ErrorManager.RACE_INTERFACE_ERROR_ERROR);
            }
            catch (RaceUnknownReturnValueException e)
            {
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("", "Your RACE connection returned an unknown error." + e.getMessage(), true,
                        "Try closing Ovida and logging in to RACE again"));
            }
            catch (RaceConnectionException e)
            {
                ErrorManager.sendError(ErrorManager.RACE_CONNECTION_EXCEPTION_ERROR);
            }

            return dialInfo;
        } // obtainDialInfo

        /**
         * Establish a session to a CPE
         * 
         * @return true if establishing the session failed, false if it succeeded.
         */
        public boolean raceCpeConnect(RaceCpeSession cpeSession, RaceDbSession dbSession, String passwordLevel, boolean alarmedSite, String siteId,
                String connectionType)
        {
            // Each caught exception reports an error, tears the comms down through
            // clearCommsAfterAuthenticationFail, and sets failure. Exceptions of other types leave
            // this method.
            boolean failure = false;

            try
            {
                cpeSession.connect(dbSession, passwordLevel, alarmedSite, connectionType);
            }
            catch (NullPointerException npe)
            {
                ErrorManager.sendError(ErrorManager.RACE_NULL_POINTER_EXCEPTION_ERROR);
                clearCommsAfterAuthenticationFail(dbSession);
                failure = true;
            }
            catch (RaceNoChallengeStringException cse2)
            {
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("",
                        "Problem logging into remote CPE: No challenge string sent" + cse2.getMessage(), true,
                        "Try reconnecting to the CPE and if that doesn't work contact your supervisor."));
                clearCommsAfterAuthenticationFail(dbSession);
                failure = true;
            }
            catch (RaceBadCpeUserException btse)
            {
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("", "Problem logging into remote CPE: Bad CPE user."
                        + btse.getMessage(), true, "Try reconnecting to the CPE and if that doesn't work contact your supervisor."));
                clearCommsAfterAuthenticationFail(dbSession);
                failure = true;
            }
            catch (RaceBadSiteException btse)
            {
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("", "Problem logging into remote CPE: Bad site id: " + siteId
                        + btse.getMessage(), true, "Try using the correct site Id."));
                clearCommsAfterAuthenticationFail(dbSession);
                failure = true;
            }
            catch (RaceInterfaceErrorException ie)
            {
                ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("Problem logging into remote CPE: Interface exception: ", ie.getMessage(), false,
                        "Restart RACE session."));
                clearCommsAfterAuthenticationFail(dbSession);
                failure = true;
            }
            catch (RaceUnknownReturnValueException ue)
            {
                ErrorManager.sendError(ErrorManager.RACE_UNKNOWN_RETURN_VALUE_ERROR, ue.getMessage());
                clearCommsAfterAuthenticationFail(dbSession);
                failure = true;
            }
            catch (RaceConnectionException ce)
            {
                ErrorManager.sendError(ErrorManager.RACE_CONNECTION_EXCEPTION_ERROR);
                clearCommsAfterAuthenticationFail(dbSession);
                failure = true;
            }
            catch (RaceChallengeFailureException ce)
            {
                ErrorManager.sendError(ErrorManager.RACE_CHALLENGE_FAILURE_ERROR, ovidaUi_);
                clearCommsAfterAuthenticationFail(dbSession);
                failure = true;
            }

            return failure;
        } // raceCpeConnect

        private int getRetryWaitTime(Properties properties)
        {
            // Reads retry_wait_time from the given properties. A null set, a missing key or a
            // non-integer value each give the default of 20000; for example, "15000" returns 15000
            // and "abc" returns 20000.
            int retryWaitTime = 0;
            boolean retryObtained = false;

            if (properties != null)
            {
                String prop = properties.getProperty("retry_wait_time");

                if (prop != null)
                {
                    try
                    {
                        retryWaitTime = Integer.parseInt(prop);
                        retryObtained = true;
                    }
                    catch (NumberFormatException e)
                    {
                        LogManager.error("The property retry_wait_time was set to a non-integer wait time in race.properties.");
                    }
                }
                else
                {
                    LogManager.error("Property retry_wait_time not available in race.properties.");
                }
            }
            else
            {
                LogManager.error("Race properties not available when trying to get retry wait time.");
            }

            // if the retryWaitTime was not obtained, return a default value
            if (!retryObtained)
            {
                retryWaitTime = 20000;
            }
            return retryWaitTime;
        } // getRetryWaitTime

        private Properties setUpTestOverride(Properties properties, RaceDbSession dbSession)
        {
            // Releases the sites listed in the race properties and resets the
            // password of a RACE test user; useful when testing against a
            // private RACE server.

            if (cfgMgr_ != null)
            {
                try
                {
                    // Loads the race properties and returns them for the dial_number check in
                    // connectViaRace. When cfgMgr_ is null or the load throws, the passed value
                    // comes back, which is null from the caller.
                    properties = cfgMgr_.load(RACE_PROPERTIES_KEY);

                    String allSitesToBeReleased = properties.getProperty("release_sites");

                    if (allSitesToBeReleased != null)
                    {
                        // For example, "S1,S2" unlocks S1 and then S2. StringTokenizer skips empty
                        // pieces, so "S1,,S2" does the same.
                        StringTokenizer st = new StringTokenizer(allSitesToBeReleased, ",");

                        while (st.hasMoreElements())
                        {
                            String siteToBeReleased = (String) st.nextElement();
                            dbSession.unlockSiteProc(siteToBeReleased);
                        } // while
                    } // if

                    // retrieve the RACE test user name and its new password
                    String racePasswordReset = properties.getProperty("reset_race_password");

                    if (racePasswordReset != null)
                    {
                        // Takes the first two comma-separated tokens as the user and the new
                        // password. With fewer tokens, nextElement throws, the catch swallows it,
                        // and the properties already loaded are still returned.
                        StringTokenizer st = new StringTokenizer(racePasswordReset, ",");

                        String user = (String) st.nextElement();
                        String newPassword = (String) st.nextElement();
                        dbSession.resetRacePassword(user, newPassword);

                    } // if
                }
                catch (Exception e)
                {
                }
            } // if

            return properties;
        } // setupTestOverride

        private void clearCommsAfterAuthenticationFail(RaceDbSession dbSession)
        {
            // ...shut down comms
            userSession_.disconnect();
            // Drops both the session and the comms medium.
            userSession_.disonnectCommsMedium();
        } // clearCommsAfterAuthenticationFail

        private void connectViaUdp()
        {
            ConfigurationManager instance = ConfigurationManager.getInstance();
            // Reads the UDP host and port from ConfigurationManager; an unparsable port is logged
            // and -1 is passed on.
            String address = instance.getProperty("udp_host_ip_address");
            String portAsString = instance.getProperty("udp_host_port");

            int port = -1;

            try
            {
                port = Integer.parseInt(portAsString);
            }
            catch (NumberFormatException e)
            {
                LogManager.error("OvidaUi.connectViaUdp; the host port string was bad: " + portAsString, e);
            }

            userSession_.createUdpStack(address, port);
            // connect runs synchronously, so its result is known before the dialog closes.
            connect("UDP");
            // No comms event closes the dialog on this path, whatever the outcome.
            dialog_.closeWindow();
        } // connectViaUdp

        public void actionPerformed(ActionEvent e)
        {
            // Earlier cancel listeners are removed first, so repeated presses leave one cancel
            // handler, which cancels the ConnectionManager attempt instead of only closing the
            // dialog.
            dialog_.removeAllCancelListeners();
            dialog_.registerCancelActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dialog_.disableCancelButton();
                    userSession_.getConnectionManager().cancel();
                }// actionPerformed
            });

            // Here checks are made to determine which type of connection the
            // user has selected
            // create an appropriate comms connection and connect.

            // Begin checking connection types selected....

            // Race-Based Connection            
            if (dialog_.raceIsSelected())
            {
                connectViaRace();
            }
            // V24 Connection
            else if (dialog_.v24IsSelected())
            {
                // V24, ISDN and PSTN go through ConnectionManager, which reports progress as comms
                // events; the listener in the constructor closes the dialog.
                ConnectionData connectionData = ConnectionData.createV24Data(dialog_.getV24Port(), dialog_.getSpeed());
                userSession_.getConnectionManager().connect(connectionData);
            }// ISDN Connection
            else if (dialog_.isdnIsSelected())
            {
                ConnectionData connectionData = ConnectionData.createIsdnData(dialog_.getIsdnPhoneNumber());
                userSession_.getConnectionManager().connect(connectionData);
            }// PSTN Connection
            else if (dialog_.pstnIsSelected())
            {
                ConnectionData connectionData = ConnectionData.createPstnData(dialog_.getPstnPhoneNumber() + OvidaUi.this.getPstnDialSuffix(), dialog_.getPstnPort());
                userSession_.getConnectionManager().connect(connectionData);
            }// UDP Connection
            else if (dialog_.udpIsSelected())
            {
                connectViaUdp();
            }
            else
            {// This is bad, this means something is wrong in the connection
                // dialog.
                LogManager.error("OvidaUi connection dialog problem: the connect button was pressed, however no radio buttons returned true -- meaning none were selected!");
            }// else
            // End checking connection types selected....
        }// actionPerformed
    }// ConnectButtonActionListener

    public void registerUiEventListener(UiEventListener listener)
    {
        // uiEventListeners_ is a Vector, whose add and remove are synchronized. Delivery iterates
        // over a copy, so listeners may register or unregister while an event is being delivered.
        uiEventListeners_.add(listener);
    }

    public void unRegisterUiEventListener(UiEventListener listener)
    {
        uiEventListeners_.remove(listener);
    }

    public UserSession getUsersession()
    {
        return userSession_;
    }

    public void eventOccurred(UiEvent e)
    {
        // Turns UiEvent descriptions into OvidaActionContainer states and window actions.
        // Descriptions must match exactly, including case, and unknown ones are ignored.
        String uiEvent = e.getDescription();
        // Router
        if (uiEvent.equals("Router Communications lost"))
        {
            routerCommsLostAction();
        } // /if
        else if (uiEvent.equals("Router Reset Message"))
        {
            routerResetAction();
        } // /else-if
        else if (uiEvent.equals("Data Modified"))
        {
            ovidaActionContainer_.setModified(true);
        } // /elseif
        else if (uiEvent.equals("Data Not Modified"))
        {
            ovidaActionContainer_.setModified(false);
        } // /elseif
        else if (uiEvent.equals("Data Not Saved"))
        {

        } // /elseif
        else if (uiEvent.equals("Not Selected"))
        {
            ovidaActionContainer_.setSelected(false);
        } // /elseif
        else if (uiEvent.equals("Selected"))
        {
            ovidaActionContainer_.setSelected(true);
        } // /elseif
        else if (uiEvent.equals("Connected"))
        {
            ovidaActionContainer_.setConnected(true);
        } // /elseif
        else if (uiEvent.equals("Disconnected"))
        {
            ovidaActionContainer_.setConnected(false);
        } // /elseif
        else if (uiEvent.equals("Config Panel Open"))
        {
            ovidaActionContainer_.setPanesOpen(true);
        } // /elseif
        else if (uiEvent.equals("Config Panel Not Open"))
        {
            ovidaActionContainer_.setPanesOpen(false);
        } // /elseif
        else if (uiEvent.equals("Sending"))
        {
            ovidaActionContainer_.setCommunicating(true);
        } // /elseif
        else if (uiEvent.equals("EdgAck Received"))
        {
            // During a get-all, an acknowledgement does not end the busy state; "Receiving" is
            // re-sent until getAllComplete clears getAllInProgress_.
            if (!getAllInProgress_)
            {
                ovidaActionContainer_.setCommunicating(false);
            }
            else
            {
                // Receive all is in progress
                distributeUiEvent(new UiEvent("Receiving"));
            }

        } // /elseif
        else if (uiEvent.equals("Receiving"))
        {
            // Incoming data ends any edit in progress in the focused config panel.
            ovidaActionContainer_.setCommunicating(true);
            // If receiving some data then cancel editing
            Component component = configTabs_.getSelectedComponent();
            if (component instanceof ConfigPanelCommands)
            {
                ConfigPanelCommands configPanel = (ConfigPanelCommands) component;
                if (configPanel != null)
                {
                    configPanel.cancelEditing();
                }
            }
        } // /elseif
        else if (uiEvent.equals("Edg Received"))
        {
          } // /else if
        else if (uiEvent.equals("Establishing Session"))
        {
            // A new session ends any get-all: the window stops listening for get-all status, and
            // the busy state is cleared.
            if (getAllInProgress_)
            {
                this.getUsersession().getCpeConfigModel().unRegisteretAllStatusListener(this);
            }

            getAllInProgress_ = false;
            ovidaActionContainer_.setCommunicating(false);
        } // /else if
        else if (uiEvent.equals("Extents Changed"))
        {
            // A change of extents closes every open tab, telling each PanelInactiveListener
            // panelClosing first.
            closeAllOpenTabs();
        } // /else if
        // Router
        else if (uiEvent.equals("Router Ready Message"))
        {
            LogManager.info("Got Router Ready message, now obtaining 'avi' again.");
            // redo a router 'avi' command to obtain full details of the PABX
            // extension
            userSession_.getCpeEquipment().obtainAviInfo();
        } // /else if
    } // /eventOccurred

    /**
     * Queues one event for the listeners on the event dispatch thread and returns at once. While a
     * session exists but is disconnected, "Sending" and "Receiving" are logged and dropped.
     */
    @SuppressWarnings("static-access")
    public void distributeUiEvent(final UiEvent e)
    {
        // sending and receiving events are not distributed while disconnected
        boolean possibleEventDistributionError = false;

        if ((userSession_ != null) && !userSession_.isConnected() && (e.getDescription().equals("Sending") || e.getDescription().equals("Receiving")))
        {
            possibleEventDistributionError = true;
            LogManager.error("Received unexpected event while disconnected: " + e.getDescription());
        }

        if (!possibleEventDistributionError)
        {
            Runnable notifyListeners = new Runnable()
            {
                public void run()
                {
                    // The listener list is copied when the Runnable runs, not when the event is
                    // distributed, so a listener registered in between also receives the event.
                    // invokeLater keeps events in the order they were queued.
                    Vector ver = new Vector(uiEventListeners_);
                    Iterator iter = ver.iterator();
                    while (iter.hasNext())
                    {
                        UiEventListener listener = (UiEventListener) iter.next();
                        listener.eventOccurred(e);
                    }
                }
            };

            SwingUtilities.invokeLater(notifyListeners);
        }
    }

    public void closeAllOpenTabs()
    {
        // Each PanelInactiveListener is told panelClosing before removeAll. removeAll clears the
        // selection, and that change reaches stateChanged.
        Component[] components = configTabs_.getComponents();

        for (int i = 0; i < components.length; i++)
            if (components[i] instanceof PanelInactiveListener)
            {
                ((PanelInactiveListener) components[i]).panelClosing();
            }

        configTabs_.removeAll();
    } // /closeAllOpenTabs

    /**
     * Extracts data from the CPE config model, then informs the CPE equipment class of this data
     */
    public void obtainCpeEquipmentFromModel()
    {
        // The programming position and flexible numbering nodes are read without a null check, so
        // the model must hold both.
        Element DEVIVE_CAPABILITIES = userSession_.getCpeConfigModel().cloneNode(NodeConstants.PROGRAMMING_POSITION_NODE);
        String programmingPosition = DEVIVE_CAPABILITIES.getText();
        userSession_.getCpeEquipment().setProgrammingPosition(programmingPosition);

        // feed in the flexible numbering data from the model
        Element flexibleNumberingElement = userSession_.getCpeConfigModel().cloneNode(NodeConstants.FLEXIBLE_NUMBERING_NODE);
        int flexibleNumberingData[] = new int[] {};
        // The flexible numbering value is passed as text, with an empty int array, through the
        // same call used for data received from the CPE.
        userSession_.getCpeEquipment().onDataReceivedFromCpe(NodeConstants.FLEXIBLE_NUMBERING_NODE, flexibleNumberingData, flexibleNumberingElement.getText());

        Element CCM_HOTEL_FEATURE_ENABLED = userSession_.getCpeConfigModel().cloneNode(NodeConstants.HOTEL_SYSTEM_NODE);
        BooleanType hotelEnabled = null;
        // Hotel and PRI mode values are applied only when the model has those nodes.
        if (CCM_HOTEL_FEATURE_ENABLED != null)
        {
            hotelEnabled = new BooleanType(CCM_HOTEL_FEATURE_ENABLED.getText());
            userSession_.getCpeEquipment().setHotelEnabled(hotelEnabled.booleanValue(), false);
        }
        // PRI
        Element CCM_WANRELATED_PRI_MODE = userSession_.getCpeConfigModel().cloneNode(NodeConstants.PRI_T1_OR_ISDN_NODE);
        if (CCM_WANRELATED_PRI_MODE != null)
        {
            userSession_.getCpeEquipment().setPriMode(CCM_WANRELATED_PRI_MODE.getText());
        }

        Element CCM_WANRELATED_PRI_TOTAL_B_CHANNELS = userSession_.getCpeConfigModel().cloneNode(NodeConstants.PRI_B_CHANNEL_COUNT_NODE);

        if (CCM_WANRELATED_PRI_TOTAL_B_CHANNELS != null)
            try
            {
                // The PRI counts go into static fields of CpeEquipment, shared across the process;
                // for example, "23" sets 23. Text that is not an integer is logged, and the
                // previous value stays.
                CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT = Integer.parseInt(CCM_WANRELATED_PRI_TOTAL_B_CHANNELS.getText());
            }
            catch (NumberFormatException e)
            {
                LogManager.error("Could not parse PRI B Channel count", e);
            }

        Element CCM_WANRELATED_PRI_FIRST_BACKUP_LINE = userSession_.getCpeConfigModel().cloneNode(NodeConstants.PRI_FIRST_BACKUP_LINE_NODE);

        if (CCM_WANRELATED_PRI_FIRST_BACKUP_LINE != null)
            try
            {
                CpeEquipment.PRI_FIRST_BACKUP_LINE = Integer.parseInt(CCM_WANRELATED_PRI_FIRST_BACKUP_LINE.getText());
            }
            catch (NumberFormatException e)
            {
                LogManager.error("Could not parse PRI First Backup Line", e);
            }
    }/* obtainCpeEquipmentFromModel */

    protected void processKeyEvent(KeyEvent e)
    {
        // Any key event reaching the frame counts as activity and restarts the countdown when
        // tracking is on.
        uiIdleFlag_ = false;
        if (inactivityTimer != null)

        {
            if (inactivityTimer.isTrackingInactivity())

            {
                inactivityTimer.restart();
            }
        }
        super.processKeyEvent(e);
    }

    public void onMenuSelected(boolean uiIdleFlag)
    {
        // Opening a menu passes false and restarts the countdown; true only records the idle flag.
        uiIdleFlag_ = uiIdleFlag;
        if (!uiIdleFlag_)
        {
            if (inactivityTimer != null)
            {
                if (inactivityTimer.isTrackingInactivity())
                {
                    inactivityTimer.restart();
                }
            }
        }
    }

    public void postStatusMessage(final String status)
    {
        // Queues the status for the Race connection status listeners on the event dispatch thread.
        // Messages arrive in the order posted, and the caller does not wait.
        Runnable statusPostRunnable = new Runnable()
        {
            public void run()
            {
                RaceEventHandler.fireRaceConnectionStatusListeners(status);
            }
        };

        try
        {
            SwingUtilities.invokeLater(statusPostRunnable);
        }
        catch (Exception e)
        {
        }
    }

    public void setRaceEnabled(boolean enabled)
    {
        raceEnabled_ = enabled;
    }

    public boolean isRaceEnabled()
    {
        return raceEnabled_;
    }

    public void getAllComplete()
    {
        // Only called when getAll is complete
        StatLogger.logMessage("Get All Complete");
        // Stops listening and clears the get-all state before sending "EdgAck Received", so
        // eventOccurred ends the busy state instead of re-sending "Receiving".
        this.getUsersession().getCpeConfigModel().unRegisteretAllStatusListener(this);
        getAllInProgress_ = false;

        ovidaActionContainer_.setCommunicating(false);
        distributeUiEvent(new UiEvent("EdgAck Received"));

        if (!continous_mode_)
        {
            OvidaUi ui = OvidaActionContainer.ovidaUi;
            // The user is asked where to save the downloaded database. When the equipment has a
            // simple router but no advanced router, its settings are also fetched and saved using
            // saveAsFolder_, which holds the saved file or, after a cancel, the default directory.
            ui.saveAs();

            if (userSession_.getCpeEquipment().SimpleRouterExists() && !userSession_.getCpeEquipment().advancedRouterExists())
            {
                final RouterConfigSettings config = new RouterConfigSettings(userSession_.getCommunicationsStack().getRouterConfigModel(), userSession_, this);
                config.getAllandSave(saveAsFolder_);

            }
        }
        else
        {
            System.out.println("Get All Complete, going for another...");
            StatLogger.logMessage("Upload finished starting next upload cycle.");

            getAllEndTime = System.currentTimeMillis();
            // For example, a get-all started at 1000 ms and finished at 61000 ms logs 60000.
            long totalTime = getAllEndTime - getAllStartTime;

            StatLogger.logMessage("Get All Time taken was: " + totalTime);

            try
            {
                // The next get-all starts at once, so in continual mode get-alls follow one
                // another back to back.
                downloadCpeDatabase((byte) 0);
            }
            catch (Exception e)
            {
                LogManager.error("OvidaUi::getAllComplete() downloading the cpe database failed.", e);
            }

        } //  /else
    }// getAllComplete

    private String getPstnDialSuffix()
    {
        // OVIDA suffix.
        // Put on the end of all pstn connections.
        String suffix = "";
        // Reads DIAL_SUFFIX from pstn.properties. A null cfgMgr_, a load failure or a missing key
        // each leave the suffix empty, so the dialled number is unchanged.
        if (cfgMgr_ != null)
        {
            try
            {
                suffix = cfgMgr_.load("pstn.properties").getProperty(DIAL_SUFFIX);

            }
            catch (Exception e)
            {
                LogManager.error("Exception while getting dial suffix.  Details: " + e.toString());
            }

        } // if
        else
        {
            LogManager.error("Null OvidaUi.cfgMgr_ when attempting to get pstn dial suffix");
        }
        // If the suffix is null, then set to nothing.
        if (suffix == null)
        {
            suffix = "";
        }
        return suffix;
    } // getPstnDialSuffix
    
    /**
     * Starts the thread that keeps connecting to the CPE when running in continual mode.
     */
    public void startConnectionListener()
    {
        // In continual mode the first call creates continualModeManager_, so later calls skip this
        // block. Without continual mode, the thread below is built but not started.
        if (continualModeManager_ == null)
        {
            if (continous_mode_)
            {
                continualModeManager_ = new ContinualModeManager();
                // The manager is registered for comms events before the thread is started.
                userSession_.getConnectionManager().registerCommsEventListener(continualModeManager_);
            }

            Thread periodicConnectThread = new Thread()
            {
                public void run()
                {
                    try
                    {
                        sleep(200);
                    }
                    catch (Exception e)
                    {
                        LogManager.error("Error creating sleep in main.", e);
                    }

                    GregorianCalendar now = new GregorianCalendar();
                    // upperLim is 01:00 today, and currentDate is now with the seconds set to
                    // zero.
                    Date upperLim = new Date(now.get(GregorianCalendar.YEAR) - 1900, now.get(GregorianCalendar.MONTH), now.get(GregorianCalendar.DATE), 1, 00,
                            00);
                    Date currentDate = new Date(now.get(GregorianCalendar.YEAR) - 1900, now.get(GregorianCalendar.MONTH), now.get(GregorianCalendar.DATE), now.get(
                            GregorianCalendar.HOUR_OF_DAY), now.get(GregorianCalendar.MINUTE), 00);
                    // Once 1 o'clock has passed the gap is to the next day's: a negative sleep time
                    // failed every sleep of the loop below, which then ran without pause.
                    if (upperLim.before(currentDate))
                    {
                        upperLim.setTime(upperLim.getTime() + 24 * 60 * 60 * 1000L);
                    }

                    // Example for the time-based interval at 14:30: upperLim is 01:00 tomorrow,
                    // 37800 s away, so (37800 + 30) / 80 gives 472 and sleep_time is 472000 ms.
                    // With start_at_1 set, the extra 3600 s gives 41430 / 80 = 517, or 517000 ms.
                    // Integer division drops the remainder before the multiply.
                    int cpe_response_delay = 30; // Time proxy waits for a response from cpe in seconds
                    int max_dialup_time = 80; // Max time modem will stay up in minutes
                    long sleep_time = 1;

                    long secs_in_milli = 1 * 1000;
                    long mins_in_milli = 60 * secs_in_milli;

                    int attemptTry = 1;
                    int maxTry = -1;
                    String customData = "";

                    if (continual_mode_statics.balance_mode == true)
                    {
                        if (continual_mode_statics.time_ahead == 0)
                        {
                            // In balance mode with time_ahead at 0, two minutes are added to
                            // max_dialup_time, making it 82 and shortening the time-based
                            // interval.
                            long srt_time = 2 * mins_in_milli;
                            max_dialup_time += (int) (srt_time / mins_in_milli);
                        }
                    }

                    // Server-based mode polls once a second and waits for the next transaction
                    // file, instead of a clock time.
                    if (continual_mode_statics.server_based_mode == true)
                    {
                        // Server based
                        sleep_time = secs_in_milli;
                    }
                    else
                    {
                        // Time based
                        if (continual_mode_statics.start_at_1 == true)
                        {
                            sleep_time = ((((upperLim.getTime() - currentDate.getTime()) / secs_in_milli) + 3600 + cpe_response_delay) / (max_dialup_time)) * secs_in_milli;
                            LogManager.info("Connection Routine using first time start routine");
                            LogManager.info("First calculated sleep time (hours): " + ((sleep_time / 1000) / 3600));
                        }
                        else
                        {
                            sleep_time = ((((upperLim.getTime() - currentDate.getTime()) / secs_in_milli) + cpe_response_delay) / (max_dialup_time)) * secs_in_milli;
                            LogManager.info("Connection Routine using normal time start routine");
                            LogManager.info("Normal calculated sleep time (hours): " + ((sleep_time / 1000) / 3600));
                        }

                        if (!continual_mode_statics.balance_mode)
                        {
                            attemptTry = 1;
                        }

                    }

                    // The loop ends only through the break taken when the menu's exitEvent_ is
                    // set. Each continue skips straight to the next sleep.
                    while (true)
                    // Keep connection daemon alive
                    {
                        // The manager's reset marker is cleared at the top of each pass, before
                        // the sleep.
                        continualModeManager_.setResetUsed(false);
                        try
                        {
                            Thread.sleep(sleep_time);
                        }
                        catch (Exception e)
                        {
                            LogManager.error("Error in sleep.", e);
                        }

                        // Check to see if we are meant to continually run
                        if (continual_mode_statics.server_based_mode == false)
                        {
                            Date d = new Date(new GregorianCalendar().get(GregorianCalendar.DATE), new GregorianCalendar().get(GregorianCalendar.MONTH),
                                    new GregorianCalendar().get(GregorianCalendar.YEAR), new GregorianCalendar().get(GregorianCalendar.HOUR_OF_DAY),
                                    new GregorianCalendar().get(GregorianCalendar.MINUTE), new GregorianCalendar().get(GregorianCalendar.SECOND));

                            // Outside hour 1, the flag is re-armed and the pass goes on to
                            // connect. Within hour 1, the first pass connects and clears the flag,
                            // and later passes in that hour skip.
                            if (d.getHours() != 1)
                            {
                                // Reset start hour time next time we get to 1am
                                continual_mode_statics.start_at_1 = true;
                            }
                            else if (d.getHours() == 1 && continual_mode_statics.start_at_1 == true)
                            {
                                // First start of day upload/download
                                continual_mode_statics.start_at_1 = false;
                                LogManager.info("Performing first upload/download for day");
                            }
                            else
                            {
                                continue;
                            }
                        }
                        else
                        {
                            Properties local_dial_up_prop;
                            try
                            {
                                // The transaction file named by NEXT_CONFIG_FILE is read afresh on
                                // each poll. A load failure, or a RETURN_STATE other than
                                // "SUCCESS", skips the pass.
                                local_dial_up_prop = OvidaUi.cfgMgr_.load(continual_mode_statics.NEXT_CONFIG_FILE);
                            }
                            catch (Exception e)
                            {
                                LogManager.error("Error loading the next transaction configuration.", e);
                                continue;
                            }
                            // Check if the current test transacton has been completed successfuly
                            // If not, do nothing until another transaction become avaiable 
                            String next_transaction_state = local_dial_up_prop.getProperty("RETURN_STATE");
                            if ((next_transaction_state == null) || (!next_transaction_state.equals("SUCCESS")))
                            {
                                continue;
                            } // /if
                            else
                            {
                                continualModeManager_.setSingleShotEDG(false);
                                continual_mode_statics.CURRENT_FOLDER = local_dial_up_prop.getProperty("CURRENT_FOLDER");
                                // CUSTOM1 picks the job. A missing value, GETALLANDSEND, SENDONLY
                                // or EDGONLY resets attemptTry to 1, and SENDONLY also points
                                // CURRENT_FOLDER at SENT_FOLDER. Any other value adjusts
                                // attemptTry from FAIL: up by one for a missing FAIL or "COMMS",
                                // down by one for "VC".
                                customData = local_dial_up_prop.getProperty("CUSTOM1");
                                if (null == customData)
                                {
                                    // CUSTOM data has not been set
                                    attemptTry = 1; // Bypass internal count
                                }
                                else
                                {
                                    if (customData.equalsIgnoreCase(continual_mode_statics.GETALLANDSEND))
                                    {
                                        // GET ALL AND SAVE
                                        attemptTry = 1; // Bypass internal count
                                    }
                                    else if (customData.equalsIgnoreCase(continual_mode_statics.SENDONLY))
                                    {
                                        // Send only
                                        continual_mode_statics.CURRENT_FOLDER = continual_mode_statics.SENT_FOLDER;
                                        attemptTry = 1; // Bypass internal count
                                    }
                                    else if (customData.equalsIgnoreCase(continual_mode_statics.EDGONLY))
                                    {
                                        // Get all only
                                        attemptTry = 1; // Bypass internal count
                                    } // /else-if continual_mode_status.EDG_ONLY
                                    else
                                    {
                                        // Check what caused the last failure
                                        String fail = local_dial_up_prop.getProperty("FAIL");
                                        if (null == fail)
                                        {
                                            attemptTry += 1;
                                        }
                                        else if (fail.equals("COMMS"))
                                        {
                                            // Comms in place already keep this up
                                            attemptTry += 1;
                                        }
                                        else if (fail.equals("VC"))
                                        {
                                            // VC fail action ignored and still run, maybe user cancelled
                                            attemptTry -= 1;
                                        }
                                    } //  /else                                   
                                } // /else
                            } // /else -> either SUCCESS or NO RETURN STATE
                        } // /else Server Based

                        // With maxTry at -1, the maxTry < 0 term holds, so each pass that reaches
                        // this test goes on to connect unless the exit event is set.
                        if (((attemptTry <= maxTry) && attemptTry > 0) || maxTry < 0 || customData.equals(continual_mode_statics.GETALLANDSEND))
                        {
                            // A non-null exitEvent_ on the menu ends the loop.
                            if ((OvidaUi.this.ovidaMenu_.getMenu().exitEvent_) == null)
                            {
                                // Unlock comms
                                getUsersession().getCommunicationsStack().doNotReset();
                            } // /if getMenu.exitListeners()
                            else
                            {
                                LogManager.info("Exiting Auto Mode GetAll Aborted...");
                                break;
                            }

                            int errorCode = 0;

                            try
                            {
                                if (attemptTry > 0)
                                {
                                    LogManager.info("Continous connecting to site, attempt " + (attemptTry) + " out of " + maxTry + " attempts.");
                                }
                                else
                                {
                                    LogManager.info("Fail count was less than 0, defaulting to " + maxTry + " attempts. Fail count causing set to 1");
                                }

                                if (continual_mode_statics.release == 1)
                                {
                                    LogManager.info("Using Race Patch to Disable Reset on Fail");
                                }
                                else
                                {
                                    LogManager.info("Using Ovida Traditional Method to Disable Reset on Fail");
                                }

                                // The manager connects using the current instance file and the
                                // CPERESET setting. Any exception is logged, and the loop carries
                                // on.
                                continualModeManager_.Connect(getUsersession().getCpeConfigModel().getInstanceFile(), errorCode, continual_mode_statics.CPERESET);
                            }
                            catch (Exception e)
                            {
                                // The user has stopped the connect
                                LogManager.info("Error connecting: " + e.toString());
                            }

                            // Time-based mode only logs the next attempt here; the spacing itself
                            // comes from sleep_time.
                            if (continual_mode_statics.server_based_mode == false)
                            {
                                LogManager.info("Starting another connection in 24 hours");
                            }
                        } // /if
                        else
                        {
                            LogManager.info("Retry count reached (" + maxTry + "). Disconnecting from CPE without sending failure");
                        }
                    } // while
                } // run()
            }; // Thread 

            // The thread starts only in continual mode, and the statistics logger is initialised
            // after it.
            if (continous_mode_)
            {
                periodicConnectThread.start();

                // startup the connection statistics logger.
                StatLogger.initialise();
            } // /if
        } // /if
    }

    public ConnectButtonActionListener getConnectionListener()
    {
        return connectionListener_;
    }

    public boolean isHotelEnabled()
    {
        return hotelEnabled_;
    }

    public void setHotelEnabled(boolean hotelEnabled)
    {
        hotelEnabled_ = hotelEnabled;
    }

    public void routerCommsLostAction()
    {
        // Called from eventOccurred on the event dispatch thread. The message dialog is modal, so
        // delivery of that event to later listeners waits until the user dismisses it. Missing
        // bundle keys fall back to built-in English text.
        final ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
        String module = null;
        String message = null;
        try
        {
            module = bundle.getString("router_module");
        }
        catch (MissingResourceException exception)
        {
            module = "Router";
        }

        try
        {
            message = bundle.getString("router_comms_lost");
        }
        catch (MissingResourceException exception)
        {
            message = "communications lost, disabling router features.";
        }

        LogManager.info("Ui Rxd message indicating router unavailable - Display panel to user");

        // display dialog box informing the user the router is unavailable
        JOptionPane.showMessageDialog(this, module + " " + message);
    } // /routerCommsLost

    public void routerResetAction()
    {
        // Same pattern as routerCommsLostAction, with the reset text.
        final ResourceBundle bundle = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
        String module = null;
        String message = null;
        try
        {
            module = bundle.getString("router_module");
        }
        catch (MissingResourceException exception)
        {
            module = "Router";
        }

        try
        {
            message = bundle.getString("router_reset_detected");
        }
        catch (MissingResourceException exception)
        {
            message = "reset detected, enabling router features.";
        }

        LogManager.info("message indicating router available received.");

        // display dialog box informing the user of the router module reset
        JOptionPane.showMessageDialog(this, module + " " + message);
    } // /routerReset

    // Checks that the file the user wants to save is not in the folder of
    // the default model
    public boolean isSaveFileNameOk(String filename)
    {
        // Compares the canonical parent folders of the model file and the target. For example,
        // with the model in /app/models, "/app/models/mine.xml" is refused and "/home/u/mine.xml"
        // is accepted. An IOException also refuses.
        boolean result = false;
        try
        {
            result = !new File(getUsersession().getCpeConfigModel().getModelFile()).getParentFile().getCanonicalPath().equals(
                    new File(filename).getParentFile().getCanonicalPath());
        }
        catch (IOException e)
        {
            LogManager.warning("Failed to validate the save file name, rejecting.", e);
        }
        return result;
    }

    public static InactivityTimer getInactivitytimer()
    {
        // Returns the one timer shared by each OvidaUi instance and the glass pane.
        return inactivityTimer;
    }

    public static final String DIAL_SUFFIX = "dial_suffix";

    /**
     * Assigned in the first static block below, and the later image block loads through it, so
     * those blocks must keep their order.
     */
    private static final ConfigurationManager cfgMgr_;
    private static String title_; // = null;
    /**
     * Null until startConnectionListener runs in continual mode; downloadCpeDatabase and the
     * reconnect thread use it.
     */
    ContinualModeManager continualModeManager_;

    /**
     * True once a memory, phone health or diagnostic tests panel has been opened, until
     * releaseDebugStreams sends its command.
     */
    private boolean debugStreamTaken_ = false;

    // Enables Race
    private boolean raceEnabled_ = false;
    /**
     * The number of milliseconds in a minute, used both to convert the configured timeout and to
     * log it back in minutes.
     */
    private static long MILLISECS_TO_MINUTES_MULT = 60000;

    private static String RACE_PROPERTIES_KEY = "race_properties_file";

    /**
     * The last ConnectionDialog created by connect. The comms listener reads it, and errorOccurred
     * uses it to choose the error dialog's owner; the inner listener keeps its own field of the
     * same name.
     */
    ConnectionDialog dialog_;

    // Key for the title
    public static final String TITLE_KEY = "title";

    /**
     * Picks the window title: the configured "title" value if present, otherwise the about
     * bundle's value, and a built-in default when the result is blank after trimming.
     */
    static
    {
        cfgMgr_ = ConfigurationManager.getInstance();

        ResourceBundle bundle = Localiser.getBundle(Localiser.ABOUT_BUNDLE);

        // Check built in configuration manager to see if title was given
        if (cfgMgr_.getProperty(TITLE_KEY) != null)
        {
            // Get title from the configuration manager
            title_ = Utilities.convertNull(cfgMgr_.getProperty(TITLE_KEY));
        }
        else
        {
            // If not found get the title from the bundle
            title_ = Utilities.convertNull(bundle.getString(TITLE_KEY));
        }

        // If the title is still zero legnth or not defined set it to default
        // title
        if (title_.trim().length() <= 0)
        {
            // Default title, english chars.
            title_ = "Ovida";
        }
    }

    public static final String IMAGES_PROPERTIES = "images.properties";
    public static final String ERROR_IMAGE = "error_image";
    public static final String TITLE_BAR_IMAGE = "title_bar_image";
    private static Properties imgProps_ = null;
    private static ImageIcon error_icon = null;
    private static ImageIcon title_bar_image = null;
    public File saveAsFolder_ = null;
    public String loadInstaceFolder_ = null;
    /**
     * Read from optional_properties in the constructor. It turns on schedule files for uploads,
     * back-to-back get-alls, the reconnect thread and suppressed error dialogs.
     */
    private boolean continous_mode_ = false;
    /**
     * True from downloadCpeDatabase until getAllComplete runs or an "Establishing Session" event
     * arrives.
     */
    private boolean getAllInProgress_;
    private ConnectButtonActionListener connectionListener_ = null;

    /**
     * Wall-clock times in milliseconds, used to log each get-all's duration in continual mode.
     */
    long getAllStartTime = 0;
    long getAllEndTime = 0;

    /**
     * Reused while it is visible, so several errors collect in one dialog.
     */
    public ErrorDialog errorDialog_ = null;

    /**
     * Holds only the file name, taken from the basic_ol_instance path; save compares the end of
     * the instance file's path against it.
     */
    String defaultInstanceName_ = null;

    /**
     * Loads the error and title bar icons from paths in images.properties; any exception is
     * logged, and the icons keep their earlier values.
     */
    static
    {
        try
        {
            imgProps_ = cfgMgr_.load(IMAGES_PROPERTIES);
            error_icon = new ImageIcon(imgProps_.getProperty(ERROR_IMAGE));
            title_bar_image = new ImageIcon(imgProps_.getProperty(TITLE_BAR_IMAGE));

            if (error_icon == null)
            {
                throw new Exception("The image " + ERROR_IMAGE + ", was not loaded (filename: " + Utilities.convertNull(imgProps_.getProperty(ERROR_IMAGE)) + ")");
            }

            if (title_bar_image == null)
            {
                throw new Exception("The image " + TITLE_BAR_IMAGE + ", was not loaded (filename: " + Utilities.convertNull(imgProps_.getProperty(TITLE_BAR_IMAGE))
                        + ")");
            }
        }
        catch (Exception e)
        {
            LogManager.error("OvidaUi.static; failed to find the " + TITLE_KEY + " in the configuration file.");
        }
    }

    // error key used when an ISDN connection fails
    private static final String failed_to_create_or_connect_via_isdn = "failed_to_create_or_connect_via_isdn";

    /**
     * Assigned once in the static block below, so it is non-null whenever instance code runs. It
     * is shared with the static glass pane class.
     */
    private static final InactivityTimer inactivityTimer;
    static
    {
        inactivityTimer = new InactivityTimer();
    }

    private boolean configChangesMade_ = false;
    private boolean uiIdleFlag_ = false;
    /**
     * Stays -1 until startInactivityTimer reads the configured value; after that it holds
     * milliseconds, with 0 meaning no tracking.
     */
    private long idleTimeout_ = -1;

    /**
     * Instance initialisers run before the constructor body, so this bundle is ready for the
     * connect, save and load dialogs.
     */
    private ResourceBundle miscBundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);

    private ConfigPanelEventNotification isChangedListener_;

    /**
     * Whether the window sees a live CPE link; releaseDebugStreams sends its command only while it
     * is true.
     */
    private boolean connected_;

    private CpeSession cpeSession_;

    UserSession userSession_;

    OvidaActionContainer ovidaActionContainer_;

    SystemSpeedDialTablePanel sysSpeedDialPanel_;

    OvidaMenu ovidaMenu_;

    JPanel contentPanel_;

    OvidaToolBar toolBar_;

    StatusPanel statusPanel_;

    OvidaMainPanel mainPanel_;

    DebugPanel debugPanel_;

    JToolBar configToolBar_;

    /**
     * Created in the constructor after the frame is shown; it holds UiEventListener objects in
     * registration order.
     */
    Vector uiEventListeners_;

    private DebugController debugController_ = null;

    private DebugPanelView debugView_ = null;

    private DebugModel debugModel_ = null;

    /**
     * Set by getAllCommands and setSaveAfterDownload, and cleared when an error requires a reset.
     */
    private boolean saveOnEdg_ = false;

    private boolean hotelEnabled_ = false;
    
    /**
     * Set by shutdown; once it is true, errorOccurred stops showing dialogs.
     */
    private boolean shuttingDown_ = false;

    JSplitPane splitPane_;

    JTabbedPane configTabs_;

    OvidaConfigPanel configPanel_;

    /**
     * Busy flag for the single worker: sendCommandsToUserSession sets it on the calling thread,
     * and the worker tasks clear it.
     */
    private boolean isTaskRunning_ = false;

    /**
     * Hook for mouse activity. Swing calls contains while finding the component under the mouse,
     * so each such query restarts the inactivity countdown, and returning false lets the events
     * reach the components underneath.
     */
    private static class OvidaUiGlassPane extends JComponent
    {
        public OvidaUiGlassPane()
        {
        }

        public boolean contains(int x, int y)
        {
            // Reset inactivity timer
            if (inactivityTimer != null)
            {
                if (inactivityTimer.isTrackingInactivity())
                {
                    inactivityTimer.restart();
                }
            }

            // (Note: mouse moved events are not picked up by contains method)
            // Always return false so glass pane never captures mouse events
            return false;
        }

        public boolean contains(Point p)
        {
            // Reset inactivity timer
            if (inactivityTimer.isTrackingInactivity())
            {
                inactivityTimer.restart();
            }

            // (Note: mouse moved events are not picked up contains method)
            // Always return false so glass pane never captures mouse events
            return false;
        }

    } // end OvidaUiGlassPane

    /**
     * A one-thread pool created in the constructor, so uploads and command batches run one after
     * another in the order queued.
     */
    private ThreadPool workerThreads_;

} // /OvidaUi
