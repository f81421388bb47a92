package com.cylabex.ovida.framework;

/**
 * This class defines an exception that occurres when the application fails
 *to retrieve a default save file.
 *
 */
public class NoDefaultSaveFileException
    extends Exception
{
    /**
     * This is the only constructor, so every instance carries a message.
     */
    public NoDefaultSaveFileException( String message )
    {
        super( message );
    }
}
