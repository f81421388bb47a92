/*
 * Stand-in for javax.comm.SerialPortEventListener of the Java Communications API (not served by
 * any registry here).
 */
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener
{
	public void serialEvent(SerialPortEvent event);
}
