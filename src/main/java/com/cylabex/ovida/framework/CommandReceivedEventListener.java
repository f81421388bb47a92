/*
 * Callbacks for each kind of incoming command: swap, ack, edg, set with indexes and a value, or
 * unknown text.
 */
package com.cylabex.ovida.framework;

public interface CommandReceivedEventListener
{
  public void swapCommandReceived( String aCommandStr );

  public void ackCommandReceived( String aCommandStr );

  public void edgCommandReceived();

  public void setCommandReceived( String aCommandStr, int[] indexes, String value );

  public void unknownCommandReceived( String aCommandStr );
}
