/*
 * Callback that receives a CommsEvent describing a connection or session stage.
 */
package com.cylabex.ovida.framework;

public interface CommsEventListener
{
  public void eventOccured( CommsEvent aCommsEvent );
}
