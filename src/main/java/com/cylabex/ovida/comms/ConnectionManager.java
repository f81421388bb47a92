/*
 * Sets up and tears down connections to the CPE and then examines the CPE once a link is up.
 * connect() stores the connection data and hands it to the communications stack, whose events come
 * back through eventOccured; a successful link leads to a login and then a fixed, blocking
 * sequence of agg batch size setup, debug stream setup, system extents and equipment reads before
 * listeners are told the connection is complete. A failed link either retries through reConnect()
 * using the stored last connection data or shuts the stack down and forwards the event.
 * configureAggBatchSize and batchSizesAdjusted share the agg flags and lock as a wait/notify
 * handshake. Results of the CPE reads are written into static fields of CpeEquipment and into the
 * user session's config model, so they outlive this instance.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.framework.CommsEvent;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.CpeEquipmentListenerListener;
import com.cylabex.ovida.framework.DebugCommandHandler;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.ParseException;
import com.cylabex.ovida.framework.SlsStream;
import com.cylabex.ovida.framework.Stream;
import com.cylabex.ovida.framework.StreamMap;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.race.RaceCpeSession;
import com.cylabex.ovida.race.RaceDbSession;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Element;

/**
 * The Connection Manager is responsible for handling the establishment and
 * teardown of connections to the CPE.
 */
public class ConnectionManager implements CommsEventListener, ManagementListener {
	/** Indicates that an ISDN connection is in place.*/
	public static final int ISDN_CONNECTION = 0;
	/** Indicates that a V24 connection is in place.*/
	public static final int V24_CONNECTION = 1;
	/** Indicates that a PSTN connection is in place.*/
	public static final int PSTN_CONNECTION = 2;
	/** Indicates that no connection is in place.*/
	public static final int NO_CONNECTION = 3;
	/**
	 * Debug command names; grabStreams wraps all three in DebugUiCommands and sends the sls one to
	 * fill the StreamMap.
	 */
	public static final String CLS = "cls";
	public static final String SLS = "sls";
	public static final String LLS = "lls";

	//The ConfigurationManager is used to load the Race properties.
	private static final ConfigurationManager cfgMgr_ = ConfigurationManager.getInstance();
	/**
	 * Added to the fixed 30000 ms wait in configureAggBatchSize, so the agg acknowledgement is
	 * waited for up to 35000 ms in total.
	 */
	private static int BACKPLANE_MARGIN = 5000;
	/**
	 * Every connect, cancel, shutdown and APE or layer lookup in this class goes through this
	 * stack.
	 */
	CommunicationsStack communicationsStack_;

	/**
	 * Its isConnected() result gates each request sent to the CPE below; on the Race path
	 * eventOccured casts it to RaceCpeSession, so with Race enabled it must be of that type.
	 */
	CpeSession cpeSession_;
	/** A reference to the <CODE>UserSession</CODE>. */
	UserSession userSession_;
	/** Stores the current connection type of this <CODE>ConnectionManager</CODE>.*/
	private int currentConnectionType_;
	/** Stores the data used for the last connection.*/
	private ConnectionData lastUsedConnection_;
	/** Indicates whether the agg sizes have been acknowledged.*/
	private volatile boolean aggSizeAccepted_ = false;
	/** Indicates whether the agg sizes reply has timed out.*/
	private boolean aggSizeTimedOut_ = false;
	/** Used for synchronisation.*/
	private Object aggSizeAcceptedLock_ = new Object();
	//Exclusive to Race - indicates whether a connection attempt has been cancelled.
	private volatile boolean isCancelled_ = false;
	//A list of CommsEventListener objects.
	private Vector commsEventListeners_ = new Vector();
	//Exclusive to Race - indicates if the Race connection is enabled.
	private boolean raceEnabled_ = false;
	//Exclusive to Race - indicates that if the connection fails, it should retry.
	private boolean raceRetry_ = true;
	//Indicates that the SZero extent should be left out of the wired extension count.
	private boolean ignoreSZeroExtent_ = false;

	/**
	 * One handler, built once on debug APE 0 with the short timeout, is reused by grabStreams for
	 * every ssd and sls command and is handed to CpeEquipment in obtainCpeEquipment.
	 */
	private DebugCommandHandler debugHandler_;

	/**
	 * Creates a new instance of <CODE>ConnectionManager</CODE>.
	 * @param comStack
	 * @param cpeSession
	 * @param userSession
	 */
	public ConnectionManager(CommunicationsStack comStack, CpeSession cpeSession, UserSession userSession) {
		communicationsStack_ = comStack;
		cpeSession_ = cpeSession;
		userSession_ = userSession;

		// Registering here means every event the stack raises, including those from later connect
		// and reConnect calls, arrives in eventOccured.
		communicationsStack_.registerCommsEventListener(this);

		//Check if Race is enabled by loading the optional properties file.
		ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
		Properties optProperties = null;
		try {
			// If a property is absent, getProperty gives null and new Boolean(null) is false, so a
			// missing key leaves the feature off.
			optProperties = cfgMgr.load("optional_properties");
			raceEnabled_ = new Boolean(optProperties.getProperty("race_connection_enabled")).booleanValue();
			//Also find out if the SZero extent should be ignored.
			ignoreSZeroExtent_ = new Boolean(optProperties.getProperty("ignoreSZeroExtent")).booleanValue();
		}
		catch(Exception ex) {
			// Any failure while loading leaves both flags at their false defaults and construction
			// carries on.
			ex.printStackTrace();
		}

		// The debug APE is taken through the user session's communications stack rather than the
		// comStack argument.
		debugHandler_ = new DebugCommandHandler(userSession.getCommunicationsStack().getDebugApe((byte)0), DebugCommandHandler.SHORT_TIMEOUT);
	}

	/**
	 * Establishes a connection to a CPE. There are three connection types
	 * PSTN, ISDN and V24. This is determined by the connection_data object passed
	 * in.
	 * @param connectionData The data of the connection to establish.
	 * @return Indicates if a connection is being attempted. This does not mean that
	 * a connection has been established successfully.
	 */
	public boolean connect(ConnectionData connectionData) {
		// Kept so that eventOccured can read login details and retry counts and reConnect can
		// resend the same data.
		lastUsedConnection_ = connectionData;

		// Each new attempt allows retries again and clears a cancel left over from an earlier
		// attempt.
		raceRetry_ = true;
		isCancelled_ = false;

		RaceDbSession raceSession = userSession_.getRaceDbSession();
		int raceRetryTime = 0;
		if (raceEnabled_) {
			// setUpTestOverride1 loads the Race properties (applying any release_sites and
			// reset_race_password entries as a side effect) and getRetryWaitTime reads
			// retry_wait_time from them, so retry_wait_time=15000 gives 15000 while a missing or
			// non-numeric value gives 20000.
			connectionData.setRaceRetryWaitTime(getRetryWaitTime(setUpTestOverride1(null, raceSession)));
		}
		// The return value is true whatever happens here; success or failure arrives later as a
		// CommsEvent in eventOccured.
		communicationsStack_.connect(connectionData);
		return true;
	}

