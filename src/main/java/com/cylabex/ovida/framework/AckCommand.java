/*
 * Acknowledge command: parse returns the command text's bytes in the platform default charset, and
 * unparse ignores its input and always yields "A".
 */
package com.cylabex.ovida.framework;

import org.apache.oro.text.regex.MalformedPatternException;

public class AckCommand
  extends AbstractCommand
{
  public static final String AWK_REGEX = "a|A";

  public static final String PERL5_REGEX = "$" + AWK_REGEX;

  public AckCommand() throws MalformedPatternException
  {
    super( PERL5_REGEX );
  }

  public AckCommand( CpeConfigModel aCpe ) throws MalformedPatternException
  {
    super( PERL5_REGEX, aCpe );
  }

  public byte[] parse( String aCommandStr )
  {
    return aCommandStr.getBytes();
  }

  public String unparse( byte[] aCommandBytes )
  {
    return ("A");
  }
}
