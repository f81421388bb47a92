/*
 * Runs an interactive console that links to a CPE over V24, UDP or ISDN, chosen by the first
 * command-line flag, then reads commands from standard input and dispatches them. main builds the
 * session, configuration model and CommunicationsStack, registers this object to receive frames
 * from the database APEs for TEIs 0 and 5 and text from the debug APE, then enters go(). Typed
 * lines, file contents or a built instance are turned by CommandParser into byte frames and sent
 * to the database APE picked by currentTei_. Replies come back through framesReceived, which
 * unparses them with the shared commandParser_, prints them, acknowledges an 'e' reply and may
 * append them to the output file. Most state is static and shared between the command handlers and
 * the listener callbacks.
 */
package com.cylabex.ovida.olutil;

import com.cylabex.ovida.comms.AggDetectLinkDown;
import com.cylabex.ovida.comms.CommsDevice;
import com.cylabex.ovida.comms.CommunicationsStack;
import com.cylabex.ovida.comms.CpeSession;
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
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;

/**
 * Acts as the console front end and as the listener for replies, errors, parser callbacks and
 * debug text.
 */
public class NewParserApplication implements FramesReceivedEventListener,
                                          CommandReceivedEventListener,
                                          ErrorEventListener,
                                          TextReceivedEventListener
{

  /**
   * Instance file that refresh loads into a fresh model before building commands.
   */
  public static final String TEST_INSTANCE_FILE_NAME = "./xml/PSDsOnly.xml";
  /**
   * All console output, prompts included, goes to standard error rather than standard out.
   */
  private static final java.io.PrintStream STREAM = System.err;
   /**
    * Captured when the class loads; shutdown reports the time since then in whole seconds.
    */
   private static final long startTime_ = System.currentTimeMillis();
  /**
   * Prefix joined to FILENAME for the log file and to DEBUG_STREAM_FILENAME for the debug capture
   * file.
   */
  public static final String PATH = ".\\";
  public static final String FILENAME = "debug.html";
  public static final String DEBUG_STREAM_FILENAME = "debugStream.txt";
  /**
   * Non-null only while debug() is running its loop; both textReceived methods copy text into it
   * when it is set.
   */
  private java.io.BufferedWriter debugStreamFile_ = null;
  public static final String INPUT_FILE_INDICATOR = "-i";
  public static final String OUTPUT_FILE_INDICATOR = "-o";
  public static final String DEBUG_INDICATOR = "-d";
  private static final String EXAMPLE =
      "java -cp .\\testparser.jar com.cylabex.ovida.olutil.ParserApplication";
  private static final String PROMPT = "Ovida@" + java.lang.System.getProperty("os.name") + ">";
  private static final String COMMAND_MODE_PROMPT = "    C|>";
  /**
   * Selects which database APE sendCommands and the edgack reply use; starts at 0 and is changed
   * only by the router and pbx commands.
   */
  private static byte currentTei_ = 0;
  private static CommunicationsStack stack_ = null;
  /**
   * Overwritten by each 'file' command, even with null when a flag is missing, so a failed 'file'
   * command stops later replies being written to any file.
   */
  private static String inputFilename_ = null;
  private static String outputFilename_ = null;
  /**
   * Set true by a 'file' command so that the next reply batch recreates the output file;
   * framesReceived clears it.
   */
  private static boolean newOutputFile_ = false;
  private static int edgIgnoreCount = 0;

  /**
   * Cleared by shutdown so that go() leaves its loop after the current command.
   */
  private boolean keepRunning_ = true;
  private static final String DEFAULT_ERROR_MESSAGE_BEGIN = "The '";
  private static final String DEFAULT_ERROR_MESSAGE_END =
      "' command was not recognized; type 'help' for help text.";
  private static final String NO_CPE_SESSION_ESTABLISHED =
      "No session has been established with the CPE; use 'connect' to establish a session.";
  private static final String SWITCH_TO = "Configuration mode changed to ";
  private static final String ROUTER_MODE = "Router configuration mode. ";
  private static final String PBX_MODE = "Pbx configuration mode";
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
  private static final String COMMAND_CMD_HELP =
      COMMAND_CMD + " \n\t" +
      "Once in command mode, type each command and press 'enter'; " +
      "repeat this \n\t" +
      "process until all commands have been entered, then enter 'Q' to return \n\t" +
      "to the " + PROMPT + " prompt (this will send the commands to the CPE). \n\n";
  private static final String FILE_CMD_HELP =

      FILE_CMD + " " +
      INPUT_FILE_INDICATOR + " inputfile " +
      OUTPUT_FILE_INDICATOR + " outputfile \n\t" +
      "Sends the commands in inputfile and stores the " +
      "return values in outputfile. \n\n";

  private static final String CONNECT_CMD_HELP = CONNECT_CMD +
                                                 " \n\tEstablish a session eith the CPE. \n";

  private static final String DISCONNECT_CMD_HELP = DISCONNECT_CMD +
      " \n\tEnds a session eith the CPE. \n";

  private static final String SHUTDOWN_CMD_HELP = SHUTDOWN_CMD +
                                                  " \n\tTerminates this application. \n";

  private static final String REFRESH_CMD_HELP = REFRESH_CMD +
      " \n\tSends an instance file to the cpe.\n";

  private static final String ROUTER_CMD_HELP = ROUTER_CMD +
      " \n\tChanges configuration to send database commands to the router.\n";

  private static final String PBX_CMD_HELP = PBX_CMD +
      " \n\tChanges configuration to send database commands to the pbx.\n";

  private static final String DEBUG_CMD_HELP = DEBUG_CMD +
      " \n\tOnce in debug mode, type each command and press enter to" +
      "send it. When finished type 'Q' to return to the parser app commandline.\n";

  private static final String HELP_TEXT;
  /**
   * Relies on textual order: PROMPT reads a system property and COMMAND_CMD_HELP uses PROMPT, so
   * neither is a compile-time constant and both must be set before this block runs. The order of
   * the appends is the order help prints them in.
   */
  static
  {
    StringBuffer buffer = new StringBuffer(512);
    buffer.append("Command usage: \n");
    buffer.append(COMMAND_CMD_HELP);
    buffer.append(DEBUG_CMD_HELP);
    buffer.append(FILE_CMD_HELP);
    buffer.append(CONNECT_CMD_HELP);
    buffer.append(DISCONNECT_CMD_HELP);
    buffer.append(SHUTDOWN_CMD_HELP);
    buffer.append(REFRESH_CMD_HELP);
    buffer.append(ROUTER_CMD_HELP);
    buffer.append(PBX_CMD_HELP);

    HELP_TEXT = buffer.toString();
  }

  private static final String SESSION_ESTABLISHED = "CPE session established.";
  private static final String SESSION_FAILURE = "Failed to establish session.";

  private static final String ALREADY_IN_SESSION =
      "You already have a sesssion with the CPE";
  private static final String SESSION_HELP = "use 'disconnect' to end session";


  private static CommsDevice commsHandler_ = null;
  private static DbaseApe dbaseApe_ = null;
  private static DbaseApe rtrDbaseApe_ = null;

  private static UserSession userSession_ = null;
  private static CpeSession cpeSession_ = null;

  private static CommandParser commandParser_ = null;

  /**
   * One shared reader over System.in for every prompt, so buffered input is not split between
   * readers.
   */
  private static java.io.BufferedReader reader_ =
      new java.io.BufferedReader(new java.io.InputStreamReader(System.in));

  int sets_received = 0;


  /**
   * Registration means framework errors reach errorOccurred for the life of this object.
   */
  public NewParserApplication()
  {
    ErrorHandler.registerErrorEventListener(this);
  }

  /**
   * The file names are static, so this overwrites them for every instance.
   */
  public NewParserApplication(String name, String output)
  {
    this();
    inputFilename_ = name;
    outputFilename_ = output;
  }

  /**
   * Each initialiser calls this first, so every stack is built around a new session object with
   * the same fixed arguments.
   */
  private static void initCpeSession()
  {
    cpeSession_ = new CpeSession("Buy a BMW 525i", (byte)0x0f, (byte)0, (byte)6, (byte)6);
  }

   // ISDN Initialisation
  private static void initialiseUserSession(String number)
  {
    // The three initialisers share one sequence: session, then model, then stack, then transport,
    // then APE handles, then model load, then UserSession. A failure to build the stack ends the
    // process with status -1.
    initCpeSession();
    CpeConfigModel model = new com.cylabex.ovida.framework.
                           CpeConfigModel();
    model.setCpeEquipment(new com.cylabex.ovida.framework.CpeEquipment());


    try
    {
      stack_ = new CommunicationsStack(cpeSession_, model);
    }
    catch (CommsFailedException ex)
    {
      ex.printStackTrace();
      System.exit(-1);
    }

    // The ISDN setup catches its own exceptions, so initialisation carries on even if the link
    // could not be created.
    setUpIsdn(number);
    commsHandler_ = stack_.getCommsHandler();
    // The handles for TEIs 0 and 5 are cached here; main registers the listener with the same two
    // APEs.
    dbaseApe_ = stack_.getDbaseApe((byte)0);
    rtrDbaseApe_ = stack_.getDbaseApe((byte)5);

    // The model is loaded and its DOM instance generated before UserSession is built, so the
    // session and later parsers see a populated model.
    model.loadModel(new java.io.File("./xml/basicOfficeLinkModel.xml"));
    model.generateDomInstance();

    // userSession_ supplies the model that every CommandParser built by 'file' and 'command' is
    // tied to.
    userSession_ = new UserSession(model, cpeSession_, stack_);
  }

  /**
   * A distinct parameter type keeps the UDP initialiser apart from the ISDN overload (String) and
   * the V24 overload (String, int).
   */
  private static class HostAddress{
    public final String address;
    public final int port;
    public HostAddress(String address, int port){
      this.address = address;
      this.port = port;
    }
  }

   // UDP initialisation
  private static void initialiseUserSession(HostAddress address)
  {
    initCpeSession();
    CpeConfigModel model = new com.cylabex.ovida.framework.
                           CpeConfigModel();
    model.setCpeEquipment(new com.cylabex.ovida.framework.CpeEquipment());


    try
    {
      stack_ = new CommunicationsStack(cpeSession_, model);
    }
    catch (CommsFailedException ex)
    {
      ex.printStackTrace();
      System.exit(-1);
    }

    // setUpUdp catches nothing, so any failure here reaches the Throwable handler in main, which
    // exits.
    setUpUdp(address.address, address.port);
    commsHandler_ = stack_.getCommsHandler();
    dbaseApe_ = stack_.getDbaseApe((byte)0);
    rtrDbaseApe_ = stack_.getDbaseApe((byte)5);

    model.loadModel(new java.io.File("./xml/basicOfficeLinkModel.xml"));
    model.generateDomInstance();

    userSession_ = new UserSession(model, cpeSession_, stack_);
  }


   // V24 initialisation
  private static void initialiseUserSession(String portName, int baudRate)
  {
    initCpeSession();
    CpeConfigModel model = new com.cylabex.ovida.framework.
                           CpeConfigModel();
    model.setCpeEquipment(new com.cylabex.ovida.framework.CpeEquipment());


    try
    {
      stack_ = new CommunicationsStack(cpeSession_, model);
    }
    catch (CommsFailedException ex)
    {
      ex.printStackTrace();
      System.exit(-1);
    }

    // setUpV24 logs a failure and returns, so this initialiser still completes the rest of its
    // sequence.
    setUpV24(portName, baudRate);
    commsHandler_ = stack_.getCommsHandler();
    dbaseApe_ = stack_.getDbaseApe((byte)0);
    rtrDbaseApe_ = stack_.getDbaseApe((byte)5);

    model.loadModel(new java.io.File("./xml/basicOfficeLinkModel.xml"));
    model.generateDomInstance();

    userSession_ = new UserSession(model, cpeSession_, stack_);
  }

  /**
   * Failures only print a stack trace; they are not logged and not passed on.
   */
  private static void setUpIsdn(String number)
  {
    STREAM.println("using Isdn");

    try
    {
      stack_.createIsdnStack(number);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private static void setUpV24(String portName, int baudRate)
  {
    STREAM.println("using V24");

    try
    {
      stack_.createV24Stack(portName, baudRate);

    }
    catch (Exception ex)
    {
      STREAM.println("Comms setup failed");
      LogManager.error("Comms setup failed", ex);
    }
  }

  private static void setUpUdp(String ipAddress, int port)
  {
    STREAM.println("using UDP");
    stack_.createUdpStack(ipAddress, port);
  }

  /**
   * Prints the prompt and reads one line. It returns null at end of input, which callers treat as
   * quit, and "" if the read fails after logging.
   */
  private String getUserInput(String message)
  {
    String data = "";

    try
    {
      STREAM.print(message);
      data = reader_.readLine();
    }
    catch (java.io.IOException readFailed)
    {
      LogManager.fatal(this.toString() + ".getCommand; read failure.",
                       readFailed);
    }

    return data;
  }

  /**
   * The whole input line is passed on so that readCommandsFromFile can find the -i and -o tokens
   * in it.
   */
  private void file(String command)
  {
    if (cpeSession_.isConnected())
    {
      readCommandsFromFile(command);
    }
    else
    {
      STREAM.println(NO_CPE_SESSION_ESTABLISHED);
    }
  }

  /**
   * Echoes the entire input line, not just the first token.
   */
  private void error(String command)
  {
    STREAM.println(DEFAULT_ERROR_MESSAGE_BEGIN + command +
                              DEFAULT_ERROR_MESSAGE_END);
  }

  private void help()
  {
    STREAM.println(HELP_TEXT);
  }

  /**
   * With immediate set, connect is tried even on a live session. The outcome is judged by checking
   * isConnected again rather than by a return value.
   */
  private void connect(boolean immediate)
  {
    if (!cpeSession_.isConnected() || immediate)
    {
      cpeSession_.connect();

      if (cpeSession_.isConnected())
      {
        STREAM.println(SESSION_ESTABLISHED);
      }
      else
      {
        STREAM.println(SESSION_FAILURE);
      }
    }
    else
    {
      STREAM.println(ALREADY_IN_SESSION);
      STREAM.println(SESSION_HELP);
    }
  }



  /**
   * Command mode starts only on a connected session; the argument plays no part in the check.
   */
  private void command(String command)
  {
    if (cpeSession_.isConnected())
    {
      commandMode();
    }
    else
    {
      STREAM.println("No session has been established with the CPE");
      STREAM.println("use 'connect' to establish a session");
    }
  }
  /**
   * Opens the capture file, then sends each typed line as raw bytes to the debug APE until 'Q' in
   * either case or end of input. Debug text that arrives meanwhile is copied into the file by
   * textReceived.
   */
  private void debug(){
	  if (cpeSession_.isConnected())
	    {
		  String command = "";
		  try
      {

      	// FileWriter without the append flag truncates any capture from an earlier debug session.
      	debugStreamFile_ = new java.io.BufferedWriter(new java.io.FileWriter(new java.io.File(PATH + DEBUG_STREAM_FILENAME)));
      	while((command = getUserInput("D>")) != null && !command.equalsIgnoreCase("Q"))
      	{
  	  		// getBytes uses the platform default character set.
  	  		sendDebug(command.getBytes());
      	}

      	// On the normal path the file is closed and the field cleared here, so the finally block
      	// finds nothing left to close.
      	debugStreamFile_.flush();
      	debugStreamFile_.close();
      	debugStreamFile_ = null;

      }
      catch (Exception ex)
      {
        LogManager.error("Exception setting up debug stream file", ex);

      }
      finally
      {
        // The field is cleared before close so textReceived stops writing to it; this also closes
        // the file when the loop throws.
        java.io.BufferedWriter file = debugStreamFile_;
        debugStreamFile_ = null;
        if (file != null)
        {
          try
          {
            file.close();
          }
          catch (java.io.IOException closeFailed)
          {
            LogManager.error("Error closing debug stream file", closeFailed);
          }
        }
      }


	    }
	    else
	    {
	      STREAM.println("No session has been established with the CPE");
	      STREAM.println("use 'connect' to establish a session");
	    }
  }

  /**
   * With immediate set, disconnect is tried even when no session is reported; success is judged by
   * checking isConnected again.
   */
  private void disconnect(boolean immediate)
  {
    if (cpeSession_.isConnected() || immediate)
    {
      cpeSession_.disconnect();
      if (!cpeSession_.isConnected())
      {
        STREAM.println("CPE session disengaged.");
      }
      else
      {
        STREAM.println("Failed to disengage CPE session ");
      }
    }
    else
    {
      STREAM.println(NO_CPE_SESSION_ESTABLISHED);
    }
  }

  /**
   * Disconnects only a live session but always shuts the stack down. For example, 125400 ms of use
   * prints 125 seconds.
   */
  private void shutdown()
  {
    keepRunning_ = false;
    if (cpeSession_.isConnected())
    {
      cpeSession_.disconnect();
    }
    stack_.shutdown();
    STREAM.println("Done! This application was in use for " +
                              toSeconds(System.currentTimeMillis() -
                                                    startTime_) + " seconds.");
  }
  /**
   * Does not check the connection. It creates a default CommandParser if none exists so
   * framesReceived can unparse the replies, then builds a model from the named property and loads
   * the test instance.
   */
  private void refresh(){
	  if(commandParser_ == null)
	  {
		commandParser_ = new CommandParser();
	  }
	  CpeConfigModel model = new com.cylabex.ovida.framework.
                             CpeConfigModel();
	  model.setCpeEquipment(new com.cylabex.ovida.framework.CpeEquipment());
	  model.loadModelFromProperty("basic_ol_model");
      model.generateDomInstance();
      try
      {
        // A missing instance file is only logged; commands are then built from the generated DOM
        // instance alone.
        model.loadInstance(new java.io.File(TEST_INSTANCE_FILE_NAME));
      }
      catch (java.io.FileNotFoundException ex)
      {
        LogManager.error("File not found", ex);
      }
      ConfigUiCommand [] commands = null;

      try
      {
        commands = model.buildCommands();
      }
      catch (Exception ex1)
      {
        LogManager.error("The refresh method invocation threw an exception. ", ex1);
        STREAM.println("The refresh method invocation threw an exception: " + ex1.toString());


        ex1.printStackTrace(STREAM);
        // Nothing is sent when building commands fails.
        return;
      }
      // Each command becomes one frame, and all of them go out as a single batch so only the last
      // is flagged as final.
      byte data[][] = new byte[commands.length][];

      for (int i = 0; i<commands.length; i++)
      {
        data[i] = commands[i].toByteArray();
      }

      sendCommands(data);

  }

 /**
  * Dispatches on the first token. 'file' must be lowercase, while every other command matches in
  * any case. Blank input gives "" and is ignored without an error message.
  */
 private void processUserInput(String input)
 {
    String command = parseCommand(input);

    if (command.equals(FILE_CMD))
    {
      file(input);
    }
    else if (command.equalsIgnoreCase(COMMAND_CMD))
    {
      command(input);
    }
    else if (command.equalsIgnoreCase(HELP_CMD))
    {
      help();
    }
    else if (command.equalsIgnoreCase(CON_NOW_CMD))
    {
      connect(true);
    }
    else if (command.equalsIgnoreCase(CONNECT_CMD))
    {
      connect(false);
    }
    else if (command.equalsIgnoreCase(DISC_NOW_CMD))
    {
      disconnect(true);
    }
    else if (command.equalsIgnoreCase(DISCONNECT_CMD))
    {
      disconnect(false);
    }
    else if (command.equalsIgnoreCase(SHUTDOWN_CMD))
    {
      shutdown();
    }
    else if(command.equalsIgnoreCase(REFRESH_CMD))
    {
    	refresh();
    }
    else if(command.equalsIgnoreCase(DEBUG_CMD))
    {
    	debug();
    }
    else if(command.equalsIgnoreCase(ROUTER_CMD))
    {
    	// Only later sends and edgack replies use the new TEI; frames already queued are
    	// unaffected.
    	currentTei_ = Message.RTR_APPS_TEI;
    	STREAM.println(SWITCH_TO + ROUTER_MODE + "\n");
    }
    else if(command.equalsIgnoreCase(PBX_CMD))
    {

    	currentTei_ = Message.PBX_APPS_TEI;
    	STREAM.println(SWITCH_TO + PBX_MODE + "\n");
    }
    else if (!command.equalsIgnoreCase(""))
    {
      error(input);
    }
 }

  /**
   * Sets up a file logger at debug level that overwrites the log file each run and flushes after
   * every record. It is static, even though main calls it through an instance.
   */
  public static void initialiseLogManager()
  {
    java.util.Properties properties = new java.util.Properties();

    properties.put("com.cylabex.ovida.logging.logger_class",
                   com.cylabex.ovida.logging.SyslogFileLogger.class.getName());
    properties.put("com.cylabex.ovida.logging.level", "debug");
    properties.put("com.cylabex.ovida.logging.SyslogFileLogger.file_name", PATH + FILENAME);
    properties.put("com.cylabex.ovida.logging.SyslogFileLogger.append", "false");
    properties.put("com.cylabex.ovida.logging.SyslogFileLogger.auto_flush", "true");

    com.cylabex.ovida.logging.LogManager.initialise(properties);

  }

  /**
   * End of input is handled like the shutdown command, so the stack is closed before the loop
   * ends.
   */
  private void go()
  {
    String input = "";
    while (keepRunning_)
    {
      input = getUserInput(PROMPT);
      if (input == null)
      {
        shutdown();
        break;
      }
      processUserInput(input);
    }
  }


  /**
   * The order matters: localiser, logger, transport from the first flag, listener registration
   * once stack_ exists, then the command loop and a forced exit.
   */
  public static void main(String[] args) throws Exception
  {
	com.cylabex.ovida.util.Localiser.initialise();
	String syntax = "V24: -v COM1 115200; UDP: -u 10.100.1.99 3003; ISDN: -i 8675309";
  STREAM.println("OPTIONS: " + Utilities.stringArrayToString(args,", "));
    NewParserApplication parser = new NewParserApplication();
    parser.initialiseLogManager();
    int baud = 38400;
    String portName = "COM1";
    String host = "55571";

    // With no arguments the process prints the syntax and exits with status -1.
    if(args.length == 0){
    	STREAM.println("Please specifiy the comms stack setup; for example: " + syntax);
    	System.exit(-1);
    }else{
    	if (args[0].startsWith("-v")){
    	    portName = args[1];
    	    try
    	    {
    	      // A missing or non-numeric speed falls into this catch; for example, "-v COM3" alone
    	      // gives 38400.
    	      baud = Integer.parseInt(args[2]);
    	    }
    	    catch (Exception ex)
    	    {
    	      STREAM.println("Bad Param for Comm port speed; defaulting to 38400.");
    	      baud = 38400;
    	    }
    	    finally
    	    {
    	      // Runs whether or not the speed parsed, so the V24 session is always built.
    	      initialiseUserSession(portName, baud);

    	    }
    	}else if(args[0].startsWith("-i")){
    		initialiseUserSession(args[1]);
    	}else if(args[0].startsWith("-u")){

    	  String ip = args[1];
    	  String p = args[2];
    	  int port = -1;

    	  // A non-numeric port exits with status -1, as does any other throwable raised while
    	  // building the UDP session.
    	  try{
    	    port = Integer.parseInt(p);
    	    initialiseUserSession(new HostAddress(ip, port));
    	  }catch(NumberFormatException nfe){
    	    STREAM.println("Bad host port: " + p);
    	    LogManager.error("Bad host port: " + p, nfe);
    	    System.exit(-1);
    	  }
    	  catch(java.lang.Throwable t){
    	    STREAM.println("Unknown error!");
          t.printStackTrace(STREAM);
          System.exit(-1);
    	  }

      }else{
    		STREAM.println("Please specifiy the comms stack setup; for example: " + syntax);
	    	System.exit(-1);
    	}
    }

    // Both TEI 0 and TEI 5 are registered so that replies reach framesReceived in both router and
    // pbx mode.
    stack_.getDbaseApe((byte)0).registerFramesReceivedEventListener(parser);
    stack_.getDbaseApe((byte)5).registerFramesReceivedEventListener(parser);
    stack_.getDebugApe((byte)0).registerTextReceivedEventListener(parser);
    parser.go();
    // Ends the process even if threads started by the stack are still running.
    java.lang.System.exit(0);
  }

  /**
   * Reads both file names from the command line. For example, "file -i cmds.txt -o out.txt" gives
   * input cmds.txt and output out.txt, while "file -i cmds.txt" leaves the output null and only
   * prints usage.
   */
  private static void readCommandsFromFile(String command)
  {
    byte[][] commands = null;

    try
    {
      outputFilename_ = parse(command, OUTPUT_FILE_INDICATOR);
      inputFilename_ = parse(command, INPUT_FILE_INDICATOR);

      if ( (outputFilename_ == null) || (inputFilename_ == null))
      {

        STREAM.println("ERROR: The input file name was " + inputFilename_ +
        		       ", the output file name was " + outputFilename_ + ".");
        STREAM.println(FILE_CMD_HELP);
        return;
      }
    }
    catch (java.lang.Throwable ex)
    {
      // Any throwable while reading the names ends the whole process, not just this command.
      ex.printStackTrace(STREAM);
      STREAM.println(
        "Command line format: \n -o output filename \n -i input filename");
      STREAM.println("For example: " + EXAMPLE);
      java.lang.System.exit( -1);
    }

    // A new parser tied to the session model replaces any earlier one, and framesReceived then
    // unparses replies with it. The output flag makes the first reply batch recreate the file.
    commandParser_ = new CommandParser(userSession_.getCpeConfigModel());
    commandParser_.setFilename(inputFilename_);
    newOutputFile_ = true;

    try
    {
      // Reads the file named above; every parsed frame is sent as one batch.
      commands = commandParser_.parse();
      sendCommands(commands);
    }
    catch (java.io.IOException ex1)
    {
      STREAM.println("File Access Problem");
      ex1.printStackTrace();
    }
    catch (ParseException ex2)
    {
      STREAM.println("Parse Problem");
      ex2.printStackTrace();
    }
    catch (Exception ex3)
    {
      STREAM.println("An unknown exception occured!");
      ex3.printStackTrace();
      LogManager.error("An unknown exception occured!", ex3);
    }
  }

  /**
   * Returns null rather than an empty array for zero items, which commandMode uses to skip
   * sending. It expects the iterator to yield exactly length strings.
   */
  private static String[] convertArrayListToStringArray(java.util.Iterator
      iterator, int length)
  {
    if (length == 0)
    {
      return null;
    }
    int i = 0;
    String[] newStringArray = new String[length];
    String element = null;

    while (iterator.hasNext())
    {
      element = (String) iterator.next();
      newStringArray[i++] = element;
    }

    return newStringArray;
  }

  /**
   * Builds a new parser, then collects non-blank lines until 'q' in either case or end of input.
   * Nothing is parsed or sent if no lines were entered. The result is null whenever parsing fails.
   */
  private byte[][] commandMode()
  {
    String command = "";
    ArrayList arrayList = new ArrayList();
    byte[][] commands = null;
    commandParser_ = new CommandParser(userSession_.getCpeConfigModel());

    while (command != null && !command.equalsIgnoreCase("q"))
    {
      command = getUserInput(COMMAND_MODE_PROMPT);
      if (command != null && !command.equalsIgnoreCase("q") &&
          !command.equalsIgnoreCase(""))
      {
        arrayList.add(command);
      }
    }

    String[] strings = convertArrayListToStringArray(arrayList.iterator(),
        arrayList.size());

    if (strings == null)
    {
      return commands;
    }

    try
    {
    	commands = commandParser_.parse(strings);
    	sendCommands(commands);

    }
    catch (ParseException ex2)
    {
      STREAM.println("Parse Problem");
      ex2.printStackTrace();
    }
    catch (Exception ex3)
    {
      STREAM.println("An unknown exception occured!");
      ex3.printStackTrace();
      LogManager.error("An unknown exception occured!", ex3);
    }

    return commands;
  }

  /**
   * All frames except the last are added with false, and the final frame alone with true. The
   * early return also keeps an empty array from indexing position -1.
   */
  private static void sendCommands(byte[][] commands)
  {
    if (commands.length == 0)
    {
      return;
    }
    try
    {
	    for (int i = 0; i < commands.length - 1; i++)
	    {
	      LogManager.info("Sending: " + ByteArrayUtils.toHexString(commands[i]));
	      // currentTei_ is read for each frame, so every frame goes to the APE selected when the
	      // call began unless the mode changes meanwhile.
	      stack_.getDbaseApe(currentTei_).addInfoFrame(commands[i], false);
	      if(commands[i][0] == 'G')
		  {
	    	  
		  }
	    }
	    LogManager.info("Last command: " + ByteArrayUtils.toHexString(commands[commands.length - 1]));

	    stack_.getDbaseApe(currentTei_).addInfoFrame(commands[commands.length - 1], true);
    }

    catch(AggDetectLinkDown linkDown)
    {
    	LogManager.error("LINK DOWN!");
    	STREAM.println("The link went down; not all commands were sent.");
    }

  }

  /**
   * Always uses the debug APE for TEI 0, whatever currentTei_ is.
   */
  private static void sendDebug(byte[] debug)
  {
      LogManager.info("Sending: " + ByteArrayUtils.toHexString(debug));
      stack_.getDebugApe((byte)0).sendInfoFrame(debug);

  }


  /**
   * This returns the token after the first case-insensitive match of indicator, or null if the
   * indicator is absent or is the last token.
   */
  private static String parse(String command, String indicator)
  {
    // Splits on spaces only, so tab-separated flags are not found. For example, in "file -O
    // out.txt -i in.txt" the indicator -o matches "-O" and returns "out.txt".
    java.util.StringTokenizer tok = new java.util.StringTokenizer(command, " ");

    while (tok.hasMoreTokens())
    {
      if (tok.nextToken().equalsIgnoreCase(indicator))
      {
        return tok.hasMoreTokens() ? tok.nextToken() : null;
      }
    }
    return null;
  }

  /**
   * Returns the first space-separated token, or "" when the line is empty or all spaces; for
   * example, "  help me" gives "help".
   */
  private static String parseCommand(String command)
  {
    String commandName = "";

    java.util.StringTokenizer tok = new java.util.StringTokenizer(command, " ");
    if (tok.hasMoreTokens())
    {
      commandName = tok.nextToken();
    }

    return commandName;
  }

  /**
   * Unparses, prints and logs each frame in order, acknowledging any 'e' reply, then appends the
   * whole batch to the output file if a 'file' command has set one.
   */
  public void framesReceived(byte[][] commands)
  {
    String[] unparTokens = new String[commands.length];

    String output = "CPE R> + ";

    String replyLine = null;

    for (int i = 0; i < commands.length; i++)
    {
      try
      {
        // Any throwable from unparsing is caught, including the case where no parser exists yet;
        // the entry stays null and prints as NULL.
        unparTokens[i] = commandParser_.unparse(commands[i]);
      }
      catch (java.lang.Throwable ex)
      {
        LogManager.fatal("(Unparsing failed) " +
                         ByteArrayUtils.toHexString(commands[i]), ex);
      }

      replyLine = unparTokens[i] == null ? output + "NULL" : output + unparTokens[i];
        // output to STDOUT:

        STREAM.println(replyLine);
    
    
      LogManager.debug(this.toString() + ".framesReceived; ===> " + unparTokens[i]);

      // A reply of "e" in either case causes a single 'A' frame, flagged final, to be sent on the
      // current TEI.
      if (unparTokens[i] != null && unparTokens[i].equalsIgnoreCase("e"))
      {
        edgIgnoreCount--;
        try
        {
          // send the "end of datagroup" (edgack) message:
          // E == "end of datagroup" received

          stack_.getDbaseApe(currentTei_).addInfoFrame(new byte[]{'A'}, true);
        }
        catch(AggDetectLinkDown linkDown)
        {
        	LogManager.error("LINK DOWN while sending edgack.");
        }
        LogManager.error(this.toString() +
                         "; end of data group (edgack) received.");
      }
    }


    // The first batch after a 'file' command recreates the output file with its header; later
    // batches (each reply arrives in one of its own) are appended. It is written only after a
    // 'file' command has set outputFilename_.
    java.io.FileWriter writer = null;
    try
    {
      if (outputFilename_ != null)
      {
        // The append argument is the inverse of newOutputFile_: true overwrites the file, false
        // appends to it.
        writer = new java.io.FileWriter(outputFilename_, !newOutputFile_);
        java.io.BufferedWriter buffered = new java.io.BufferedWriter(writer);
        if (newOutputFile_)
        {
          buffered.write("** Start of File **");
          buffered.newLine();
        }
        // Cleared before the lines are written, so even if writing fails, later batches append
        // rather than recreate the file.
        newOutputFile_ = false;
        for (int i = 0; i < unparTokens.length; i++)
        {
        	replyLine = unparTokens[i] == null ? "null" : unparTokens[i];
          buffered.write(replyLine);
          buffered.newLine();
        }
        buffered.flush();
        buffered.close();
      }
    }
    catch (java.io.IOException ex)
    {
      LogManager.fatal("IO Exception while writing output", ex);
    }
    finally
    {
      // Also closes the file on the exception path; on the normal path the writer is already
      // closed and this second close has no effect.
      if (writer != null)
      {
        try
        {
          writer.close();
        }
        catch (java.io.IOException closeFailed)
        {
          LogManager.error("Error closing output file", closeFailed);
        }
      }
    }

  }


  /**
   * Integer division truncates; for example, 1999 ms gives 1.
   */
  private long toSeconds(long millis)
  {
    return millis / 1000;
  }

  /**
   * Joins tokens with single spaces and no trailing space; for example, {"a","b"} gives "a b" and
   * an empty array gives "".
   */
  private static String toString(String[] tokens)
  {
    String tokenizedCommand = "";

    for (int i = 0; i < tokens.length; i++)
    {
      tokenizedCommand += tokens[i];

      if (i != tokens.length - 1)
      {
        tokenizedCommand += " ";
      }
    }

    return tokenizedCommand;

  }

  /**
   * Used as the prefix in log lines and in the callback messages below.
   */
  public String toString()
  {
    return "(" + this.getClass().getName() + ")";
  }



  public void swapCommandReceived(String command)
  {
    STREAM.println(this + "; <SWAP> command received: " + command);
  }

  public void ackCommandReceived(String command)
  {
    STREAM.println(this + "; <ACK> command received: " + command);
  }

  public void edgCommandReceived()
  {
    STREAM.println(this + "; <EDG> command received: " + "E");
  }

  /**
   * For example, name "x", ids {1,2} and value "v" print as "x 1 2 v".
   */
  public void setCommandReceived(String targetName, int[] targetIds,
                                 String value)
  {
    String command = targetName + " ";

    for (int i = 0; i < targetIds.length; i++)
    {
      command += targetIds[i] + " ";
    }

    command += value;

    STREAM.println(this + "; <SET> command received: " + command);
  }

  /**
   * Prints with the <GET> label.
   */
  public void unknownCommandReceived(String command)
  {
    STREAM.println(this + "; <GET> command received: " + command);
  }

  /**
   * Any call throws, so this path must not be used for frame delivery.
   */
  public void frameReceived(byte[] bytes)
  {
    throw new UnsupportedOperationException("Method frameReceived() not yet implemented.");
  }

  public void errorOccurred(com.cylabex.ovida.framework.Error error)
  {
    STREAM.println("Error from " + error.getOrigin() +
                              ".\n " + error.getDetail());

  }


/**
 * Prints every line and copies it to the capture file while debug mode has one open. An
 * IOException stops the copy for the remaining lines of this call.
 */
public void textReceived(String [] text)
{
	LogManager.warning("Debug Stream recceived through Aggregation!");
	try
	{
		for(int i = 0; i < text.length; i ++)
		{
			STREAM.println(text[i]);

			if(debugStreamFile_ != null)
			{
			  debugStreamFile_.write(text[i]);
			  debugStreamFile_.newLine();
			}
		}
	  
	}
	
	catch(java.io.IOException ex)
	{
		LogManager.error("Error writing to debug stream file", ex);
	}
} 

/**
 * Unlike the array form, this prints and saves text only while the capture file is open; otherwise
 * the text is dropped.
 */
public void textReceived(String text)
{
	try
	{
		if(debugStreamFile_ != null)
		{
		  STREAM.println(text);
		  debugStreamFile_.write(text);
		  debugStreamFile_.newLine();
		}

	  
	}
	
	catch(java.io.IOException ex)
	{
		LogManager.error("Error writing to debug stream file", ex);
	}
} 

}
