package com.cylabex.ovida.logging;

import java.util.Properties;

/**
 * LogManager creates implementations through Class.newInstance, so each one needs an accessible
 * no-argument constructor.
 */
public interface LogInterface
{
	// this module's configuration properties
	public static final String INFO = "info";
	public static final String DEBUG = "debug";
	public static final String WARNING = "warning";
	public static final String ERROR = "error";
	public static final String FATAL = "fatal";
	/**
	 * The property key whose value is one of the level names above.
	 */
	public static final String LEVEL = "com.cylabex.ovida.logging.level";

/**
 * Initialise the logger.
 * This method has to initialise basic logger information.
 * <b>Do not use any LogManager.info, debug, warning etc calls since this is called before the LogManager has initialised.</b>
 * Use <code>System.out</code> if you have to.
 */
	public void initialise(Properties props);

	/**
	 * Log a simple INFO string.
	 */
	public void info(Object msg);

	/**
	 * Log an INFO level Object with a Throwable.
	 */
	public void info(Object msg, Throwable t);

	/**
	 * Log an INFO level Object with a detail object.
	 */
	public void info(Object msg, Object detail);

	/**
	 * Log an INFO level Object with a detail object and a Throwable.
	 */
	public void info(Object msg, Object detail, Throwable t);

	/**
	 * Log a simple DEBUG string.
	 */
	public void debug(Object msg);

	/**
	 * Log a DEBUG level Object with a Throwable.
	 */
	public void debug(Object msg, Throwable t);

	/**
	 * Log a DEBUG level Object with a detail object.
	 */
	public void debug(Object msg, Object detail);

	/**
	 * Log a DEBUG level Object with a detail object and a Throwable.
	 */
	public void debug(Object msg, Object detail, Throwable t);

	/**
	 * Log a simple WARNING string.
	 */
	public void warning(Object msg);

	/**
	 * Log a WARNING level Object with a Throwable.
	 */
	public void warning(Object msg, Throwable t);

	/**
	 * Log a simple ERROR string.
	 */
	public void error(Object msg);

	/**
	 * Log an ERROR level Object with a Throwable.
	 */
	public void error(Object msg, Throwable t);

	/**
	 * Log an ERROR level Object with a detail object.
	 */
	public void error(Object msg, Object detail);

	/**
	 * Log an ERROR level Object with a detail object and a Throwable.
	 */
	public void error(Object msg, Object detail, Throwable t);

	/**
	 * Log a simple FATAL string.
	 */
	public void fatal(Object msg);

	/**
	 * Log a FATAL level Object with a Throwable.
	 */
	public void fatal(Object msg, Throwable t);

	/**
	 * Log a FATAL level Object with a detail object.
	 */
	public void fatal(Object msg, Object detail);

	/**
	 * Log a FATAL level Object with a detail object and a Throwable.
	 */
	public void fatal(Object msg, Object detail, Throwable t);

}
