/*
 * Base for commands recognised by a case-insensitive Perl5 regular expression that must match the
 * whole command text, with subclasses turning matching text into bytes. The pattern is compiled
 * once in the constructor. isValid and match run it through one matcher that all command instances
 * share. An optional config model supplies index counts.
 */
package com.cylabex.ovida.framework;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public abstract class AbstractCommand implements Command
{
  private final String regex_;

  private static final PatternCompiler compiler_ = new Perl5Compiler();

  /**
   * This matcher is static and shared, so the result that match reads back is whatever the latest
   * matches call on this object produced.
   */
  private static final PatternMatcher  matcher_  = new Perl5Matcher();

  private final Pattern pattern_;

  private static final int NODE_ID = 1;

  private CpeConfigModel cpeConfigModel_; 

  public AbstractCommand( final String aRegex ) throws MalformedPatternException
  {
    cpeConfigModel_ = null;
    regex_ = aRegex;
    pattern_ = compile( aRegex );
  }

  public AbstractCommand( final String aRegex, CpeConfigModel aCpeConfigModel  ) throws MalformedPatternException
  {
    cpeConfigModel_ = aCpeConfigModel;
    regex_ = aRegex;
    pattern_ = compile( aRegex );
  }
  public abstract byte [] parse( String aCommandStr );

  public Pattern compile( final String aRegex ) throws MalformedPatternException
  {
    return compiler_.compile( aRegex, Perl5Compiler.CASE_INSENSITIVE_MASK );
  }

  public boolean isValid( final String aCommandString )
  {
    return matcher_.matches( aCommandString, pattern_ );
  }

  /**
   * Returns null unless the whole string matches aPattern, which need not be this command's own
   * pattern.
   */
  protected MatchResult match( final String aCommandString, final Pattern aPattern )
  {
    if ( matcher_.matches( aCommandString, aPattern ) )
    {
      return matcher_.getMatch();
    }
    else
    {
      return null;
    }
  }

  protected static PatternMatcher getMatcher()
  {
    return matcher_;
  }


  /**
   * Needs the constructor that takes a model, since the other one leaves the model null; aString
   * must be a decimal int or parseInt throws.
   */
  protected int getIndexCount( String aString )
  {
    return cpeConfigModel_.getIndexCount( Integer.parseInt( aString ) );
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    sb.append(this.getClass().getName());
    sb.append(") ");

    sb.append("regex: ");
    sb.append(regex_);

    sb.append(", compiler: ");
    sb.append(compiler_.toString());

    sb.append(", matcher: ");
    sb.append(matcher_);

    sb.append("");

    return sb.toString();

  }
}
