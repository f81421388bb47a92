/*
 * Checked exception with no message or data; callers tell it apart by its type alone.
 */
package com.cylabex.ovida.race;

public class RaceInterfaceErrorException extends Exception
{
}
