/*
 * Receives built command batches, then a completion or failure call.
 */
package com.cylabex.ovida.framework;

public interface CommandBuiltListener
{
  public void notify(ConfigUiCommand[] commands);
  
  public void notifyComplete();
  
  public void notifyFailed();
}
