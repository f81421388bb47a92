package com.cylabex.ovida.logging;

/**
 * The log handed out by Log.getLog. RCSLog writes to a log4j Category, StandAloneLog to the
 * LogManager.
 */
public interface Logger
{
	/**
	 * Reports msg when assertion is false.
	 */
	public void assertLog(boolean assertion, String msg);

	public void debug(Object message);

	public void debug(Object message, Throwable t);

	public void info(Object message);

	public void warning(Object message);

	public void warning(Object message, Throwable t);

	public void error(Object message);

	public void error(Object message, Throwable t);

	public void fatal(Object message);

	public void fatal(Object message, Throwable t);
}
