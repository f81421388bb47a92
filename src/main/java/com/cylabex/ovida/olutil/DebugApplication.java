package com.cylabex.ovida.olutil;

import com.cylabex.ovida.comms.AggDetectLinkDown;
import com.cylabex.ovida.comms.AggregationLayer;
import com.cylabex.ovida.comms.CommsDevice;
import com.cylabex.ovida.comms.CpeSession;
import com.cylabex.ovida.comms.DataInLayer;
import com.cylabex.ovida.comms.DataInLayerFactory;
import com.cylabex.ovida.comms.DebugApe;
import com.cylabex.ovida.comms.MultiplexHandler;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.FramesReceivedEventListener;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ObjectFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Properties;

/**
 * The debug application program that allows the ease of manual communications with the CPE.
 *
 */
public class DebugApplication implements FramesReceivedEventListener {


	private static final PrintStream STREAM = System.err;
	/**
	 * Set when the class is loaded, so the reported run time includes log and comms setup.
	 */
	private static final long startTime_ = System.currentTimeMillis();
	public static final String PATH = ".\\", FILENAME = "debug.html";

	public static final String INPUT_FILE_INDICATOR = "-i", OUTPUT_FILE_INDICATOR = "-o", DEBUG_INDICATOR = "-d";

	private final static String

	EXAMPLE = "java -cp .\\testparser.jar com.cylabex.ovida.olutil.ParserApplication", PROMPT = ("OvidaDebug@" + java.lang.System.getProperty("os.name") + ">"), RESPONSE_PROMPT = "CpeDebug>";

	private static DebugApe debug_ = null;
	private static AggregationLayer aggLayer_ = null;
	private static DataInLayer relLayer_ = null;
	private static CommsDevice comm_ = null;
	private static MultiplexHandler demux_ = null;
	private static CpeSession cpeSession_ = null;

	private static String inputFilename_ = null, outputFilename_ = null;
	private static BufferedReader reader_ = new BufferedReader(new InputStreamReader(System.in));

	private boolean keepRunning_ = true;

	// user command contants
	private static final String DEFAULT_ERROR_MESSAGE_BEGIN = "The '", DEFAULT_ERROR_MESSAGE_END = "' command was not recognized; type 'help' for help text.",
			NO_CPE_SESSION_ESTABLISHED = "No session has been established with the CPE; use 'connect' to establish a session.";

	private static final String HELP_CMD = "help", CONNECT_CMD = "connect", DISCONNECT_CMD = "disconnect", SHUTDOWN_CMD = "shutdown", CONNECT_CMD_HELP = CONNECT_CMD
			+ " \n\tEstablish a session eith the CPE. \n", DISCONNECT_CMD_HELP = DISCONNECT_CMD + " \n\tEnds a session eith the CPE. \n",
			SHUTDOWN_CMD_HELP = SHUTDOWN_CMD + " \n\tTerminates this application. \n",

			HELP_TEXT = "Command usage: \n" + CONNECT_CMD_HELP + DISCONNECT_CMD_HELP + SHUTDOWN_CMD_HELP;

	public DebugApplication() {}

	/**
	 * Creates an instance of the DebugApplication.
	 *
	 * @param inputFilename
	 *            final String representing the input filename
	 * @param outputFilename
	 *            final String representing the output filename
	 */
	public DebugApplication(final String inputFilename, final String outputFilename) {

		inputFilename_ = inputFilename;
		outputFilename_ = outputFilename;
	}

