package com.cylabex.ovida.logging;

import com.cylabex.ovida.util.ConfigurationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * This is provides a uniform interface to the various loggers used by ovida.
 *
 * The default (ie if use_comms_server is not true) is the com.cylabex.ovida.logging.LogManager classes.
 * If use_comms_server = true then it uses log4j.
 *
 * log level and other log related properties are passed to the log implementation
 * so they don't do anything here. Its the implementation that controls this.
 */
public class Log
{
	public static boolean debugOn = false;
	public static boolean engineerDebugOn = false;
	public static boolean warnOn = false;
	public static boolean infoOn = false;
	public static boolean errorOn = false;
	public static final String LOG4J_DEFAULT_PROPS_FILE = "rcs_log4j.properties";
	public static Logger rcs = null;
	public static Logger def = null;
	// whether we use the comms server (log4j) for logging or not
	private static boolean useRCS = false;
	private static Logger theOvidaStandAloneLog = null;
	private static Hashtable logs;

	/**
	 * init runs before logs is created. That order holds only because init never reaches
	 * getRCSLog, and stand-alone getLog returns before touching logs.
	 */
	static
	{
		init();
		logs = new Hashtable();
	}

	public static void init()
	{
		ConfigurationManager props =
				ConfigurationManager.getInstance();
		String useit = props.getProperty("use_comms_server");
		// Only the exact value "true" selects log4j.
		if (useit != null && (!useit.equals("")) && useit.equals("true"))
		{
			useRCS = true;
			// Clears the root appenders first so reconfiguration does not add a second copy of
			// each one.
			Category.getRoot().removeAllAppenders();
			String loggingProperties = System.getProperty("rcs.logging.properties");
			InputStream is = null;
			try
			{
				// The system property takes precedence over the classpath resource.
				if (loggingProperties != null && (!loggingProperties.equals("")))
				{
					is = new FileInputStream(new File(loggingProperties));
				}
				else
				{
					is = ClassLoader.getSystemResourceAsStream(LOG4J_DEFAULT_PROPS_FILE);
				}
				Properties properties = new Properties();
				// If the resource is missing, is is null and load throws. The catch then falls
				// back to BasicConfigurator.
				properties.load(is);
				PropertyConfigurator.configure(properties);
			}
			catch (Exception e)
			{
				System.err.println("Could not find default config file " + LOG4J_DEFAULT_PROPS_FILE + ".Setting to default.");
				System.err.println("Either specify system property '-Drcs.logging.properties' or place a file called " + LOG4J_DEFAULT_PROPS_FILE + " in your current directory or classpath.");
				BasicConfigurator.configure();
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Exception closeEx)
					{
					}
				}
			}
			// The RCSLog constructor sets the static level flags from this category.
			rcs = new RCSLog(Category.getInstance("[RCS]"));
			def = rcs;
			String extremeDebug = props.getProperty("extreme_debug");
			if (extremeDebug != null && extremeDebug.equals("true"))
			{
				engineerDebugOn = true;
			}

		}
		else
		{
			try
			{
				LogManager.initialise(props.load("logmanager.properties"));
				debugOn = LogManager.debugOn();
				warnOn = LogManager.isWarningOn();
				infoOn = LogManager.isInfoOn();
				// Error logging is always on in stand-alone mode.
				errorOn = true;
			}
			catch (Exception ex)
			{
				System.err.println("Unable to load logmanager.properties");
				ex.printStackTrace();
			}
			// Set even when the properties failed, so callers always have a log to write to.
			theOvidaStandAloneLog = new StandAloneLog();
			// Stand-alone mode has a single shared log, so the name is ignored.
			rcs = getLog("RCS", true);
			def = rcs;
		}
	}

	/**
	 * Synchronized because getRCSLog checks the table and then adds to it, and the two steps must
	 * not be split between threads.
	 */
	public static synchronized Logger getLog(String logName, boolean shouldnotexistAndCreate)
	{
		if (!useRCS)
		{
			return theOvidaStandAloneLog;
		}
		return getRCSLog(logName, shouldnotexistAndCreate);
	}
	// PRIVATE
	private static Logger getRCSLog(String logName, boolean shouldnotexistAndCreate)
	{
			if (!logs.containsKey(logName))
			{
				if (shouldnotexistAndCreate)
				{
					logs.put(logName, new RCSLog(Category.getInstance("["+logName+"]")));
				}
				else
				{
					// With false this always reports a failure. The method then returns null for
					// the missing name.
					rcs.assertLog(shouldnotexistAndCreate, "Log does not exist AND told not to create");
				}
			}
		return (Logger) logs.get(logName);
	}
}
