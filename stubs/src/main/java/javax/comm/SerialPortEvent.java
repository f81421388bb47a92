/*
 * Stand-in for javax.comm.SerialPortEvent of the Java Communications API (not served by any
 * registry here).
 */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject
{
	/** Bytes have arrived and can be read. */
	public static final int DATA_AVAILABLE = 1;
	/** Carrier detect has changed; see SerialPort.isCD(). */
	public static final int CD = 6;

	private final int eventType_;

	public SerialPortEvent(SerialPort source, int eventType)
	{
		super(source);
		eventType_ = eventType;
	}

	public int getEventType()
	{
		return eventType_;
	}
}
