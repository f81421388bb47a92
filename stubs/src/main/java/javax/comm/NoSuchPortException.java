/*
 * Stand-in for javax.comm.NoSuchPortException of the Java Communications API (not served by any registry here).
 */
package javax.comm;

public class NoSuchPortException extends Exception
{
	public NoSuchPortException(String message)
	{
		super(message);
	}
}
