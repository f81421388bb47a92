/*
 * Contract for commands that validate text and convert between text and bytes.
 */
package com.cylabex.ovida.framework;

public interface Command
{
  public boolean isValid( final String aCommandString );

  public byte[] parse( String aCommandString );

  public String unparse( byte[] aCommandBytes );
}
