/*
 * Single-method callback; implementers define their reaction in timeout().
 */
package com.cylabex.ovida.util;

public interface TimeoutListener {
  public abstract void timeout();
}