	/**
	 * Initialize the comms stack.
	 *
	 * @param portName
	 *            final String representing the comm port name
	 * @param baudRate
	 *            final int representing the comm port speed
	 */
	private static void initialiseCommsStack(final String portName, final int baudRate) {

		// Create the aggregation layer of the comms stack.
		aggLayer_ = new AggregationLayer((byte) 0);

		// Create a demultiplexed stream.
		demux_ = new MultiplexHandler(aggLayer_, null, null);

		// Create the DataInLayer reliability object
		try {
			relLayer_ = DataInLayerFactory.instance().createDataInLayer();
		} catch (CommsFailedException exc) {
			exc.printStackTrace();
			// Returns early, leaving debug_, cpeSession_ and comm_ unassigned.
			ErrorHandler.errorOccurred((new com.cylabex.ovida.framework.Error(exc.reason.toString() + "." + exc.getMessage())));
			return;
		}

		// Create the DebugApe at level 3.

		debug_ = new DebugApe(aggLayer_, (byte) 3);

		// Create a session with a CPE.
		cpeSession_ = new CpeSession("Buy a BMW 525i",
				relLayer_, (byte) 15, (byte) 0, (byte) 6, (byte) 6);

		ConfigurationManager configMgr = ConfigurationManager.getInstance();

		try {

			comm_ = (CommsDevice) ObjectFactory
					.getInstance(configMgr.getProperty("com.cylabex.ovida.commshandlers.CommsDeviceHandler.class"));
		} catch (ClassNotFoundException exc) {
			// A lookup failure is only logged; setup carries on with comm_ unchanged.
			LogManager.error("no class returned by ObjectFactory ", exc);
		}

		// Connect the comm. device handler.
		relLayer_.setCommsDeviceHandler(comm_);

		// Set the demux in the DataInLayer object.
		relLayer_.setMultiplexHandler(demux_);

		// Set the DebugApe in the aggregation layer.
		aggLayer_.setDebugApe(debug_);

		// Connect the reliability layer.
		aggLayer_.setReliabilityLayer(relLayer_);
		// Start the DebugApe.
		debug_.start();
	}

	/**
	 * Prompts the user and returns the command entered.
	 *
	 * @param prompt
	 *            java.lang.String representing a prompt to be displayed to the
	 *            user.
	 * @return java.lang.String the entered user commands.
	 */
	private String getUserInput(final String prompt) {

		// On a read failure this empty default is returned, and processUserInput ignores it.
		String lineRead = ("");

		try {

			STREAM.print(prompt);

			// readLine returns null at the end of input, and that null is returned unchanged.
			lineRead = reader_.readLine();
		} catch (final IOException ioe) {

			LogManager.fatal(this.toString() + ".getCommand; read failure.", ioe);
		}
		return (lineRead);
	}

	/**
	 * <p>
	 * Displays a message to the user stating that a invalid command was
	 * entered.
	 * </p>
	 *
	 * @param command
	 *            java.lang.String representing the command that shouldn't have
	 *            been entered by the user.
	 */
	private void error(final String command) {

		STREAM.println(DEFAULT_ERROR_MESSAGE_BEGIN + command + DEFAULT_ERROR_MESSAGE_END);
	}

	/**
	 * <p>
	 * Display help text to the user.
	 * </p>
	 */
	private void help() {

		STREAM.println(HELP_TEXT);
	}

	/**
	 * <p>
	 * Connect to the remote device.
	 * </p>
	 */
	private void connect() {

		/*
		 * No session. Establish one and let the user know.
		 */
		if (!cpeSession_.isConnected()) {
			cpeSession_.connect();
			// Success is judged by the session state after the call, not by the call itself.
			if (cpeSession_.isConnected()) {
				STREAM.println("CPE session established.");
			} else {
				STREAM.println("Failed to establish session.");
			}
		} else {
			STREAM.println("You already have a sesssion with the CPE");
			STREAM.println("use 'disconnect' to end session");
		}
	}

	/**
	 * <p>
	 * Disconnect from the remote device.
	 * </p>
	 */
	public void disconnect() {

		if (cpeSession_.isConnected()) {
			cpeSession_.disconnect();

			if (!cpeSession_.isConnected()) {
				STREAM.println("CPE session disengaged.");
			} else {
				STREAM.println("Failed to disengage CPE session ");
			}
		} else {
			STREAM.println(NO_CPE_SESSION_ESTABLISHED);
		}
	}

