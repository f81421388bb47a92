/*
 * Runs an interactive console that builds a communications stack to a CPE and sends it commands
 * typed at a prompt or read from a file. main sets up logging and the stack, registers this object
 * as listener for database frames and debug text, starts both access points and loops in go()
 * until 'shutdown'. Each input line is dispatched on its first word. 'connect' must come before
 * 'file' or 'command' will send anything. Command lines are turned into byte frames by a
 * CommandParser and queued on the database access point, and replies come back asynchronously
 * through framesReceived. All stack objects, file names and the parser are static fields shared by
 * every instance.
 */
package com.cylabex.ovida.olutil;

import com.cylabex.ovida.comms.AggDetectLinkDown;
import com.cylabex.ovida.comms.AggregationLayer;
import com.cylabex.ovida.comms.CommsDevice;
import com.cylabex.ovida.comms.CpeSession;
import com.cylabex.ovida.comms.DataInLayer;
import com.cylabex.ovida.comms.DataInLayerFactory;
import com.cylabex.ovida.comms.DbaseApe;
import com.cylabex.ovida.comms.DebugApe;
import com.cylabex.ovida.comms.MultiplexHandler;
import com.cylabex.ovida.comms.TextReceivedEventListener;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.framework.CommandParser;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.FramesReceivedEventListener;
import com.cylabex.ovida.framework.ParseException;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ObjectFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class calls up the Parser class and sends a series of commands on the command line
 * to the CPE.
 */
public class ParserApplication implements FramesReceivedEventListener, TextReceivedEventListener {

	/**
	 * Prompts, status messages and received debug text all go to standard error; only CPE replies
	 * and argument warnings in main use standard output.
	 */
	private static final PrintStream STREAM = System.err;
	/**
	 * Taken when the class loads, so shutdown reports the elapsed seconds since class loading.
	 */
	private static final long startTime_ = System.currentTimeMillis();

	public static final String PATH = ".\\";
	public static final String FILENAME = "debug.html";

	public static final String INPUT_FILE_INDICATOR = "-i";
	public static final String OUTPUT_FILE_INDICATOR = "-o";
	public static final String DEBUG_INDICATOR = "-d";

	private static final String EXAMPLE =
		"java -cp " + PATH + "testparser.jar" + 
		" com.cylabex.ovida.olutil.ParserApplication";

	//	prompts
	private static final String PROMPT = "Ovida@" + System.getProperty("os.name") + ">";
	private static final String COMMAND_MODE_PROMPT = "    C|>";
	private static final String DEBUG_MODE_PROMPT = "    D|>";

	private static DbaseApe dbase_ = null;
	private static DebugApe debug_ = null;
	private static AggregationLayer aggLayer_ = null;
	private static DataInLayer relLayer_ = null;
	private static CommsDevice comm_ = null;
	private static MultiplexHandler demux_ = null;
	
	private static CpeSession cpeSession_ = null;
	private static CommandParser commandParser_ = null;

	private static String inputFilename_ = null;
	private static String outputFilename_ = null;

	/**
	 * Incremented for each non-final command frame whose first byte is 0x47 and decremented for
	 * each "e" reply in framesReceived; nothing else reads it.
	 */
	private static int  edgIgnoreCount = 0;
	private static BufferedReader reader_ = new BufferedReader(new InputStreamReader(System.in));
    /**
     * Cleared only by shutdown, which ends the loop in go() once the current command returns.
     */
    private boolean keepRunning_ = true;;

	/**	error strings **/
	private static final String DEFAULT_ERROR_MESSAGE_BEGIN = "The '";
	private static final String DEFAULT_ERROR_MESSAGE_END = "' command was not recognized; type 'help' for help text.";
	private static final String NO_CPE_SESSION_ESTABLISHED = "No session has been established with the CPE; use 'connect' to establish a session.";

	/** command word constants **/
    private static final String HELP_CMD = "help";
    private static final String COMMAND_CMD = "command";
    private static final String DEBUG_CMD  = "d";
    private static final String FILE_CMD = "file";
    private static final String CONNECT_CMD = "connect";
    private static final String DISCONNECT_CMD = "disconnect";
    private static final String SHUTDOWN_CMD = "shutdown";

