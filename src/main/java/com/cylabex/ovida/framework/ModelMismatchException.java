package com.cylabex.ovida.framework;

/**
 * An exception which represents, in some way, a mismatch between two models.
 *This should be fairly generic; for example, could represent a mismatch by
 * two models displaying two different components in the UI.
 *
 */
public class ModelMismatchException extends Exception 
{

	/**
	 * Constructs a new exception without a detail message.
	 */
	public ModelMismatchException() 
	{
		// getMessage() returns null for exceptions built with this constructor.
		super();
	}

	/**
	 * @param message the detail message.
	 */
	public ModelMismatchException( String message ) 
	{
		super( message );
	}
}
