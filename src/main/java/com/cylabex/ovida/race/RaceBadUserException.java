package com.cylabex.ovida.race;

/**
 * Exception indicating a bad RACE user name.
 */
public class RaceBadUserException extends Exception
{
   /**
    * Constructs a new RaceBadUserException
    */
   public RaceBadUserException(String user)
   {
      // The user name is appended as given; null shows as "null".
      super("Bad RACE user name: "+user);
   }
}