	/** command command help **/
	private static final String COMMAND_CMD_HELP =
			"command \n" +
			"\tOnce in command mode, type each command and press 'enter'; repeat this \n" +
			"\tprocess until all commands have been entered, then enter 'Q' to return \n" +
			"\tto the " + PROMPT + " prompt (this will send the commands to the CPE). \n" +
			"\n";

	/** file command help **/
	private static final String FILE_CMD_HELP =
			"file -i inputfile -o outputfile \n" +
			"\tSends the commands in inputfile and stores the return values in outputfile. \n" +
			"\n";
 
	/** connect command help **/
	private static final String CONNECT_CMD_HELP =
			"connect \n" +
			"\tEstablish a session eith the CPE. \n";

	/** disconnect command help **/
	private static final String DISCONNECT_CMD_HELP =
			"disconnect \n" +
			"\tEnds a session eith the CPE. \n";

	/** shutdown command help **/
	private static final String SHUTDOWN_CMD_HELP =
			"shutdown \n" +
			"\tTerminates this application. \n";
 
	private static final String HELP_TEXT = "Command usage: \n" +
		COMMAND_CMD_HELP + 
		FILE_CMD_HELP + 
		CONNECT_CMD_HELP + 
		DISCONNECT_CMD_HELP +
		SHUTDOWN_CMD_HELP;

	/**	 Use when application will prompt for data entry **/
	public ParserApplication() {
	}

	/**	 Use when application will accept commands from a text file **/
	public ParserApplication(String inputFilename, String outputFilename) {
		// Sets static fields, so every instance sees them, and readCommandsFromFile overwrites
		// them from the 'file' arguments.
		inputFilename_ = inputFilename;
		outputFilename_ = outputFilename;
	}

	/**
	 * Builds the layers first and only then wires them together, since each setter needs the
	 * others to exist. The device class name comes from the configuration key and is instantiated
	 * through ObjectFactory.
	 */
	private static void initialiseCommsStack(String portName, int speed) {

		// aggregation layer	
		aggLayer_ = new AggregationLayer((byte) 0);

		// multiplex handler (input from reliability layer, output to applications)
		demux_ = new MultiplexHandler(aggLayer_, null, null);  

		// reliability layer 
		try {
			relLayer_ = DataInLayerFactory.instance().createDataInLayer();
		} catch (CommsFailedException e) {
			
			e.printStackTrace();
			// Failure is reported but construction continues with relLayer_ left as it was.
			ErrorHandler.errorOccurred( new com.cylabex.ovida.framework.Error(e.reason.toString() + "." + e.getMessage()) );
		}

		// database and debug access point entities
		dbase_ = new DbaseApe(aggLayer_, (byte) 0); 
		debug_ = new DebugApe(aggLayer_, (byte) 2);

		// CPE connection session
		cpeSession_ = new CpeSession("Buy a BMW 525i", relLayer_, (byte) 15, (byte) 0, (byte) 6, (byte) 6);
		
		// communications device layer
		ConfigurationManager config = ConfigurationManager.getInstance();
		try {
			// The instance returned is cast to CommsDevice, so the configured class must implement
			// it.
			comm_ = (CommsDevice) ObjectFactory.getInstance( config.getProperty("com.cylabex.ovida.commshandlers.CommsDeviceHandler.class") );
		} catch (ClassNotFoundException e) {
			LogManager.error("no class returned by ObjectFactory ", e);
		}

		// connect all
		relLayer_.setCommsDeviceHandler(comm_);
		relLayer_.setMultiplexHandler(demux_);
		
		aggLayer_.setDbaseApe(dbase_);
		aggLayer_.setReliabilityLayer(relLayer_);

	}

	/**	 
		Used from ParserApplication.main() for interactive user input.
		@return the user's input.
	**/
	private String getUserInput(String prompt) {
		// On IOException the empty string is returned, which processUserInput treats as no
		// command.
		String input = "";
		try {
			STREAM.print(prompt);
			input = reader_.readLine();
		} catch (IOException ex) {
			LogManager.fatal(toString() + ".getCommand; read failure.",ex);
		}
		return input;
	}


    private void file(String fileCommand) {
		// Files are only read while a session is connected; otherwise only a message is printed.
		if ( cpeSession_.isConnected() ) {
			readCommandsFromFile(fileCommand);	
		} else {
			STREAM.println(NO_CPE_SESSION_ESTABLISHED);
		}
    }  

    private void error(String command) {
		STREAM.println(DEFAULT_ERROR_MESSAGE_BEGIN + command + DEFAULT_ERROR_MESSAGE_END);
    }  

