package com.cylabex.ovida.rcs;

import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.util.CmdLineParser;
import com.cylabex.ovida.util.ConfigurationManager;

import java.util.Arrays;
import java.util.Properties;

/**
 * Handles the options being passed in with the RCSServer main class. Includes the printing 
 * of application and version info, along with the propagation of the option information.
 *
 */
class RCSServerOptions
{
  public static String RCS_PSTN_NAME = "";
  public static String RCS_ISDN_NAME = "";
  private static final String NULL_VAL = "<null>";

  private boolean versionInfo_ = false;
  /**
   * Parses the passed in option information. If no options where included, or version and application
   * information is requested, that information is printed out.
   *
   */
  RCSServerOptions(String[] args)
  {
    // printUsage exits the JVM, so running with no arguments ends the process here.
    if (( args == null) || (args.length == 0))
      printUsage();
      
    CmdLineParser parser = new CmdLineParser ();

    CmdLineParser.Option pstn =
      parser.addStringOption ('p', "pstn");

    CmdLineParser.Option isdn =
      parser.addStringOption ('i', "isdn");
      
    CmdLineParser.Option port = 
      parser.addStringOption ('r', "rmi_registry_port");

    try
    {
        // print out application and version information before
        // anything else is parsed/run
        String option = null;
        // Scanned before parsing so that -v or -version is honoured in any position and any letter
        // case.
        for (int i = 0; i < args.length; i++)
        {
          if ((args[i].equalsIgnoreCase ("-version") 
            || args[i].equalsIgnoreCase("-v")))
          {
            option = args[i];
          }
        }
        if (option != null)
        {
            Properties prop = null;
            try
            {
              prop = ConfigurationManager.getInstance().load ("about_properties");  
            }
            catch (Exception e)
            {
              Log.rcs.error("Unable to locate about.properties, " +
                  "please check your configuration files.", e);
            }
            // Set even when the about properties fail to load, so the caller can still tell that
            // version output was requested.
            versionInfo_ = true;
            if (prop != null)
            {
              System.out.println("\n\n" + prop.getProperty ("title"));
              System.out.println(prop.getProperty ("market"));
              System.out.println(prop.getProperty ("software_build"));
              System.out.println(prop.getProperty ("build_date"));
              System.out.println(prop.getProperty ("copyright"));
              System.out.println(prop.getProperty ("product_info"));
            }
            // Skips option parsing entirely. The factory names and the port keep their previous
            // values.
            return;
        }
        
        // otherwise parse the information passed in with the 
        // command line arguments.
        parser.parse(args, false);
        
        RCS_PSTN_NAME = (String)parser.getOptionValue(pstn);
        RCS_ISDN_NAME = (String)parser.getOptionValue(isdn);
        // if a port is passed in, try to pull out a valid int value for it.
        try
        {
          // With no -r given, the value is null and Integer.valueOf throws NumberFormatException,
          // so the port falls back to 1099 and an error is logged.
          RemoteCommsServer.PORT = Integer.valueOf((String)parser.getOptionValue(port));
        }
        catch (NumberFormatException nfe)
        {
          String s = "There was a problem with the port number " 
              + (String)parser.getOptionValue(port)
              + ", defaulting to port " + 1099;
          Log.rcs.error(s, nfe);
          System.out.println(s);
          RemoteCommsServer.PORT = RemoteCommsServer.DEFAULT_PORT;
        }
        
        String uo[] = null;
        
        uo = parser.getRemainingArgs();

        // Any argument the parser did not consume ends the process through printUsage.
        if ((uo != null) && (uo.length > 0))
        {
          System.out.println("Unrecognised option:" +  Arrays.toString(uo));
          printUsage();
        }
    }
    catch (CmdLineParser.OptionException e)
    {
      System.err.println(e.getMessage());
      printUsage();
    }
  }
  /**
   * Getter for property boolean representing if version info was printed.
   * @return Value of property versionInfo_.
   */
  public boolean isVersionInfo()
  {
    return this.versionInfo_;
  }
  
  /**
   * Always terminates the JVM with status 0, including on bad input.
   */
  private static void printUsage()
  {
    System.out.println("\n\tUsage: com.cylabex.ovida.rcs.RemoteCommsServer [optional -v <print version information>] -p <pstn object factory name> -i <isdn object factory name>\n");
    System.exit(0);
  }
}
