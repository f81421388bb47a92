package com.cylabex.ovida.race;

/**
 * Exception indicating a bad RACE password.
 */
public class RaceBadPasswordException extends Exception
{
   /**
    * Constructs a new RaceBadPasswordException
    */
   public RaceBadPasswordException()
   {
      // Built with no message, so getMessage() returns null here.
      super();
   }
}
