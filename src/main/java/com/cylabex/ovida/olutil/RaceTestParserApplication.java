/*
 * Runs an interactive console that builds a communications stack to a CPE over V24, ISDN or UDP,
 * reads commands from standard input and forwards them as encoded frames to a database application
 * entity. main picks the transport from its first argument and calls one of the
 * initialiseUserSession overloads, which fill the shared static fields (stack_, cpeSession_,
 * dbaseApe_ and the user session). It then registers the instance as a frames and text listener
 * and hands control to go, which reads prompt lines and dispatches them through processUserInput.
 * Outgoing frames pass through sendCommands to the entity chosen by currentTei_. Replies come back
 * through framesReceived, which unparses them with the shared commandParser_, prints them,
 * acknowledges an "e" reply and rewrites the output file.
 */
package com.cylabex.ovida.olutil;

import com.cylabex.ovida.comms.AggDetectLinkDown;
import com.cylabex.ovida.comms.CommsDevice;
import com.cylabex.ovida.comms.CommunicationsStack;
import com.cylabex.ovida.comms.DbaseApe;
import com.cylabex.ovida.comms.TextReceivedEventListener;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.framework.CommandParser;
import com.cylabex.ovida.framework.CommandReceivedEventListener;
import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.ErrorEventListener;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.FramesReceivedEventListener;
import com.cylabex.ovida.framework.ParseException;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.race.RaceCpeSession;
import com.cylabex.ovida.race.RaceDbSession;
import com.cylabex.ovida.race.RaceDialInfo;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * One instance drives the console and also receives incoming frames, errors and debug text, while
 * most state is static and shared between that instance and static helpers such as sendCommands
 * and readCommandsFromFile.
 */
public class RaceTestParserApplication implements FramesReceivedEventListener, CommandReceivedEventListener, ErrorEventListener, TextReceivedEventListener {
    public static final String TEST_INSTANCE_FILE_NAME = "./xml/PSDsOnly.xml";
    private final static PrintStream STREAM = System.err;
    /**
     * Captured when the class initialises; shutdown reports the elapsed time since this moment in
     * whole seconds.
     */
    private final static long startTime_ = System.currentTimeMillis(); // Store time so far for later
    /**
     * Joined directly with FILENAME and DEBUG_STREAM_FILENAME, so both files resolve relative to
     * the working directory.
     */
    public final static String PATH = ".\\";
    public final static String FILENAME = "debug.html";
    public final static String DEBUG_STREAM_FILENAME = "debugStream.txt";
    /**
     * Non-null only while debug() is running its input loop; textReceived(String) writes to it
     * only in that window.
     */
    private BufferedWriter debugStreamFile_ = null;
    // Command line options
    public final static String INPUT_FILE_INDICATOR = "-i";
    public final static String OUTPUT_FILE_INDICATOR = "-o";
    public final static String DEBUG_INDICATOR = "-d";
    private final static String EXAMPLE = "java -cp .\\testparser.jar com.cylabex.ovida.olutil.ParserApplication";
    private static final String PROMPT = "Ovida@" + System.getProperty("os.name") + ">";
    private static final String COMMAND_MODE_PROMPT = "    C|>";
    /**
     * Selects the database entity that sendCommands and the end-of-data acknowledgement address;
     * it starts at 0 and the router and pbx commands replace it with Message constants.
     */
    private static byte currentTei_ = 0;

