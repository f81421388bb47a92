/*
 * Checked exception with no message or cause; callers must catch or declare it.
 */
package com.cylabex.ovida.race;

public class RaceChallengeFailureException extends Exception
{
   /**
    * Constructs a new RaceChallengeFailureException
    */
   public RaceChallengeFailureException()
   {
      // No detail message is set, so getMessage returns null.
      super();
   }
}
