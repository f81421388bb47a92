/*
 * Stream with a fixed token layout. The constructor lets Stream take the array, then throws
 * StreamException unless its length equals Stream.CLS_TOKEN_COUNT. The index constants name token
 * positions, and getName returns the token at NAME.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.util.Utilities;

public class ClsStream
    extends Stream
{
  public static final int HEADER = 0;

  public static final int COUNTER_INDEX = 2;

  public static final int INSTANCES = 3;

  public static final int TRIGGER_VALUE = 4;

  public static final int STREAM_INDEX = 5;

  public static final int NAME = 6;

  public ClsStream( String[] aStreamValueArray ) throws Stream.StreamException
  {
    super( aStreamValueArray );
    
    if ( aStreamValueArray.length != Stream.CLS_TOKEN_COUNT )
    {
      throw new Stream.StreamException( "Wrong number of tokens; expected 7, but received " + aStreamValueArray.length +
          ", for the stream: " + Utilities.stringArrayToString( aStreamValueArray ) );
    }
  }

  public String getName()
  {
    return stream[NAME];
  }
}
