package com.cylabex.ovida.framework;

import org.apache.oro.text.regex.MalformedPatternException;

/**
 * This is the Edgack command for OVIDA, used in the connection initialisation
 * protocol. It takes care of matching and parsing itself. An Edgack exists
 * only to acknowledge an emancipation command has been received and an emancipate
 * deteted.
 */
public class EdgackCommand extends AbstractCommand
{
    /**
     * The awk version of the regular expression.
     */
    public static final String AWK_REGEX = "e|E";

    /**
     * The perl5 version of the regular expression used.
     */
    public static final String PERL5_REGEX = "$" + AWK_REGEX;

    /**
     * Constructs a new Edgack command. No ProtocolEventHandler
     * is associated with this command right now.
     * @throws MalformedPatternException if the specified pattern
     * is malformed.
     */
    public EdgackCommand() throws MalformedPatternException
    {
        // No model is attached; the other constructor supplies one.
        super( PERL5_REGEX );
    }
    
    /**
     * Constructs a new Edgack command. 
     * @param ux100 the cpe model to associate this command with.
     * @throws MalformedPatternException if the specified pattern
     * is malformed.
     */
    public EdgackCommand( CpeConfigModel ux100 ) throws MalformedPatternException
    {
        super( PERL5_REGEX, ux100 );
    }


    /**
     * Returns this Edgack as a byte array.
     * @param data the data to match.
     * @return the Edgack command, as a byte array.
     */
    public byte[] parse( String data )
    {
        // Returns the input unchanged, as bytes in the platform default charset.
        return data.getBytes();
    }

    public String unparse( byte[] bytes )
    {
        // Always "E", whatever bytes are given.
        return "E";
    }

}
