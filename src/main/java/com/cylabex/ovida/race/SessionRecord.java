package com.cylabex.ovida.race;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One audit record. A Session writes it as the line toString returns.
 */
public class SessionRecord
{
   private static final String LINE_SEPARATOR = System.getProperty("line.separator");

   private String message = null;

   public SessionRecord()
   {
   }

   public void setMessage(String message)
   {
      this.message = message;
   }

   /**
    * The time is taken on each call, so a shared record written again gets the time of that
    * write. For example "2004-03-05 14:07:09 Session started." and a line break.
    */
   public String toString()
   {
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message + LINE_SEPARATOR;
   }
}
