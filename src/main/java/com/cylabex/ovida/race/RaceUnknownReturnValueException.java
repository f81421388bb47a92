/*
 * Checked exception whose message puts a fixed prefix before the offending value.
 */
package com.cylabex.ovida.race;

public class RaceUnknownReturnValueException extends Exception
{
    public RaceUnknownReturnValueException(String value)
    {
        super("Race returned an unknow value: " + value);
    }
}
