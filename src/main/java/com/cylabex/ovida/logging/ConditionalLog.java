package com.cylabex.ovida.logging;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/*
 * Wraps a log4j Category and caches which levels are enabled.
 */
public class ConditionalLog
{
    /**
     * The flags are read once, in the constructor. Level changes made later to the category are
     * not reflected in them.
     */
    Category log = null;

	/**
	 * Public so callers can test a level before building an expensive message.
	 */
	public boolean debugOn = false;
	public boolean warnOn  = false;
	public boolean infoOn  = false;
	public boolean errorOn  = false;

    public ConditionalLog( Category category )    {
        this.log = category;
        
        // cache which levels are enabled so callers can check them before logging
		debugOn = this.log.isEnabledFor(Priority.DEBUG);
		warnOn  = this.log.isEnabledFor(Priority.WARN);
		infoOn  = this.log.isEnabledFor(Priority.INFO);
		errorOn = this.log.isEnabledFor(Priority.ERROR);    	
    }

	/**
	 * Assert an expression to be true; delegates to the category's assertLog.
     *
	 * @param assertion expression to be tested.
	 * @param msg the message to report in case of failure.
	 */
	public void assertLog(boolean assertion, String msg) {
        log.assertLog(assertion, msg);
	}

	/**Log a message object with debug priority.
	*/
	public void debug(Object message) {
	   log.debug(message);
	}
	
	/**Log a message object with debug priority, including an exception along with the level.
	*/
	public void debug(Object message, Throwable t) {
	   log.debug(message, t);
	}
	
	/**Log a message object with error priority.
	*/
	public void error(Object message) {
	   log.error(message);
	}
	
	/**Log a message object with error priority, including an exception along with the level.
	*/
	 public void error(Object message, Throwable t) {
	   log.error(message, t);
	}
	
	/**Log a message object with fatal priority.
	*/
	 public void fatal(Object message){
	   log.fatal(message);
	}
	
	/**Log a message object with fatal priority, including an exception along with the level.
	*/
	 public void fatal(Object message, Throwable t) {
	   log.fatal(message, t);
	}
	
	/**Log a message object with info priority.
	*/
	 public void info(Object message) {
	   log.info(message);
	}
	
	/**Log a message object with info priority, including an exception along with the level.
	*/
	 public void info(Object message, Throwable t) {
	   log.info(message, t);
	}
	
	/**Log a message object with warn priority.
	*/
	 public void warn(Object message) {
	   log.warn(message);
	}
	
	/**Log a message object with warn priority, including an exception along with the level.
	*/
	 public void warn(Object message, Throwable t) {
	   log.warn(message, t);
	}

}
