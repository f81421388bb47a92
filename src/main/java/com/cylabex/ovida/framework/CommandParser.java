/*
 * Turns command lines into byte arrays and back, choosing the handler by the first character.
 * Commands come either from a file, one per non-empty line, or from an array. Each is looked up by
 * its upper-cased first letter in a table of five handlers, checked against that handler's
 * pattern, then parsed. unparse reverses this, using the first byte as the key.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.logging.LogManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.oro.text.regex.MalformedPatternException;

public class CommandParser
{
  private String filename_;

  private final Hashtable commandTable = new Hashtable();

  public CommandParser()
  {
    
    // If a handler's pattern fails to compile, the error is only logged and the later letters are
    // not added, so lookups for them throw CommandNotFoundException.
    try
    {
      commandTable.put( "P", new SwapCommand() );
      commandTable.put( "A", new AckCommand() );
      commandTable.put( "G", new GetCommand() );
      commandTable.put( "E", new EdgackCommand() );
      commandTable.put( "S", new SetCommand() );
      
    }
    catch ( MalformedPatternException exception )
    {
      LogManager.fatal( "CommandParser.static: ", exception );
    }
  }

  public CommandParser( CpeConfigModel aCpe )
  {
    
    try
    {
      commandTable.put( "P", new SwapCommand(aCpe) );
      commandTable.put( "A", new AckCommand(aCpe) );
      commandTable.put( "G", new GetCommand(aCpe) );
      commandTable.put( "E", new EdgackCommand(aCpe) );
      commandTable.put( "S", new SetCommand(aCpe) );
      
    }
    catch ( MalformedPatternException exception )
    {
      LogManager.fatal( "CommandParser.static: ", exception );
    }
  }

  /**
   * Goes through the no-model constructor, so the handlers built here have no config model.
   */
  public CommandParser( final String filename )
  {
    this();
    filename_ = filename;
  }

  public void setFilename( final String filename )
  {
    filename_ = filename;
  }

  private static String[] convertObjectArrayToStringArray( Object[] anObjectArray )
  {
    String[] returnArray = new String[anObjectArray.length];

    for ( int i = 0; i < anObjectArray.length; i++ )
    {
      returnArray[i] = (String) anObjectArray[i];
    }

    return returnArray;
  }

  private static String[] loadCommands( String filename ) throws FileNotFoundException, IOException
  {
    BufferedReader commandReader = null;
    FileReader commandReaderInner = null;
    ArrayList commands = new ArrayList();
    String line;

    commandReaderInner = new FileReader( filename );
    commandReader = new BufferedReader( commandReaderInner );

    // Every non-empty line becomes one command.
    while ( (line = commandReader.readLine()) != null )
    {
      if ( line.length() > 0 )
      {
        commands.add( line );
      }
    }

    commandReader.close();
    commandReaderInner.close();

    return convertObjectArrayToStringArray( commands.toArray() );
  }

  private Command lookup( String commandName ) throws CommandNotFoundException
  {
    // Upper-casing lets "a" and "A" reach the same handler.
    Command command = (Command) commandTable.get( commandName.toUpperCase() );

    if ( command == null )
    {
      throw new CommandNotFoundException(
          "The \"" + commandName + "\" was not found in the command table." );
    }

    return command;
  }

  private byte[][] parseCommands( String[] someCommandStrings )
      throws ParseException, CommandNotFoundException
  {
    byte[][] returnArray = new byte[someCommandStrings.length][];
    StringBuffer stringBuffer;
    String string;
    Command command;

    for ( int i = 0; i < someCommandStrings.length; i++ )
    {
      stringBuffer = new StringBuffer( "" );
      // Only the first character selects the handler; for example, "a..." looks up "A" and reaches
      // AckCommand. An empty string here throws StringIndexOutOfBoundsException.
      stringBuffer.append( someCommandStrings[i].charAt( 0 ) );
      string = new String( stringBuffer.toString() );
      command = lookup( string );

      // The whole string must match the handler's pattern. The first failure throws
      // ParseException, and no results are returned for the batch.
      if ( !command.isValid( someCommandStrings[i] ) )
      {
        throw new ParseException( "There was an error with the command: "
            + someCommandStrings[i] );
      }

      returnArray[i] = command.parse( someCommandStrings[i] );
    }

    return returnArray;
  }

  public byte[][] parseFile( String filename )
      throws FileNotFoundException, IOException, ParseException, CommandNotFoundException
  {
    return parseCommands( loadCommands( filename ) );
  }

  public byte[][] parse( String[] commands ) throws ParseException, CommandNotFoundException
  {
    return parseCommands( commands );
  }

  public String unparse( byte[] bytes ) throws CommandNotFoundException
  {
    // The first byte, cast to char, selects the handler; an empty array throws
    // ArrayIndexOutOfBoundsException.
    return lookup( String.valueOf((char)bytes[0]) ).unparse( bytes );
  }

  /**
   * With the no-argument constructor and no call to setFilename, filename_ is null here.
   */
  public byte[][] parse() throws FileNotFoundException, IOException, ParseException,
      CommandNotFoundException
  {
    return parseFile( filename_ );
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    sb.append(this.getClass().getName());
    sb.append(")");

    return sb.toString();

  }
}
