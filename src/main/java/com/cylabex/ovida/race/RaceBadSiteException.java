package com.cylabex.ovida.race;

/**
 * Exception indicating a bad RACE site
 */
public class RaceBadSiteException extends Exception
{
   /**
    * Constructs a new RaceBadSiteException
    */
   public RaceBadSiteException(String site)
   {
      // The site is appended as given; null shows as "null".
      super("Bad RACE Site: "+site);
   }
}
