/*
 * Serializable notice of a connection or session stage, coded by one of the int constants and
 * carrying optional free text. Neither the constructor nor the setter checks the code against the
 * constants, and the info stays null until setInfo is called.
 */
package com.cylabex.ovida.framework;

import java.io.Serializable;

public class CommsEvent
    implements
      Serializable
{
  /**
   * The codes run from 0 through 10 with no gaps.
   */
  public static final int CONNECTING = 0;

  public static final int CONNECTION_ESTABLISHED = 1;

  public static final int CONNECTION_FAILED = 2;

  public static final int CONNECTION_CANCELLED = 3;

  public static final int ESTABLISHING_SESSION = 4;

  public static final int SESSION_ESTABLISHED = 5;

  public static final int EXAMINING_SYSTEM = 6;

  public static final int SYSTEM_EXAMINED = 7;

  public static final int CONNECTION_LOST = 8;

  public static final int SESSION_FAILED = 9;

  public static final int CONNECTION_COMPLETE = 10;

  private int commsEvent_;

  private String extraInformation_;

  public CommsEvent( int aCommsEvent )
  {
    commsEvent_ = aCommsEvent;
  }

  public int getCommsEvent()
  {
    return commsEvent_;
  }

  public void setCommsEvent( int aCommsEvent )
  {
    commsEvent_ = aCommsEvent;
  }

  public void setInfo( String aString )
  {
    extraInformation_ = aString;
  }

  public String getInfo()
  {
    return extraInformation_;
  }
}
