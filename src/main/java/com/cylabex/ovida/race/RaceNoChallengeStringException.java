/*
 * Checked exception with no message; only its type signals the condition to callers.
 */
package com.cylabex.ovida.race;

public class RaceNoChallengeStringException extends Exception
{
    public RaceNoChallengeStringException()
    {
        super();
    }
}