    private void help() {
		STREAM.println(HELP_TEXT);
    }  

    private void connect() {
		// The session is checked again after connect() because connect gives no result;
		// isConnected decides which message is shown.
		if (!cpeSession_.isConnected() ) {
			cpeSession_.connect();
			if ( cpeSession_.isConnected() ) {
				STREAM.println("CPE session established.");
			} else {
				STREAM.println("Failed to establish session.");
			}
 		} else {
			STREAM.println("You already have a sesssion with the CPE");
			STREAM.println("use 'disconnect' to end session");
 		}
    }  

    private void command(String command) {
		if ( cpeSession_.isConnected() ) {
			commandMode();
		} else {
			STREAM.println("No session has been established with the CPE");
			STREAM.println("use 'connect' to establish a session");
 		}
    }  

    private void debug(String command) {
		debugMode();
    }  

    public void disconnect() {
		if ( cpeSession_.isConnected() ) {
			cpeSession_.disconnect();
			if ( ! cpeSession_.isConnected() ) {
				STREAM.println("CPE session disengaged.");
			} else {
				STREAM.println("Failed to disengage CPE session ");
			}
		} else {
			STREAM.println(NO_CPE_SESSION_ESTABLISHED);
 		}
    }  

    public void shutdown() {
		keepRunning_ = false;
		// The database access point is shut down before the session and the device are
		// disconnected.
		dbase_.shutdown();
		if ( cpeSession_.isConnected() ) {
			cpeSession_.disconnect();
		}
		comm_.disconnect();
		// toSeconds truncates, so 2999 ms of use prints 2 seconds.
		STREAM.println("Done! This application was in use for " + toSeconds(System.currentTimeMillis() - startTime_) + " seconds.");
    }  

    private void processUserInput(String command) {

        String[] tokens = null;
		String commandWord = parseCommand(command);

		// Only 'file' is matched case-sensitively; the other command words match in any case, and
		// a blank line prints nothing.
		if (commandWord.equals(FILE_CMD)) {
			file(command);
		} else if (commandWord.equalsIgnoreCase(COMMAND_CMD)) {
			command(command);
		} else if (commandWord.equalsIgnoreCase(DEBUG_CMD)) {
			debug(command);
		} else if (commandWord.equalsIgnoreCase(HELP_CMD)) {
			help();
		} else if (commandWord.equalsIgnoreCase(CONNECT_CMD)) {
			connect();
		} else if (commandWord.equalsIgnoreCase(DISCONNECT_CMD)) {
			disconnect();
		} else if (commandWord.equalsIgnoreCase(SHUTDOWN_CMD)) {
			shutdown();
        } else if (!commandWord.equalsIgnoreCase("")) {
			error(command);
        } 

    }

	/**
	Initialise the logging subsystem.
	 */
	public static void initialiseLogManager() {

		//	set up logging manager properties
		Properties properties = new Properties();
		// Logs at debug level to .\debug.html, overwriting it each run and flushing after every
		// write.
		properties.put("com.cylabex.ovida.logging.logger_class", com.cylabex.ovida.logging.SyslogFileLogger.class.getName() );
		properties.put("com.cylabex.ovida.logging.level", "debug");
		properties.put("com.cylabex.ovida.logging.SyslogFileLogger.file_name", PATH+FILENAME);
		properties.put("com.cylabex.ovida.logging.SyslogFileLogger.append", Boolean.FALSE.toString());
		properties.put("com.cylabex.ovida.logging.SyslogFileLogger.auto_flush", Boolean.TRUE.toString());
		LogManager.initialise(properties);
	}

    private void go() {

        String userInput = "";
		while (keepRunning_) {
	        userInput = getUserInput(PROMPT);
			processUserInput(userInput);
		}
	}
        
