/*
 * Callback that a MessageQueue's worker thread calls once for each delivered message.
 */
package com.cylabex.ovida.mq;

public interface Subscriber
{
  public void deliver(Message message);
}
