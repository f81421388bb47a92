package com.cylabex.ovida.race;

/**
 * Exception indicating a bad RACE CPE user name.
 */
public class RaceBadCpeUserException extends Exception
{
   /**
    * Constructs a new RaceBadCpeUserException
    */
   public RaceBadCpeUserException(String user)
   {
      // The user name is appended as given; null shows as "null".
      super("Bad RACE CPE user name: "+user);
   }
}
