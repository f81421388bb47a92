package com.cylabex.ovida.logging;

import java.util.Properties;

/**
 * A static facade over a single LogInterface. Every logging call does nothing until initialise has
 * installed a logger.
 */
public class LogManager
{

	/**
	 * Indicate to see if the debug is turned on or not.
	 */
	private static boolean debugOn_ = true;
	private static boolean warningOn_ = true;
	private static boolean infoOn_ = true;

	public static final String LOGGER = "com.cylabex.ovida.logging.logger_class";
	public static final String LEVEL = LogInterface.LEVEL;
	public static final String INFO = LogInterface.INFO;
	public static final String DEBUG = LogInterface.DEBUG;
	public static final String WARNING = LogInterface.WARNING;
	public static final String ERROR = LogInterface.ERROR;
	public static final String FATAL = LogInterface.FATAL;
	public static final String TEXT_FORMATTER = "com.cylabex.ovida.logging.formatter";

	private static LogInterface logger_;

	private static void initialiseLogger(Properties props)
	{
		String loggerClass = props.getProperty(LOGGER);
		// Without the property, logger_ stays null and every logging call is silently dropped.
		if (loggerClass == null)
		{
			System.err.println("(LogManager) WARNING: The " + LOGGER +
					" property wasn't found; no messages will " +
					"be written to any logger - please check your properties setup.");
			System.err.flush();
		}
		else
		{

			try
			{
				System.err.println("(LogManager) INFO: Instantiating the " + loggerClass + " logger...");
				System.err.flush();
				// Reflection requires a public no-argument constructor.
				logger_ = (LogInterface) Class.forName(loggerClass).newInstance();
				// A missing level property counts as "warning", as for the syslog loggers. At most
				// one flag ends up true. "warning" turns debug and info off, and "error" or
				// "fatal" turn all three off.
				debugOn_ = (props.getProperty(LEVEL, WARNING).equals(DEBUG) ? true : false);
				warningOn_ = (props.getProperty(LEVEL, WARNING).equals(WARNING) ? true : false);
				infoOn_ = (props.getProperty(LEVEL, WARNING).equals(INFO) ? true : false);
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace(System.err);
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace(System.err);
			}
			catch (InstantiationException e)
			{
				e.printStackTrace(System.err);
			}
			System.err.println("(LogManager) INFO: Initializing the " + loggerClass + " logger...");
			System.err.flush();
			if (logger_ != null)
			{
				logger_.initialise(props);
			}
			System.err.println("(LogManager) INFO: Initialization complete.");
			System.err.flush();
		}
	}

	/**
	 * Initialises the logger implementation specified by the logger_class property.
	 * The properties file in use must contain a property called com.cylabex.ovida.logging.logger_class that holds the classname of the logging implementation to use. This class will be instantiated and initialised with the property file used to create this logger.
	 */
	public static void initialise(Properties props)
	{
		initialiseLogger(props);
	}

	/**
	 * Log a simple INFO string.
	 */
	public static void info(Object msg)
	{
		if (logger_ != null)
		{
			logger_.info(msg);
		}
	}

	/**
	 * Log an INFO level object.
	 */
	public static void info(Object msg, Throwable t)
	{
		if (logger_ != null)
		{
			logger_.info(msg, t);
		}
	}

	/**
	 * Log a simple INFO string.
	 */
	public static void info(Object msg, Object detail)
	{
		if (logger_ != null)
		{
			logger_.info(msg, detail);
		}
	}

	/**
	 * Log an INFO level object.
	 */
	public static void info(Object msg, Object detail, Throwable t)
	{
		if (logger_ != null)
		{
			logger_.info(msg, detail, t);
		}
	}

	/**
	 * Log a simple DEBUG string.
	 */
	public static void debug(Object msg)
	{
		if (logger_ != null)
		{
			// prefix a millisecond timestamp modulo 1 second
			String timestampPrefix = "ms" + System.currentTimeMillis() % 1000 + " ";
			logger_.debug(timestampPrefix + msg.toString());
		}
	}

	/**
	 * Log an DEBUG level object.
	 */
	public static void debug(Object msg, Throwable t)
	{
		if (logger_ != null)
		{
			// Concatenation turns a null msg into " null" rather than throwing.
			logger_.debug(" " + msg, t);
		}
	}

	/**
	 * Log a simple DEBUG string.
	 */
	public static void debug(Object msg, Object detail)
	{
		if (logger_ != null)
		{
			// The detail is passed as a string with a leading space. A null detail becomes "
			// null".
			logger_.debug(msg, " " + detail);
		}
	}

	/**
	 * Log an DEBUG object and a message as a string:<code>detail.toString()</code>.
	 */
	public static void debug(Object msg, Object detail, Throwable t)
	{
		if (logger_ != null)
		{
			logger_.debug(msg, (" " + detail), t);
		}
	}

	/**
	 * Log a simple WARNING string.
	 */
	public static void warning(Object msg)
	{
		if (logger_ != null)
		{
			logger_.warning(msg);
		}
	}

	/**
	 * Log an WARNING level object with a Throwable.
	 */
	public static void warning(Object msg, Throwable t)
	{
		if (logger_ != null)
		{
			logger_.warning(msg, t);
		}
	}

	/**
	 * Log a simple ERROR string.
	 */
	public static void error(Object msg)
	{
		if (logger_ != null)
		{
			logger_.error(msg);
		}
	}

	/**
	 * Log an ERROR object with a Throwable.
	 */
	public static void error(Object msg, Throwable t)
	{
		if (logger_ != null)
		{
			logger_.error(msg, t);
		}
	}

	/**
	 * Log a simple ERROR string.
	 */
	public static void error(Object msg, Object detail)
	{
		if (logger_ != null)
		{
			logger_.error(msg, detail);
		}
	}

	/**
	 * Log an ERROR object with a detail object and a Throwable.
	 */
	public static void error(Object msg, Object detail, Throwable t)
	{
		if (logger_ != null)
		{
			logger_.error(msg, detail, t);
		}
	}

	/**
	 * Log a simple FATAL string.
	 */
	public static void fatal(Object msg)
	{
		if (logger_ != null)
		{
			logger_.fatal(msg);
		}
	}

	/**
	 * Log a FATAL level object with a Throwable.
	 */
	public static void fatal(Object msg, Throwable t)
	{
		if (logger_ != null)
		{
			logger_.fatal(msg, t);
		}
	}

	/**
	 * Log a simple FATAL string.
	 */
	public static void fatal(Object msg, Object detail)
	{
		if (logger_ != null)
		{
			logger_.fatal(msg, detail);
		}
	}

	/**
	 * Log an FATAL object with a detail object and a Throwable.
	 */
	public static void fatal(Object msg, Object detail, Throwable t)
	{
		if (logger_ != null)
		{
			logger_.fatal(msg, detail, t);
		}
	}

	public static boolean debugOn()
	{
		return debugOn_;
	}

	public static boolean isInfoOn()
	{
		return infoOn_;
	}

	public static boolean isWarningOn()
	{
		return warningOn_;
	}

}