    private static CommsDevice commsHandler_ = null;
    private static DbaseApe dbaseApe_ = null;
    private static DbaseApe rtrDbaseApe_ = null;
    private static UserSession userSession_ = null;
    private static RaceCpeSession cpeSession_ = null;
    private static CommandParser commandParser_ = null;
    private static CommunicationsStack stack_ = null;
    private static String inputFilename_ = null;
    private static String outputFilename_ = null;
    private static int edgIgnoreCount = 0;
    private static RaceDbSession dbSess_;
    private static RaceDialInfo dialInfo_;
    /**
     * Single shared reader on standard input, used by getUserInput for the main prompt, command
     * mode and debug mode alike.
     */
    private static BufferedReader reader_ = new BufferedReader(new InputStreamReader(System.in));
    /**
     * Cleared by shutdown or by end of input; go tests it both before and after each read.
     */
    private boolean keepRunning_ = true;
    private static final String DEFAULT_ERROR_MESSAGE_BEGIN = "The '";
    private static final String DEFAULT_ERROR_MESSAGE_END = "' command was not recognized; type 'help' for help text.";
    private static final String NO_CPE_SESSION_ESTABLISHED = "No session has been established with the CPE; use 'connect' to establish a session.";
    private static final String SWITCH_TO = "Configuration mode changed to ";
    private static final String ROUTER_MODE = "Router configuration mode. ";
    private static final String PBX_MODE = "Pbx configuration mode";
    // Commands the application knows about
    private static final String HELP_CMD = "help";
    private static final String COMMAND_CMD = "command";
    private static final String FILE_CMD = "file";
    private static final String CONNECT_CMD = "connect";
    private static final String CON_NOW_CMD = "connectnow";
    private static final String DISCONNECT_CMD = "disconnect";
    private static final String DISC_NOW_CMD = "disconnectnow";
    private static final String SHUTDOWN_CMD = "shutdown";
    private static final String REFRESH_CMD = "refresh";
    private static final String ROUTER_CMD = "router";
    private static final String PBX_CMD = "pbx";
    private static final String DEBUG_CMD = "debug";
    // Command help
    private static final String COMMAND_CMD_HELP = "command \n\tOnce in command mode, type each command and press 'enter'; repeat this \n\tprocess until all commands have been entered, then enter 'Q' to return \n\tto the " + PROMPT + " prompt (this will send the commands to the CPE). \n\n";
    private static final String FILE_CMD_HELP = "file -i inputfile -o outputfile \n\tSends the commands in inputfile and stores the return values in outputfile. \n\n";
    private static final String CONNECT_CMD_HELP = "connect \n\tEstablish a session eith the CPE. \n";
    private static final String DISCONNECT_CMD_HELP = "disconnect \n\tEnds a session eith the CPE. \n";
    private static final String SHUTDOWN_CMD_HELP = "shutdown \n\tTerminates this application. \n";
    private static final String REFRESH_CMD_HELP = "refresh \n\tSends an instance file to the cpe.\n";
    private static final String ROUTER_CMD_HELP = "router \n\tChanges configuration to send database commands to the router.\n";
    private static final String PBX_CMD_HELP = "pbx \n\tChanges configuration to send database commands to the pbx.\n";
    private static final String DEBUG_CMD_HELP = "debug \n\tOnce in debug mode, type each command and press enter to" + "send it. When finished type 'Q' to return to the parser app commandline.\n";
    // The help message
    private static final String HELP_TEXT = 
        "Command usage: \n" + COMMAND_CMD_HELP + 
        "debug \n\tOnce in debug mode, type each command and press enter to" + 
        "send it. When finished type 'Q' to return to the parser app commandline.\n" + 
        "file -i inputfile -o outputfile \n\tSends the commands in inputfile and stores the return values in outputfile. \n\n" +
        "connect \n\tEstablish a session eith the CPE. \n" +
        "disconnect \n\tEnds a session eith the CPE. \n" +
        "shutdown \n\tTerminates this application. \n" +
        "refresh \n\tSends an instance file to the cpe.\n" +
        "router \n\tChanges configuration to send database commands to the router.\n" +
        "pbx \n\tChanges configuration to send database commands to the pbx.\n";
    // Responses from commands
    private static final String SESSION_ESTABLISHED = "CPE session established.";
    private static final String SESSION_FAILURE = "Failed to establish session.";
    private static final String ALREADY_IN_SESSION = "You already have a sesssion with the CPE";
    private static final String SESSION_HELP = "use 'disconnect' to end session";
    private static final ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
    int sets_received = 0;

    static {
        // Runs before main and loads logging settings through the configuration manager; a failure
        // is only printed and the class still loads, and main later reinitialises LogManager in
        // initialiseLogManager.
        try {
            LogManager.initialise(cfgMgr.load("logmanager.properties"));
        } catch (Exception e) {
            System.out.println("TestErrorHandler.static; " + e.toString());
        }
    }

    // Constructors

    public RaceTestParserApplication() {
        // Registering here is what routes framework errors to errorOccurred for the life of the
        // process.
        ErrorHandler.registerErrorEventListener(this);
    }

    /**
     * Stores the names in static fields, so they are shared by every instance; framesReceived
     * writes replies to outputFilename_ whenever it is set.
     */
    public RaceTestParserApplication(String inputFilename, String outputFilename) {
        this();
        inputFilename_ = inputFilename;
        outputFilename_ = outputFilename;
    }

    // Private Methods

    private static void initCpeSession() {
        // Replaces the shared session with a new one built from fixed byte arguments; each
        // initialiseUserSession overload calls this first so the new stack is built around the new
        // session.
        cpeSession_ = new RaceCpeSession((byte) 15, (byte) 0, (byte) 6, (byte) 6);
    }