	/**
	 * Defines the behaviour of the connection manager
	 * when a certain event is received from the communicationsStack.
	 * @param event
	 */
	public void eventOccured(CommsEvent event) {
		switch (event.getCommsEvent()) {
			// The raw link event is forwarded before login so listeners learn of the link even if
			// the session later fails.
			case CommsEvent.CONNECTION_ESTABLISHED: {
				//The comms link is up.
				notifyCommsEventListeners(event);
				if (raceEnabled_) {
					// Once the link is up, a later CONNECTION_FAILED for this attempt is no longer
					// retried.
					raceRetry_ = false;
					OvidaActionContainer.ovidaUi.postStatusMessage("...succeeded\n");
					//Add message.
					OvidaActionContainer.ovidaUi.postStatusMessage("Starting session and authenticating with the CPE.\n");
					LogManager.info("About to log in to remote CPE with password level: " + lastUsedConnection_.getPasswordLevel() + " and password change instruction: " + lastUsedConnection_.isPasswordChange());

					// On the Race path the login is left to the UI connection listener, which
					// receives the site id, password level, password change flag and Race
					// connection type from the stored data.
					OvidaActionContainer.ovidaUi.getConnectionListener().postRaceCommsConnection((RaceCpeSession)cpeSession_, userSession_.getRaceDbSession(), lastUsedConnection_.getSiteId(), lastUsedConnection_.getPasswordLevel(), lastUsedConnection_.isPasswordChange(), lastUsedConnection_.getRaceConnectionType());
				}
				else {
					//Now we have connected to the CPE, we wish to log in.
					cpeSession_.connect("CPE_LOGIN_PASSWORD".toString());
				}

				// Whether the CPE gets examined depends only on the session state at this point,
				// on both the Race and the direct login paths.
				if (cpeSession_.isConnected()) {
					// Cleared before configureAggBatchSize so an acknowledgement or timeout from
					// an earlier session cannot satisfy this one or make batchSizesAdjusted report
					// a failure.
					aggSizeTimedOut_ = false;
					aggSizeAccepted_ = false;
					//notify listeners we are connected.
					notifyCommsEventListeners(new CommsEvent(CommsEvent.SESSION_ESTABLISHED));
					//so we show as logged in to cpe.
					notifyCommsEventListeners(new CommsEvent(CommsEvent.EXAMINING_SYSTEM));
					// These run on the thread that delivered the event and each blocks: the agg
					// step waits up to 35000 ms, obtainCpeEquipment sleeps one second and waits up
					// to 20000 ms per reply, so listeners hear SYSTEM_EXAMINED only after all four
					// finish.
					configureAggBatchSize();
					grabStreams();
					obtainSystemExtents();
					obtainCpeEquipment();

					// CONNECTION_COMPLETE follows SYSTEM_EXAMINED so that a listener restarting
					// its debug session does so after the examination has used the debug handler.
					notifyCommsEventListeners(new CommsEvent(CommsEvent.SYSTEM_EXAMINED));
					//so we can re-start the debug session.
					notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_COMPLETE));
				}
				else {
					//Switch off comms medium and bring agg API down.
					//Remove all api references from ui layer.
					communicationsStack_.shutdown();
					// Sent after shutdown so listeners see the stack already down when they react.
					notifyCommsEventListeners(new CommsEvent(CommsEvent.SESSION_FAILED));
					LogManager.error("ConnectionManager::eventOccured() failed to establish session");
				}
				break;
			}

			case CommsEvent.CONNECTION_FAILED: {
				//The session could not be established.
				if (raceEnabled_ && lastUsedConnection_ != null) {
					//Only enter this code if exception was handled.
					if (!lastUsedConnection_.isExceptionHandled()) {
						// An unhandled exception returns with neither a shutdown nor a listener
						// notification, so the stack stays as the failure left it.
						return;
					}

					// Retry countdown, traced from a count of 2: first failure sets 1 and
					// reconnects; second failure sees 1, marks the last retry, sets 0 and
					// reconnects; third failure sees 0, clears raceRetry_, resets the count to 2
					// and falls through to shutdown, giving two retries in all.
					int retryCount = 0;
					if (!isCancelled_) {
						if (raceRetry_) {
							retryCount = lastUsedConnection_.getRaceRetryCount();
							if (retryCount > 0) {
								if (retryCount == 1) {
									// Tells the Race database session that the coming attempt is
									// the final one.
									userSession_.getRaceDbSession().setLastRetry(true);
								}
								// The decremented count is written back into the shared connection
								// data, which reConnect resends unchanged.
								retryCount--;
								lastUsedConnection_.setRaceRetryCount(retryCount);

								//Now retry the connection.
								reConnect();
								//Return to avoid notifying User Interface.
								return;
							}

							//Set flag so re-try is not attempted again.
							raceRetry_ = false;
							//Reset retry count for next connection attempt.
							lastUsedConnection_.setRaceRetryCount(2);
						}
					}
				}
				//If we make it to here, this is a non-Race system, or a Race system
				//whose retries have expired, or has been cancelled.
				communicationsStack_.shutdown();
				// Reached for non-Race systems, exhausted or disabled retries, a cancel, or a null
				// last connection (as after cancel), always after the stack has been shut down.
				notifyCommsEventListeners(event);
				break;
			}

			case CommsEvent.CONNECTION_LOST: {
				//The connection to the CPE has been lost.
				if (raceEnabled_) {
					RaceDbSession raceSession = userSession_.getRaceDbSession();
					if (raceSession != null) {
						// The loss is audited and auditing ended only when a Race database session
						// exists.
						raceSession.audit("AUD_CON_LOST","");
						userSession_.endAuditing();
					}
				}
				// Info text on the event turns the loss into an error that requires a reset,
				// reported before any listener sees the event.
				if (event.getInfo() != null) {
					com.cylabex.ovida.framework.Error error = new com.cylabex.ovida.framework.Error("Comms Manager", event.getInfo(), false, "none");
					error.setRequiresReset(true);
					ErrorHandler.errorOccurred(error);
				}
				notifyCommsEventListeners(event);
				break;
			}