	/**
	 * <p>
	 * Disconnect from the remote device and terminate comms stack.
	 * </p>
	 */
	public void shutdown() {

		// Cleared first, so the loop in go() stops once this command returns.
		keepRunning_ = false;
		// terminate the parsing process
		debug_.shutdown();

		if (cpeSession_.isConnected()) {
			cpeSession_.disconnect();
		}

		comm_.disconnect();

		STREAM.println("Done! This application was in use for " + toSeconds(System.currentTimeMillis() - startTime_) + " seconds.");
	}

	/**
	 * <p>
	 * Depending on the command, either send manual commands, connect to the
	 * server, disconnect, or shutdown.
	 * </p>
	 */
	private void processUserInput(final String command) {

		// recognize and process a command here
		if (command.equalsIgnoreCase(HELP_CMD)) {
			help();
		} else if (command.equalsIgnoreCase(CONNECT_CMD)) {
			connect();
		} else if (command.equalsIgnoreCase(DISCONNECT_CMD)) {
			disconnect();
		} else if (command.equalsIgnoreCase(SHUTDOWN_CMD)) {
			shutdown();
		} else if (!command.equalsIgnoreCase("")) {
			// getBytes uses the platform default charset.
			sendCommand(command.getBytes());
		}
	}

	/**
	 * Initialize the LogManager.
	 */
	public static void initialiseLogManager()
	{

		Properties props = new Properties();

		// The logger class is looked up once and cached in syslogFileLoggerClass; if it cannot be
		// found, a NoClassDefFoundError ends startup.
		props.put("com.cylabex.ovida.logging.logger_class",
				(DebugApplication.syslogFileLoggerClass != null ? DebugApplication.syslogFileLoggerClass
						: (DebugApplication.syslogFileLoggerClass = DebugApplication.classForName("com.cylabex.ovida.logging.SyslogFileLogger")))
						.getName());

		props.put("com.cylabex.ovida.logging.level", "debug");

		props.put("com.cylabex.ovida.logging.SyslogFileLogger.file_name", PATH + FILENAME);
		// With append off, each run truncates the log file instead of adding to it.
		props.put("com.cylabex.ovida.logging.SyslogFileLogger.append", "false");
		props.put("com.cylabex.ovida.logging.SyslogFileLogger.auto_flush", "true");

		// ALWAYS init LogManager before using it.
		//
		LogManager.initialise(props);
	}

	/**
	 * Non-static main method called by the static main().
	 */
	private void go() {

		final String text = "";

		while (keepRunning_) {

			processUserInput(getUserInput(PROMPT));
		}
	}

	/**
	 * The static main() method.
	 */
	public static void main(final String args[]) {

		final DebugApplication app = new DebugApplication();
		// Must run before initialiseCommsStack, whose failure paths write to LogManager.
		DebugApplication.initialiseLogManager();
		int baudRate = 38400;
		String port = "COM1";

		// Arguments are used only when exactly two are given. The port is taken only if it starts
		// with "COM" (case-sensitive); otherwise COM1 is kept without a message.
		if (args.length == 2) {
			if (args[0].startsWith("COM")) {
				port = args[0];
			}
			try {
				// A non-numeric speed falls back to 38400; there is no range check, so zero or a
				// negative value is accepted.
				baudRate = Integer.parseInt(args[1]);
			} catch (Exception e) {
				System.out.println("Bad Param for Comm port speed. defaulting to 38400");
				baudRate = 38400;
			}
		} else {
			System.out.println("no port given. defaulting to COM1");
		}

		app.initialiseCommsStack(port, baudRate);
		// debug_ is assigned only inside initialiseCommsStack, so registration must follow it; if
		// that method returns early, debug_ is still unassigned here.
		debug_.registerFramesReceivedEventListener(app);

		app.go();
		System.exit(0);
	}

