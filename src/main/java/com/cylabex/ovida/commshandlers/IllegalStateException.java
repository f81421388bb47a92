/*
 * Checked exception that, inside this package, hides java.lang.IllegalStateException by name.
 */
package com.cylabex.ovida.commshandlers;

public class IllegalStateException extends Exception
{
   public IllegalStateException() {}
   public IllegalStateException(String desc)
   {
    super(desc);
  }
}