			default: {
				// Every other event type passes straight through to the listeners without any
				// local handling.
				notifyCommsEventListeners(event);
				break;
			}
		}
	}

	/**
	 * Cancels the pending connection attempt.
	 * This method is used to interrupt any retry attempts at a Race connection.
	 */
	public void cancel() {
		// The flag is set before the stack is cancelled so the CONNECTION_FAILED this may cause
		// skips the retry logic.
		isCancelled_ = true;
		// With no stored data, the Race branch of CONNECTION_FAILED is skipped and reConnect only
		// logs an error.
		lastUsedConnection_ = null;
		communicationsStack_.cancel();
	}

	/**
	 * Registers a listener for comms events, unless it is already registered.
	 * @param listener
	 */
	public void registerCommsEventListener(CommsEventListener listener) {
		// contains() compares with equals, so registering the same listener twice still yields one
		// notification per event.
		if (!commsEventListeners_.contains(listener)) {
			commsEventListeners_.add(listener);
		}
	}

	/**
	 * Removes a listener for comms events.
	 * @param listener
	 */
	public void unRegisterCommsEventListener(CommsEventListener listener) {
		commsEventListeners_.remove(listener);
	}

	/**
	 * Passes the event on to all registered listeners.
	 * @param commsEvent
	 */
	private void notifyCommsEventListeners(CommsEvent commsEvent) {
		// Iterating a copy lets a listener register or unregister listeners from inside
		// eventOccured without disturbing this loop.
		Vector listeners = new Vector(commsEventListeners_);
		Object nextListener;
		for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
			nextListener = e.nextElement();
			// The Vector is untyped, so entries are checked; a null or non-listener entry is
			// logged and skipped rather than cast.
			if ((nextListener != null) && (nextListener instanceof CommsEventListener)) {
				CommsEventListener listener = (CommsEventListener) nextListener;
				LogManager.error("Connectionmanager::notifyCommsEventListeners() Notifying listener: " + listener.toString() + " of event:" + commsEvent.getCommsEvent());
				listener.eventOccured(commsEvent);
			} else {
				LogManager.error("IsdnCommsDeviceHandler::notifyCommsEventListeners() commsEventListeners_ contains an object which not an instance of commsEventListeners_");
			}
		}
	}

	/**
	 * Maps the state of the communications stack to a connection type.
	 * @return the connection type, or -1 for an unexpected state
	 */
	public int getCurrentConnectionType() {
		// Maps the stack state byte onto this class's connection constants; grabStreams relies on
		// it to pick its ssd command.
		byte commsStackState = communicationsStack_.getState();
		if (commsStackState == CommunicationsStack.ISDN) {
			//ISDN connected
			return ISDN_CONNECTION;
		} else if (commsStackState == CommunicationsStack.PSTN) {
			//PSTN connected
			return PSTN_CONNECTION;
		} else if (commsStackState == CommunicationsStack.V24) {
			//V24 connected
			return V24_CONNECTION;
		}
		else if (commsStackState == CommunicationsStack.NOT_READY) {
			//Disconnected
			return NO_CONNECTION;
		}
		else {
			LogManager.error("ConnectionManager::getCurrentConnectionType() "
							 + "Comms Stack returned unexpected value: " + commsStackState);
			// -1 matches none of the connection constants, so a caller comparing against them
			// treats it as no known medium.
			return -1;
		}
	}

	/**
	 * Connects again using the data of the last connection.
	 */
	public void reConnect() {
		// Used by the Race retry path; after cancel() the stored data is null, so nothing is sent
		// and only an error is logged.
		if (lastUsedConnection_ != null) {
			communicationsStack_.connect(lastUsedConnection_);
		} else {
			LogManager.error("ConnectionManager::reConnect() Last use connection is null");
		}
	}

	/**
	 * Sends the aggregation batch sizes to the CPE and waits for the acknowledgement.
	 */
	public void configureAggBatchSize()
	{
		// The listener is registered before the message goes out so that an acknowledgement
		// arriving at once still reaches batchSizesAdjusted.
		ManagementApe man = communicationsStack_.getManagementApe((byte)0);
		long timeout = 30000L;
		man.addManagementListener(this);
		man.sendAggBatchSizeMessage();
		// The flag is tested inside the lock that batchSizesAdjusted holds while setting it, so an
		// acknowledgement arriving between the send and the wait cannot be missed.
		synchronized(aggSizeAcceptedLock_)
		{
			try
			{
				// Waits at most 30000 + 5000 = 35000 ms; an interrupt ends the wait early and is
				// then treated like a timeout unless the flag is already set.
				LogManager.debug("Waiting for agg reply. timeout = "+(timeout+BACKPLANE_MARGIN));
				if(!aggSizeAccepted_)
					aggSizeAcceptedLock_.wait(timeout+BACKPLANE_MARGIN);
			}
			catch(InterruptedException intEx)
			{}
		}

		// Read outside the lock; the field is volatile, so a late acknowledgement set by another
		// thread is seen here.
		if(aggSizeAccepted_)
		{
			LogManager.debug("New Aggregation sizes acknowledged");
			//Now we have configured the Aggregation batch sizes, we start up the keep alive timer.
			ManagementApe managementApe = communicationsStack_.getManagementApe((byte)0);
			if(managementApe != null)
			{
				LogManager.info("ConnectionManager::configureAggBatchSize() "
				+ "Agg size accepted starting keep alive timer.");
				managementApe.startKeepAliveTimer();
			}
			else
			{
				LogManager.error("ConnectionManager::configureAggBatchSize() could not get reference to Management APE");
			}
		}
		else
		{

			// With this flag set, an acknowledgement arriving later makes batchSizesAdjusted
			// report an agg protocol failure and shut the stack down.
			aggSizeTimedOut_ = true;
			LogManager.debug("timed out waiting for aggregation change notification, using defaults."+
			" May be conected to old version system software");
		}

		//Switch off packet dumping.
		communicationsStack_.getAggregationLayer((byte)0).setDumpPackets(false);
		// Packet dumping is switched off on aggregation layers 0 and 5 whether the sizes were
		// acknowledged or not.
		communicationsStack_.getAggregationLayer((byte)5).setDumpPackets(false);
	}

	/**
	 * Called when the CPE has acknowledged the aggregation batch sizes.
	 */
	public void batchSizesAdjusted()
	{
		// A reply after configureAggBatchSize has given up is reported as a protocol failure and
		// the stack is shut down, though the flag is still set below.
		if(aggSizeTimedOut_)
		{
			ErrorManager.sendError(ErrorManager.AGG_PROTOCOL_FAILURE_ERROR);
			communicationsStack_.shutdown();
		}

		synchronized(aggSizeAcceptedLock_)
		{
			aggSizeAccepted_ = true;
			// notify wakes one waiter, which matches the single wait in configureAggBatchSize.
			aggSizeAcceptedLock_.notify();
		}
	}

        /**
         * Reads the equipment settings from the CPE and stores them in the CpeEquipment.
         */
        public void obtainCpeEquipment() {
                // Each waitFor call below is bounded by this value, so a silent CPE costs at most
                // this much per reply before the method moves on.
                int replyTimeout = 20000;
                long timeout = 0;
		LogManager.info("GET_CPE_EQUIP: Starting to get CPE equipment...");

		DataInLayer reliability = communicationsStack_.getReliability();

		//Request the equipment information from the CPE.
		Message request = new Message(Message.NUL_TEI, (byte)0, Message.MGT_PD, Message.MGT_PD);
		request.setMsgClass(Message.NUMD_INFO);
		request.addInfo(new byte[]{Message.CONTROL_C, Message.GEN_G, Message.IS_ROUTER_PRESENT_M});

                // The equipment request goes through the reliability layer only while the session
                // is connected.
                if(cpeSession_.isConnected()) reliability.sendViaReliability(request);

		try
		{
			// A fixed one-second pause follows whether or not the request was sent; an interrupt
			// is logged and the method continues.
			Thread.sleep(1000);
		}
		catch(Exception e)
		{
			LogManager.error("OvidaUi::obtainCpeEquipment() Thread was interrupted.",e);
		}
		//Obtain the equipment.
		UserSession usersession = OvidaActionContainer.ovidaUi.getUsersession();
		CpeEquipment cpeEquipment = usersession.getCpeEquipment();
		DebugApe debugAPE = communicationsStack_.getDebugApe((byte)0);
		// The shared debug handler is attached before configureFromCommands runs so that call has
		// it available.
		cpeEquipment.setDebugCommandHandler(debugHandler_);
		cpeEquipment.configureFromCommands();

		ConfigUiCommand portCommand = new ConfigUiCommand(NodeConstants.PHYSICAL_PORT_NODE);
		ConfigUiCommand progPositionCommand = new ConfigUiCommand(NodeConstants.PROGRAMMING_POSITION_NODE);
		ConfigUiCommand isHotelCommand = new ConfigUiCommand(NodeConstants.HOTEL_SYSTEM_NODE);
		ConfigUiCommand isCommissionedCommand = new ConfigUiCommand(NodeConstants.RACE_COMMISSIONING_NODE);
		ConfigUiCommand isDoorPhoneCommand = new ConfigUiCommand(NodeConstants.DOOR_PHONE_NODE);
		ConfigUiCommand paPositionCommand = new ConfigUiCommand(NodeConstants.PA_POSITION_NODE);
		ConfigUiCommand flexibleNumberingCommand = new ConfigUiCommand(NodeConstants.FLEXIBLE_NUMBERING_NODE);
		ConfigUiCommand pwrSpServicesCommand = null;
                // A null command marks the FLEXNO_MORE node as absent from the model, which later
                // skips both its listener registration and its execution.
                if(usersession.getCpeConfigModel().findNodeOnModel(NodeConstants.FLEXNO_MORE_NODE) != null)
                    pwrSpServicesCommand = new ConfigUiCommand(NodeConstants.FLEXNO_MORE_NODE);
		ConfigUiCommand priModeCommand = new ConfigUiCommand(NodeConstants.PRI_T1_OR_ISDN_NODE);
                ConfigUiCommand priLineCountCommand = new ConfigUiCommand(NodeConstants.PRI_B_CHANNEL_COUNT_NODE);
                ConfigUiCommand priFirstBackupCommand = new ConfigUiCommand(NodeConstants.PRI_FIRST_BACKUP_LINE_NODE);

		communicationsStack_.getDbaseApe((byte)0);

		// One listener is registered for every node before any command runs, so fast replies set
		// the received flags that the checks below use to skip waiting.
		CpeEquipmentListenerListener equipmentListener = new CpeEquipmentListenerListener();
		usersession.getCpeConfigModel().registerChangeListener(equipmentListener, new int[]{NodeConstants.PHYSICAL_PORT_NODE});
		usersession.getCpeConfigModel().registerChangeListener(equipmentListener, new int[]{NodeConstants.PROGRAMMING_POSITION_NODE});
		usersession.getCpeConfigModel().registerChangeListener(equipmentListener, new int[]{NodeConstants.HOTEL_SYSTEM_NODE});
		usersession.getCpeConfigModel().registerChangeListener(equipmentListener, new int[]{NodeConstants.RACE_COMMISSIONING_NODE});
		usersession.getCpeConfigModel().registerChangeListener(equipmentListener, new int[]{NodeConstants.DOOR_PHONE_NODE});
		usersession.getCpeConfigModel().registerChangeListener(equipmentListener, new int[]{NodeConstants.PA_POSITION_NODE});
		usersession.getCpeConfigModel().registerChangeListener(equipmentListener, new int[]{NodeConstants.FLEXIBLE_NUMBERING_NODE});
		if(pwrSpServicesCommand != null)
			usersession.getCpeConfigModel().registerChangeListener(equipmentListener, new int[]{NodeConstants.FLEXNO_MORE_NODE});
		// PRI nodes are watched, requested and read back only when the equipment reports PRI.
		if(cpeEquipment.hasPri()) {
			usersession.getCpeConfigModel().registerChangeListener(equipmentListener, new int[]{NodeConstants.PRI_T1_OR_ISDN_NODE});
			usersession.getCpeConfigModel().registerChangeListener(equipmentListener, new int[]{NodeConstants.PRI_B_CHANNEL_COUNT_NODE});
			usersession.getCpeConfigModel().registerChangeListener(equipmentListener, new int[]{NodeConstants.PRI_FIRST_BACKUP_LINE_NODE});
		}

		// When the session is down, every command, wait and read-back is skipped and only the
		// closing log lines run.
		if(cpeSession_.isConnected()) {
			// Each node is requested in turn and, unless its reply has already arrived, waited for
			// before the next request goes out.
			usersession.execute(portCommand);
			// The wait is skipped when the reply has already been received. Each wait is bounded
			// by replyTimeout, so a silent CPE delays this method but does not block it.
			if(!equipmentListener.getPortCommandReceived()) {
				try {
					equipmentListener.waitForUpdatePortCommand(replyTimeout);
				} catch (Exception e) {
					LogManager.error("GET_CPE_EQUIP: Thread wait interupted while waiting for port map", e);
				}
			}
			usersession.execute(progPositionCommand);
			if(!equipmentListener.getProgrammingPositionReceived()) {
				try {
					equipmentListener.waitForUpdateProgrammingPosition(replyTimeout);
				} catch (Exception e) {
					LogManager.error("GET_CPE_EQUIP: Thread wait interupted while waiting for programming position", e);
				}
			}
			usersession.execute(isHotelCommand);
			if(!equipmentListener.isHotelReceived()) {
				try {
					equipmentListener.waitForUpdateHotel(replyTimeout);
				} catch (Exception e) {
					LogManager.error("Thread wait interupted while waiting for hotel position", e);
				}
			}
			usersession.execute(isDoorPhoneCommand);
			if(!equipmentListener.isDoorPhoneReceived()) {
				try {
					equipmentListener.waitForUpdatedoorPhone(replyTimeout);
				} catch (Exception e) {
					LogManager.error("Thread wait interupted while waiting for commissioning status", e);
				}
			}
			usersession.execute(isCommissionedCommand);
			if(!equipmentListener.isCommissionedReceived()) {
				try {
					equipmentListener.waitForUpdateCommissioned(replyTimeout);
				} catch (Exception e) {
					LogManager.error("Thread wait interupted while waiting for commissioning status", e);
				}
			}
			usersession.execute(paPositionCommand);
			if(!equipmentListener.isPaPositionReceived()) {
				try {
					equipmentListener.waitForUpdatePaPosition(replyTimeout);
				} catch (Exception e) {
					LogManager.error("Thread wait interupted while waiting for PA Position", e);
				}
			}
			usersession.execute(flexibleNumberingCommand);
			if(!equipmentListener.isFlexibleNumberingReceived()) {
				try {
					equipmentListener.waitForUpdateFlexibleNumbering(replyTimeout);
				} catch (Exception e) {
					LogManager.error("Thread wait interupted while waiting for Flexible Numbering", e);
				}
			}
			// FLEXNO_MORE is executed without a wait and its reply is not read back here.
			if(pwrSpServicesCommand != null)
				usersession.execute(pwrSpServicesCommand);

			if(cpeEquipment.hasPri()) {
				// Each PRI command is sent only if its node exists in the config model, so a model
				// without a node leaves its received flag false.
				if(usersession.getCpeConfigModel().findNodeOnModel(NodeConstants.PRI_T1_OR_ISDN_NODE) != null) {
					usersession.execute(priModeCommand);
					if(!equipmentListener.isPriModeReceived()) {
						try {
							equipmentListener.waitForUpdatePriMode(replyTimeout);
						} catch (Exception e) {
							LogManager.error("Thread wait interupted while waiting for Pri Mode", e);
						}
					}
				}
				if(usersession.getCpeConfigModel().findNodeOnModel(NodeConstants.PRI_B_CHANNEL_COUNT_NODE) != null) {
					usersession.execute(priLineCountCommand);
					if(!equipmentListener.isPriLineCountReceived()) {
						try {
							equipmentListener.waitForUpdatePriLineCount(replyTimeout);
						} catch (Exception e) {
							LogManager.error("Thread wait interupted while waiting for Pri Line Count", e);
						}
					}
				}
				if(usersession.getCpeConfigModel().findNodeOnModel(NodeConstants.PRI_FIRST_BACKUP_LINE_NODE) != null) {
					usersession.execute(priFirstBackupCommand);
					if(!equipmentListener.isPriFirstBackupReceived()) {
						try {
							equipmentListener.waitForUpdatePriFirstBackup(replyTimeout);
						} catch (Exception e) {
							LogManager.error("Thread wait interupted while waiting for Pri First Backup", e);
						}
					}
				}
			}

			// The values are read back from clones of the model nodes only for replies that
			// arrived; a missing reply is logged and leaves CpeEquipment unchanged.
			if(!equipmentListener.getPortCommandReceived()) LogManager.error("GET_CPE_EQUIP: Failed to retreive portmapping info ovida may not display equipped extensions correctly");
			else {
				Element e = usersession.getCpeConfigModel().cloneNode(NodeConstants.PHYSICAL_PORT_NODE);
				if(e != null)
					cpeEquipment.parsePortMapInfo(e.getText());
			}

			if(!equipmentListener.getProgrammingPositionReceived()) LogManager.error("GET_CPE_EQUIP: Failed to retreive programming position info ovida may not display equipped extensions correctly");
			else cpeEquipment.setProgrammingPosition(usersession.getCpeConfigModel().cloneNode(NodeConstants.PROGRAMMING_POSITION_NODE).getText());

			if(!equipmentListener.isHotelReceived()) LogManager.error("Failed to retreive hotel status info ovida may not hotel status properly");
			else {
				Element e = usersession.getCpeConfigModel().cloneNode(NodeConstants.HOTEL_SYSTEM_NODE);
				if(e != null)
					cpeEquipment.setHotelEnabled(new Boolean(e.getText().equals("1")), true);
			}
			if(!equipmentListener.isDoorPhoneReceived()) LogManager.error("Failed to retreive commissioned status info hotel status properly");
			else {
				Element e = usersession.getCpeConfigModel().cloneNode(NodeConstants.DOOR_PHONE_NODE);
				cpeEquipment.setDoorPhone(new Boolean(e.getText().equals("1")));
			}

			if(!equipmentListener.isPaPositionReceived()) LogManager.error("Failed to retreive PA Position properly");
			else {
				cpeEquipment.setPaPosition(usersession.getCpeConfigModel().cloneNode(NodeConstants.PA_POSITION_NODE).getText());
			}
			if(!equipmentListener.isFlexibleNumberingReceived()) LogManager.error("Failed to retreive Flexible Numbering properly");

			if(!equipmentListener.isCommissionedReceived()) LogManager.error("Failed to retreive commissioned status info hotel status properly");
			else {
				Element e = usersession.getCpeConfigModel().cloneNode(NodeConstants.RACE_COMMISSIONING_NODE);
				if(e != null)
					cpeEquipment.setCommissioned(new Boolean(e.getText().equals("1")));
			}

			if(cpeEquipment.hasPri()) {
				if(!equipmentListener.isPriModeReceived()) LogManager.error("Failed to retreive pri mode properly");
				else {
					Element e = usersession.getCpeConfigModel().cloneNode(NodeConstants.PRI_T1_OR_ISDN_NODE);
					if(e != null)
						cpeEquipment.setPriMode(e.getText());
				}

				if(!equipmentListener.isPriLineCountReceived()) LogManager.error("Failed to retreive pri line count properly");
				else {
					Element e = usersession.getCpeConfigModel().cloneNode(NodeConstants.PRI_B_CHANNEL_COUNT_NODE);
					if(e != null)
						CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT = Integer.parseInt(e.getText());
				}

				if(!equipmentListener.isPriFirstBackupReceived()) LogManager.error("Failed to retreive pri first backup properly");
				else {
					Element e = usersession.getCpeConfigModel().cloneNode(NodeConstants.PRI_FIRST_BACKUP_LINE_NODE);
					if(e != null)
						CpeEquipment.PRI_FIRST_BACKUP_LINE = Integer.parseInt(e.getText());
				}
			}
		}

		LogManager.info("GET_CPE_EQUIP: CPE equipment received.");
		// Logs when the session dropped at some point during the sequence above.
		if(!cpeSession_.isConnected()) LogManager.error("OvidaUi::obtainCpeEquipment() Connection lost");
        }

	/**
	 * Method clearCommsAfterAuthenticationFail.
	 * @param raceSession
	 */
	private void clearCommsAfterAuthenticationFail(RaceDbSession raceSession) {
		// Disconnects the user session before its comms medium.
		userSession_.disconnect();
		userSession_.disonnectCommsMedium();
	}

	/**
	 * Method getRetryWaitTime.
	 * @return int
	 */
	private int getRetryWaitTime(Properties raceProperties) {
		// Returns 20000 unless a parsable retry_wait_time is present; "5000" gives 5000, "0" gives
		// 0, and "5s", a missing key or null properties give 20000.
		int raceRetryWaitTime = 0;
		boolean hasBeenSet = false;
		String propertyVal = null;
		if (raceProperties != null) {
			propertyVal = raceProperties.getProperty("retry_wait_time");
			if (propertyVal != null) {
				try {
					raceRetryWaitTime = Integer.parseInt(propertyVal);
					hasBeenSet = true;
				}
				catch(NumberFormatException nfe) {
					LogManager.error("The property retry_wait_time was set to a non-integer wait time in race.properties.");
				}
			}
			else {
				LogManager.error("Property retry_wait_time not available in race.properties.");
			}
		}
		else {
			LogManager.error("Race properties not available when trying to get retry wait time.");
		}

		return (hasBeenSet ? raceRetryWaitTime : 20000);
	}

	/**
	 * Method setUpTestOverride1.
	 * @param raceProperties
	 * @param raceSession
	 * @return Properties
	 */
	private Properties setUpTestOverride1(Properties raceProperties, RaceDbSession raceSession) {
		// The argument is replaced by a fresh load; if loading throws, the argument (null from
		// connect) is returned and getRetryWaitTime falls back to 20000.
		if (cfgMgr_ != null) {
			try {
				raceProperties = cfgMgr_.load("race_properties_file");
				String propertyVal = raceProperties.getProperty("release_sites");
				if (propertyVal != null) {
					StringTokenizer st = new StringTokenizer(propertyVal, ",");
					while(st.hasMoreElements()) {
						// Each comma-separated entry is passed on separately, so "A,B" makes two
						// unlockSiteProc calls.
						raceSession.unlockSiteProc((String)st.nextElement());
					}
				}

				propertyVal = raceProperties.getProperty("reset_race_password");
				if (propertyVal != null) {
					StringTokenizer st = new StringTokenizer(propertyVal, ",");
					// Only the first two comma-separated tokens are used; with fewer than two,
					// nextElement throws and the empty catch below absorbs it, leaving the loaded
					// properties to be returned.
					raceSession.resetRacePassword((String)st.nextElement(), (String)st.nextElement());
				}
			}
			catch(Exception bex) {
			}
		}

		return raceProperties;
	}

	/**
	 * Method isRaceEnabled.
	 * @return boolean
	 */
	public boolean isRaceEnabled() {
		return raceEnabled_;
	}

	/**
	 * Method getLastUsedConnection.
	 * @return ConnectionData
	 */
	public ConnectionData getLastUsedConnection() {
		return lastUsedConnection_;
	}

	/**
	 * Method setLastUserConnection.
	 * @param lastUsedConnection
	 */
	public void setLastUserConnection(ConnectionData lastUsedConnection) {
		lastUsedConnection_ = lastUsedConnection;
	}

	/**
	 * Method getRaceRetryCount.
	 * @return int
	 */
	public int getRaceRetryCount() {
		// Needs a stored last connection; after cancel() there is none.
		return lastUsedConnection_.getRaceRetryCount();
	}

	/**
	 * Method isRaceRetry.
	 * @return boolean
	 */
	public boolean isRaceRetry() {
		// True only with Race enabled, stored connection data and retries still allowed for the
		// current attempt.
		if (isRaceEnabled() && getLastUsedConnection() != null) {
			if (raceRetry_) {
				return true;
			}
		}

		return false;
	}

        /**
         * Reads the system extents from the CPE with the avx command and updates the CpeEquipment.
         */
        public void obtainSystemExtents()
	{
		// Each counter stays 0 when its token is missing from the avx reply, and the code below
		// treats that 0 as real input.
		int anExt = 0;
		int pstn = 0;
		int isdn = 0;
		int szero = 0;
		int maxPorts = 0;
		int longLine = 0;
		int cliRoutes = 0;
		int voipRoutes=0;
		int minLine = 0;
		int minVoip = 0;
		int priLines=0;
		int ipExt = 0;
		int umiSrv = 0;
		int cnfSrv = 0;

		//When getting the CPE Equipment we clear the router type so that we read it again.
		userSession_.getCpeEquipment().setRouterType(CpeEquipment.ROUTER_NONE);

		DebugApe debugApe = communicationsStack_.getDebugApe((byte)0);
		DebugUiCommand avxCommand = new DebugUiCommand("avx");
		DebugCommandHandler avxHandler = new DebugCommandHandler(debugApe, DebugCommandHandler.SHORT_TIMEOUT);
		// If the avx command fails, the else branch falls back to the original defaults instead of
		// parsing.
		if(avxHandler.sendCommand(avxCommand))
		{
			String[] result =  avxHandler.getResults();

			if(result.length > 0)
			{
				// The result lines are joined with spaces and split again, so each token is one
				// name=value pair.
				String resultString = Utilities.stringArrayToString(result," ").trim();
				StringTokenizer tok = new StringTokenizer(resultString," ");
				String toke;
				while(tok.hasMoreTokens())
				{
					toke = tok.nextToken();
					// Tests use substring matching and the first hit wins, so order matters:
					// "VoIPLines=2/4" must hit the VoIPLines test before the more general "Line"
					// test would claim it.
					if(toke.indexOf("AnExt") != -1)
					{
						anExt = getExtent(toke);
					}
					else if(toke.indexOf("Pstn") != -1)
					{
						pstn = getExtent(toke);
					}
					else if(toke.indexOf("Isdn") != -1)
					{
						isdn = getExtent(toke);
					}
					else if(toke.indexOf("SZero") != -1)
					{
						szero = getExtent(toke);
					}
					else if(toke.indexOf("Ports") != -1)
					{
						maxPorts = getExtent(toke);
					}
					else if(toke.indexOf("VoIPLines") != -1)
					{
						voipRoutes = getVoipLines(toke);
						if (voipRoutes > 0) {
							userSession_.getCpeEquipment().setRouterType(CpeEquipment.ROUTER_AIM);
						}
					}
					else if(toke.indexOf("Line") != -1)
					{
						longLine = getExtent(toke);
					}
					else if(toke.indexOf("CLIStore") != -1)
					{
						cliRoutes = getExtent(toke);
					}
					else if(toke.indexOf("MIN_LINE") != -1)
					{
						minLine = getExtent(toke);
					}
					else if(toke.indexOf("MIN_VOIP") != -1)
					{
						minVoip = getExtent(toke);
					}
					else if(toke.indexOf("IpExt") != -1)
					{
						ipExt = getExtent(toke);
					}
					else if(toke.indexOf("PRI") != -1)
					{
						priLines = getExtent(toke);
					}
					else if(toke.indexOf("UM") != -1)
					{
						umiSrv = getExtent(toke);
					}
					else if(toke.indexOf("CnfDplx") != -1)
					{
						cnfSrv = getExtent(toke);
					}
				}

				// Records whether any tracked extent changed, which decides below whether the
				// model is reloaded.
				boolean changed = false;
				// This whole block is recomputed when AnExt, SZero or IpExt differs from the
				// stored values.
				if(CpeEquipment.MAX_WIRED_PHONE_COUNT != anExt
					|| CpeEquipment.LAST_LOGICAL_ISDN_EXTENSION != anExt + (szero*8)
					|| CpeEquipment.IP_PHONE_COUNT != ipExt)
				{
					// Worked example with AnExt=16, SZero=2: last wired 16, first ISDN 17, last
					// ISDN 32, wired count 32, first ring group 33, minimum VM ring group 17; with
					// ignoreSZeroExtent_ set, the wired count becomes 16 but last ISDN stays 32
					// because it is computed before szero is cleared.
					CpeEquipment.MAX_WIRED_PHONE_COUNT = anExt;
					CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION = CpeEquipment.MAX_WIRED_PHONE_COUNT;//Yes this does indeed look pointless.
					CpeEquipment.FIRST_LOGICAL_ISDN_EXTENSION = CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION + 1;
					CpeEquipment.LAST_LOGICAL_ISDN_EXTENSION = CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION + (szero*8);
					//If the ignoreSZeroExtent property has been set, leave the SZero
					//extensions out of the wired extension count.
					if(ignoreSZeroExtent_) szero = 0;

					CpeEquipment.WIRED_EXTENSION_COUNT = anExt + szero * 8;

					CpeEquipment.FIRST_RING_GROUP_NUMBER = CpeEquipment.LAST_LOGICAL_ISDN_EXTENSION + 1;

					CpeEquipment.MIN_VM_RING_GROUP = CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION + 1;
					//This also takes the phantom extensions into account.
					CpeEquipment.MAX_VM_BOXES_COUNT = CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION + 20 + (CpeEquipment.LAST_PHANTOM_EXTENSION + 1 - CpeEquipment.FIRST_PHANTOM_EXTENSION) + 1;

					CpeEquipment.MAX_VM_GREETINGS_COUNT = CpeEquipment.MAX_VM_BOXES_COUNT + 5;

					CpeEquipment.MAX_VM_NAMES_COUNT = CpeEquipment.MAX_VM_BOXES_COUNT - 1;

					CpeEquipment.IP_PHONE_COUNT = ipExt;
					changed = true;
				}

				// These two are overwritten on every successful avx read and never set changed.
				CpeEquipment.UM_SERVICE = umiSrv;
				CpeEquipment.VDS_DPLX_MODE = cnfSrv;

				// Only a change in presence (count zero versus above zero) updates the flag; a
				// different non-zero count does not.
				if(((longLine > 0) != CpeEquipment.LONG_LINE_PRESENT))
				{
					if(longLine > 0)
						CpeEquipment.LONG_LINE_PRESENT = true;
					else
						CpeEquipment.LONG_LINE_PRESENT = false;

					changed = true;
				}

				if(CpeEquipment.MAX_LINE_COUNT != pstn)
				{
					CpeEquipment.MAX_LINE_COUNT = pstn;
					changed = true;
				}
				// Slots are derived as (Ports + 1) * 2, so Ports=3 gives 8.
				if(CpeEquipment.maxHardwareModuleSlots_ != ((maxPorts +1) * 2))
				{
					CpeEquipment.maxHardwareModuleSlots_ = ((maxPorts +1) * 2);
					changed = true;
				}

				// With MIN_VOIP=40 and MIN_LINE=1 the first VoIP line is 40; if either is 0 it
				// becomes Pstn + 31, so Pstn=8 gives 39.
				int firstVoip = minVoip - minLine + 1;

				if(minVoip == 0 || minLine == 0)
					firstVoip = pstn + 30 + 1;

				// A new first VoIP line is stored without setting changed, so it alone does not
				// reload the model.
				if(CpeEquipment.FIRST_VOIP_LINE != firstVoip){
					CpeEquipment.FIRST_VOIP_LINE = firstVoip;
				}
				if(CpeEquipment.VOIP_LINE_COUNT != voipRoutes)
				{
					CpeEquipment.VOIP_LINE_COUNT = voipRoutes;
					changed = true;
				}

				//A CLI store size of zero is replaced by the default from the UI bundle.
				if(cliRoutes == 0)
				{
					// The current static value is the starting default, kept if the bundle lookup
					// throws MissingResourceException.
					String cliTempRoutes = Integer.toString(CpeEquipment.MAX_CLI_ROUTES);
					try
					{
						cliTempRoutes = Localiser.getBundle(Localiser.MISC_BUNDLE).getString("MAX_CLI_ROUTES");
						cliTempRoutes = Localiser.getBundle(Localiser.MISC_BUNDLE).getString("DEFAULT_MAX_CLI_ROUTES");
					}
					catch(MissingResourceException resEx)
					{
						LogManager.warning("Could not load default for MAX_CLI_ROUTES.",resEx);
					}
					// The bundle text must be an integer, as it is parsed directly.
					cliRoutes = (Integer.parseInt(cliTempRoutes));
				}
				if (CpeEquipment.MAX_CLI_ROUTES != cliRoutes)
				{
					CpeEquipment.MAX_CLI_ROUTES = cliRoutes;
					changed = true;
				}

	                        if(priLines == 0)
				{
					String priLinesDut = Integer.toString(CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT);
					try
					{
						priLinesDut = Localiser.getBundle(Localiser.MISC_BUNDLE).getString("DEFAULT_PRI_MAX_EQUIPPED_LINE_COUNT");
					}
					catch(MissingResourceException resEx)
					{
						LogManager.warning("Could not load default for DEFAULT_PRI_MAX_EQUIPPED_LINE_COUNT.",resEx);
					}
					priLines = (Integer.parseInt(priLinesDut));
				}
				// Only positive counts are applied; PRI_MAX_EQUIPPED_LINE_COUNT may later be
				// replaced again by obtainCpeEquipment from the PRI node.
				if (CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT != priLines && priLines > 0)
				{
					CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT = priLines;
					changed = true;
				}

				// Any change reloads the basic model, matches it to the DOM, reinitialises the
				// equipment and only then tells the UI that extents changed.
				if(changed)
				{
					LogManager.info("Connectionmanager:obtainSystemExtents() System updated"+
					"CpeEquipment.MAX_WIRED_PHONE_COUNT= " + CpeEquipment.MAX_WIRED_PHONE_COUNT +
					"CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION=" + CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION +
					"\nCpeEquipment.FIRST_LOGICAL_ISDN_EXTENSION=" + CpeEquipment.FIRST_LOGICAL_ISDN_EXTENSION +
					"CpeEquipment.WIRED_EXTENSION_COUNT= " + CpeEquipment.WIRED_EXTENSION_COUNT +
					"CpeEquipment.LAST_LOGICAL_ISDN_EXTENSION= " + CpeEquipment.LAST_LOGICAL_ISDN_EXTENSION +
					"\nCpeEquipment.FIRST_RING_GROUP_NUMBER= " + CpeEquipment.FIRST_RING_GROUP_NUMBER +
					"CpeEquipment.MAX_LINE_COUNT= " + CpeEquipment.MAX_LINE_COUNT +
					"CpeEquipment.MAX_VM_RING_GROUP= " + CpeEquipment.MIN_VM_RING_GROUP +
					"CpeEquipment.MAX_VM_BOXES_COUNT= " + CpeEquipment.MAX_VM_BOXES_COUNT +
					"CpeEquipment.MAX_VM_GREETINGS_COUNT= " + CpeEquipment.MAX_VM_GREETINGS_COUNT +
					"CpeEquipment.MAX_VM_NAMES_COUNT= " + CpeEquipment.MAX_VM_NAMES_COUNT +
					"\nCpeEquipment.maxHardwareModuleSlots_= " + CpeEquipment.maxHardwareModuleSlots_ +
					"CpeEquipment.LONG_LINE_PRESENT= " + CpeEquipment.LONG_LINE_PRESENT +
					"CpeEquipment.MAX_CLI_ROUTES= " + CpeEquipment.MAX_CLI_ROUTES+
					"\nCpeEquipment.FIRST_VOIP_LINE= " + CpeEquipment.FIRST_VOIP_LINE +
					"CpeEquipment.VOIP_LINE_COUNT= " + CpeEquipment.VOIP_LINE_COUNT +
					"CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT= " + CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT +
					"CpeEquipment.IP_PHONE_COUNT= " + CpeEquipment.IP_PHONE_COUNT);

					userSession_.getCpeConfigModel().loadModelFromProperty("basic_ol_model");
					userSession_.getCpeConfigModel().matchDomInstance();
					userSession_.getCpeEquipment().initialise();
	                                OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Extents Changed"));
				}
			}
		}
		else
		{
			//Try and load the old MODS parameters
			if(CpeEquipment.loadOriginalDefaults())
			{
				// The model is reloaded and the UI told only when loadOriginalDefaults reports
				// success.
				userSession_.getCpeConfigModel().loadModelFromProperty("basic_ol_model");
				userSession_.getCpeConfigModel().matchDomInstance();
				userSession_.getCpeEquipment().initialise();
                                OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Extents Changed"));
			}
		}
	}

        /**
         * Sets up the debug streams of the CPE for the current connection type.
         */
        public void grabStreams()
	{
		int debugrr = 20000;
		int ssdtype = 0;

		LogManager.info("ConnectionManager:grabStreams() Grabbing Streams...");

		DataInLayer reliability = communicationsStack_.getReliability();

		String ssdCommand = null;

		UserSession usersession = null;
		DebugApe debugAPE = null;
		DebugUiCommand lsdUi = null, lslUi = null, slsUi = null, ssdUi = null, ssdUi2 = null;

                // The connection type picks both the first ssd command and the stream type reused
                // below: V24 gives ssd:00:03 and 3, ISDN ssd:00:01 and 1, PSTN ssd:00:11 and 11;
                // any other state leaves type 0.
                if(getCurrentConnectionType() == V24_CONNECTION) {
                        ssdCommand = new String("ssd:00:03");
                        ssdtype = 3;
                }
                else if(getCurrentConnectionType() == ISDN_CONNECTION) {
                        ssdCommand = new String("ssd:00:01");
                        ssdtype = 1;
                }
                else if(getCurrentConnectionType() == PSTN_CONNECTION) {
                        ssdCommand = new String("ssd:00:11");
                        ssdtype = 11;
                }

		// Each command below is sent only while the session is connected.
		if(cpeSession_.isConnected())
			debugHandler_.sendCommand(new DebugUiCommand(ssdCommand));
                usersession = OvidaActionContainer.ovidaUi.getUsersession();

		debugAPE = communicationsStack_.getDebugApe((byte)0);

		// The stream type chosen above is formatted by transformByte into this second ssd command.
		ssdUi = new DebugUiCommand("ssd:02:" + Utilities.transformByte((byte)ssdtype));

		if(cpeSession_.isConnected() && !debugHandler_.sendCommand(ssdUi)) LogManager.error("GET_CPE_EQUIP: OvidaUi.obtainCpeEquipment: ssd command did not return OK");

			lsdUi = new DebugUiCommand(CLS);
			lslUi = new DebugUiCommand(LLS);
			slsUi = new DebugUiCommand(SLS);

			if(cpeSession_.isConnected()) {
				// Parsing fills StreamMap's shared state, which getSlsStream reads just below; a
				// parse failure is logged and the lookup may then find nothing.
				if(debugHandler_.sendCommand(slsUi)) {
					try{
						StreamMap.parseSlsResults(debugHandler_.getCompleteResults());
					} catch(ParseException pe) {
						LogManager.error("OvidaUi.obtainCpeEquipment; unable to parse the sls results: " + Utilities.stringArrayToString(debugHandler_.getCompleteResults()), pe);
					}
				}
				else
					LogManager.error("OvidaUi.obtainCpeEquipment; there were no results after sending the sls command to the cpe.");
			}

				// The stream found by name gives the port for the third ssd command, taken from
				// its INDEX entry with the first character dropped.
				Stream slsDevice = StreamMap.getSlsStream("SDL-Env Monitor");
			if(slsDevice != null && cpeSession_.isConnected())
			{
				String port = slsDevice.stream[SlsStream.INDEX].substring(1);
				ssdUi2 = new DebugUiCommand("ssd:"+port+":" + Utilities.transformByte((byte)ssdtype));
				if(!debugHandler_.sendCommand(ssdUi2))
					LogManager.error("GET_CPE_EQUIP: OvidaUi.obtainCpeEquipment: ssd command 2 did not return OK");
			}
			else
				LogManager.error("OvidaUi.obtainCpeEquipment: Failed to retrieve stream information");
	}

	/**
	 * Method getExtent.
	 * @param extent
	 * @return int
	 */
	private int getExtent(String extent) {
		// Takes the text after the first "=", so "AnExt=16" gives 16; a token without "=" makes
		// indexOf return -1, the whole token is parsed, fails, and 0 is returned after logging.
		String extent_string = extent.substring(extent.indexOf("=") +1, extent.length());
		int extent_value = 0;
		try{
			extent_value = Integer.parseInt(extent_string);
		} catch(Throwable t) {
			LogManager.error("ConnectionManager::getExtent() failed to parse value " + extent);
		}
		return extent_value;
	}

	/**
	 * Method getVoipLines.
	 * @param extent
	 * @return int
	 */
	private int getVoipLines(String extent) {
		// Takes the value after "=" and then after the first "/", so "VoIPLines=2/4" gives 4,
		// while "VoIPLines=6" keeps "6" and gives 6.
		String extent_string = extent.substring(extent.indexOf("=")+1, extent.length());
		extent_string = extent_string.substring(extent_string.indexOf("/")+1, extent_string.length());
		int extent_value = 0;
		try {
			extent_value = Integer.parseInt(extent_string);
		} catch(Throwable t) {
			LogManager.error("ConnectionManager::getVoipLines() failed to parse value " + extent);
		}
		return extent_value;
	}
}
