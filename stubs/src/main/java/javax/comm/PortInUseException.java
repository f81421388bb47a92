/*
 * Stand-in for javax.comm.PortInUseException of the Java Communications API (not served by any registry here).
 */
package javax.comm;

public class PortInUseException extends Exception
{
	public PortInUseException(String message)
	{
		super(message);
	}
}