    public static void main(String[] args) {
		ParserApplication application = new ParserApplication();
		
		initialiseLogManager();
        
		int commPortSpeed = 38400;

		String com = "COM1";
		// Port and speed are only read when exactly two arguments are given. For example, "COM3
		// 9600" uses COM3 at 9600, while "ttyS0 9600" keeps COM1 but uses 9600, and a speed that
		// doesn't parse falls back to 38400.
		if (args.length == 2) {
			if (args[0].startsWith("COM")) com = args[0];
			try {
				commPortSpeed = Integer.parseInt(args[1]);
			} catch (Exception e) {
				System.out.println("Bad Param for Comm port speed. defaulting to 38400");
				commPortSpeed = 38400;
			}
		} else System.out.println("no port given. defaulting to COM1");
		
		initialiseCommsStack(com, commPortSpeed );
		// Listeners are registered before start() so replies arriving at once still reach this
		// object.
		dbase_.registerFramesReceivedEventListener((FramesReceivedEventListener)application);
		debug_.registerTextReceivedEventListener((TextReceivedEventListener)application);
		debug_.start();
		dbase_.start();

	    application.go();	

		// Reached only after shutdown has ended the loop in go().
		System.exit(0);
    }
        
	private static void readCommandsFromFile (String fileCommand) {

		byte[][] commands = (byte[][]) null;

		try {
			// Both flags are needed and may appear in either order. "file -o out.txt -i in.txt"
			// yields in.txt and out.txt; a flag with nothing after it makes parse throw, which the
			// Throwable handler below turns into a usage message and exit(-1).
			outputFilename_ = parse(fileCommand, OUTPUT_FILE_INDICATOR);
			inputFilename_ = parse(fileCommand, INPUT_FILE_INDICATOR);
			if (outputFilename_ == null || inputFilename_ == null) {
				STREAM.println("ERROR: The input file name was " + inputFilename_ + 
					", the output file name was " + outputFilename_ + ".");
				STREAM.println(FILE_CMD_HELP);
				return;
			}
		} catch (Throwable t) {
			t.printStackTrace(STREAM);
			STREAM.println("Command line format: \n " +
				OUTPUT_FILE_INDICATOR + " output filename" + " \n " +
				INPUT_FILE_INDICATOR + " input filename");
			STREAM.println("For example: " + EXAMPLE);
			System.exit(-1);
		}

		// The new parser replaces the shared one, so framesReceived then unparses replies with it.
		commandParser_ = new CommandParser(inputFilename_);
		try {
             
			// If parsing fails, commands stays null and sendCommands returns without sending
			// anything.
			commands = commandParser_.parse();
			
		} catch (IOException e) {
			STREAM.println("File Access Problem");
			e.printStackTrace();
		} catch(ParseException e) {
			STREAM.println("Parse Problem");
			e.printStackTrace();
		} catch(Exception e) {
			STREAM.println("An unknown exception occured!");
			e.printStackTrace();
		}

		sendCommands(commands);
	}

        
	private static String[] convertArrayListToStringArray(
			Iterator arrayListIterator, int size) {
		String[] lines;
		int i = 0;
		String line = null;
		// An empty list gives null rather than an empty array, which commandMode checks for.
		if (size == 0) return null;
		lines = new String[size];

		while (arrayListIterator.hasNext()) {
			line = (String) arrayListIterator.next();
			lines[i++] = line;
		}
		return lines;
	}

	/**
	@return array of command byte arrays.
	**/
	private byte[][] commandMode() {
		
		String line = "";
		ArrayList commandList = new ArrayList();
		byte[][] commands = (byte[][]) null;

		commandParser_ = new CommandParser();

		// Collects lines until a q or Q is entered; blank lines are skipped and q itself is not
		// stored.
		while ( !line.equalsIgnoreCase("q")) { 
			line = getUserInput(COMMAND_MODE_PROMPT);
			if ( !line.equalsIgnoreCase("q") && !line.equalsIgnoreCase("") ) {
				commandList.add(line);
			}		
		}

		String[] lines = convertArrayListToStringArray(
				commandList.iterator(), commandList.size());

		// Entering q straight away sends nothing.
		if (lines == null) return (byte[][]) null;

		try {
			commands = commandParser_.parse(lines);
		} catch (ParseException e) {
			STREAM.println("Parse Problem");
			e.printStackTrace();
		} catch (Exception e) {
			STREAM.println("An unknown exception occured!");
			e.printStackTrace();
		}

		sendCommands(commands);
		return commands;
	}

	private void debugMode() {
		byte[][] commands = (byte[][]) null;
		String line = "";
		String userInput = null;

		userInput = getUserInput(DEBUG_MODE_PROMPT);

		// Sends at most one line per 'd' command, encoded with the platform default charset, then
		// returns to the main prompt.
		if (!userInput.equalsIgnoreCase("q") && !userInput.equalsIgnoreCase("")) {
			debug_.sendInfoFrame(userInput.getBytes());
		}
	}
	
