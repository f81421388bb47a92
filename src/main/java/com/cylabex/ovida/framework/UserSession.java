package com.cylabex.ovida.framework;

import com.cylabex.ovida.comms.AggDetectLinkDown;
import com.cylabex.ovida.comms.CommunicationsStack;
import com.cylabex.ovida.comms.ConnectionData;
import com.cylabex.ovida.comms.ConnectionManager;
import com.cylabex.ovida.comms.CpeSession;
import com.cylabex.ovida.comms.DbaseApe;
import com.cylabex.ovida.comms.DebugApe;
import com.cylabex.ovida.comms.DownloadFileFormatException;
import com.cylabex.ovida.comms.DownloadImage;
import com.cylabex.ovida.comms.FlashApe;
import com.cylabex.ovida.comms.ProgressListener;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.CommsInitialisationFailedException;
import com.cylabex.ovida.commshandlers.ConnectionInformation;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.logging.StatLogger;
import com.cylabex.ovida.race.FileSession;
import com.cylabex.ovida.race.RaceDbSession;
import com.cylabex.ovida.race.SessionAuditException;
import com.cylabex.ovida.race.SessionAuditor;
import com.cylabex.ovida.race.XFileSession;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventDistributor;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.misc.ContinualModeManager;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This class is used as a framework for users logins and session
 * handling. It implements the singleton design pattern. The class is a facade,
 * used to facilitate a simpler interface for the much more complex activities
 * of connecting and interacting with the CPE and for auditing these actions to
 * persistent storage.
 */
