/*
 * Adapts the static LogManager calls to the Logger interface. Each level method, with or without a
 * channel and a Throwable, passes its arguments unchanged to the LogManager method of the same
 * name and arguments. The class holds no state, so every instance behaves the same and needs no
 * setup. Only assertLog departs from this pattern.
 */
package com.cylabex.ovida.logging;

import com.cylabex.ovida.util.NotImplementedException;

class StandAloneLog implements Logger {
	
	public void debug(final Object message) {
		LogManager.debug(message);
	}

	public void debug(final Object message, final Throwable t) {
		LogManager.debug(message, t);
	}

	public void error(final Object message) {
		LogManager.error(message);
	}

	public void error(final Object message, final Throwable t) {
		LogManager.error(message, t);
	}

	public void fatal(final Object message) {
		LogManager.fatal(message);
	}

	public void fatal(final Object message, final Throwable t) {
		LogManager.fatal(message, t);
	}

	public void info(final Object message) {
		LogManager.info(message);
	}

	public void info(final Object message, final Throwable t) {
		LogManager.info(message, t);
	}

	public void warning(final Object message) {
		LogManager.warning(message);
	}

	public void warning(final Object message, final Throwable t) {
		LogManager.warning(message, t);
	}

	public void info(final Object channel, final Object message) {
		LogManager.info(channel, message);
	}

	public void info(final Object channel, final Object message, final Throwable t) {
		LogManager.info(channel, message, t);
	}

	public void debug(final Object channel,final Object message) {
		LogManager.debug(channel, message);
	}

	public void debug(final Object channel,final Object message,final Throwable t) {
		LogManager.debug(channel, message, t);
	}

	public void error(final Object channel,final Object message) {
		LogManager.error(channel, message);
	}

	public void error(final Object channel,final Object message,final Throwable t) {
		LogManager.error(channel, message, t);
	}

	public void fatal(final Object channel, final Object message){
		LogManager.fatal(channel, message);
	}

	public void fatal(final Object channel, final Object message, final Throwable t){
		LogManager.fatal(channel, message, t);
	}

	/**
	 * Does not evaluate the assertion: every call throws NotImplementedException, whatever the
	 * arguments, so callers must not use it to check conditions.
	 */
	public void assertLog(final boolean assertion, final String message) {
		throw new NotImplementedException("assert not implemented for LogManager");	
	}

	/**
	 * Nothing needs initialising, since all the work is handed to LogManager.
	 */
	public StandAloneLog() {
	}
}