	/**
	 * Parse and send the commands to the CPE.
	 *
	 * @param frames
	 *            final byte[][] representing the commands to be sent.
	 */
	private static void sendCommands(final byte[][] frames) {

		try {
			// Every frame except the last is queued with false; only the last gets true. An empty
			// array throws ArrayIndexOutOfBoundsException when the last index is computed.
			for (int i = 0; i < (frames.length - 1); i++) {

				LogManager.info("Sending: " + ByteArrayUtils.toHexString(frames[i]));
				debug_.addInfoFrame(frames[i], false);
			}

			// We're assuming here that there is at least one command.
			LogManager.info("Last command: " + ByteArrayUtils.toHexString(frames[frames.length - 1]));
			debug_.addInfoFrame(frames[frames.length - 1], true);
		}

		catch (final AggDetectLinkDown aggDetectLinkDown) {

			// A dropped link stops the remaining frames from being queued; it is only logged.
			LogManager.error("LINK DOWN.");
		}
	}

	/**
	 * Logs the given command; nothing is sent to the CPE.
	 *
	 * @param command
	 *            byte[] representing a frame to be sent.
	 */
	private static void sendCommand(final byte[] command) {

		LogManager.info("Sending: " + ByteArrayUtils.toHexString(command));
	}

	/**
	 * FramesReceivedEventListener implementation.
	 */
	public void framesReceived(byte[][] frameobj) {

		// One slot per received frame, holding its debug text.
		String[] response = new String[frameobj.length];
		Object ack = null;
		Object base = null;

		for (int i = 0; i < frameobj.length; i++) {

			// Debug frames carry text in the platform default charset, as DebugApe reads them.
			response[i] = new String(frameobj[i]);
			String s = RESPONSE_PROMPT;

			if (response[i] == null) {
				s += "NULL";
			} else {
				s += response[i];
			}
			System.out.println(s);

			/*
			 * Write out to log.
			 */
			LogManager.debug(this.toString() + ".framesReceived; ===> " + response[i]);
		}

		try { // Write out to a file.
			if (outputFilename_ != null) {
				// FileWriter truncates the file on each call, so it holds only the latest batch.
				FileWriter fw = new FileWriter(outputFilename_);
				BufferedWriter bw = new BufferedWriter(fw);

				bw.write("** Start of File **");
				bw.newLine();

				for (int i = 0; i < response.length; i++) {

					bw.write(response[i] == null ? "null" : response[i]);
					bw.newLine();
				}

				bw.flush();
				bw.close();
			}
		} catch (IOException ioex) {

			LogManager.fatal("IO Exception while writing output", ioex);
		}
	}

	/**
	 * Converts a number of milliseconds to whole seconds.
	 *
	 * @param diffMillis
	 *            long representing the number of milliseconds bewteen the current
	 *            time and a known time.
	 * @return long representing the seconds that have gone by.
	 */
	private long toSeconds(final long diffMillis) {
		// Integer division truncates, e.g. 1999 ms gives 1 and 125400 ms gives 125.
		return (diffMillis / 1000);
	}

	/**
	 * Returns a string representation of the parameters delimited appropriately
	 * for a command.
	 *
	 * @param parts
	 *            final String[] representing the tokenized string of a command
	 *            line.
	 * @return java.lang.String representing the joined string.
	 */
	private static String toString(final String[] parts) {
		String joined_parts = "";

		for (int i = 0; i < parts.length; i++) {

			joined_parts += parts[i];

			// if i'm not the last, add a delimiter
			if (i != (parts.length - 1)) {
				joined_parts += " ";
			}
		}
		return (joined_parts);
	}

	/**
	 * Returns a string representation of this object.
	 *
	 * @return java.lang.String representing a string representation of this
	 *         object.
	 */
	public String toString() {

		return "(" + this.getClass().getName() + ")";
	}

	/**
	 * Not supported; always throws.
	 *
	 * @param frame
	 *            byte[] representing the received frame
	 */
	public void frameReceived(byte[] frame) {
		// Batches arrive through framesReceived; this single-frame callback always throws.
		throw new UnsupportedOperationException("Method frameReceived() not yet implemented.");
	}

	// =============================================================
	static Class syslogFileLoggerClass;

	/**
	 * Wraps the checked ClassNotFoundException in an unchecked error so the lookup can sit inside
	 * the props.put expression in initialiseLogManager.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
