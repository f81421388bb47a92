package com.cylabex.ovida.race;

/**
 * Exception indicating a bad RACE connection.
 */
public class RaceConnectionException extends Exception
{
   /**
    * Constructs a new RaceConnectionException with this message
    * @param reason the reason why this exception is being thrown.
    */
   public RaceConnectionException(String reason)
   {
      // The reason becomes the getMessage() text; null is accepted as is.
      super(reason);
   }
}
