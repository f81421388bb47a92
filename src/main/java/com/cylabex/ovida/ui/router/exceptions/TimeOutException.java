/*
 * Checked exception that carries an optional detail message, which callers must catch or declare.
 */
package com.cylabex.ovida.ui.router.exceptions;

public class TimeOutException extends Exception {

  public TimeOutException() {
    super();
  }

  public TimeOutException(String message) {
    super(message);
  }
}
