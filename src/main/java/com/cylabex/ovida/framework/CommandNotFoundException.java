/*
 * Checked exception thrown when a command's leading letter has no entry in the command table.
 */
package com.cylabex.ovida.framework;

public class CommandNotFoundException
    extends Exception
{
  public CommandNotFoundException()
  {
    super();
  }

  public CommandNotFoundException( String errorMessage )
  {
    super( errorMessage );
  }
}
