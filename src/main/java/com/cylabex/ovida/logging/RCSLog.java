package com.cylabex.ovida.logging;

import com.cylabex.ovida.util.NotImplementedException;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Implements the Logger interface by delegating all its logging to a log4j Category.
 * The detail-object variants are not supported and throw NotImplementedException.
 */
class RCSLog implements Logger {

   /**
    * Delegates to a log4j Category. Each new instance overwrites the static Log level flags, so
    * the most recently created RCSLog decides them.
    */
   Category  log = null;

   public RCSLog(Category category) {
      this.log = category;
      Log.debugOn = this.log.isEnabledFor(Priority.DEBUG);
      Log.warnOn = this.log.isEnabledFor(Priority.WARN);
      Log.infoOn = this.log.isEnabledFor(Priority.INFO);
      Log.errorOn = this.log.isEnabledFor(Priority.ERROR);
   }

   /**
    * Assert an expression to be true; delegates to the category's assertLog.
    * 
    * @param assertion
    *           expression to be tested.
    * @param msg
    *           the message to report in case of failure.
    */
   public void assertLog(boolean assertion, String msg) {
      log.assertLog(assertion, msg);
   }

   /**
    * Log a message object with debug priority.
    */
   public void debug(Object message) {
      log.debug(message);
   }

   /**
    * Log a message object with debug priority, including an exception along with the level.
    */
   public void debug(Object message, Throwable t) {
      log.debug(message, t);
   }

   /**
    * Log a message object with error priority.
    */
   public void error(Object message) {
      log.error(message);
   }

   /**
    * Log a message object with error priority, including an exception along with the level.
    */
   public void error(Object message, Throwable t) {
      log.error(message, t);
   }

   /**
    * Log a message object with fatal priority.
    */
   public void fatal(Object message) {
      log.fatal(message);
   }

   /**
    * Log a message object with fatal priority, including an exception along with the level.
    */
   public void fatal(Object message, Throwable t) {
      log.fatal(message, t);
   }

   /**
    * Log a message object with info priority.
    */
   public void info(Object message) {
      log.info(message);
   }

   /**
    * Log a message object with info priority, including an exception along with the level.
    */
   public void info(Object message, Throwable t) {
      log.info(message, t);
   }

   /**
    * Log a message object with warn priority.
    */
   public void warning(Object message) {
      // The interface's warning maps to log4j's warn.
      log.warn(message);
   }

   /**
    * Log a message object with warn priority, including an exception along with the level.
    */
   public void warning(Object message, Throwable t) {
      log.warn(message, t);
   }

   /**
    * A single shared instance is thrown every time. Its stack trace records where it was created,
    * not the failing call.
    */
   private static NotImplementedException notimp_ = new NotImplementedException("not implemented for RCSLog");

   /**
    * Every detail-object variant throws, so callers on the log4j path must use the plain or
    * Throwable overloads.
    */
   public void fatal(Object msg, Object detail) {
      throw notimp_;

   }

   public void fatal(Object msg, Object detail, Throwable t) {
      throw notimp_;

   }

   public void info(Object msg, Object detail) {
      throw notimp_;

   }

   public void info(Object msg, Object detail, Throwable t) {
      throw notimp_;

   }

   public void debug(Object msg, Object detail) {
      throw notimp_;

   }

   public void debug(Object msg, Object detail, Throwable t) {
      throw notimp_;

   }

   public void error(Object msg, Object detail) {
      throw notimp_;

   }

   public void error(Object msg, Object detail, Throwable t) {
      throw notimp_;

   }

}
