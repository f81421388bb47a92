package com.cylabex.ovida.comms;

/**
*	This exception is thrown by relability layers whenever they have determined that the 
*	data link to a cpe has gone down...
*/
public class DataLinkDownException extends Exception
{

    /**
     * This is a checked exception, so callers must catch or declare it.
     */
    public DataLinkDownException(String message)
    {
		super(message);
    }

}
