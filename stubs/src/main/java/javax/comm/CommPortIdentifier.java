/*
 * Stand-in for javax.comm.CommPortIdentifier of the Java Communications API (not served by any
 * registry here). There is no serial hardware behind it: a port name says where its bytes go,
 * in the form
 *
 *     tcp:<host>:<port>      e.g. tcp:127.0.0.1:7001
 *
 * and opening the port connects a TCP socket there (a CPE or modem emulator listens at that
 * address). A device name such as /dev/E/0401 is a port when the system property
 * javax.comm.port.<name> gives its tcp:<host>:<port> address. Names are configured by the user
 * (the serial.ports system property read by Serialio.SerialPortLocal, or rcs.serialPortList on the
 * server); none is built in.
 */
package javax.comm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class CommPortIdentifier
{
	public static final int PORT_SERIAL = 1;

	private static final String TCP_PREFIX = "tcp:";
	private static final String DEVICE_PREFIX = "javax.comm.port.";
	private static final Map<String, CommPortIdentifier> ports_ = new HashMap<String, CommPortIdentifier>();

	private final String name_;
	private final InetSocketAddress address_;
	private boolean inUse_ = false;

	private CommPortIdentifier(String name, InetSocketAddress address)
	{
		name_ = name;
		address_ = address;
	}

	/**
	 * Registers a port name. A name of another form than tcp:host:port is ignored; asking for
	 * it later gives NoSuchPortException.
	 */
	public static void addPortName(String name, int portType, CommDriver driver)
	{
		try
		{
			getPortIdentifier(name);
		}
		catch (NoSuchPortException e)
		{
			// Reported when the port is asked for.
		}
	}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException
	{
		synchronized (ports_)
		{
			CommPortIdentifier id = ports_.get(name);
			if (id == null)
			{
				id = new CommPortIdentifier(name, toAddress(name));
				ports_.put(name, id);
			}
			return id;
		}
	}

	private static InetSocketAddress toAddress(String name) throws NoSuchPortException
	{
		String address = (name == null) ? null : System.getProperty(DEVICE_PREFIX + name);
		if (address != null && address.startsWith(TCP_PREFIX))
		{
			return toAddress(address);
		}
		int colon = (name == null) ? -1 : name.lastIndexOf(':');
		if (name != null && name.startsWith(TCP_PREFIX) && colon > TCP_PREFIX.length())
		{
			try
			{
				int port = Integer.parseInt(name.substring(colon + 1));
				if (port > 0 && port < 65536)
				{
					return InetSocketAddress.createUnresolved(name.substring(TCP_PREFIX.length(), colon), port);
				}
			}
			catch (NumberFormatException e)
			{
				// falls through to the exception below
			}
		}
		throw new NoSuchPortException("No such port: " + name + " (port names have the form tcp:<host>:<port>)");
	}

	/**
	 * Connects to the port's address. Refused while the port is open here, or when nothing
	 * accepts the connection within timeoutMs.
	 */
	public CommPort open(String owner, int timeoutMs) throws PortInUseException
	{
		synchronized (this)
		{
			if (inUse_)
			{
				throw new PortInUseException(name_ + " is already in use");
			}
			inUse_ = true;
		}
		Socket socket = new Socket();
		try
		{
			socket.connect(new InetSocketAddress(address_.getHostString(), address_.getPort()), timeoutMs);
			socket.setTcpNoDelay(true);
			return new TcpSerialPort(this, name_, socket);
		}
		catch (IOException e)
		{
			try { socket.close(); } catch (IOException ce) { }
			release();
			throw new PortInUseException(name_ + " cannot be opened: " + e.getMessage());
		}
	}

	synchronized void release()
	{
		inUse_ = false;
	}
}
