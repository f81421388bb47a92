/*
 * A Runnable that adds start and shutdown, each of which may throw any checked exception.
 */
package com.cylabex.ovida.util;

public interface IThread
 extends Runnable
{
  public void start()
      throws Exception;

  public void shutdown()
      throws Exception;

} // IThread
