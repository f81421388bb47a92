/*
 * Holds a time as display text, adding a colon to four-character input ("0930" becomes "09:30"),
 * and hands it back through toString and the clipboard as compact HHMM via the static converter.
 */
package com.cylabex.ovida.ui.editors;

import com.cylabex.ovida.logging.LogManager;

import java.util.Locale;
import java.util.StringTokenizer;

public class TimeType implements Clipboardable
{
  private String time_ = null;
  private int minimumTimeLength = 4;

  public TimeType(String timeStr)
  {
    init(timeStr);
  }

  private void init(String timeStr)
  {
    // Input of any other length, such as "09:30" or "03:15 PM", is stored as given.
    if (timeStr.length() == minimumTimeLength)
    {
      timeStr = timeStr.substring(0,2) + ":" + timeStr.substring(2);
    }

    time_ = timeStr;
  }

  public String getDisplayValue()
  {
    return time_;
  }

  public String toString()
  {
    return convertDisplayTimeToLogical(time_);
  }

  /**
   * Try to ensure we set the value on the underlying nvm
   * to something that is in the following 'acceptable' format:
   * HHMM
   */
  public static String convertDisplayTimeToLogical(String strTime)
  {
    // Empty input stays empty; outside a US default locale the character at index 2 is cut out,
    // e.g. "14:30" gives "1430".
    if (strTime.equals(""))
    {
      return "";
    }

    // A suffix from index 6 is folded into 24-hour form: "03:15 PM" gives "1515", "12:05 AM" gives
    // "0005".
    if (Locale.getDefault().getCountry().equals("US"))
    {
      int hour = 0;
      try
      {
        hour = Integer.parseInt(strTime.substring(0,2));
      }
      catch (NumberFormatException nfe)
      {
        // A non-numeric hour is logged and yields an empty string.
        LogManager.error("TimeType::convertDisplayTimeToLogical hour field error: "
                               + strTime.substring(0,2), nfe);
        return "";
      }
      String amPm = null;

      if (strTime.trim().length()>5)
      {
        amPm = strTime.substring(6).trim().toUpperCase();
      }
      else
      {
        // Without a suffix neither the AM nor the PM rule applies, so the hour is kept.
        amPm = "24Hr";
      }
      if (hour >= 1 && hour <= 11)
      {
        if (amPm.equals("PM"))
        {
          hour += 12;
        }
      }
      else // hour "12" or outside 1-11
      {
        if (amPm.equals("AM"))
        {
          hour -= 12;
        }
      }
      StringBuffer strTime2 = new StringBuffer(hour + ":" + strTime.substring(3,5));
      StringTokenizer st = new StringTokenizer(strTime2.toString(),":");
      String tmp1 = null;
      String tmp2 = null;
      if (st.hasMoreTokens())
      {
        tmp1 = st.nextToken();
        tmp2 = st.nextToken();

        // Pads one-digit parts, so hour 0 becomes "00".
        if (tmp1.trim().length()<2)
        {
          tmp1 = "0" + tmp1;
        }
        if (tmp2.trim().length()<2)
        {
          tmp2 = "0" + tmp2;
        }
        return tmp1 + tmp2;
      }
      return "";
    }
    else
    {
        // return with the colon stripped off
        return strTime.substring(0,2) + strTime.substring(3);
    }
  }

  public boolean equals(Object other)
  {
    if (other instanceof TimeType)
    {
      // Times are equal when their HHMM forms match, so "0930" and "09:30" are equal.
      if ((((TimeType)other).toString()).equals(this.toString())) return true;
      else
      return false;
    }
    return false;
  }

  public String getClipValue()
  {
    return toString();
  }

  public void setClipValue(String value)
  {
    init(value);
  }

  public Clipboardable cloneWithValue(String origValue)
  {
    TimeType tt = new TimeType(origValue);
    // The constructor already ran init with the default length; copying it first lets the second
    // init use this object's setting.
    tt.minimumTimeLength = minimumTimeLength;
    tt.setClipValue(origValue);
    return tt;
  }
}
