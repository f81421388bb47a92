/*
 * Reads the RCS server settings once, from a static initializer, into public static fields. The
 * mock-device switch comes from a system property. The PSTN count, serial port list, CAPI command
 * and ISDN port pairs come from ConfigurationManager. A failure partway through logs a warning:
 * fields read before the failure keep their values, and later ones keep their defaults. The serial
 * port list is also republished as a colon-joined system property.
 */
package com.cylabex.ovida.rcs;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Utilities;

public class RCSServerConfig
{

  public static final String STR_MAX_PSTN_RESOURCE_COUNT = "rcs.maxPstnResourceCount";
  public static final String STR_SERIAL_PORT_LIST = "rcs.serialPortList";
  public static final String STR_LIB_CAPI_COMMAND = "rcs.libCapiCommand";
  public static final String STR_STARTING_PORT = "rcs.isdnStartingPort";
  public static final String STR_ISDN_CONNECTION_COUNT = "rcs.isdnconnectioncount";
  private static final String NOT_SET = "<variable unset>";
  public static final String STR_MOCKUP_COMMSDEVICES = "rcs.mockupCommsDevice";

  /**
   * Read from a system property outside the try block, so it is set even if every
   * ConfigurationManager setting fails to parse.
   */
  public static boolean MOCKUP_COMMSDEVICES = false;

  public static int MAX_PSTN_RESOURCE_COUNT = 0;
  public static String[] SERIAL_PORT_LIST  = new String[0];
  public static int DEFAULT_SPEED = 115200;
	/**
	 * Has no initializer, so it stays 0 if loading fails before it is parsed; ISDN_PORT_PAIR_LIST
	 * then stays empty.
	 */
	public static int ISDN_PORT_PAIR_COUNT;
  public static String LIB_CAPI_COMMAND = NOT_SET;
  public static IsdnPortPair[] ISDN_PORT_PAIR_LIST = new IsdnPortPair[0];

  static
  {
    load();
  }

  private static void load()
  {
    MOCKUP_COMMSDEVICES = getBooleanSystemVariable(STR_MOCKUP_COMMSDEVICES);

    try
    {
      // A missing or non-numeric value makes new Integer throw NumberFormatException, and the
      // catch below then skips every later setting.
      MAX_PSTN_RESOURCE_COUNT = new Integer(ConfigurationManager.getInstance().getProperty(STR_MAX_PSTN_RESOURCE_COUNT)).intValue();
      SERIAL_PORT_LIST = Utilities.splitString (ConfigurationManager.getInstance().getProperty(STR_SERIAL_PORT_LIST), ",", true);

      // Extra ports are only reported here; the array itself keeps every listed entry.
      if (SERIAL_PORT_LIST.length > MAX_PSTN_RESOURCE_COUNT)
        LogManager.warning ("Too many serial ports listed. Ignoring extra's.");

	  	// Runs before the CAPI and ISDN settings are read, so the property is set even if those
	  	// fail.
	  	setDunmmyEnvVariable (SERIAL_PORT_LIST);

      LIB_CAPI_COMMAND = ConfigurationManager.getInstance().getProperty(STR_LIB_CAPI_COMMAND);
      ISDN_PORT_PAIR_COUNT = new Integer(ConfigurationManager.getInstance().getProperty(STR_ISDN_CONNECTION_COUNT)).intValue();
      ISDN_PORT_PAIR_LIST = new IsdnPortPair[ISDN_PORT_PAIR_COUNT];

      int portStart = new Integer(ConfigurationManager.getInstance().getProperty(STR_STARTING_PORT)).intValue();

      // prepare list of ISDN port pairs for use dynamically later.
      for (int i = 0, offset = 0;i < ISDN_PORT_PAIR_COUNT;i++, offset += 2)
      {
        // Each pair takes two consecutive ports from portStart: with start 6000 and count 3 the
        // pairs are (6000,6001), (6002,6003) and (6004,6005).
        ISDN_PORT_PAIR_LIST[i] = new IsdnPortPair(portStart + offset, portStart + (offset + 1));
      }

    }
    catch (Exception e)
    {
      LogManager.warning ("Could not server config settings for RCS.", e);
    }
  }

	private static void setDunmmyEnvVariable(String[] serPortList)
	{
		String portListString = "";
		// concat the array with the : separator.

		for (int i = 0; i < SERIAL_PORT_LIST.length; i++)
		{
			// Every entry, including the last, is followed by a colon: ports a and b give "a:b:".
			portListString = portListString + SERIAL_PORT_LIST[i] + ":"; // make new list using the : separator.
		}

		System.setProperty ("SERIAL_PORT_LIST", portListString);
	}

  private static boolean getBooleanSystemVariable(String sysProp)
  {
    String booleanString = System.getProperty(sysProp);

    // Only a case-insensitive "true" enables the flag; an unset property or any other text gives
    // false.
    return ((booleanString == null)?(false):(booleanString.equalsIgnoreCase("true")));
  }
}
