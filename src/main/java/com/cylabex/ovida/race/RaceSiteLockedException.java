/*
 * Checked exception whose message names the locking user, site, contact number and location,
 * joined by plain concatenation so null parts read as null.
 */
package com.cylabex.ovida.race;

public class RaceSiteLockedException extends Exception
{
    public RaceSiteLockedException(String user,
                                   String site,
                                   String location,
                                   String contactNumber)
    {
        super(user +
              " has locked site: " +
              site +
              ". You can contact this " +
              " user on " +
              contactNumber +
              ". The user is located at " +
              location +
              ".");
    }
}
