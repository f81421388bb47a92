/*
 * Carries a payload object with an optional type string that the message queues use for routing.
 * Both start null and can be replaced through the setters.
 */
package com.cylabex.ovida.mq;

import com.cylabex.ovida.util.Utilities;

public class Message
{
  public Message()
  {
  }

  public Message(Object message)
  {
    message_=message;
  }

  public Message(String type, Object message)
  {
    msgType_=type;
    message_=message;
  }

  public Object getMessage()
  {
    return(message_);
  }

  public void setMessage(Object message)
  {
    message_=message;
  }

  public String getType()
  {
    return(msgType_);
  }

  public void setType(String type)
  {
    msgType_=type;
  }

  public String toString()
  {
    return(new StringBuffer()
      .append("(")
      .append(getClass().getName())
      .append(")")
      .append(" type: ")
      .append(msgType_)
      .append(", message: ")
      .append(Utilities.convertNull(message_))
      .toString());
  }

  /**
   * These are routing keys. SmartMessageQueue sends a message whose type has no queue of its own
   * to the DEFAULT queue, and every message also to the ALL queue.
   */
  public static final String DEFAULT="DEFAULT";
  public static final String ALL="ALL";

  private String msgType_=null;
  private Object message_=null;
}