	public static void sendDebug(byte[][] data) {
	}

	/**
	 * Every frame except the last is queued with the flag false and only the last with true. For
	 * three commands A, B, C where B starts with 0x47, the queue is A(false), B(false),
	 * 0x41(false), C(true).
	 */
	private static void sendCommands(byte[][] commands) {

		// nothing to send when parsing failed or produced no commands
		if (commands == null || commands.length == 0) {
			return;
		}

		try {
			// Sending all commands but the last command
			for (int i = 0; i < commands.length -1; i++) {
				LogManager.info("Sending: " + ByteArrayUtils.toHexString(commands[i]));
				dbase_.addInfoFrame(commands[i],false);
				if(commands[i][0] == 0x47) {
					dbase_.addInfoFrame(new byte[] {0x41},false);
					 ++edgIgnoreCount;
				}
			}
			LogManager.info("Last command: "+ByteArrayUtils.toHexString(commands[commands.length-1]));
			dbase_.addInfoFrame(commands[commands.length-1],true);
		} catch (AggDetectLinkDown ex) {
			// A link-down exception stops the loop, so frames after the one that failed are not
			// queued.
			LogManager.error("Link Down!");
		}

	}

	private static String parse(String fileCommand, String token) {

		// Matching is case-insensitive and the value is the next space-separated token, so "-I
		// in.txt" also works.
		StringTokenizer st = new StringTokenizer(fileCommand, " ");
		String temp = null;

		while (st.hasMoreTokens()) {
			temp = st.nextToken();
			if (temp.equalsIgnoreCase(token)) {
				return st.nextToken();
			}
		}

		return null;
	}

	private static String parseCommand(String command) {

		// Returns the first space-separated token, or "" when the line is empty or only spaces.
		StringTokenizer st = new StringTokenizer(command, " ");
		String temp = "";

		while (st.hasMoreTokens()) {
			temp = st.nextToken();
			return temp;
		}

		return temp;
	}

	// Implementation of the FramesReceivedEventListener

	public void framesReceived(byte[][] receivedFrames) {


		String replyPrefix = "CPE R> + ";
		String replyLine = null;
		// Each frame is unparsed on its own; a failure is logged and its slot stays null, which
		// prints as "NULL" so one bad frame doesn't stop the rest.
		String[] reply = new String[receivedFrames.length];

		for (int i = 0; i < receivedFrames.length; i++) {
			try {
				// Uses the parser from the last 'file' or 'command' run; it is null until one of
				// those has run.
				reply[i] = commandParser_.unparse(receivedFrames[i]);
			} catch (Throwable t) {
				LogManager.fatal("Unparsing failed",t);
			}
			if(reply[i] == null) {
				replyLine = replyPrefix + "NULL";
			} else {
				replyLine = replyPrefix + reply[i];
			}
			System.out.println(replyLine);
			LogManager.debug(toString() + ".framesReceived; ===> " + reply[i]);

			if(reply[i] != null) {
				// An "e" reply, in any case, is answered at once with a single 0x41 frame queued
				// with the flag true.
				if(reply[i].equalsIgnoreCase("e")) {
					--edgIgnoreCount;
					try {
						dbase_.addInfoFrame(new byte[] {0x41},true);
					} catch (AggDetectLinkDown ex1) {
						LogManager.error("Link Down");
					}
					LogManager.error(toString() + "; end of data group (edgack) received.");
				}
			}
		}
	}

	public void frameReceived(byte[] receivedFrame) {
	}

	// Time conversion helper
	private long toSeconds(long millis) {
		return millis / 1000L;
	}

	/**
	 * Joins with single spaces and no trailing space, so {"a","b"} gives "a b" and an empty array
	 * gives "".
	 */
	private static String toString(String[] properties) {
		String stringMe = "";
		for (int i = 0; i < properties.length; i++) {
			stringMe += properties[i];
			if (i != (properties.length - 1) )  stringMe += " ";
		}
		return stringMe;
	}

    public String toString() {
        return "(" + this.getClass().getName() + ")";
    }

    public void textReceived(String[] text) {

		// Each line is printed as it arrives.
		for (int i = 0; i < text.length; i++) {
			STREAM.println(text[i]);
		}
	}

	public void textReceived(String text) {

		STREAM.println(text);
	}
}