public class UserSession implements UiCommandExecutive,
		CommandReceivedEventListener, ProgressListener
{

	/**
	 * Monitor shared by waitForAck and ackCommandReceived.
	 */
	private final Object waitForAck = new Object();

	/** Resource keys and their associated error texts. */
	private static final String SESSION_AUDIT_FAILED_ON_WRITE_KEY = "session_auditing_failed_on_write";

	/** Defines the ISDN stack type used in the login process */
	public static final String ISDN_STACK = "ISDN";

	/** Defines the V24 stack type */
	public static final String V24_Stack = "V24";

	/** Defines a PSTN connection */
	public static final String PSTN_STACK = "PSTN";

	/** Defines a UDP connection */
	public static final String UDP_STACK = "UDP";

	/** The key for the path to the audit file to be used. */
	public static final String AUDIT_PATH_KEY = "audit_path";

	/** The key for the nfs path. */
	public static final String NFS_PATH_KEY = "nfs_path";

	/**
	 * Sentinel stored in nfs_path when no NFS path is configured.
	 */
	public static final String NONE = "NONE";

	/** Path to store/extract the session audit file. */
	private static final String audit_path;

	/**
	 * This flag indicates whether or not to delete the "local" session audit
	 * file after it has been successfully copied to the nfs directory.
	 */
	private static boolean delete_local_audit_file_after_move;

	/**
	 * This flag indicates whether session auditing is done while the V24
	 * stack is in use.
	 */
	private static boolean audit_on_use_of_v24;

	/**
	 * This is the path to the root of the directory to move those files which
	 * represent a "complete 'session' effect" to
	 */
	private static String nfs_path;

	private static final ResourceBundle errorBundle = Localiser
			.getBundle(Localiser.ERROR_BUNDLE);

	/**
	 * Static initialisers run in textual order, so errorBundle must stay above this block. A
	 * missing "disconnect_error_detail" key is rethrown and the class fails to initialise.
	 */
	static
	{
		try
		{
			disconnect_error_detail = errorBundle
					.getString("disconnect_error_detail");
		}
		catch (MissingResourceException mre)
		{
			LogManager
					.error("UserSession.static; unable to load the property with the name: "
							+ "disconnect_error_detail");
			throw mre;
		}

		ConfigurationManager cm = ConfigurationManager.getInstance();
		audit_path = cm.getProperty(AUDIT_PATH_KEY);

		String temp = cm.getProperty(NFS_PATH_KEY);

		// A missing or blank nfs_path becomes the NONE sentinel and is passed on to each
		// FileSession.
		if (temp == null || temp.equals(""))
			nfs_path = NONE;
		else
			nfs_path = temp;

		// Get and process the delete after move flag.
		temp = cm.getProperty("delete_local_audit_file_after_move");

		String audit_flag = cm.getProperty("audit_on_use_of_v24");

		LogManager
				.debug("UserSession.static; delete after move: "
						+ Utilities.convertNull(temp)
						+ ", audit on use of v 24: "
						+ Utilities.convertNull(audit_flag));

		// Only "true" or "false", in any case, are accepted. Anything else, including a missing
		// property, is logged and leaves the flag false.
		if (temp != null && (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("false")))
			delete_local_audit_file_after_move = temp.equalsIgnoreCase("true");
		else
		{
			LogManager
					.error("Misconfigured boolean property: delete_local_audit_file_after_move, "
							+ "the value was "
							+ temp
							+ "; defaulting to false, local files will not be deleted.");

			delete_local_audit_file_after_move = false;
		}
		// A missing or non-boolean value leaves audit_on_use_of_v24 false.
		if (audit_flag != null && (audit_flag.equalsIgnoreCase("true") || audit_flag.equalsIgnoreCase("false")))
			audit_on_use_of_v24 = audit_flag.equalsIgnoreCase("true");
		else
		{
			LogManager.error("Misconfigured boolean property: audit_on_use_of_v24, "
					+ "the value was "
					+ audit_flag
					+ "; defaulting to true, auditing will be enabled when v24 stack is in use.");

			audit_on_use_of_v24 = false;
		}

		LogManager.info("UserSession.static; audit on use of v24 was: "
				+ audit_on_use_of_v24);

		LogManager
				.info("UserSession.static; delete local audit file after move was: "
						+ delete_local_audit_file_after_move);
		LogManager.info("UserSession.static; the audit path was: "
				+ Utilities.convertNull(audit_path));
		LogManager.info("UserSession.static; the nfs path was: "
				+ Utilities.convertNull(nfs_path));
	}

	/** The Error message key for a null connection handle in disconnect. */
	private static final String disconnect_error_detail;

	/** The connection manager of this session. */
	private ConnectionManager connectionManager_;

	/**
	 * The maximum time, in milliseconds (8 s), to wait for an EDG after each 'G' command.
	 */
	private static final long EDG_TIMEOUT = 8000;

	/**
	 * The stack type -- it is required by the session auditor. Defaults to
	 * null.
	 */
	private String stackType_;

	/**
	 * The Cpe Configuration Model. This is used for state recording and
	 * persistence of such information.
	 */
	private CpeConfigModel cpeConfigModel_;

	/** The cp model -- used for serialising to disk. */
	private CrossPointModel cpModel_;

	/** The diag model -- used for serialising to disk. */
	private DiagnosticModel diagnosticModel_;

	/** The EDG command frame. */
	private static final byte[] edgCommand =
	{ 'E' };

	/** The EDG acknowledge command frame. */
	private static final byte[] edgAckCommand =
	{ 'A' };

	/**
	 * Race db session. Methods for database updates given changes to userSession
	 * information.
	 */
	private RaceDbSession raceDbSession_ = null;

	/**
	 * This represents a hardware session with the CPE. This object acts as a
	 * communications facade for the comms hierarchy.
	 */
	private CpeSession cpeSession_ = null;

	Schedule schedule_ = null;

	/**
	 * The actual communications stack is used for searches in the connection
	 * classes and uploads/downloads.
	 */
	private CommunicationsStack stack_ = null;

	/**
	 * The userSession is a singleton that used as a facade for the complex
	 * connection process to the cpe.
	 */
	private static UserSession userSession_ = null;

	/**
	 * CpeEquipment holds data about the CPE equipment which is part of the
	 * Cpeconfiguration.
	 */
	private CpeEquipment cpeEquipment_ = null;

	private int waitingThreads_ = 0;

	/**
	 * Allows the Ui (or any 'listening class') to be informed of events in the
	 * protocol (per the observer pattern).
	 */
	private UiEventDistributor distributor_ = null;

	/**
	 * Monitor that a 'G' send waits on and that edgCommandReceived notifies.
	 */
	private Object lockObject_ = new Object();

	/**
	 * Set by edgCommandReceived under lockObject_ so that an EDG arriving before the wait is kept.
	 */
	private boolean edgReceived_ = false;

	/**
	 * Maps a flash version string to a boolean[628] in which true means the node may be sent.
	 */
	private HashMap filterNodes_ = new HashMap();

	/**
	 * Constructs a new userSession object
	 */
	public UserSession()
	{
	}

	/**
	 * This constructor uses the three major default objects in the framework,
	 * these being the Model, Session, and stack.
	 * 
	 * @param cpeConfigModel
	 *            The configuration model.
	 * @param cpeSession
	 *            The CPE session.
	 * @param stack
	 *            The communications stack.
	 */
	public UserSession(CpeConfigModel cpeConfigModel,
			CpeSession cpeSession, CommunicationsStack stack)
	{
		// Every ConnectionManager, APE listener and node filter is built from these arguments. The
		// stack must be non-null, and the filters are fixed for the life of this session.
		cpeConfigModel_ = cpeConfigModel;
		cpeSession_ = cpeSession;
		stack_ = stack;
		connectionManager_ = new ConnectionManager(stack_, cpeSession_, this);
		// This session registers as the progress listener on flash APEs 0 and 5, which are the two
		// ids upload accepts (flash 1 and flash 2).
		FlashApe apeT = stack_.getFlashApe((byte) 0);

		apeT.setProgressListener(this);
		apeT = stack_.getFlashApe((byte) 5);
		apeT.setProgressListener(this);
		loadNodeFilters();
	}

	/**
	 * Return the single active user session, or null when none has been
	 * created.
	 */
	public static UserSession getInstance() throws InstantiationError
	{
		// Returns null until the three-argument getInstance has been called.
		return userSession_;
	}

	/**
	 * Return the single active user session if one exists and if none exists,
	 * create a new instance of the UserSession object using the passed
	 * parameters.
	 */
	public static UserSession getInstance(CpeConfigModel cpeConfigModel, CpeSession cpeSession, CommunicationsStack stack) throws InstantiationError
	{
		// Only the first call creates the instance. Later calls return it and ignore their
		// arguments.
		if (userSession_ == null)
			userSession_ = new UserSession(cpeConfigModel, cpeSession, stack);
		return userSession_;
	}

	/**
	 * Creates a new V.24 stack.
	 * 
	 * @param portName
	 *            The serial port name.
	 * @param baudRate
	 *            The baud rate.
	 */
	public void createV24Stack(String portName, int baudRate)
			throws CommsInitialisationFailedException
	{
		stackType_ = V24_Stack;
		stack_.createV24Stack(portName, baudRate);
	}

	/**
	 * Create a new PSTN Stack.
	 * 
	 * @param numberToDial
	 *            The phone number to dial to establish the PSTN link.
	 * @param portName
	 *            The port name used to initialise the CSU.
	 */
	public void createPstnStack(String numberToDial, String portName)
			throws CommsFailedException
	{
		stackType_ = PSTN_STACK;
		stack_.createPstnStack(numberToDial, portName);
	}

	/**
	 * Creates a new UDP stack.
	 * 
	 * @param host
	 *            The address of the host to go to.
	 * @param port
	 *            The destination port.
	 */
	public void createUdpStack(String host, int port)
	{
		stackType_ = UDP_STACK;
		stack_.createUdpStack(host, port);
	}

	/**
	 * Create a new Isdn Stack.
	 * 
	 * @param address
	 *            The number to call.
	 */
	public void createIsdnStack(String address) throws CommsFailedException
	{
		stackType_ = ISDN_STACK;
		stack_.createIsdnStack(address);
	}

	/**
	 * Return connection info from the comms stack.
	 */
	public ConnectionInformation getConnectionInformation()
	{
		return stack_.getConnectionInformation();
	}

	/**
	 * CPE information class passed as a parameter of logging in
	 * 
	 * @return cpeequipment
	 */
	public CpeEquipment getCpeEquipment()
	{
		return (cpeEquipment_);
	}

	/**
	 * sets the cpeequipment
	 * 
	 * @param cpeEquipment -
	 *            cpeequipment class containing information about the
	 *            equipment/instance just logged in to
	 */
	public void setCpeEquipment(CpeEquipment cpeEquipment)
	{
		this.cpeEquipment_ = cpeEquipment;
	}

	/**
	 * Set the configuration model for this user session.
	 */
	public void setCpeConfigModel(CpeConfigModel cpeConfigModel)
	{
		this.cpeConfigModel_ = cpeConfigModel;
	}

	/**
	 * Return the configuration model for this user
	 * 
	 * @return CpeConfigModel
	 */
	public CpeConfigModel getCpeConfigModel()
	{
		return (cpeConfigModel_);
	}

	/**
	 * Set the CPE session handle (used in connection and device interaction).
	 */
	public void setCpeSession(CpeSession cpeSession)
	{
		this.cpeSession_ = cpeSession;
	}

	/**
	 * Get the race db session.
	 * 
	 * @return The RaceDbSession associated with this UserSession, may be null.
	 */
	public RaceDbSession getRaceDbSession()
	{
		return this.raceDbSession_;
	}

	/**
	 * Set the race db session.
	 * 
	 * @param session
	 *            the RaceDbSession to set.
	 * @post: raceDbSession_ == session.
	 */
	public void setRaceDbSession(RaceDbSession session)
	{
		raceDbSession_ = session;
	}

	/**
	 * Return the Cpe session to the caller.
	 */
	public CpeSession getCpeSession()
	{
		return (cpeSession_);
	}

	/**
	 * Start the session auditor auditing the CPE sessions with the given
	 * instance name embedded in it.
	 * 
	 * @pre instanceName != null.
	 * @post if connected and the audit_path is not NONE, a SessionAuditor has
	 *       been initialised for the instanceName.
	 * @param instanceName
	 *            The instance of the equipment the audited session is with.
	 * @throws SessionAuditException
	 *             When the auditor fails to start or write.
	 */
	public void startAuditing(String instanceName) throws SessionAuditException
	{
		// audit_path must be non-null. The value "NONE", in any case, turns auditing off.
		if (cpeSession_.isConnected() && !audit_path.equalsIgnoreCase("NONE"))
		{
			// No separator is inserted, so audit_path must end with one. The file name takes the
			// form <audit_path><instance>_<timestamp>.aud.
			String auditFileName = audit_path + instanceName + "_"
					+ FileSession.getTimestamp() + ".aud";
			FileSession session = new XFileSession();
			session.setName(auditFileName);
			session.setNfsPath(nfs_path);
			session.deleteLocalAuditFileAfterMove(delete_local_audit_file_after_move);

			// On v24 no auditing is done unless audit_on_use_of_v24 is set.
			if (stackType_ != null && stackType_.equalsIgnoreCase(V24_Stack) && !audit_on_use_of_v24)
			{
				LogManager.warning("UserSession.startAuditing; the stack type was v24 and the "
										+ "audit_on_use_of_v24 flag was set to false -- no session auditing will be done.");

				return;
			}

			SessionAuditor.setSession(session);
			SessionAuditor.start();
			SessionAuditor.write("Connected to the "
					+ Utilities.convertNull(stackType_) + ".");
		}
	}

	/**
	 * Connect to the CPE.
	 * 
	 * @param commsMedium
	 *            The communications medium to use.
	 */
	public void connect(String commsMedium)
	{
		// Every failure, including Errors, is only logged. Callers must check isConnected() to
		// learn the outcome.
		try
		{
			cpeSession_.setCommsMedium(commsMedium);

			cpeSession_.connect("Buy a BMW 525i");

		}
		catch (NullPointerException npe)
		{
			LogManager.fatal("UserSession.connect; ", npe);
		}
		catch (Throwable t)
		{
			LogManager.fatal("UserSession.connect; ", t);
		}
	}

	/**
	 * Connect to the CPE with the given identifier. For example, when using UDP
	 * this is the remote host address. The second argument is not used.
	 */
	public void connect(String identifier, String messageToDialUser)
	{
		try
		{
			cpeSession_.connect(identifier);

		}
		catch (NullPointerException npe)
		{
			LogManager.fatal("UserSession.connect; ", npe);
		}
		catch (Exception e)
		{
			LogManager.fatal("UserSession.connect; ", e);
		}
	}

	/**
	 * Disconnect from the CPE and close off the session auditor.
	 */
	public void disconnect()
	{
		LogManager.debug("DISCONNECTION: - userSession.disconnect() called");
		// Disconnect from the ME and end the session auditor.
		try
		{
			cpeSession_.disconnect();
		}
		catch (NullPointerException npe)
		{
			LogManager.fatal("UserSession.disconnect; ", npe);
			ErrorHandler.errorOccurred(new Error(disconnect_error_detail));
		}

		// Only NullPointerException is caught above, so endAuditing also runs when there is no CPE
		// session. Other runtime exceptions skip it.
		endAuditing();
	}

	/**
	 * endAuditing.
	 * This method ends the session auditing and is used internally.
	 */
	public void endAuditing()
	{
		try
		{
			LogManager.debug("END-AUDITING: - CALLED");
			// End session auditing
			if (SessionAuditor.isEstablished() && SessionAuditor.hasAudited())
			{
				LogManager
						.debug("END-AUDITING: - auditor is established and has audited");
				SessionAuditor.write("Disconnected from the "
						+ Utilities.convertNull(stackType_) + ".");

				if (raceDbSession_ != null)
				{
					// Log the session changes to the audit within raceDb.
					LogManager.debug("END-AUDITING: - race end of auditing handling");
					String filename = ((FileSession) SessionAuditor.getSession()).getFilename();

					LogManager.info("RACE-AUDIT: changes audited to file: " + filename);

					raceDbSession_.audit("AUD_CONFIG_CHG", filename);
				}
			}

			// Determine if the SessionAuditor has been started. If so, then shut it down.
			if (SessionAuditor.isEstablished())
			{
				SessionAuditor.end();
			}

			if (raceDbSession_ != null)
			{
				LogManager.debug("END-AUDITING: - resetting race DB session if on last try.");
				// This runs only when auditing completes without a SessionAuditException. An audit
				// failure skips the site reset.
				raceDbSession_.resetSiteInfo();
			}

		}
		catch (SessionAuditException sae)
		{
			LogManager.error("UserSession.disconnect; ", sae);

			Error error = new Error();
			error.setOrigin("UserSession.disconnect; " + sae.toString());

			try
			{
				ErrorManager.configure(error, "session_auditing_failed_on_end");
			}
			catch (ErrorManager.ErrorManagerException eme)
			{
				LogManager.error("UserSession.endAuditing; failed to configure "
						+ "the error.", eme);
			}
			// Send the error to the handler indicating failure of auditing.
			ErrorHandler.errorOccurred(error);
		}
	}

	/**
	 * Is the session currently connected to the CPE?
	 * 
	 * @return true if a session is currently active.
	 */
	public boolean isConnected()
	{
		return cpeSession_.isConnected();
	}

	/**
	 * Sets the communications stack of the user session.
	 * 
	 * @param commsStack
	 *            The communications stack to be used by the user session.
	 */
	public void setCommunicationsStack(CommunicationsStack commsStack)
	{
		this.stack_ = commsStack;
	}

	/**
	 * Return the communications stack of the user session.
	 * 
	 * @return The communications stack used by the user session.
	 */
	public CommunicationsStack getCommunicationsStack()
	{
		return (stack_);
	}

	/**
	 * Upload is used as a generic method for flash upload, used by the UI and
	 * other modules.
	 * 
	 * @param file
	 *            The file to download.
	 * @param download_struct
	 *            Whether to download the whole thing or the elements.
	 * @param flashApe
	 *            The flash ape to use. 0-flash1 5-flash 2
	 * @param reset_type
	 *            The reset type.
	 * @pre file != null.
	 * @return true if the upload succeeded.
	 */
	public boolean upload(File file, int download_struct, byte flashApe, int reset_type)
			throws DownloadFileFormatException, FileNotFoundException
	{
		/* Attempt to create the download -- and in doing so perform some basic
		 verification. */
		DownloadImage image = new DownloadImage(file, download_struct, flashApe, reset_type);

		/* Get the required apes to perform the download action. */
		FlashApe flash = stack_.getFlashApe(flashApe);

		try
		{
			// The upload is audited before the connection is checked. An attempt made while
			// disconnected is therefore recorded even though it returns false.
			if (SessionAuditor.isEstablished())
				SessionAuditor.write(SessionAuditor.createUploadMessage(file, download_struct, flashApe));
		}
		catch (SessionAuditException sae)
		{
			LogManager.error("UserSession.upload; session auditor failure. ", sae);
			ErrorManager.sendError(ErrorManager.SESSION_AUDIT_EXCEPTION_ERROR);
		}

		if (cpeSession_ != null && cpeSession_.isConnected())
		{
			try
			{
				flash.upload(image);

				String fileName = image.getFileName();

				if (raceDbSession_ != null)
					raceDbSession_.audit("AUD_DWNLD", fileName);

				LogManager.info("Successfully downloaded file: " + fileName);

				return true;
			}
			catch (Exception e)
			{
				// A connection reset returns false without raising an error to the handler.
				// doAsynchronousUpload relies on this to retry quietly.
				if (e instanceof ConnectionFailedException)
				{
					LogManager.error("UserSession::upload() Flash upload failed due to a connection reset");
					return false;
				}

				LogManager.error("UserSession.upload; an exception occurred while trying to upload the flash file.", e);

				// Send the configuration key of the error and send the error
				// manager.
				// This key is stored in the error messages resource bundle.
				String errorKey = "flash_upload_error";

				Error error = new Error();
				error.setOrigin("UserSession.upload; ");
				try
				{
					ErrorManager.configure(error, errorKey);
				}
				catch (ErrorManager.ErrorManagerException eme)
				{
					LogManager
							.error("UserSession.upload; the error manager failed to configure the error.", eme);
				}

				ErrorHandler.errorOccurred(error);
				return false;
			}
		}

		return false;
	}

	/**
	 * Reset the cpeSession session.
	 * 
	 * @pre The session's stack members are initialised.
	 * @post The session is reconnected to its remote host.
	 */
	public void reconnect() throws NullPointerException
	{
		stack_.reconnect();
	}

	/**
	 * Reset the cpeSession session with a new target.
	 * 
	 * @param targetId
	 *            The new target id to connect to.
	 * @pre The session's stack members are initialised.
	 * @post The session is reconnected to its remote host.
	 */
	public void reconnect(String targetId) throws NullPointerException
	{
		stack_.reconnect(targetId);
	}

	/**
	 * Builds the commands defined by the configuration model of this UI.
	 * 
	 * @return The edited commands.
	 * @pre The configuration model is initialised.
	 * @throws Exception
	 *             When the underlying model component throws an exception.
	 * @throws NullPointerException
	 *             When a null is returned by the model.
	 */
	public ConfigUiCommand[] buildCommands() throws NullPointerException, Exception
	{
		return (cpeConfigModel_.buildCommands());
	}

	/**
	 * Apply changes to the configuration defined by the command set and send
	 * them to the device when connected.
	 * 
	 * @param commandSet
	 *            The edited commands -- values in this set are those which
	 *            replace existing values in the underlying model
	 *            component.
	 */
	public void execute(ConfigUiCommand[] commandSet)
	{

		// The model is updated whether or not the session is connected. Commands reach the device
		// only while connected.
		DbaseApe apeT = stack_.getDbaseApe((byte) 0);

		// Update the configuration model.
		cpeConfigModel_.update(commandSet);
		LogManager
				.debug("cpeSession.isConnected(): "
						+ (cpeSession_ != null && cpeSession_
								.isConnected()));
		if (cpeSession_ != null && cpeSession_
				.isConnected())
		{
			this.send(apeT, commandSet);
		}
	}

	/**
	 * Apply these changes to the model and do not send any commands to the
	 * device.
	 * 
	 * @param commandSet
	 *            the set of edited commands.
	 */
	public void update(ConfigUiCommand[] commandSet)
	{
		cpeConfigModel_.update(commandSet);
	}

	/**
	 * Execute the array of debug commands against the CPE session when it is
	 * connected.
	 * 
	 * @param commands
	 *            The commands to execute.
	 */
	public void execute(DebugUiCommand[] commands)
	{
		DebugApe ape = stack_.getDebugApe((byte) 0);

		// If the connection is not active, then the message is not sent.
		if (cpeSession_ != null && cpeSession_.isConnected())
			send(ape, commands);
		else
			LogManager.error(toString() + ".execute; cpeSession.isConnected: "
							+ cpeSession_.isConnected());
	}

	/**
	 * Apply the changes to the configuration defined by the command and send
	 * it to the device.
	 * 
	 * @param command
	 *            The command defining the changes to be made.
	 */
	public void execute(ConfigUiCommand command)
	{

		ConfigUiCommand[] oneCommand = new ConfigUiCommand[1];

		oneCommand[0] = command;
		execute(oneCommand);
	}

	/**
	 * Save the state encapsulated by this object. The
	 * cpeConfigModel_.hasFilename() boolean is invoked to determine if it is
	 * possible to write to persistent storage.
	 * 
	 * @return true If the state was successfully written to persistent
	 *         storage. False if there is no file name to save to OR if the
	 *         save fails.
	 */
	public boolean save()
	{
		boolean flag = false;

		try
		{
			// Save to file -- may result in an exception being thrown when
			// there is no file defined against which to save state, also when
			// there is an IO error on the write.
			if (cpeConfigModel_.hasFilename())
			{
				cpeConfigModel_.save();
				flag = true;
			}

			// Audit this fact.
			if (SessionAuditor.isEstablished())
			{
				if (flag)
					SessionAuditor.write("The instance file "
							+ Utilities.convertNull(cpeConfigModel_.getFilename()) + " has been saved ");
				else
					SessionAuditor.write("No filename was assigned so the save operation was unable to "
									+ "complete.");
			}
		}
		catch (NoDefaultSaveFileException ndsfe)
		{
			flag = false;

			LogManager.error("UserSession.save; ", ndsfe);
		}
		catch (SessionAuditException sae)
		{
			LogManager.error("UserSession.save; ", sae);
		}
		catch (Throwable e)
		{
			LogManager.error("UserSession.save; ", e);
		}

		return flag;
	}

	/**
	 * Save this session's state to persistent storage under the given name.
	 * 
	 * @param filename
	 *            name to save this to.
	 */
	public void saveAs(String filename)
	{

		cpeConfigModel_.saveAs(filename);
		if (SessionAuditor.isEstablished())
		{
			try
			{
				SessionAuditor.write("The instance file " + Utilities.convertNull(filename) + " has been "
								+ "saved. ");
			}
			catch (SessionAuditException sae)
			{
				LogManager.error("UserSession.saveAs; the session auditor failed to write the instance "
										+ "file's name to the log due to an exception. ", sae);

				Error error = new Error();
				try
				{
					ErrorManager.configure(error,
							SESSION_AUDIT_FAILED_ON_WRITE_KEY);
				}
				catch (ErrorManager.ErrorManagerException eme)
				{
					LogManager.error("UserSession.saveAs; failed to configure the "
									+ "error using the " + SESSION_AUDIT_FAILED_ON_WRITE_KEY
									+ " key.");
				}

				ErrorHandler.errorOccurred(error);
			}
		}
	}

	/**
	 * Load a CPE instance from persistent storage.
	 * 
	 * @param file
	 *            The instance to be loaded.
	 * @pre The user session is configured.
	 */
	public boolean loadModelInstance(File file)
			throws FileNotFoundException
	{
		return cpeConfigModel_.loadInstance(file);
	}

	/**
	 * Returns a list of available CPEs.
	 * 
	 * @return A single message stating that the logic is not defined.
	 */
	public String[] getDevices()
	{
		String message = toString()
				+ ".getDevices; logic not defined for this method.";

		return new String[]
		{ message };
	}

	/**
	 * This method takes in the schedule and sets the schedule_ object to the
	 * schedule provided. Then the appropriate connection is sought.
	 * 
	 * @param schedule
	 */
	public void scheduledUpload(Schedule schedule)
	{
		schedule_ = schedule;

		ConnectionData cd = schedule.getConnectionInfo();
		ContinualModeManager cmm = OvidaActionContainer.ovidaUi.getContinualModeManager();
		cmm.setFlashDownloadUsed(true);
		// The reconnect flag is cleared before disconnecting. The 3 s sleep then separates the
		// disconnect from the next connect, and an interruption only shortens it.
		cmm.setReconnectFlag(false);

		if (isConnected())
		{
			LogManager.debug("disconnecting from current Pbx");
			StatLogger.logMessage("Disconnecting from current pbx.");

			cmm.disconnect();
		}

		try
		{
			Thread.sleep(3000);
		}
		catch (Exception e)
		{
		}

		// Tell the continual mode manager that the next connection can commence
		LogManager.debug("connecting to next Pbx");
		cmm.connect(cd);
	}

	public void doAsynchronousUpload()
	{
		final UserSession session = this;
		// The file and reset type are read now, but the thread reads schedule_ again later.
		// Setting a new schedule in the meantime changes which schedule advances.
		final File file = schedule_.getFile();
		final int resetType = schedule_.getResetType();

		// Set true here and false in scheduledUpload. This reconnect flag is passed to
		// ContinualModeManager while a scheduled flash download is in progress.
		OvidaActionContainer.ovidaUi.getContinualModeManager().setReconnectFlag(true);

		sendUiEvent(new UiEvent("Sending"));

		// Spawn the asynchronous download.
		new Thread()
		{
			public void run()
			{
				long time = 0;
				setName("Scheduled Upload Thread");
				try
				{
					boolean failure = true;

					// Retry until the upload succeeds.
					while (failure)
					{
						StatLogger.logMessage("Starting Flash Upload");
						time = System.currentTimeMillis();

						if (!upload(file, DownloadImage.SYSTEM_SOFTWARE, (byte) 0, resetType))
						{
							StatLogger.logMessage("Flash Upload failed");

							LogManager.error("UserSession::doAsynchronousUpload Upload failed. Trying again");

							sendUiEvent(new UiEvent("EdgAck Received"));
						}
						else
						{
							failure = false;
						}
					}
				}
				catch (FileNotFoundException e)
				{
					LogManager.error("file not found " + file.getName(), e);
				}
				catch (DownloadFileFormatException e)
				{
					LogManager.error("Bad file format in " + file.getName(), e);
				}

				// Advance to the next task; when the end of the schedule has
				// been reached, restart it if the flash_loop property is set.
				if (!schedule_.nextTask())
				{
					try
					{
						Properties props = ConfigurationManager.getInstance().load("optional_properties");
						String value = props.getProperty("flash_loop");

						// Boolean parses "true" in any case as true; anything else, including a
						// missing property, gives false, so the schedule ends.
						if (new Boolean(value).booleanValue())
							schedule_.reset();
					}
					catch (Exception e)
					{
						LogManager.error("failed to load flash_loop property.");
					}
				}

				sendUiEvent(new UiEvent("EdgAck Received"));
				StatLogger.logMessage("Upload finished starting next upload cycle.");
				long finish = System.currentTimeMillis();
				// This measures only the last attempt, because time is reset on every retry.
				long result_ = finish - time;
				StatLogger.logMessage("Time taken was: " + result_);

				// Continuing calls scheduledUpload again, which disconnects, waits and reconnects
				// before the next upload. The chain ends only when the schedule reports finished.
				if (!schedule_.isFinished())
					session.scheduledUpload(schedule_);
				else
				{
					OvidaActionContainer.ovidaUi.getContinualModeManager().setFlashDownloadUsed(false);
				}
			}
		}.start();
	}

	public Schedule getSchedule()
	{
		return schedule_;
	}

	public void restartUpload()
	{
	}

	private static void send(DebugApe ape, DebugUiCommand[] commands)
	{
		int size = commands.length;

		/* Add each of the commands to the ape. */
		for (int i = 0; i < size; i++)
			ape.sendInfoFrame(commands[i].toByteArray());
	}

	/**
	 * Audit the commands when the session auditor is established and pass
	 * them through to the device, followed by an EDG command.
	 */
	private void send(DbaseApe dbaseApe, ConfigUiCommand[] commands)
	{
		String[] mesgs = null;

		// Format the commands for auditing.
		mesgs = formatCommandForAuditing(commands);

		// Audit the commands -- continue sending commands even if there is
		// a failure on the audit.
		if (SessionAuditor.isEstablished())
		{
			try
			{
				if (mesgs != null && mesgs.length != 0)
				{
					for (int i = 0; i < commands.length; i++)
					{
						String message = commands[i] == null ? "null" : "Set " + commands[i].getNodeId() + "(" + Utilities.intArrayToString(commands[i].getIndices()) + ")" + " to " + Utilities.convertNull(commands[i].getValueAfter());

						SessionAuditor.write("Sending command:  " + message);
					}
				}
			}
			catch (SessionAuditException sae)
			{
				LogManager.fatal("UserSession.send (ConfigUiCommands); ", sae);
			}
		}

		try
		{
			/* Add each of the commands to the ape. */
			for (int iCommand = 0; iCommand < commands.length; iCommand++)
			{
				if (commands[iCommand] != null)
				{
					LogManager
							.debug("Outgoing Command: " + commands[iCommand].toString());

					if (checkNodeFilter(commands[iCommand].getNodeId()))
					{
						// A 'G' command waits for the EDG reply (or the
						// timeout) and is then acknowledged.
						if (commands[iCommand].getCommandType() == 'G')
						{
							synchronized (lockObject_)
							{
								edgReceived_ = false;
							}

							dbaseApe.addInfoFrame(commands[iCommand].toByteArray(), true);

							synchronized (lockObject_)
							{
								try
								{
									// Waits at most EDG_TIMEOUT (8000 ms) for edgCommandReceived
									// to notify lockObject_. The wait does not report whether it
									// ended by notify or by timeout, so the acknowledge frame
									// below is sent in both cases. An EDG that arrives before this
									// wait begins is recorded in edgReceived_ and the wait is skipped.
									if (!edgReceived_)
										lockObject_.wait(EDG_TIMEOUT);
								}
								catch (InterruptedException e)
								{
									LogManager.error("Edg wait interrupted.");
								}
							}

							stack_
									.getDbaseApe((byte) 0)
									.addInfoFrame(edgAckCommand, false);
						}
						else
						{
							dbaseApe.addInfoFrame(commands[iCommand].toByteArray(), false);
						}
					}
					else
					{
						LogManager.info("Filtered and did not send command: "
										+ commands[iCommand].toString());
					}
				}
				else
				{
					LogManager.debug("UserSession::send() Null command for index: "
									+ iCommand
									+ " of "
									+ commands.length);
				}
			}

			/* Send the EDG and flush the APE. */
			dbaseApe.addInfoFrame(edgCommand, false);
			dbaseApe.flush();

			LogManager.debug("Sending EDG and flushing APE.");
		} /* end-try */
		catch (AggDetectLinkDown sl)
		{
			LogManager.error("Link down while trying to send commands.");
		}
	}

	/**
	 * Return a non null version of a given object.
	 * 
	 * @param object
	 *            The object to test for nullness.
	 * @pre none.
	 * @post return != null.
	 * @return object == null ? "null" : object.toString().
	 */
	private static String convertNull(Object object)
	{
		return (object == null ? "null" : object.toString());
	}

	/**
	 * Create the string representation of this UserSession.
	 * 
	 * @pre none.
	 * @post return != null.
	 * @return The string representation of this object.
	 */
	public String toString()
	{
		// stack_ must be non-null here, because its toString() is called before convertNull.
		return (new StringBuffer().append("(").append(this.getClass().getName()).append(") ").append("cpeConfigModel: ").append(convertNull(cpeConfigModel_)).append(", ").append("cpeSession: ").append(convertNull(cpeSession_)).append(", ").append("stack: ").append(convertNull(stack_.toString())).toString());
	}

	/**
	 * Do nothing.
	 * 
	 * @param command
	 *            The command received.
	 */
	public void swapCommandReceived(String command)
	{
	}

	/**
	 * Informs the UI of the progress of any communications protocol.
	 * 
	 * @param info
	 *            The information to deliver to the upstream party.
	 */
	public void progress(String info)
	{
		UiEvent event = new UiEvent("Flash progess");
		event.setInfo(info);
		sendUiEvent(event);
	}

	/**
	 * Inform the UI of an ACK receipt.
	 * 
	 * @param command
	 *            The received command.
	 */
	public void ackCommandReceived(String command)
	{
		LogManager.debug("ACK received");
		sendUiEvent(new UiEvent("EdgAck Received"));
		synchronized (waitForAck)
		{
			// notifyAll wakes every thread blocked in waitForAck.
			waitForAck.notifyAll();
		}
		// The A answers the E that ends each send, so a read before it is over. The model looks
		// for a finished get-all only after an update; its EDG may have come after the last one,
		// so an empty update (the model ignores it) makes it look again.
		cpeConfigModel_.asynchUpdate(null);
	}

	public void edgCommandReceived()
	{
		LogManager.info("EDG received");
		synchronized(lockObject_)
		{
			// notify wakes a single thread waiting in send(DbaseApe, ...). The sequence assumes
			// only one 'G' wait is outstanding at a time.
			edgReceived_ = true;
			lockObject_.notify();
		}
		sendUiEvent(new UiEvent("Edg Received"));
		cpeConfigModel_.edgReceived();
	}

	/**
	 * Update the configuration model component of the Ui. Use the
	 * CpeConfigModel's asynch update to push the just-received set command
	 * into the model.
	 * 
	 * @param command
	 *            The received command to insert.
	 * @param indices
	 *            The node id followed by the indices.
	 * @param value
	 *            The value to set the node to.
	 */
	public void setCommandReceived(String command, int[] indices, String value)
	{
		int[] subIndices = new int[indices.length - 1];
		System.arraycopy(indices, 1, subIndices, 0, subIndices.length);

		// indices[0] is the node id and the rest are sub-indices. For example, {12, 3, 4} gives
		// node 12 with indices {3, 4}. The array must hold at least one element. value is used as
		// both the before and after value.
		ConfigUiCommand uiCommand = new ConfigUiCommand('S', indices[0], subIndices, value, value);
		cpeConfigModel_.asynchUpdate(uiCommand);

		StringBuffer sb = new StringBuffer(64);
		sb.append("RXd Cmd: ").append(command).append(", ")
			.append("node: ").append(indices[0]);

		// Only the first sub-index is logged.
		if (indices.length > 1)
			sb = sb.append(" Index: ").append(indices[1]);

		sb.append("\n\tvalue: ").append(ByteArrayUtils.toHexString(value.getBytes()));

		LogManager.debug(sb);


	}

	/**
	 * Logs the receipt of an unknown command.
	 * 
	 * @param command
	 *            The command received that is not known.
	 */
	public void unknownCommandReceived(String command)
	{
		LogManager.error(toString(), "; an unknown command has been received: " + command);
	}

	/**
	 * Increments the number of waiting threads.
	 * 
	 */
	protected void incrementWaitingThreads()
	{
		waitingThreads_++;
	}

	/**
	 * Decrements the number of waiting threads.
	 */
	protected void decrementWaitingThreads()
	{
		waitingThreads_--;
	}

	/**
	 * Returns the number of waiting threads.
	 * 
	 * @return The number of waiting threads.
	 */
	protected int getWaitingThreads()
	{
		return waitingThreads_;
	}

	/**
	 * Does wait on an object without being synchronised upon it.
	 * 
	 * @param o
	 *            The object to wait upon.
	 */
	protected void doUnsynchronizedWait(Object o)
	{
		try
		{
			incrementWaitingThreads();
			o.wait();
			decrementWaitingThreads();
		}
		catch (InterruptedException ie)
		{
			LogManager.error(toString(), ie);
		}
	}

	protected void doWait(Object o)
	{
		synchronized (o)
		{
			try
			{
				// The count rises before the wait and falls after it. An interrupted wait skips
				// the decrement and leaves the count one higher.
				incrementWaitingThreads();
				o.wait();
				decrementWaitingThreads();
			}
			catch (InterruptedException ie)
			{
				LogManager.error(toString(), ie);
			}
		}
	}

	/** executes a <code>notifyAll()</code> on the passed object. */
	protected void notifyWaitingThreads(Object o)
	{
		synchronized (o)
		{
			// notifyAll is issued only when the counter shows a waiter. Otherwise the call just
			// logs.
			if (getWaitingThreads() > 0)
				o.notifyAll();
			else
				LogManager.error(new StringBuffer().append(toString()).append("; the number of waiting threads was ").append(getWaitingThreads()).append("; this should *never* happen; ").append("this object's state is corrupt!").toString());
		}
	}

	public void registerErrorEventListener(ErrorEventListener eel)
	{
		ErrorHandler.registerErrorEventListener(eel);
	}

	public void setUiEventDistributor(UiEventDistributor distributor)
	{
		distributor_ = distributor;

	}

	public void sendUiEvent(UiEvent uiEvent)
	{

		// Events sent before setUiEventDistributor are logged and dropped.
		if (distributor_ != null)
		{
			distributor_.distributeUiEvent(uiEvent);
		}
		else
			LogManager.error(" Attempted to send Ui Event from user session without registering a listener first");
	}

	public String getStackType()
	{
		return stackType_;
	}

	public void disonnectCommsMedium()
	{

		// The logoff is recorded before the stack is shut down.
		if (raceDbSession_ != null)
			raceDbSession_.audit("AUD_CPE_LOGOFF", "");
		else
			LogManager.error("RACE-AUTH: Null handle to race DB session in disconnect");

		stack_.shutdown();
	}



	/**
	 * Set the current crosspoint model.
	 * 
	 * @param cpModel
	 *            The crosspoint model.
	 */
	public void setCrossPointModel(CrossPointModel cpModel)
	{
		this.cpModel_ = cpModel;
	}

	/**
	 * Get the current crosspoint model.
	 * 
	 * @return The crosspoint model.
	 */
	public CrossPointModel getCrossPointModel()
	{
		return (cpModel_);
	}

	/**
	 * Get the current diagnostic model.
	 * 
	 * @return The diagnostic model.
	 */
	public DiagnosticModel getDiagnosticModel()
	{
		return (diagnosticModel_);
	}

	/**
	 * Set the current diagnostic model.
	 * 
	 * @param dModel
	 *            The diagnostic model.
	 */
	public void setDiagnosticModel(DiagnosticModel dModel)
	{
		this.diagnosticModel_ = dModel;
	}

	/**
	 * Format the given command as a string.
	 * 
	 * @param command The command to format.
	 * @return The audit record for a set command with a value, null otherwise.
	 */
	private static String formatCommandForAuditing(ConfigUiCommand command)
	{
		// Returns null for a null command, a null value, or any type other than 'S'. Only set
		// commands with a value become audit records.
		String val = null;

		if (command != null && command.getValueAfter() != null)
		{
			// Only set commands are audited.
			if (command.getCommandType() == 'S')
			{
				String indices = Utilities.intArrayToString(command.getIndices());
				String after = command.getValueAfter();

				val = "Set node id " + command.getNodeId() + ","
						+ " indices " + indices + ", to " + after;
			}
		}

		// Return -- audited record if applicable -- null otherwise.
		return val;
	}

	/**
	 * Format the passed set of commands as strings for session audit
	 * recording.
	 * 
	 * @param commandSet
	 *            The commands to format.
	 * @throw NullPointerException When the <i>commandSet</i> is null.
	 * @return The audit records of the commands which may be audited, or null
	 *         when there are none.
	 */
	private static String[] formatCommandForAuditing(ConfigUiCommand[] commandSet) throws ClassCastException, NullPointerException
	{
		int size = commandSet.length;
		ArrayList edited = new ArrayList();

		for (int i = 0; i < size; i++)
		{
			String command = formatCommandForAuditing(commandSet[i]);

			if (command != null)
				edited.add(command);
		}

		// An empty result is returned as null rather than a zero-length array, so callers test for
		// both.
		String[] result = null;

		if (edited.size() != 0)
		{
			result = Utilities.castToStringArray(edited.toArray());
		}

		return result;
	}

	public void waitForAck()
	{
		synchronized(waitForAck)
		{
			try
			{
				// Waits with no timeout. An ack that arrives before this wait begins is not
				// remembered.
				waitForAck.wait();
			} catch(InterruptedException e)
			{
				LogManager.error("(UserSession.waitForAck) ", e);
			}
		}
	}

	/**
	 * Returns the connection manager of this UserSession.
	 * 
	 * @return ConnectionManager_ the connection manager within the state of
	 *         this UserSession.
	 */
	public ConnectionManager getConnectionManager()
	{
		return this.connectionManager_;
	}

	public void setStackType(String stackType)
	{
		stackType_ = stackType;
	}

	/**
	 * Audits and sends the set commands of a block without an EDG command.
	 */
	public void sendBlock(DbaseApe ape, ConfigUiCommand[] commands)
	{
		// An audit failure is logged and sending continues. Unlike send(DbaseApe, ...), this sends
		// only 'S' commands and adds no EDG, so sendBlockEnd must follow the last block.
		if (SessionAuditor.isEstablished())
		{
			try
			{
				// Format the commands for auditing.
				String[] mesgs = formatCommandForAuditing(commands);

				// Audit the commands -- continue sending commands even if
				// there is a failure on the audit.
				if (mesgs != null && mesgs.length != 0)
				{
					for (int i = 0; i < commands.length; i++)
					{
						String message = commands[i] == null ? "null" : "Set " + commands[i].getNodeId() + "(" + Utilities.intArrayToString(commands[i].getIndices()) + ")" + " to " + Utilities.convertNull(commands[i].getValueAfter());

						SessionAuditor.write("Sending commands[i]:  " + message);
					}
				}
			}
			catch (SessionAuditException sae)
			{
				LogManager.fatal("UserSession.send (ConfigUiCommands); ", sae);
			}
		}

		try
		{
			// Add each of the commands to the ape.
			for (int i = 0; i < commands.length; i++)
			{
				// Commands here must be non-null, because the node id is read before any null
				// check.
				if (checkNodeFilter(commands[i].getNodeId()))
				{
					if (commands[i].getCommandType() == 'S')
					{
						ape.addInfoFrame(commands[i].toByteArray(), false);
					}
				}
				else
				{
					LogManager.info("Filtered and did not send command: "
							+ commands[i].toString());
				}
			}

			// Explicitly Flush the APE.
			ape.flush();
			LogManager.debug("Flushing APE.");
		}
		catch (AggDetectLinkDown sl)
		{
			LogManager.error("Link down while trying to send commands.");
		}
	}

	/**
	 * Sends the EDG command that ends a block and flushes the APE.
	 */
	public void sendBlockEnd(DbaseApe ape)
	{
		// Closes a sequence of sendBlock calls with the EDG frame, then flushes.
		try
		{
			ape.addInfoFrame(edgCommand, false);
			ape.flush();

			LogManager.debug("Flushing APE.");
		}
		catch (AggDetectLinkDown sl)
		{
			LogManager.error("Link down while trying to send commands.");
		}
	}

	public String getFlashVersion()
	{
		String version = "0 ";

		if (isConnected())
		{
			// A boot flash value of 1 selects the flash 1 build; any other value selects flash 2.
			if (getCpeEquipment().getBootFlash() == 1)
				version = getCpeEquipment().getFlash1Build();
			else
				version = getCpeEquipment().getFlash2Build();
		}

		// Only the text before the first space is kept. For example, "0 " gives "0", and "3.2 rel"
		// gives "3.2". A build string without a space, such as "NONE" before any build is read,
		// is kept whole.
		int space = version.indexOf(' ');
		return space < 0 ? version : version.substring(0, space);
	}

	private void loadNodeFilters()
	{
		try
		{
			ConfigurationManager cm = ConfigurationManager.getInstance();
			Properties nodeFilters = cm.getProperties();
			// "bad_nodes.known_versions" is a comma list of flash versions. Each one names a
			// "bad_nodes.<version>" property holding that version's ranges. Keys must match
			// getFlashVersion() output exactly, because checkNodeFilter looks them up with it. Any
			// exception leaves only the versions parsed so far.
			String knownVersions = nodeFilters.getProperty("bad_nodes.known_versions");
			StringTokenizer st = new StringTokenizer(knownVersions, ",");

			while (st.hasMoreTokens())
			{
				String version = st.nextToken();
				String nodes = nodeFilters.getProperty("bad_nodes." + version);
				Object filter = parseFilter(nodes);
				filterNodes_.put(version, filter);
			}
		}
		catch (Exception e)
		{
			LogManager.error("Could not obtain node filters from config, defaulting to no filters.", e);
		}

	}

	/**
	 * Parses a comma separated list of "min-max" node ranges; nodes within a
	 * range are marked as not sendable.
	 */
	private Object parseFilter(String filterSpec)
	{
		// One flag per node id 0..627, where true means sendable. Every flag starts true, and each
		// "min-max" entry clears its inclusive range. For example, "10-20,600-" clears nodes
		// 10..20 and 600..627. An empty bound falls back to 0 or 627.
		boolean nodes[] = new boolean[628];

		
		for(int k = 0; k < nodes.length; k++)
		{
			nodes[k] = true;
		}
		
		StringTokenizer st = new StringTokenizer(filterSpec, ",");

		int entryCount = st.countTokens();
		LogManager.debug("Parsing Node Filter: " + entryCount + " entries.");

		for (int i = 0; i < entryCount; i++)
		{
			String entry = st.nextToken();
			int min = 0;
			int max = nodes.length - 1;
			String minString = "";
			String maxString = "";

			try
			{
				int index = entry.indexOf('-');
				minString = index < 0 ? entry : entry.substring(0, index);
				maxString = index < 0 ? entry : entry.substring(index + 1);
			}
			catch (Exception e)
			{
				LogManager.error("Error parsing node filter.", e);
			}

			try
			{
				if (minString.length() > 0)
				{
					min = Integer.parseInt(minString);
				}

				if (maxString.length() > 0)
				{
					max = Integer.parseInt(maxString);
				}
			}
			catch (NumberFormatException e)
			{
				LogManager.error("Invalid number in node filter.", e);
			}

			LogManager.debug("Adding Node Filter min: " + min + ", max:" + max);

			// Bounds must lie within 0..627. An index outside that range throws, and the exception
			// escapes to loadNodeFilters, whose catch stops loading the remaining versions.
			for (int k = min; k <= max; k++)
			{
				nodes[k] = false;
			}
		}

		return nodes;

	}

	public boolean checkNodeFilter(int nodeId)
	{
		boolean canSend = true;

		// The flash version is looked up again for every command. When that version has no filter,
		// or the node id lies outside 0..627, the command is sent.
		boolean[] filterNodes = (boolean[]) filterNodes_.get(getFlashVersion());
		
		if(filterNodes != null)
		{
			if(nodeId >= 0 && nodeId < filterNodes.length)
			{
				canSend = filterNodes[nodeId];
			}
		}
		
		return canSend;
	}

}
