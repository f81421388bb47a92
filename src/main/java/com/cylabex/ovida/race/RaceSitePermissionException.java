package com.cylabex.ovida.race;

/**
 * The exception thrown when a user does not have permission
 * to access a given site.
 */
public class RaceSitePermissionException extends Exception
{
    public RaceSitePermissionException(String site,
                                       String user)
    {
        // Parameters are site then user, but the message names the user first.
        super(user + " does not have permission to access: " + site + ".");
    }
}
