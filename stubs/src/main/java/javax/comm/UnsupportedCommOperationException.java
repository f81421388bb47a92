/*
 * Stand-in for javax.comm.UnsupportedCommOperationException of the Java Communications API (not served by any registry here).
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception
{
	public UnsupportedCommOperationException(String message)
	{
		super(message);
	}
}
