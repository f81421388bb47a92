/*
 * Builds, swaps and tears down a layered comms stack that links the client to a PBX and a router
 * over ISDN, V24, PSTN or UDP. The constructor wires one aggregation layer per platform. Each
 * layer feeds its own database, flash, debug, management and LCS entities, plus one diagnostics
 * entity that both share. All traffic goes through one reliability layer behind a demultiplexer.
 * Each create*Stack method resets the layers, replaces the comms device, starts the entities and
 * the LCS local manager, then connects. shutdown and cleanUpThis undo that work, connect runs
 * stack creation on its own thread, and cancel and the reliability observer react to user
 * cancellation and link loss.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.comms.lcs.LcsApe;
import com.cylabex.ovida.comms.lcs.LcsLocalManager;
import com.cylabex.ovida.comms.lcs.LcsPlatforms;
import com.cylabex.ovida.commshandlers.CommsConnectionFailedException;
import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.commshandlers.IsdnCommsDeviceHandler;
import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.commshandlers.NoPstnModemOnPortException;
import com.cylabex.ovida.commshandlers.OvidaInternalCommsException;
import com.cylabex.ovida.commshandlers.PstnCommsDeviceHandler;
import com.cylabex.ovida.commshandlers.V24CommsDeviceHandler;
import com.cylabex.ovida.framework.CommsEvent;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.Error;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.race.RaceDbSession;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;

import java.io.File;
import java.net.SocketException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class CommunicationsStack {
	/**
	 * The localised error bundle is looked up once, when the class loads.
	 */
	private static final ResourceBundle errorBundle = Localiser
			.getBundle(Localiser.ERROR_BUNDLE);

	private static final String manager_link_down_detail;
	static {
		try {
			manager_link_down_detail = errorBundle
					.getString("manager_link_down_detail");

		} catch (MissingResourceException mre) {
			LogManager.error("CommunicationsStack.static; failed to load "
					+ "the error string using the key: "
					+ "manager_link_down_detail.");
			// Rethrowing inside a static initialiser makes class loading fail, so no stack can
			// exist without this string. It is the message raised when the reliability layer
			// reports a lost link.
			throw mre;
		}
	}

	/*
	 * Address banks for remote managers
	 */
	private DbaseApe pbxDbaseApe_;

	private DbaseApe rtrDbaseApe_;

	private FlashApe pbxFlashApe_;

	private FlashApe rtrFlashApe_;

	private DebugApe pbxDebugApe_;

	private DebugApe rtrDebugApe_;

	private ManagementApe pbxMgmtApe_;

	private ManagementApe rtrMgmtApe_;

	private DiagnosticsApe diagApe_;

	private LcsApe pbxLcsApe_;

	private LcsApe rtrLcsApe_;

	private AggregationLayer pbxAggLayer_;

	private AggregationLayer rtrAggLayer_;

	/**
	 * Routes incoming traffic to the PBX or router aggregation layer. The constructor leaves its
	 * middle slot null.
	 */
	private MultiplexHandler demux_;

	private DataInLayer relLayer_;

	/**
	 * The device for the current medium. It stays null until a create*Stack method builds one, and
	 * shutdown and cleanUpThis set it back to null.
	 */
	private CommsDevice commsHandler_;

	/**
	 * The CPE session this stack belongs to.
	 */
	private CpeSession cpeSession_;

	/*
	 * The type of communications medium for this stack
	 */
	public static final byte NOT_READY = 0;

	/**
	 * These are the values of state_ and name the medium in use. NOT_READY (zero) means none is
	 * active, and in that state shutdown returns at once.
	 */
	public static final byte ISDN = 1;

	public static final byte V24 = 2;

	public static final byte PSTN = 3;

	public static final byte UDP = 5;

	/**
	 * The state of this comms stack.
	 */
	private byte state_ = NOT_READY;

	/**
	 * The local OL model of the router.
	 */
	private CpeConfigModel routerConfigModel_ = null;

	/**
	 * The local router manager. This entity manages the router platform.
	 */
	private LcsLocalManager lcsLocalManager_;

	/**
	 * Comms infomration which is used during establishing comms to a device.
	 */
	private static final ConnectionInformation connInfo_;

	/**
	 * Shared by the static set-up below and by the instance methods that load the router model.
	 */
	private static ConfigurationManager cfgMgr_ = null;

	static {
		// connInfo_ is static, so every stack shares it and it is filled only once. It records the
		// media, ports and speeds that can be offered for a connection.
		cfgMgr_ = ConfigurationManager.getInstance();
		connInfo_ = new ConnectionInformation();
		Properties props = null;
		try {
			props = cfgMgr_
					.load("optional_properties");
		} catch (Exception ex) {
			LogManager.error("CommunicationsStack had a problem loading"
					+ " optional properties", ex);
		}
		// If the optional properties fail to load, props stays null and ISDN counts as disabled.
		String isdnEnabled = props != null ? props
				.getProperty("isdn_connection_enabled") : null;

		/*
		 * if the RCS client is being built then setup the comms for RCS use.
		 */
		if (!RCSClientConfig.USE_RCS) {
			V24CommsDeviceHandler.submitConnectionInformation(connInfo_);

			/*
			 * Should we expose the idsn stack?
			 */
			if ("true".equals(isdnEnabled)) {
				// ISDN is offered only when the property is exactly the string "true". Any other
				// value, or a missing property, leaves it out.
				IsdnCommsDeviceHandler
						.submitConnectionInformation(connInfo_);
			}
			PstnCommsDeviceHandler.submitConnectionInformation(connInfo_);
		} else {
			/*
			 * The following code enables manual connection from the UI even if
			 * the client is being built for the RCS
			 */
			final int comsCount = 5;

			// With comsCount 5, i runs from 1 to 4, so four ports are added: COM1, COM2, COM3 and
			// COM4.
			for (int i = 1; i < comsCount; i++) {
				connInfo_.addCommPort("COM" + i);
			}

			/*
			 * Advertise max speed and support all the values below
			 */
			if (comsCount > 0) {
				// comsCount is a fixed positive constant, so this branch always advertises V24
				// with five speeds, fastest first.
				connInfo_.setHasV24(true);
				connInfo_.setCommPortSpeeds(new int[] { 115200, 38400, 19200,
						9600, 4800 });
			}

			connInfo_.setTaDetails("none");
			// In this branch ISDN is advertised whatever isdn_connection_enabled says.
			connInfo_.setHasIsdn(true);
			PstnCommsDeviceHandler.submitConnectionInformation(connInfo_);
		}
	}

	/**
	 * Use this constructor for a standard comms stack.
	 * @param model the object model used to address a PBX
	 */
	public CommunicationsStack(CpeSession cpeSession, CpeConfigModel model)
			throws CommsFailedException {
		// The router model must be loaded before rtrDbaseApe_ is built, because that entity
		// receives routerConfigModel_. If loading fails, it receives the freshly created model
		// instead.
		cpeSession_ = cpeSession;
		loadCpeConfigModels();
		// Each aggregation layer is tagged with its own Message constant: one for PBX applications
		// and one for router applications.
		pbxAggLayer_ = new AggregationLayer(Message.PBX_APPS_TEI);
		rtrAggLayer_ = new AggregationLayer(Message.RTR_APPS_TEI);
		pbxDbaseApe_ = new DbaseApe(pbxAggLayer_, Message.DBASE_PD,
				model);
		rtrDbaseApe_ = new DbaseApe(rtrAggLayer_, Message.DBASE_PD,
				routerConfigModel_);
		pbxFlashApe_ = new FlashApe(pbxAggLayer_, Message.FLASH_PD);
		rtrFlashApe_ = new FlashApe(rtrAggLayer_, Message.FLASH_PD);
		pbxDebugApe_ = new DebugApe(pbxAggLayer_, Message.DBG_DAT_PD);
		rtrDebugApe_ = new DebugApe(rtrAggLayer_, Message.DBG_DAT_PD);
		pbxMgmtApe_ = new ManagementApe(this, cpeSession,
				pbxAggLayer_, Message.MGT_PD);
		rtrMgmtApe_ = new ManagementApe(this, cpeSession,
				rtrAggLayer_, Message.MGT_PD);
		// There is a single diagnostics entity. It is built on the PBX layer but is also
		// registered on the router layer below.
		diagApe_ = new DiagnosticsApe(pbxAggLayer_, Message.CPT_PD);
		pbxLcsApe_ = new com.cylabex.ovida.comms.lcs.LcsApe(
				pbxAggLayer_, Message.LCS_PD);
		rtrLcsApe_ = new com.cylabex.ovida.comms.lcs.LcsApe(
				rtrAggLayer_, Message.LCS_PD);
		demux_ = new MultiplexHandler(pbxAggLayer_, null, rtrAggLayer_);
		demux_.setCommunicationsStack(this);
		// commsHandler_ is still null at this point. Each create*Stack method later attaches the
		// real device with setCommsDeviceHandler.
		relLayer_ = DataInLayerFactory.instance().createDataInLayer(
				commsHandler_, demux_);
		// The reliability layer reports link failures to this observer, which shuts the whole
		// stack down.
		relLayer_.addObserver(observer);
		pbxAggLayer_.setDbaseApe(pbxDbaseApe_);
		pbxAggLayer_.setDebugApe(pbxDebugApe_);
		pbxAggLayer_.setFlashApe(pbxFlashApe_);
		pbxAggLayer_.setManagementApe(pbxMgmtApe_);
		pbxAggLayer_.setDiagnosticApe(diagApe_);
		pbxAggLayer_.setLcsApe(pbxLcsApe_);

		rtrAggLayer_.setDbaseApe(rtrDbaseApe_);
		rtrAggLayer_.setDebugApe(rtrDebugApe_);
		rtrAggLayer_.setFlashApe(rtrFlashApe_);
		rtrAggLayer_.setDiagnosticApe(diagApe_);
		rtrAggLayer_.setManagementApe(rtrMgmtApe_);
		rtrAggLayer_.setLcsApe(rtrLcsApe_);

		// Both platforms and the session share this one reliability layer, so resetting it affects
		// PBX and router traffic alike.
		pbxAggLayer_.setReliabilityLayer(relLayer_);
		rtrAggLayer_.setReliabilityLayer(relLayer_);
		cpeSession_.setReliabilityLayer(relLayer_);


		//Add platform links for management traffic dispatching
		lcsLocalManager_ = new LcsLocalManager(pbxLcsApe_);
	}

	/*
	 * Use this constructor for sub classed CommsStacks
	 */
	public CommunicationsStack() {

	}

	public byte getState() {
		return state_;
	}

	/**
	 * Order of steps: reset the layers, drop the old device, build the ISDN device, register for
	 * its events, mark the router available, start every entity and the LCS manager, then dial.
	 * This method needs the full constructor; with the no-argument constructor every field here is
	 * null.
	 */
	public void createIsdnStack(String accessPhoneNumber)
			throws CommsFailedException {

		pbxAggLayer_.reset();
		rtrAggLayer_.reset();
		relLayer_.reset();

		// The old medium is disconnected and shut down before the new one is created, so only one
		// device is bound to relLayer_.
		if (commsHandler_ != null) { // Shutdown the current medium
			commsHandler_.disconnect();
			commsHandler_.shutdown();
			commsHandler_ = null;
		}

		try {
			commsHandler_ = CommsDeviceFactory.instance()
					.createIsdnCommsDevice(
							RCSClientConfig.LIB_CAPI_COMMAND, 8000, 8001,
							relLayer_);
			// The device receives relLayer_ as its sink and is then attached to it, so data flows
			// in both directions.
			relLayer_.setCommsDeviceHandler(commsHandler_);
			
			/*
			 * Register comms event listener for the comms device
			 */		
			commsHandler_.registerCommsEventListener(getCommsEventListener());

			/*
			 * Signal the router is available.
			 */
			if (OvidaActionContainer.ovidaUi != null) // the CPE consoles (olutil) have no main window
			OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment().setRouterAvailable(true);

			pbxDbaseApe_.start();
			pbxFlashApe_.start();
			pbxMgmtApe_.start();
			pbxDebugApe_.start();
			pbxLcsApe_.start();

			rtrLcsApe_.start();
			rtrDbaseApe_.start();
			rtrFlashApe_.start();
			rtrDebugApe_.start();

			diagApe_.start();
			
			//Add platform links for management traffic dispatching
			lcsLocalManager_.start();
			lcsLocalManager_.registerPlatformLink(LcsPlatforms.PBX_PLATFORM,
					pbxLcsApe_);
			lcsLocalManager_.registerPlatformLink(LcsPlatforms.ROUTER_PLATFORM,
					rtrLcsApe_);

			// A cancel that arrives while the device is being built finds commsHandler_ null and
			// only sets the flag. This check hands that cancel to the new device before it dials.
			if (isCancelled_) {
				commsHandler_.cancel();
			}
			state_ = ISDN;
			
			commsHandler_.connect(accessPhoneNumber, "");
		} catch (CommsFailedException cfe) {
			// On failure the state returns to NOT_READY and the layers and device are cleaned up.
			// The exception is then rethrown, so the creating thread in connect reports
			// CONNECTION_FAILED.
			state_ = NOT_READY;
			LogManager.error(cfe.getMessage(), cfe);

			/*
			 * Cleanup the partially created stack
			 */
			cleanUpThis();
			throw cfe;
		}

	}

	/**
	 * Nothing is thrown to the caller. Failures go to ErrorHandler and leave the state NOT_READY,
	 * and the state becomes UDP only once connect succeeds.
	 */
	public void createUdpStack(String addr, int port) {

		pbxAggLayer_.reset();
		rtrAggLayer_.reset();
		relLayer_.reset();

		// Unlike the other media, the old device is only disconnected here, not shut down.
		if (commsHandler_ != null) { // Shutdown the current medium
			commsHandler_.disconnect();
			commsHandler_ = null;
		}

		try {
			commsHandler_ = CommsDeviceFactory.createUdpCommsDevice(addr, port,
					relLayer_);
		} catch (SocketException ex) {
			// If the socket cannot be made, the method returns before any entity or the LCS
			// manager is started.
			LogManager.error("CommunicationsStack.createUdpStack", ex);
			ErrorHandler.errorOccurred(new Error(ex.getMessage()));
			state_ = NOT_READY;
			return;
		}
		relLayer_.setCommsDeviceHandler(commsHandler_);

		pbxDbaseApe_.start();
		pbxMgmtApe_.start();
		pbxDebugApe_.start();
		pbxFlashApe_.start();
		diagApe_.start();
		pbxLcsApe_.start();
		rtrLcsApe_.start();
		rtrDbaseApe_.start();
		rtrFlashApe_.start();
		rtrDebugApe_.start();
		// shutdown() shuts the LCS manager down, so every stack starts it.
		lcsLocalManager_.start();
		lcsLocalManager_.registerPlatformLink(LcsPlatforms.PBX_PLATFORM, pbxLcsApe_);
		lcsLocalManager_.registerPlatformLink(LcsPlatforms.ROUTER_PLATFORM, rtrLcsApe_);
		if (OvidaActionContainer.ovidaUi != null) // the CPE consoles (olutil) have no main window
		OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment().setRouterAvailable(true);

		try {
			commsHandler_.connect("", "");
			state_ = UDP;
		} catch (CommsConnectionFailedException cfe) {
			// Nothing you can really do, Cannot use the comms drivers.

			Error e = new Error(cfe.getMessage());
			ErrorHandler.errorOccurred(e);
			state_ = NOT_READY;
		}
	}

	/*
	 * this is currently used to create the traffic transport stack
	 */
	public void createV24Stack(String commsPort, int speed)
			throws CommsInitialisationFailedException {

		pbxAggLayer_.reset();
		rtrAggLayer_.reset();
		relLayer_.reset();

		if (commsHandler_ != null) { // Shutdown the current medium
			commsHandler_.disconnect();
			commsHandler_.shutdown();
			commsHandler_ = null;
		}

		// If device creation fails, the exception reaches the caller before any listener is
		// registered or any entity is started.
		commsHandler_ = CommsDeviceFactory.createV24CommsDevice(commsPort,
				speed, relLayer_);
		
		/* Register for comms events*/
		commsHandler_.registerCommsEventListener(getCommsEventListener());
		
		relLayer_.setCommsDeviceHandler(commsHandler_);
		
		if (OvidaActionContainer.ovidaUi != null) // the CPE consoles (olutil) have no main window
		OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment()
				.setRouterAvailable(true);
		pbxDbaseApe_.start();
		pbxMgmtApe_.start();
		pbxDebugApe_.start();
		pbxFlashApe_.start();
		diagApe_.start();
		pbxLcsApe_.start();
		rtrLcsApe_.start();
		rtrDbaseApe_.start();
		rtrFlashApe_.start();
		rtrDebugApe_.start();

		// Add platform links for management traffic dispatching
		lcsLocalManager_.start();
		lcsLocalManager_.registerPlatformLink(LcsPlatforms.PBX_PLATFORM,
				pbxLcsApe_);
		lcsLocalManager_.registerPlatformLink(LcsPlatforms.ROUTER_PLATFORM,
				rtrLcsApe_);

		// The state becomes V24 before connecting. A failed connect is only logged, so the stack
		// stays in the V24 state afterwards.
		state_ = V24;

		try {
			commsHandler_.connect("1", "2");
		} catch (CommsConnectionFailedException cce) {
			LogManager
					.error(
							"CommunicationsStack::createV24Stack() failed to connect V24 driver",
							cce);
		}

	}

	public void reconnect(String accessPhoneNumber)
			throws NullPointerException {
		// Reconnection goes through the session, which resets itself and then starts a new
		// connection.
		cpeSession_.reset();
		cpeSession_.connect(accessPhoneNumber);
	}

	public void reconnect() throws NullPointerException {
		reconnect("Buy a BMW 525i");
	}

	/**
	 * Reset the router stack to it's init state so that it can be reconnected.
	 */
	public void routerStackReset() {
		// Only the router side is stopped. However, the LCS manager is shut down for both
		// platforms, so the PBX link is lost until routerStackRestart registers it again. Unlike
		// other methods, this one uses the main window without a null check.
		LogManager.info("\n\n##### routerStack RESET #####"	+ "\n\n\n");

		OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment()
				.setRouterAvailable(false);

		rtrLcsApe_.shutdown();
		rtrAggLayer_.reset();
		rtrDbaseApe_.shutdown();
		rtrDebugApe_.shutdown();
		rtrFlashApe_.shutdown();
		
		lcsLocalManager_.shutdown();
	}

	/**
	 * Reverses routerStackReset in the same order. Both platform links are registered again
	 * because the reset shut the LCS manager down.
	 */
	public void routerStackRestart() {
		LogManager.info("\n\n##### routerStack Re-START #####"	+ "\n\n\n");


		rtrLcsApe_.start();
		rtrAggLayer_.restart();
		rtrDbaseApe_.start();
		rtrFlashApe_.start();
		rtrDebugApe_.start();
		
		//Add platform links for management traffic dispatching
		lcsLocalManager_.start();
		lcsLocalManager_.registerPlatformLink(LcsPlatforms.PBX_PLATFORM,
				pbxLcsApe_);
		lcsLocalManager_.registerPlatformLink(LcsPlatforms.ROUTER_PLATFORM,
				rtrLcsApe_);
		
		OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment()
				.setRouterAvailable(true);
	}

	/**
	 * There are two mapped failures. No modem on the port cleans up the stack and is rethrown as
	 * an initialisation failure of type NoModemOnPort. An internal error sets NOT_READY and is
	 * wrapped as UnexpectedSysState, without any clean-up. Any other CommsFailedException, such as
	 * one from connect, passes through unchanged and leaves state_ at PSTN. This method also
	 * requires the main window.
	 */
	public void createPstnStack(String phoneNumber, String comPort)
			throws CommsFailedException {
		pbxAggLayer_.reset();
		rtrAggLayer_.reset();
		relLayer_.reset();
		try {
			// Inside the try, so a failure while shutting down the old device is caught by the
			// same handlers.
			if (commsHandler_ != null) { // Shutdown the current medium
				commsHandler_.disconnect();
				commsHandler_.shutdown();
				commsHandler_ = null;
			}

			commsHandler_ = CommsDeviceFactory.instance()
					.createPstnCommsDevice(comPort, relLayer_);

			LogManager.info("Created CommsDevice["
					+ commsHandler_.getClass().toString() + "]");
			relLayer_.setCommsDeviceHandler(commsHandler_);
			commsHandler_.registerCommsEventListener(getCommsEventListener());
			
			/*
			 * Signal the router is available.
			 */
			OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment().setRouterAvailable(true);

			pbxDbaseApe_.start();
			pbxMgmtApe_.start();
			pbxDebugApe_.start();
			pbxFlashApe_.start();
			diagApe_.start();
			pbxLcsApe_.start();

			rtrLcsApe_.start();
			rtrDbaseApe_.start();
			rtrFlashApe_.start();
			rtrDebugApe_.start();

			//Add platform links for management traffic dispatching
			lcsLocalManager_.start();
			lcsLocalManager_.registerPlatformLink(LcsPlatforms.PBX_PLATFORM,
					pbxLcsApe_);
			lcsLocalManager_.registerPlatformLink(LcsPlatforms.ROUTER_PLATFORM,
					rtrLcsApe_);

			if (isCancelled_) {
				commsHandler_.cancel();
			}
			// As with ISDN, the state is set before dialling. phoneNumber and comPort are both
			// passed to connect.
			state_ = PSTN;

			commsHandler_.connect(phoneNumber, comPort);
		} catch (NoPstnModemOnPortException ex) {
			state_ = NOT_READY;
			LogManager.error(ex.getMessage(), ex);

			/*
			 * Cleanup the partially created stack
			 */
			cleanUpThis();

			throw (new CommsInitialisationFailedException(ex.getMessage(),
					CommsExceptionType.NoModemOnPort));
		} 
		catch (OvidaInternalCommsException ed) {
			state_ = NOT_READY;
			LogManager.warning("Internal error message:", ed);

			throw (new CommsFailedException(ed.getMessage(),
					CommsExceptionType.UnexpectedSysState));
		} 
	}

	/**
	 * Selects the entity by platform code: 0 gives the PBX entity and 5 gives the router entity.
	 * The value 6, and any other value, gives null. For example, getDbaseApe((byte) 5) returns
	 * rtrDbaseApe_.
	 */
	public DbaseApe getDbaseApe(byte layer) {
		switch (layer) {
			case 0 :
				return pbxDbaseApe_;
			case 5 :
				return rtrDbaseApe_;
			case 6 :
				return null;
		}
		return null;
	}

	public FlashApe getFlashApe(byte layer) {
		switch (layer) {
			case 0 :
				return pbxFlashApe_;
			case 5 :
				return rtrFlashApe_;
			case 6 :
				return null;
		}
		return null;
	}

	public DebugApe getDebugApe(byte layer) {
		switch (layer) {
			case 0 :
				return pbxDebugApe_;
			case 5 :
				return rtrDebugApe_;
			case 6 :
				return null;
		}
		return null;
	}

	public ManagementApe getManagementApe(byte layer) {
		switch (layer) {
			case 0 :
				return pbxMgmtApe_;
			case 5 :
				return rtrMgmtApe_;
			case 6 :
				return null;
		}
		return null;
	}

	/**
	 * Uses the same codes as the other selectors. There is no explicit case for 6, but the result
	 * is null either way.
	 */
	public LcsApe getLcsApe(byte layer) {
		switch (layer) {
			case 0 :
				return pbxLcsApe_;
			case 5 :
				return rtrLcsApe_;
		}
		return null;
	}

	public CommsDevice getCommsHandler() {
		return commsHandler_;
	}

	public DataInLayer getReliability() {
		return relLayer_;
	}

	public MultiplexHandler getMultiplexHandler() {
		return demux_;
	}

	/**
	 * 0 gives the PBX layer and 5 gives the router layer. Every other value gives null.
	 */
	public AggregationLayer getAggregationLayer(byte layer) {
		switch (layer) {
			case 0 :
				return pbxAggLayer_;
			case 5 :
				return rtrAggLayer_;
			case 6 :
				return null;
		}
		return null;
	}

	/**
	 * Tear-down order: mark the router unavailable, stop the LCS manager, reset the reliability
	 * and management layers, shut the entities and aggregation layers down, close the device,
	 * reset the aggregation layers, then mark the state and session as disconnected.
	 */
	public void shutdown() {
		if (state_ == NOT_READY) {
			return;
		}

		LogManager.info("\n\nCommsStack ##### SHUTDOWN ##### called " + "\n\n");
		try {
			if (OvidaActionContainer.ovidaUi != null) // the CPE consoles (olutil) have no main window
			OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment()
					.setRouterAvailable(false);
			
			// The LCS manager is stopped before the LCS entities its platform links point to.
			lcsLocalManager_.shutdown();
			
			relLayer_.reset();
			pbxMgmtApe_.reset();
			rtrMgmtApe_.reset();
			rtrDebugApe_.shutdown();
			rtrLcsApe_.shutdown();
			pbxDbaseApe_.shutdown();
			pbxDebugApe_.shutdown();
			pbxMgmtApe_.shutdown();
			pbxFlashApe_.shutdown();
			pbxLcsApe_.shutdown();
			pbxAggLayer_.shutdown();
			rtrAggLayer_.shutdown();

			// The device can be null here, for example after a failed creation was cleaned up.
			if (commsHandler_ != null) {
				commsHandler_.disconnect();
				commsHandler_.shutdown();
			}

			pbxAggLayer_.reset();
			rtrAggLayer_.reset();
			commsHandler_ = null;
			state_ = NOT_READY;
			cpeSession_.setIsConnected(false);
		} catch (Exception e) {
			LogManager.error("An Exception occurred. ", e);
		}
	}

	public ConnectionInformation getConnectionInformation() {
		return connInfo_;
	}

	/**
	 * The layer argument is ignored because both platforms share one diagnostics entity.
	 */
	public DiagnosticsApe getDiagnosticsApe(byte layer) {
		return diagApe_;
	}

	/**
	 * Load the router CPE model.
	 */
	private void loadCpeConfigModels() {

		// The RTR config model

		routerConfigModel_ = new CpeConfigModel();
		// Failures are only logged, so the stack still starts. routerConfigModel_ then holds a new
		// model that may be partly loaded.
		try {
			initRouterModel();
		} catch (Exception ex) {
			LogManager.error("CommunicationsStack.loadCpeConfigModels();"
					+ "Failed to load CpeConfigModel", ex);
		}
	}

	/*
	 * Load the OpenLatt DOM model file.
	 */
	private void initRouterModel() throws NullPointerException, Exception {
		// Reads the model path from the model_file properties and loads that model, then builds
		// its DOM. Next, if the instance file is missing, it writes one from the model. It then
		// calls initInstanceModel to load that file. The properties are read again at each stage.
		Properties props = null;
		File modelFile = null;
		@SuppressWarnings("unused")
		boolean openedModel = false;

		LogManager.info(" ### initRouterModel ### ");

		props = cfgMgr_
				.load("model_file");

		if (props == null) {
			throw new NullPointerException("The model file was null.");
		}

		String targetModel = props
				.getProperty("router_ol_model");

		if (targetModel == null) {
			throw new NullPointerException(
					"The router ol model value was null.");
		}

		modelFile = new File(targetModel);
		// The file must both exist and be readable. Otherwise the exception message reports both
		// checks, for example "exists: true, can read: false".
		if (modelFile.exists() && modelFile.canRead()) {
			routerConfigModel_.loadModel(modelFile);
		} else {
			throw new Exception(toString()
					+ ".initModel; there was a problem with the file -- "
					+ "exists: " + modelFile.exists() + ", can read: "
					+ modelFile.canRead());
		}

		// Generate the DOM model or access it for an existing model.
		routerConfigModel_.generateDomInstance();

		props = cfgMgr_
				.load("model_file");

		if (props == null) {
			throw new NullPointerException(
					"The instance file was null.");
		}

		targetModel = props
				.getProperty("router_ol_instance");

		File instFile = new File(targetModel);

		// On first use no instance file exists yet, so one is saved from the freshly generated
		// model. This lets initInstanceModel find a file to read.
		if (!instFile.exists()) { //Create a new instance file
			routerConfigModel_.saveAs(targetModel);			
		}

		initInstanceModel();
	}

	private void initInstanceModel() throws NullPointerException, Exception {
		Properties props = null;
		File instFile = null;

		LogManager.info(" ### initInstanceModel ### ");

		props = cfgMgr_
				.load("model_file");

		if (props == null) {
			throw new NullPointerException(
					"The instance file was null.");
		}

		String instModel = props
				.getProperty("router_ol_instance");

		if (instModel == null) {
			throw new NullPointerException(
					"The router ol instance file value was null.");
		}

		instFile = new File(instModel);
		// As with the model file, the instance file must exist and be readable before loading.
		if (instFile.exists() && instFile.canRead()) {
			routerConfigModel_.loadInstance(instFile);
		} else {
			throw new Exception(toString()
					+ ".initModel; there was a problem with the file -- "
					+ "exists: " + instFile.exists() + ", can read: "
					+ instFile.canRead());
		}
	}

	/**
	 * Load an OpenLattitude configuration entity
	 * @param path the instance file to load
	 * @return the result of loading the instance
	 * @throws Exception if the file does not exist or cannot be read
	 */
	public boolean loadRouterInstance(String path) throws Exception {
		// Returns whatever the model's loadInstance returns. A missing or unreadable file throws
		// instead of returning false.
		boolean result = false;
		File instFile = new File(path);
		
		if (instFile.exists() && instFile.canRead()) {
			result = routerConfigModel_.loadInstance(instFile);
		} else {
			throw new Exception(toString()+ ".initModel; there was a problem with the file -- "
										   + "exists: " + instFile.exists() 
										   + ", can read: "	+ instFile.canRead());
		}
		return result;
	}

	/**
	 * Return the internal Openlattitude model of the CPE.
	 * @return the router config model
	 */
	public CpeConfigModel getRouterConfigModel() {
		return routerConfigModel_;
	}

	/**
	 * Set the config model
	 * @param model the new model to use.
	 */
	public void setRouterConfigModel(CpeConfigModel model) {
		routerConfigModel_ = model;
	}

	/**
	 * Remove all trace of stack after creation failure.
	 */
	private void cleanUpThis() {
		// Each reference is null-checked because failure can happen at any step of creation. The
		// device is only disconnected, not shut down, and entities already started are left
		// running.
		LogManager.info("\n\nCommunicationsStack::cleanUpThis() ##### "
				+ "Cleaning up comms stack #####" + "\n\n");

		// Make sure all resources are released.
		if (pbxAggLayer_ != null) {
			pbxAggLayer_.reset();
		}
		if (rtrAggLayer_ != null) {
			rtrAggLayer_.reset();
		}
		if (relLayer_ != null) {
			relLayer_.reset();
		}
		if (commsHandler_ != null) { // Shutdown the current medium
			commsHandler_.disconnect();
			commsHandler_ = null;
		} else {
			LogManager.info("CommunicationsStack::cleanUpThis()"
					+ " Comms handler is null");
		}
	}

	/**
	 * After a Site authentication failure disconnect the user session and
	 * the communications medium.
	 */
	private void clearCommsAfterAuthenticationFail(RaceDbSession raceSession) {
		// Disconnects the user session first and then its comms medium, both through the user
		// session rather than through this stack's shutdown.
		OvidaActionContainer.ovidaUi.getUsersession().disconnect();
		OvidaActionContainer.ovidaUi.getUsersession().disonnectCommsMedium();
	}

	/**
	 * Connects the passed connection data to a remote device
	 * @param data Information on connection type.
	 */
	public void connect(final ConnectionData data) {
		// The cancel flag is cleared for each new attempt, so a cancel left from an earlier
		// attempt does not stop this one. Creation runs on a new thread, so this method returns at
		// once and outcomes arrive as events and errors.
		isCancelled_ = false;

		LogManager.info("\n\n ##### Comms Stack Connect ##### "
				+ data.getConnectionTypeByName() + "\n\n");
		new Thread() {
			public void run() {
				setName("Stack creator Thread");

				// A connection type that matches no case starts nothing and reports nothing.
				switch (data.getConnectionType()) {
					case ConnectionData.V24_CONNECTION :
						try {
							createV24Stack(data.getComPort(), data
									.getComPortSpeed());
						} catch (CommsInitialisationFailedException cife) {
							// Listeners receive CONNECTION_FAILED before the error is passed to
							// ErrorHandler.
							notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));
							ErrorHandler.errorOccurred(new Error(cife.reason
									.toString()));
							LogManager
									.error(
											"CommunicationsStack::Connect() Failed to create V24 stack",
											cife);
						}
						break;
					case ConnectionData.ISDN_CONNECTION :
						try {
							createIsdnStack(data.getPhoneNumber());
						} catch (CommsFailedException cfe) {
							notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));
							ErrorHandler.errorOccurred(new Error(cfe.reason
									.toString()));
							LogManager
									.error(
											"CommunicationsStack::Connect() Failed to create ISDN stack",
											cfe);
						}
						break;
					case ConnectionData.PSTN_CONNECTION :
						try {
							createPstnStack(data.getPhoneNumber(), data
									.getComPort());
						} catch (CommsFailedException cfe) {
							notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));
							ErrorHandler.errorOccurred(new Error(cfe.reason
									.toString()));
							LogManager
									.error(
											"CommunicationsStack::Connect() Failed to create PSTN stack",
											cfe);
						}
						break;

					case ConnectionData.RACE_CONNECTION :
						/*
						 * RACE Connection
						 */

						/*
						 * Check to see if a ready connection to RACE s/w can be found
						 */
						if (!CommsServerHelper.isRcsReachable()) {
							// If the comms server cannot be reached, an error and a failure event
							// are sent and the thread ends without trying any medium.
							ErrorManager
									.sendError(ErrorManager.COMMS_SERVER_NOT_REACHABLE_ERROR);
							notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));
							return;
						}
						data.setExceptionHandled(false);
						String exceptionDetail = "";

						int tries = data.getRaceRetryCount();
						int myTries = 3; /* Keep track on the tries*/
						// Turns the remaining retry count into an attempt number. For example, 2
						// retries left gives 3 − 2 = 1, shown as "Try number 1", and 0 left gives
						// attempt 3.
						myTries -= tries;

						String failureReason = null;
						String failureDetails = data.getRaceConnectionType();

						RaceDbSession raceSession = OvidaActionContainer.ovidaUi
								.getUsersession().getRaceDbSession();

						CommsFailedException saveException = null;
						try {
							raceSession.setRetryCount(myTries);
							OvidaActionContainer.ovidaUi
									.postStatusMessage("Try number " + myTries);
							// A PSTN connection of this kind always uses COM2. If the type matches
							// neither indicator, no stack is built and the break below is reached
							// as if the connection had succeeded.
							if (data
									.getRaceConnectionType()
									.equals(
											RaceDbSession.PSTN_CONNECTION_INDICATOR)) { //PSTN connection.
								createPstnStack(data.getPhoneNumber(), "COM2");
							} else if (data
									.getRaceConnectionType()
									.equals(
											RaceDbSession.ISDN_CONNECTION_INDICATOR)) {
								createIsdnStack(data.getPhoneNumber());
							}
							// The break leaves the switch only on success. Every failure falls
							// through to the handling below.
							break; /*If we get here we were sucessfull*/
						} catch (final CommsInitialisationFailedException cife) {
							failureDetails = "Error occured in comms device initialisation phase of RACE connection via "
									+ failureDetails + ".";
							saveException = cife;
						} catch (final CommsConnectionFailedException ccfe) {

							failureDetails = "Error occured in comms connection phase of RACE connection via "
									+ failureDetails + ".";
							saveException = ccfe;
						} catch (final CommsFailedException cfe) {

							failureDetails = "Error occured in a RACE connection via "
									+ failureDetails + ".";
							saveException = cfe;
							LogManager
									.error(
											"CommunicationsStack::Connect() Failed to create RACE Connection on : "
													+ data.getRaceConnectionType() + " stack",
											cfe);

						}
						/*
						 * Handle the reconnection
						 */
						data.setExceptionHandled(true);

						// saveException is always set here, because only the catch blocks fall
						// through to this point.
						OvidaActionContainer.ovidaUi
								.postStatusMessage("...failed. ("
										+ saveException.reason + ")" + "\n");

						LogManager.info("Connection failed.  Reason: "
								+ saveException.reason
								+ ".  Tries left = " + (tries - 1));

						LogManager
								.info("RACE_AUTH : Site connection Attempt failed. Detail: "
										+ failureDetails + " About to retry connection.");

						OvidaActionContainer.ovidaUi.getConnectionListener()
								.handleCommsExceptions(saveException, failureDetails,
										true);

						// Waits only while retries remain and the user has not cancelled. The wait
						// is given in seconds, so 30 becomes 30000 ms. No new attempt starts here;
						// CONNECTION_FAILED is sent afterwards in every case.
						if (tries > 0 && !isCancelled_) {
							OvidaActionContainer.ovidaUi
									.postStatusMessage("Waiting for "
											+ data.getRaceRetryWaitTime()
											+ " seconds to re-try.\n");
							/*
							 * Wait before try connecting again
							 */
							try {
								sleep(data.getRaceRetryWaitTime() * 1000);
							} catch (InterruptedException ie) {
								LogManager.error(ie,
										"Site Connection retry wait interrupted");
							}
						}

						notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));
						break;
				}// END RACE CONNECTION
			}
		}.start();
	}

	/**
	 * volatile because cancel writes it on the caller's thread while the stack-creator thread
	 * reads it.
	 */
	volatile boolean isCancelled_ = false;

	/**
	 * Inform the currently creating comms stack that it's creation should be
	 * cancelled which equates to the user asking for it to be cancelled.
	 */
	public void cancel() {
		// Setting the flag first covers the case where the device does not exist yet. create*Stack
		// checks the flag after building the device.
		isCancelled_ = true;

		RaceDbSession sess = OvidaActionContainer.ovidaUi.getUsersession().getRaceDbSession();
		if (sess != null) {
			sess.audit("AUD_CON_LOST", "");
		}

		if (commsHandler_ != null) {
			commsHandler_.cancel();
		} else {
			LogManager.error("CommunicationsStack::cancel() "
					+ "Comms Handler is null");
		}
	}


	/**
	 * Unlocks the stack for the next connection: a cancel left over from an earlier attempt no
	 * longer stops a device that is being created.
	 */
	public void doNotReset() {
		isCancelled_ = false;
	}

	/**
	 * Comms Event Listener code start **************************
	 *
	 */
	public void registerCommsEventListener(CommsEventListener commsEventListener) {
		// A raw Vector that keeps duplicates, so a listener added twice is notified twice.
		commsEventListeners_.add(commsEventListener);
	}

	public void notifyCommsEventListeners(CommsEvent commsEvent) {
		for (Object commsEventListener : commsEventListeners_) {
			// Elements that are not CommsEventListener are skipped and logged; they do not stop
			// notification of the others.
			if (commsEventListener instanceof CommsEventListener) {
				(
						(CommsEventListener) commsEventListener)
						.eventOccured(commsEvent);
			} else {
				LogManager.error("IsdnCommsDeviceHandler::notifyCommsEventListeners()"
						+ " commsEventListeners_ contains an object which not an "
						+ "instance of commsEventListeners_"
				);
			}
		}
	}

	private Vector commsEventListeners_ = new Vector();
	private ReliabilityObserver observer = new ReliabilityObserver();
	/**
	 * The one listener that every device registers with. It forwards each device event to all
	 * listeners registered on this stack.
	 */
	private final CommsEventListener commsEventListener_ = new CommsEventListener() {
		public void eventOccured(CommsEvent commsEvent) {
			sendEvent(commsEvent);
		}
	};


	public void sendEvent(CommsEvent commsEvent) {
		 notifyCommsEventListeners(commsEvent);
	}

	public CommsEventListener getCommsEventListener() {
		return commsEventListener_;
	}

	public LcsLocalManager getLcsLocalManager() {
		return lcsLocalManager_;
	}


	/**
	 * Comms Event Listener code end ****************************
	 *
	 */



	private class ReliabilityObserver implements Observe {
		public synchronized void onObserve(Object object) {
			// The reliability layer is expected to pass a CommsFailedException. Any other object
			// makes this cast throw.
			CommsFailedException e = (CommsFailedException) object;
			UserSession session = (OvidaActionContainer.ovidaUi
					.getUsersession());
			RaceDbSession raceSession = session.getRaceDbSession();

			// The loss is audited once, and auditing then ends for the session so that no further
			// audits are made.
			if (raceSession != null) {
				System.out.println("Auditing Connection lost event");
				raceSession.audit("AUD_CON_LOST", "");
				session.endAuditing(); // No further audits this session
			}

			LogManager.error("A commsFailedException occured.  Details: "
					+ e.toString());

			// The stack is shut down before the error is raised. The error is marked recoverable
			// and needing a reset, with the failure reason as its detail.
			CommunicationsStack.this.shutdown();

			lashUpError(CommunicationsStack.manager_link_down_detail, true,
					true, e.reason.toString());
		}

		private void lashUpError(String msg, boolean recoverable,
				boolean requiresReset) {
			Error e = new Error(msg);
			e.setIsRecoverable(recoverable);
			e.setRequiresReset(requiresReset);
			e.setOrigin("Reliability Layer");

			ErrorHandler.errorOccurred(e);
		}

		private void lashUpError(String msg, boolean recoverable,
				boolean requiresReset, Object detail) {
			// Wraps the single detail in a one-element array for formatDetail.
			lashUpError(msg, recoverable, requiresReset, new Object[] { detail });
		}

		private void lashUpError(String msg, boolean recoverable,
				boolean requiresReset, Object[] details) {
			Error e = new Error(msg);
			e.setIsRecoverable(recoverable);
			e.setRequiresReset(requiresReset);
			e.setOrigin("Reliability Layer");
			e.formatDetail(details);

			ErrorHandler.errorOccurred(e);
		}
	}
}
