package com.cylabex.ovida.logging;

import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;

/**
 * a simple logger that outputs log messages onto a single console,
 * this is sometimes required when no other logger is present.
 * Warning messages and channel messages are not written.
 */
public class SimpleConsoleLogger implements LogInterface {
	
	private static final String INFO = "INFO";
	private static final String DEBUG = "DEBUG";
	private static final String ERROR = "ERROR";
	private static final String FATAL = "FATAL";
	
	/**
	 * Every level, including fatal, goes to System.err rather than System.out.
	 */
	private final PrintStream out = System.err;
	
	/**
	 * This logger has no settings, so the properties are ignored.
	 */
	public void initialise(final Properties properties) {
	}
	
	/**
	 * Issue an informational message.
	 * @param message Object
	 */
	public void info(final Object message) {
		// Flushing after each line makes the output appear at once, even if the process ends right
		// after.
		out.println(formatMessage(message, INFO));
		out.flush();
	}

	/**
	 * Issue an informational message.
	 * @param message Object
	 * @param t Throwable
	 */
	public void info(final Object message,final Throwable t) {
		out.println(formatMessage(message, INFO));
		// The trace is printed after the header line so it follows its message. A null Throwable
		// throws NullPointerException here.
		t.printStackTrace(out);
		out.flush();
	}
	
	/**
	 * Channel messages are ignored by this logger.
	 * @param channel Object
	 * @param message Object
	 */
	public void info(final Object channel, final Object message) {
		
	}

	/**
	 * Channel messages are ignored by this logger.
	 * @param channel Object
	 * @param message Object
	 * @param t Throwable
	 */
	public void info(final Object channel, final Object message, final Throwable t) {
		
	}

	/**
	 * Issue a debugging message.
	 * @param message Object
	 */
	public void debug(final Object message) {
		out.println(formatMessage(message, DEBUG));
		out.flush();
	}

	/**
	 * Issue a debugging message.
	 * @param message Object
	 * @param t Throwable
	 */
	public void debug(final Object message, final Throwable t) {
		out.println(formatMessage(message, DEBUG));
		t.printStackTrace(out);
		out.flush();
	}
	
	/**
	 * Channel messages are ignored by this logger.
	 * @param channel Object
	 * @param message Object
	 */
	public void debug(final Object channel,final Object message) {
		
	}

	/**
	 * Channel messages are ignored by this logger.
	 * @param channel Object
	 * @param message Object
	 * @param t Throwable
	 */
	public void debug(final Object channel,final Object message,	final Throwable t) {
		
	}

	/**
	 * Warning messages are ignored by this logger.
	 * @param message Object
	 */
	public void warning(final Object message) {
	}

	/**
	 * Warning messages are ignored by this logger.
	 * @param message Object
	 * @param t Throwable
	 */
	public void warning(final Object message, final Throwable t) {
	}

	/**
	 * Issue an error message.
	 * @param message Object
	 */
	public void error(final Object message) {
		out.println(formatMessage(message, ERROR));
		out.flush();
	}

	/**
	 * Issue an error message.
	 * @param t Throwable
	 * @param message Object
	 */
	public void error(final Object message, final Throwable t) {
		out.println(formatMessage(message, ERROR));
		t.printStackTrace(out);
		out.flush();
	}
	
	/**
	 * Channel messages are ignored by this logger.
	 * @param channel Object
	 * @param message Object
	 */
	public void error(final Object channel,final Object message) {

	}

	/**
	 * Channel messages are ignored by this logger.
	 * @param channel Object
	 * @param message Object
	 * @param t Throwable
	 */
	public void error(final Object channel, final Object message, final Throwable t){
		
	}

	/**
	 * Issue a fatal error message.
	 * @param message Object
	 */
	public void fatal(final Object message) {
		out.println(formatMessage(message, FATAL));
		out.flush();
	}

	/**
	 * Issue a fatal error message.
	 * @param t Throwable
	 * @param message Object
	 */
	public void fatal(final Object message, final Throwable t) {
		out.println(formatMessage(message, FATAL));
		t.printStackTrace(out);
		out.flush();
	}
	
	/**
	 * Channel messages are ignored by this logger.
	 * @param channel Object
	 * @param message Object
	 */
	public void fatal(final Object channel, final Object message){
		
	}

	/**
	 * Channel messages are ignored by this logger.
	 * @param channel Object
	 * @param message Object
	 * @param t Throwable
	 */
	public void fatal(final Object channel,final Object message,final Throwable t){
		
	}

	/**
	 * Gives e.g. "(Level: ERROR, On: <Date.toString()>) disk full". A null message throws
	 * NullPointerException from toString().
	 */
	private static String formatMessage(final Object message, final String level){
		return new StringBuffer("(Level: ").append(level).append(", On: ")
					.append(new Date().toString()).append(") ")
					.append(message.toString()).toString();
	}
	
	private static String formatMessage(final Object channel, final Object message, final String level){
		return new StringBuffer("(").append(new Date().toString())
			.append(", level: ").append(level).append(", channel: ")
			.append(channel.toString()).append(") ")
			.append(message.toString()).toString();
	}
}
