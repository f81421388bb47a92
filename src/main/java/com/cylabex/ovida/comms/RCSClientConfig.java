/*
 * Reads the RCS client settings once, when the class is loaded. The comms-server flag, host names,
 * factory bindings and a command come from ConfigurationManager, while the mockup-race values come
 * from JVM system properties. The results sit in public static fields that other classes read
 * directly, such as RCSClient when it builds RMI URLs.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;

/**
 * simple configuration class to encapsulate holder for RCS runtime properties.
 */
public class RCSClientConfig
{

    // Keys
    public static final String STR_RCS_PSTNHOST_NAME    = "rcs.pstnHost";
    public static final String STR_RCS_ISDNHOST_NAME    = "rcs.isdnHost";
    public static final String STR_RCS_PSTN_FACTORY_NAME     = "rcs.pstnRemotefactoryNamebinding";
    public static final String STR_RCS_ISDN_FACTORY_NAME     = "rcs.isdnRemotefactoryNamebinding";
    public static final String STR_LIB_CAPI_COMMAND     = "rcs.libCapiCommand";

    // Mockup race.
	public static final String STR_MOCKUP_RACE_ENV = "rcs.mockupRace";
	/**
	 * Resolves to "rcs.mockupRace.jdbcDelay"; the commsMedium key below is built the same way.
	 */
	public static final String STR_JDBC_DELAY = STR_MOCKUP_RACE_ENV+".jdbcDelay";
	public static final String STR_COMMS_MEDIUM = STR_MOCKUP_RACE_ENV+".commsMedium";
	
	/**
	 * The value that the string fields keep if load throws before reaching them.
	 */
	private static final String NOT_SET = "<variable unset>";

    // Property values
    public static String RCS_PSTNHOST_NAME    = NOT_SET;
    public static String RCS_ISDNHOST_NAME    = NOT_SET;
    public static String RCS_PSTN_FACTORY_NAME     = NOT_SET;
    public static String RCS_ISDN_FACTORY_NAME     = NOT_SET;
    public static String LIB_CAPI_COMMAND     = NOT_SET;
    
	public static boolean USE_RCS = false;
    // Mockup race.
	public static boolean MOCKUP_RACE_ENV = false;
	public static int MOCK_JDBC_DELAY = 0;
	public static String MOCK_COMMS_MEDIUM = "PSTN";

    /**
     * Runs load once per class loading, so later property changes are not picked up.
     */
    static
    {
        load();
    }

    private static void load()
    {
        try
        {
            // new Boolean(String) is true only for "true" in any case, so a missing property gives
            // false.
            USE_RCS = new Boolean(ConfigurationManager.getInstance().getProperty("use_comms_server")).booleanValue();
			RCS_PSTNHOST_NAME    = ConfigurationManager.getInstance().getProperty(STR_RCS_PSTNHOST_NAME);
            RCS_ISDNHOST_NAME    = ConfigurationManager.getInstance().getProperty(STR_RCS_ISDNHOST_NAME);
            RCS_PSTN_FACTORY_NAME     = ConfigurationManager.getInstance().getProperty(STR_RCS_PSTN_FACTORY_NAME);
            RCS_ISDN_FACTORY_NAME     = ConfigurationManager.getInstance().getProperty(STR_RCS_ISDN_FACTORY_NAME);
            LIB_CAPI_COMMAND     = ConfigurationManager.getInstance().getProperty(STR_LIB_CAPI_COMMAND);
                        
            // Mockup race
			if (RCSClientConfig.getBooleanSystemVariable(STR_MOCKUP_RACE_ENV))
			{
				RCSClientConfig.MOCKUP_RACE_ENV = true;
				RCSClientConfig.MOCK_JDBC_DELAY = RCSClientConfig.getIntSystemVariable(STR_JDBC_DELAY, RCSClientConfig.MOCK_JDBC_DELAY);
				RCSClientConfig.MOCK_COMMS_MEDIUM = RCSClientConfig.getStringSystemVariable(STR_COMMS_MEDIUM, RCSClientConfig.MOCK_COMMS_MEDIUM);
			}
			
        }
        catch (Exception e)
        {
            // Any exception stops loading at that point: fields already read keep their new values
            // and the rest keep their defaults.
            LogManager.warning("Could not retrieve client config settings for RCS.", e);
        }
    }

	
	/**
	 * Returns true if the system property is set to "true" (any case).
	 */
	private static boolean getBooleanSystemVariable(String name)
	{
		String prResult = System.getProperty(name);
		return (prResult != null) && (prResult.equalsIgnoreCase("true"));
	}

	/**
	 * Returns the system property as an int, or the defaultVal if it is not set or not a number.
	 */
	private static int getIntSystemVariable(String name, int defaultVal)
	{
		// Example: "250" gives 250, while a missing property (new Integer(null)) or "abc" throws
		// and leaves defaultVal.
		int prResult = defaultVal;
		try
		{
			prResult = new Integer(System.getProperty(name)).intValue(); 
		}
		catch (Throwable t)
		{};
		return prResult;
	}

	/**
	 * Returns the system property if it is set or the defaultVal if not.
	 */
	private static String getStringSystemVariable(String name, String defaultVal)
	{
		String prResult = defaultVal;
		try
		{
			// The two-argument getProperty already returns defaultVal when the property is absent.
			prResult = System.getProperty(name, defaultVal);
		}
		catch (Throwable t){};
		return prResult;
	}


	
}