    /**
     * ISDN variant: builds the stack, adds the ISDN layer, looks up entities 0 and 5, loads the
     * model file and creates the user session, in that order. A failure to construct the stack
     * ends the process with -1, while an ISDN setup failure is only printed.
     */
    private static void initialiseUserSession(String isdnNumber) {
        initCpeSession();
        CpeConfigModel model = new CpeConfigModel();

        try {
            stack_ = new CommunicationsStack(cpeSession_, model);
        } catch (CommsFailedException e) {
            e.printStackTrace();
            System.exit(-1);
        }

        // Must follow the stack construction because setUpIsdn works on stack_.
        setUpIsdn(isdnNumber);

        commsHandler_ = stack_.getCommsHandler();
        dbaseApe_ = stack_.getDbaseApe((byte) 0);
        rtrDbaseApe_ = stack_.getDbaseApe((byte) 5);
        model.loadModel(new File("./xml/basicOfficeLinkModel.xml"));
        model.generateDomInstance();
        userSession_ = new UserSession(model, cpeSession_, stack_);
    }

    /**
     * UDP variant following the same sequence as the ISDN one, with only the transport layer
     * differing.
     */
    private static void initialiseUserSession(HostAddress address) {
        initCpeSession();
        CpeConfigModel model = new CpeConfigModel();

        try {
            stack_ = new CommunicationsStack(cpeSession_, model);
        } catch (CommsFailedException e) {
            e.printStackTrace();
            System.exit(-1);
        }

        setUpUdp(address.address, address.port);

        commsHandler_ = stack_.getCommsHandler();
        dbaseApe_ = stack_.getDbaseApe((byte) 0);
        rtrDbaseApe_ = stack_.getDbaseApe((byte) 5);
        model.loadModel(new File("./xml/basicOfficeLinkModel.xml"));
        model.generateDomInstance();
        userSession_ = new UserSession(model, cpeSession_, stack_);
    }

    /**
     * V24 variant: it also creates dbSess_, which connect reads, but it does not look up entity 5
     * or load the model file before creating the user session.
     */
    private static void initialiseUserSession(String portName, int baudRate) {
        try {
            // A failure here is printed and setup continues; dbSess_ is assigned only in this
            // method.
            dbSess_ = new RaceDbSession("DB_USER", "DB_PASSWORD");
        } catch (Exception e) {
            e.printStackTrace();
        }

        initCpeSession();
        CpeConfigModel model = new CpeConfigModel();

        try {
            stack_ = new CommunicationsStack(cpeSession_, model);
        } catch (CommsFailedException e) {
            e.printStackTrace();
            System.exit(-1);
        }

        setUpV24(portName, baudRate);

        commsHandler_ = stack_.getCommsHandler();
        dbaseApe_ = stack_.getDbaseApe((byte) 0);

        userSession_ = new UserSession(model, cpeSession_, stack_);
    }

