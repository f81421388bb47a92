package com.cylabex.ovida.comms;

/**
 * An <code>AuditException</code> represents a possible exception thrown by
 * implementations of <code>AuditInterface</code>.
 */

public class AuditException extends Exception {


	/**
	 * The text becomes the exception's detail message.
	 */
	public AuditException(String message)
	{
		super(message);
	}
}
