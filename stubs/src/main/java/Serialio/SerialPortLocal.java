/*
 * Stand-in for Serialio.SerialPortLocal of the SerialPort library (not served by any registry
 * here). Lists the serial ports the user has configured in the system property
 *
 *     serial.ports    comma separated, e.g. -Dserial.ports=tcp:127.0.0.1:7001,tcp:127.0.0.1:7002
 *
 * keeping exactly the names javax.comm.CommPortIdentifier.getPortIdentifier accepts. Unset or
 * empty: no ports.
 */
package Serialio;

import java.util.ArrayList;
import java.util.List;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;

public class SerialPortLocal
{
	public static final String PORTS_PROPERTY = "serial.ports";

	public static String[] getPortList()
	{
		List<String> names = new ArrayList<String>();
		String list = System.getProperty(PORTS_PROPERTY, "");
		String[] items = list.split(",");
		for (int i = 0; i < items.length; i++)
		{
			String name = items[i].trim();
			if (name.length() == 0)
			{
				continue;
			}
			try
			{
				CommPortIdentifier.getPortIdentifier(name);
				names.add(name);
			}
			catch (NoSuchPortException e)
			{
				System.err.println("SerialPortLocal: " + PORTS_PROPERTY + ": " + e.getMessage());
			}
		}
		return names.toArray(new String[names.size()]);
	}
}
