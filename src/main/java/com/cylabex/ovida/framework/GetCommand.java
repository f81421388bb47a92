package com.cylabex.ovida.framework;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;

/**
 * This is the 'Get' command, which can be issued from either end of the
 * comms channel, both by ovida and the CPE. It's a dynamic length, optionally
 *  appended byte/string command which requests a certain amount of data 
 * records from either end. However, in the absence of any optional data,
 * it will always match itself.
 *
 */
public class GetCommand extends AbstractCommand
{
    /**
     * The AWK version of this regex.
     */
    public static final String AWK_REGEX = "g|G(\\s\\d{1,5})+";

    /**
     * The Perl5 version of this regex.
     */
    public static final String PERL5_REGEX = "$g|G( \\d{1,5}){1,}";

    private ResourceBundle errorBundle_ = Localiser.getBundle(Localiser.ERROR_BUNDLE);

    /**
     * Constructs a new GetCommand without a cpe model.
     * @throws MalformedPatternException if the specified regex string is malformed.
     */
    public GetCommand() throws MalformedPatternException
    {
        super( PERL5_REGEX );
    }

    /**
     * Constructs a new GetCommand, associating it with the specified
     * cpe model.
     * @param ux100 the ux100 to associate this command with.
     * @throws MalformedPatternException if the specified regex string is malformed.
     */
    public GetCommand( CpeConfigModel ux100 ) throws MalformedPatternException
    {
        super( PERL5_REGEX, ux100 );
    }

	/**
	 * Converts each space separated number in the command to an unsigned
	 * two byte value and joins them.
	 * @param command the space separated numbers.
	 * @return byte[] the joined bytes, or null if there were no numbers.
	 */
	private static byte[] getBytes( String command )
	{
		// Each space-separated token becomes two bytes, so "1 300" gives four bytes. With no
		// tokens, the result stays null.
		StringTokenizer st = new StringTokenizer( command, " " );
		byte[] bytes = null;
		
		while( st.hasMoreTokens() )
		{
			String content = st.nextToken();
			
			bytes = ByteArrayUtils.appendBytes( bytes, ByteArrayUtils.convertIntToUnsignedTwoByteArray( content ) ); 
		}
		
		return bytes;
	}
	
	/**
	 * Prefixes the converted numbers of the command with the initiator.
	 * @param initiatorIndex the leading command character.
	 * @param command the space separated numbers.
	 * @return byte[]
	 */
	private static byte[] getBytes( String initiatorIndex, String command )
	{
		// The initiator is encoded with the platform default charset and placed before the
		// numbers.
		return ByteArrayUtils.appendBytes( initiatorIndex.getBytes(), getBytes( command ) );
	}
	
    /**
     * Parses the String representation, converting it to a G command, along with
     * any record indexes.
     @param data a String representation of the Get command.
     @return the byte[] representation of this command.
     */
    public byte[] parse( String data )
    {	
        // Compiled on every call. Group 1 captures the text after the leading g or G, which is
        // then split into numbers.
        String getString = "$g|G([0-9(?=\\s)]*)";
        Pattern pattern = null;

        try {
            pattern = compile( getString );
        }
        catch (MalformedPatternException e) {
        	LogManager.error( "Bad regex pattern in Get Command parsing", e );
        }

        PatternMatcherInput pmi     = new PatternMatcherInput( data );
        PatternMatcher      matcher = AbstractCommand.getMatcher();

        if( matcher.contains( pmi, pattern ) )
        {
            MatchResult mr          = matcher.getMatch();
            int         numGroups   = mr.groups();
            String getValue = mr.group( 1 ); // we omit the 0-th group
            String restOfData = mr.group( 2 );


            // The output always starts with "G", even when the input used lowercase g.
            return getBytes( "G", getValue );
        }
        else
        {
            LogManager.error( toString() +
                                             "Something about the command " +
                                             "resulted in the match not " +
                                             "having any results; the command" +
                                             " was: " + data );
        }

        // Null means no match, and callers must handle it.
        return null;
    }

    public String unparse( byte[] bytes ) {
        // Always reports the error and then throws; Get commands are only sent, never decoded.
        ErrorManager.sendError( ErrorManager.UNPARSE_GET_COMMAND_ERROR );
        throw new RuntimeException(
                "Ovida should *never* receive get commands from the cpe." );
    }

}