    /**
     * An ISDN setup failure is printed but not rethrown, so initialisation goes on.
     */
    private static void setUpIsdn(String isdnNumber) {
        STREAM.println("using Isdn");

        try {
            stack_.createIsdnStack(isdnNumber);
        } catch (CommsFailedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from the V24 layer is logged through LogManager and setup continues.
     */
    private static void setUpV24(String portName, int baudRate) {
        STREAM.println("using V24");

        try {
            stack_.createV24Stack(portName, baudRate);
        } catch (Exception e) {
            LogManager.error("Comms setup failed", e);
        }
    }

    /**
     * Not wrapped in a try, so an exception from createUdpStack propagates to main, whose
     * Throwable handler prints it and exits with -1.
     */
    private static void setUpUdp(String host, int port) {
        STREAM.println("using UDP");

        stack_.createUdpStack(host, port);
    }

    /**
     * Builds a session and a V24 stack only, without a user session or entity lookups; a failure
     * to construct the stack is printed instead of ending the process.
     */
    private static void initialiseCommsStack(String portName, int baudRate) {
        cpeSession_ = new RaceCpeSession((byte) 15, (byte) 0, (byte) 6, (byte) 6);

        try {
            stack_ = new CommunicationsStack(cpeSession_, new CpeConfigModel());
        } catch (CommsFailedException e) {
            e.printStackTrace();
        }

        try {
            stack_.createV24Stack(portName, baudRate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConfigurationManager.getInstance();
    }
    /**
     * Prints the prompt on standard error and reads one line. At end of input it clears
     * keepRunning_ and returns "Q", so command mode and debug mode, which both stop on Q, unwind
     * as well. On an IOException it logs a fatal message and returns "".
     */
    private String getUserInput(String prompt) {
        String input = "";

        try {
            STREAM.print(prompt);
            input = reader_.readLine();
            if (input == null) {
                keepRunning_ = false;
                input = "Q";
            }
        } catch (IOException e) {
            LogManager.fatal(toString() + ".getCommand; read failure.", e);
        }

        return input;
    }

    // Methods corresponding to Commands

    private void error(String input) {
        STREAM.println(DEFAULT_ERROR_MESSAGE_BEGIN + input + DEFAULT_ERROR_MESSAGE_END);
    } // error

    private void help() {
        STREAM.println(HELP_TEXT);
    } // help

    private void passwordOverride(String userName, String password) {
        cpeSession_.overridePasswordOnCPE(userName, password);
    }

    private void passwordOverride() {
        cpeSession_.overridePasswordOnCPE("LLP", "CPE_PASSWORD");
    }

    /**
     * With force false an existing session is kept and the user is told so; connectnow passes true
     * and reconnects regardless. Dial-out details are fetched first, exceptions from either step
     * are printed, and the outcome is decided by checking isConnected afterwards.
     */
    private void connect(boolean force) {
        if (cpeSession_.isConnected() && !force) { 
            STREAM.println(ALREADY_IN_SESSION);
            STREAM.println(SESSION_HELP);
        } else {
            try {
                dialInfo_ = dbSess_.getDialOutDetails("012345678910");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                cpeSession_.connect(dbSess_, "LLP", true,"PSTN");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cpeSession_.isConnected()) {
                STREAM.println(SESSION_ESTABLISHED);
            } else {
                STREAM.println(SESSION_FAILURE);
            }
        }
    } // connect

    /**
     * Only enters command mode with a connected session; the array commandMode returns is not used
     * here because commandMode already sends the frames itself.
     */
    private void command(String commandLine) {
        if (cpeSession_.isConnected()) {
            commandMode();
        } else {
            STREAM.println("No session has been established with the CPE");
            STREAM.println("use 'connect' to establish a session");
        }
    } // command

    /**
     * Opens the debug stream file (truncating it), then sends the bytes of each typed line to
     * debug entity 0 until Q is entered. Text arriving meanwhile is appended to the file by
     * textReceived.
     */
    private void debug() {
        if (cpeSession_.isConnected()) {
            String response = "";
            try {
                debugStreamFile_ = new BufferedWriter(new FileWriter(new File(PATH + DEBUG_STREAM_FILENAME)));
                while (!(response = getUserInput("D>")).equalsIgnoreCase("Q")) {
                    // getBytes encodes with the platform default charset.
                    sendDebug(response.getBytes());
                }
                debugStreamFile_.flush();
                debugStreamFile_.close();
                // Nulling the field after the close tells the finally block there is nothing left
                // to close and makes textReceived(String) stop writing.
                debugStreamFile_ = null;
            } catch (Exception e) {
                LogManager.error("Exception setting up debug stream file", e);
            } finally {
                // Reached with a non-null writer only when the loop or the flush threw, so the
                // file is still closed on that path.
                if (debugStreamFile_ != null) {
                    try {
                        debugStreamFile_.close();
                    } catch (IOException e) {
                        LogManager.error("Error closing debug stream file", e);
                    }
                    debugStreamFile_ = null;
                }
            }
        } else {
            STREAM.println("No session has been established with the CPE");
            STREAM.println("use 'connect' to establish a session");
        }
    }

    /**
     * force lets disconnectnow call disconnect even when the session reports that it is not
     * connected.
     */
    private void disconnect(boolean force) {
        if (!cpeSession_.isConnected() && !force) {
            STREAM.println(NO_CPE_SESSION_ESTABLISHED);
        } else {
            cpeSession_.disconnect();
            if (!cpeSession_.isConnected())
                STREAM.println("CPE session disengaged.");
            else
                STREAM.println("Failed to disengage CPE session ");
        }
    }

    /**
     * Clearing keepRunning_ makes go return after this command, after which main exits with status
     * 0.
     */
    private void shutdown() {
        keepRunning_ = false;
        if (cpeSession_.isConnected()) {
            cpeSession_.disconnect();
        }
        stack_.shutdown();

        // Whole seconds only; for example, 61999 ms elapsed is reported as 61.
        STREAM.println("Done! This application was in use for " + toSeconds(System.currentTimeMillis() - startTime_) + " seconds.");
    } // shutdown

    /**
     * Creates commandParser_ if none exists yet, so framesReceived can unparse replies even when
     * no file or command mode run came first. It builds a model from the "basic_ol_model"
     * property, loads the fixed instance file, turns the model into commands and sends them. A
     * missing instance file is passed over silently and the commands are built from the model
     * alone.
     */
    private void refresh() {
        if(commandParser_ == null){
            commandParser_ = new CommandParser();
        }
        
        CpeConfigModel model = new CpeConfigModel();
        model.loadModelFromProperty("basic_ol_model");
        model.generateDomInstance();

        try {
            model.loadInstance(new File(TEST_INSTANCE_FILE_NAME));
        } catch (FileNotFoundException notused) {
        }

        ConfigUiCommand[] commands = null;

        try {
            commands = model.buildCommands();
        } catch (Exception e) {
            LogManager.error("The refresh method invocation threw an exception. ", e);
            STREAM.println("The refresh method invocation threw an exception: " + e.toString());
            e.printStackTrace(STREAM);
            return;
        }

        // Keeps the order of the built commands, so frames are sent in the same sequence
        // buildCommands returned them.
        byte[][] commandBytes = new byte[commands.length][];

        for (int i=0; i<commands.length; i++) {
            commandBytes[i] = commands[i].toByteArray();
        }

        sendCommands(commandBytes);
    } // refresh

    private void file(String commandLine) {
        if (cpeSession_.isConnected()) {
            readCommandsFromFile(commandLine);
        } else {
            STREAM.println(NO_CPE_SESSION_ESTABLISHED);
        }
    } // file

    /**
     * The first space-separated token picks the handler, and the whole line is passed on so that
     * file can search it for its flags. FILE_CMD is compared case-sensitively while the rest
     * ignore case, so "FILE -i a -o b" falls through to error. A blank line yields "" and is
     * ignored.
     */
    private void processUserInput(String input) {
        String commandName = parseCommand(input);

        if (commandName.equals(FILE_CMD)) {
            file(input);
        } else if (commandName.equalsIgnoreCase(COMMAND_CMD)) {
            command(input);
        } else if (commandName.equalsIgnoreCase(HELP_CMD)) {
            help();
        } else if (commandName.equalsIgnoreCase(CON_NOW_CMD)) {
            connect(true);
        } else if (commandName.equalsIgnoreCase(CONNECT_CMD)) {
            connect(false);
        } else if (commandName.equalsIgnoreCase(DISC_NOW_CMD)) {
            disconnect(true);
        } else if (commandName.equalsIgnoreCase(DISCONNECT_CMD)) {
            disconnect(false);
        } else if (commandName.equalsIgnoreCase(SHUTDOWN_CMD)) {
            shutdown();
        } else if (commandName.equalsIgnoreCase(REFRESH_CMD)) {
            refresh();
        } else if (commandName.equalsIgnoreCase(DEBUG_CMD)) {
            debug();
        }else if(commandName.equalsIgnoreCase(ROUTER_CMD)){
            // From here on sendCommands and end-of-data acknowledgements go to the router entity
            // until pbx is chosen.
            currentTei_ = Message.RTR_APPS_TEI;
            STREAM.println(SWITCH_TO + ROUTER_MODE + "\n");
        }else if(commandName.equalsIgnoreCase(PBX_CMD)){
            currentTei_ = Message.PBX_APPS_TEI;
            STREAM.println(SWITCH_TO + PBX_MODE + "\n");
        }else if (commandName.equalsIgnoreCase("")) {
            //ignore
        } else {
            error(input);
        }
    } // processUserInput

    /**
     * Configures LogManager to log at debug level to the debug.html file under PATH, overwriting
     * it on each run with auto-flush. The logger class is resolved once through classForName and
     * cached in syslogFileLoggerClass; if it cannot be found, NoClassDefFoundError is thrown.
     */
    public static void initialiseLogManager() {
        Properties properties = new Properties();
        properties.put("com.cylabex.ovida.logging.logger_class", (syslogFileLoggerClass == null ? (syslogFileLoggerClass = classForName
                ("com.cylabex.ovida.logging.SyslogFileLogger")) : syslogFileLoggerClass).getName());
        properties.put("com.cylabex.ovida.logging.level", "debug");
        properties.put("com.cylabex.ovida.logging.SyslogFileLogger.file_name", PATH + FILENAME);
        properties.put("com.cylabex.ovida.logging.SyslogFileLogger.append", "false");
        properties.put("com.cylabex.ovida.logging.SyslogFileLogger.auto_flush", "true");
        LogManager.initialise(properties);
    }

    /**
     * The second keepRunning_ check stops the loop at end of input without dispatching the "Q"
     * that getUserInput returns in that case.
     */
    private void go() {
        String userInput = "";

        while (keepRunning_) {
            userInput = getUserInput(PROMPT);
            if (keepRunning_) {
                processUserInput(userInput);
            }
        } // while
    } // go

    /**
     * Accepts "-v port baud", "-i number" or "-u host port"; the first argument is matched with
     * startsWith, so any word beginning with one of these prefixes selects that transport. With no
     * arguments or an unknown switch it prints usage and exits with -1.
     */
    public static void main(String[] args) {
        try {
            Localiser.initialise();
        } catch (Throwable error) {
            error.printStackTrace();
        }

        String usageExample = "V24: -v COM1 115200; UDP: -u 10.100.1.99 3003; ISDN: -i 8675309";

        STREAM.println("OPTIONS: " + Utilities.stringArrayToString(args, ", "));

        RaceTestParserApplication app = new RaceTestParserApplication();
        initialiseLogManager();
        // Used when the third argument for V24 cannot be parsed as an integer.
        int baudRate = 38400;
        String defaultPort = "COM1";

        String defaultUdpPort = "55571";

        if (args.length == 0) {
            STREAM.println("Please specifiy the comms stack setup; for example: " + usageExample);
            System.exit(-1);
        } else {
            if (args[0].startsWith("-v")) {
                String portName = args[1];

                // The finally block initialises the session even after a parse failure. For
                // example, "-v COM1 fast" opens COM1 at 38400, and so does "-v COM1", since the
                // missing args[2] is also caught.
                try {
                    baudRate = Integer.parseInt(args[2]);
                } catch (Exception e) {
                    STREAM.println("Bad Param for Comm port speed; defaulting to 38400.");
                    baudRate = 38400;
                } finally {
                    initialiseUserSession(portName, baudRate);
                }
            } else if (args[0].startsWith("-i")) {
                initialiseUserSession(args[1]);
            } else if (args[0].startsWith("-u")) {
                String host = args[1];
                String port = args[2];

                int hostPort = -1;

                // A non-numeric port prints an error and exits with -1; any other throwable from
                // session setup also exits with -1 after printing its stack trace.
                try {
                    hostPort = Integer.parseInt(port);
                    initialiseUserSession(new HostAddress(host, hostPort));
                } catch (NumberFormatException nfe) {
                    STREAM.println("Bad host port: " + port);
                    LogManager.error("Bad host port: " + port, nfe);
                    System.exit(-1);
                } catch (Throwable e) {
                    STREAM.println("Unknown error!");
                    e.printStackTrace(STREAM);
                    System.exit(-1);
                }
            } else {
                STREAM.println("Please specifiy the comms stack setup; for example: " + usageExample);
                System.exit(-1);
            }
        }

        // Must run after initialisation because stack_ is only set there, and before go so that
        // replies to the first command already reach framesReceived: frames come from entities 0
        // and 5 and text from debug entity 0.
        stack_.getDbaseApe((byte) 0).registerFramesReceivedEventListener(app);
        stack_.getDbaseApe((byte) 5).registerFramesReceivedEventListener(app);
        stack_.getDebugApe((byte) 0).registerTextReceivedEventListener(app);

        app.go();

        System.exit(0);
    }

    /**
     * Reads the -o and -i values from the file command line into the shared static file names and
     * returns after printing help if either is missing. It then parses the input file into frames
     * and sends them. On a parse failure, commands stays null and sendCommands does nothing.
     * Because outputFilename_ stays set, later replies keep being written to that file.
     */
    private static void readCommandsFromFile(String commandLine) {
        byte[][] commands = null;
        
        // Any exception while reading -i and -o ends the whole application with exit code -1
        // instead of returning to the prompt.
        try {
            outputFilename_ = parse(commandLine, OUTPUT_FILE_INDICATOR);
            inputFilename_ = parse(commandLine, INPUT_FILE_INDICATOR);
            
            if ((outputFilename_ == null) || (inputFilename_ == null)) {
                STREAM.println("ERROR: The input file name was " + inputFilename_ + ", the output file name was " + outputFilename_ + ".");
                STREAM.println(FILE_CMD_HELP);
                return;
            }
        } catch (Throwable error) {
            error.printStackTrace(STREAM);
            STREAM.println("Command line format: \n -o output filename \n -i input filename");
            STREAM.println("For example: " + EXAMPLE);
            System.exit(-1);
        }

        // Replacing the shared parser also changes the parser framesReceived uses to unparse
        // replies.
        commandParser_ = new CommandParser(inputFilename_);
        
        try {
            commands = commandParser_.parse();
        } catch (IOException e) {
            STREAM.println("File Access Problem");
            e.printStackTrace();
        } catch (ParseException e1) {
            STREAM.println("Parse Problem");
            e1.printStackTrace();
        } catch (Exception e2) {
            STREAM.println("An unknown exception occured!");
            e2.printStackTrace();
            LogManager.error("An unknown exception occured!", e2);
        }

        sendCommands(commands);
    }

    /**
     * Copies the iterator's strings into an array of the given size and returns null when size is
     * 0. size must be at least the number of remaining elements, otherwise the index overruns the
     * array.
     */
    private static String[] convertArrayListToStringArray(Iterator iterator, int size) {
        if (size == 0) {
            return null;
        }

        int index = 0;
        String[] stringArray = new String[size];
        String entry = null;

        while (iterator.hasNext()) {
            entry = (String) iterator.next();
            stringArray[index++] = entry;
        }

        return stringArray;
    }

    /**
     * Collects every non-blank line until q is typed (in any case), parses them all at once with a
     * fresh shared parser and sends the result. It returns null when no lines were entered or
     * parsing failed, otherwise the frames that were sent.
     */
    private byte[][] commandMode() {
        ArrayList lines = new ArrayList();
        byte[][] commands = null;

        commandParser_ = new CommandParser();
        String userIn = "";

        while (!userIn.equalsIgnoreCase("q")) {
            userIn = getUserInput(COMMAND_MODE_PROMPT);

            // Blank lines are skipped and the terminating q is never stored as a command.
            if (!userIn.equalsIgnoreCase("q") && !userIn.equalsIgnoreCase("")) {
                lines.add(userIn);
            }
        }

        String[] args = convertArrayListToStringArray(lines.iterator(), lines.size());
        if (args == null) {
            return null;
        }

        try {
            commands = commandParser_.parse(args);
            sendCommands(commands);
        } catch (ParseException e1) {
            STREAM.println("Parse Problem");
            e1.printStackTrace();
        } catch (Exception e2) {
            STREAM.println("An unknown exception occured!");
            e2.printStackTrace();
            LogManager.error("An unknown exception occured!", e2);
        }

        return commands;
    }

    /**
     * Every frame except the last is added with false and the last with true; for example, three
     * commands are added with false, false, true, and a single command only with true. If the link
     * goes down, the remaining frames are not sent and the user is told.
     */
    private static void sendCommands(byte[][] commands) {
        // Nothing to send when parsing failed or produced no commands
        if (commands == null || commands.length == 0) {
            return;
        }

        try {
            // The bound stops one short of the end so the last frame is handled separately below.
            for (int i = 0; i < (commands.length - 1); i++) {
                LogManager.info("Sending: " + ByteArrayUtils.toHexString(commands[i]));
                stack_.getDbaseApe(currentTei_).addInfoFrame(commands[i], false);
                
                if (commands[i][0] == (byte) 'G') {
                }
            }

            LogManager.info("Last command: " + ByteArrayUtils.toHexString(commands[commands.length - 1]));
            stack_.getDbaseApe(currentTei_).addInfoFrame(commands[commands.length - 1], true);
        } catch (AggDetectLinkDown e1) {
            LogManager.error("Link Down");
            STREAM.println("The link went down; not all commands were sent.");
        }
    }

    /**
     * Always goes to debug entity 0, whatever currentTei_ holds.
     */
    private static void sendDebug(byte[] debug) {
        LogManager.info("Sending: " + ByteArrayUtils.toHexString(debug));
        stack_.getDebugApe((byte)0).sendInfoFrame(debug);            
    }

    /**
     * Returns the token after the first token equal to indicator, ignoring case. For "file -i
     * in.txt -o out.txt" with "-o" this gives "out.txt". Runs of spaces produce no empty tokens.
     * If the indicator is absent or is the last token the result is null.
     */
    private static String parse(String commandLine, String indicator) {
        StringTokenizer tokeniser = new StringTokenizer(commandLine, " ");
        String previousToken = null;

        while (tokeniser.hasMoreTokens()) {
            previousToken = tokeniser.nextToken();

            if (previousToken.equalsIgnoreCase(indicator)) {
                return tokeniser.hasMoreTokens() ? tokeniser.nextToken() : null;
            }
        }

        return null;
    }

    /**
     * Returns the first token, or "" when the line holds only spaces; for example, "  help me"
     * gives "help". Only spaces split tokens, so tabs stay inside them.
     */
    private static String parseCommand(String commandLine) {
        String command = "";
        StringTokenizer tokeniser = new StringTokenizer(commandLine, " ");

        if (tokeniser.hasMoreTokens()) {
            command = tokeniser.nextToken();
        }

        return command;
    }

    /**
     * Unparses each frame with the shared commandParser_; a failure is logged as fatal and leaves
     * that entry null, which is printed as NULL. A reply equal to "e" in any case causes a
     * one-byte 'A' frame to be sent to the current entity. If an output file name is set, the file
     * is then rewritten with a header and one line per frame; for two replies "x" and "e" it ends
     * up holding the header, "x" and "e".
     */
    public void framesReceived(byte[][] receivedFrames) {
        String[] readable = new String[receivedFrames.length];
        StringBuffer outputStream = null;
        CommandParser cmdParser = null;

        // This is whichever parser refresh, file or command mode last installed.
        cmdParser = commandParser_;
        
        for (int i=0; i<receivedFrames.length; i++) {
            try {
                readable[i] = cmdParser.unparse(receivedFrames[i]);				
            } catch (Throwable error) {
                LogManager.fatal("(Unparsing failed) " + ByteArrayUtils.toHexString(receivedFrames[i]), error);
            }
            
            String onScreen = "CPE R> + ";

            if (readable[i] == null) {
                onScreen += "NULL";
            } else {
                onScreen += readable[i];
            }

            STREAM.println(onScreen);
            LogManager.debug(toString() + ".framesReceived; ===> " + readable[i]);

            if ((readable[i] != null) && (readable[i].equalsIgnoreCase("e"))) {
                // End of data group: acknowledge it
                edgIgnoreCount--;
                try {
                    stack_.getDbaseApe(currentTei_).addInfoFrame(new byte[]{'A'}, true);
                } catch (AggDetectLinkDown e) {
                    LogManager.error("LINK DOWN while sending edgack");    
                }
                LogManager.error(toString() + "; end of data group (edg) received.");
            }
        }

        try {
            if (outputFilename_ != null) {
                // FileWriter without the append flag truncates, so the file only ever holds the
                // most recent batch of replies.
                FileWriter fw = new FileWriter(outputFilename_);
                BufferedWriter bw = new BufferedWriter(fw);

                bw.write("** Start of File **");
                bw.newLine();

                for (int i = 0; i < readable.length; i++) {
                    bw.write((readable[i] == null ? "null" : readable[i]));
                    bw.newLine();
                }

                bw.flush();bw.close();
            }
        } catch (IOException ioEx) {
            LogManager.fatal("IO Exception while writing output", ioEx);
        }
    } // framesReceived

    private long toSeconds(long milliseconds) {
        return milliseconds / 1000;
    }

    /**
     * Joins with single spaces and no trailing space; for example, {"a","b"} gives "a b" and an
     * empty array gives "".
     */
    private static String toString(String[] strings) {
        String message = "";

        for (int i=0; i<strings.length; i++) {
            message += strings[i];

            if (i != (strings.length - 1)) {
                message += " ";
            }
        }

        return message;
    }

    /**
     * Used as the prefix of console and log messages throughout the class.
     */
    public String toString() {
        return "(" + getClass().getName() + ")";
    }

    /**
     * The command-received callbacks only echo what arrived to the console and change no state.
     */
    public void swapCommandReceived(String newWord) {
        STREAM.println(toString() + "; <SWAP> command received: " + newWord);
    }

    public void ackCommandReceived(String command) {
        STREAM.println(toString() + "; <ACK> command received: " + command);
    }

    public void edgCommandReceived() {
        STREAM.println(toString() + "; <EDG> command received: " + "E");
    }

    /**
     * Builds "key path... value"; for example, key "K", path {3, 7} and value "v" print as "K 3 7
     * v".
     */
    public void setCommandReceived(String key, int[] path, String value) {
        String command = "";
        command += (key + " ");

        for (int i=0; i<path.length; i++) {
            command += (path[i] + " ");
        }

        command += value;

        STREAM.println(toString() + "; <SET> command received: " + command);
    }

    public void unknownCommandReceived(String command){
        STREAM.println(toString() + "; <GET> command received: " + command);
    }

    /**
     * Always throws, so no caller of this listener method can get a result from it.
     */
    public void frameReceived(byte[] frame) {
        throw new UnsupportedOperationException("Method frameReceived() not yet implemented.");
    }

    /**
     * Called through the registration made in the constructor; it prints the error's origin and
     * detail.
     */
    public void errorOccurred(com.cylabex.ovida.framework.Error error) {
        STREAM.println("Error from " + error.getOrigin() + ".\n " + error.getDetail());
    }

    /**
     * Echoes each line to the console and appends it to the debug stream file, one line per entry.
     */
    public void textReceived(String[] lines) {
        LogManager.warning("Debug Stream recceived through Aggregation!");
        try {
            for (int i=0; i<lines.length; i++) {
                STREAM.println(lines[i]);
                debugStreamFile_.write(lines[i]);
                debugStreamFile_.newLine();                    
            }
        } catch (IOException e) {
            LogManager.error("Error writing to debug stream file",e);
        }
        
    }

    /**
     * Writes only while debug mode has the file open; outside that window the text is neither
     * printed nor stored.
     */
    public void textReceived(String text) {
        try {
            if(debugStreamFile_ != null){
                STREAM.println(text);
                debugStreamFile_.write(text);
                debugStreamFile_.newLine();
            }
        } catch (IOException e) {
            LogManager.error("Error writing to debug stream file",e);
        }        
    }

    // Looks up a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException anFE) {
            throw new NoClassDefFoundError(anFE.getMessage());
        }
    }

    /**
     * Filled by initialiseLogManager on its first call so the class lookup is not repeated.
     */
    static Class syslogFileLoggerClass;
    /**
     * Immutable pair that carries the UDP host and port from main to the UDP initialiseUserSession
     * overload.
     */
    private static class HostAddress {
        public final String address;
        public final int port;
        public HostAddress(String address, int port) {
            this.address = address;
            this.port = port;
        }
    }
}
