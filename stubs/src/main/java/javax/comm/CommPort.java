/*
 * Stand-in for javax.comm.CommPort of the Java Communications API (not served by any registry
 * here). An open port: two byte streams, a receive timeout and close.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort
{
	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	/**
	 * After this a read with no data returns after about ms milliseconds instead of blocking.
	 */
	public abstract void enableReceiveTimeout(int ms) throws UnsupportedCommOperationException;

	/**
	 * Ends the connection, closes both streams and makes the port free to open again.
	 */
	public abstract void close();
}
