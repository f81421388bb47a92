package com.cylabex.ovida.race;

/**
 * Checked exception; message becomes the text returned by getMessage.
 */
public class RaceInsufficientDialoutInfoException extends Exception
{
    public RaceInsufficientDialoutInfoException(String message)
    {
        super(message);
    }
}
