package com.cylabex.ovida.race;

/**
 * Checked exception; param becomes the text returned by getMessage.
 */
public class RaceInsufficientDialoutInfoException extends Exception
{
    public RaceInsufficientDialoutInfoException(String param)
    {
        super(param);
    }
}
