/*
 * A command-line bridge between two serial ports: bytes arriving on either port are printed as hex
 * and written to the other port. main reads the port names from -m (modem) and -c (CPE),
 * initialises logging from logmanager.properties and builds the bridge. The constructor opens both
 * ports at 115200, gives each port a Notifier wrapping the other port's handler, and raises DTR
 * and RTS on the modem. Setup failures are logged, not thrown.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommsDataInEventListener;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.V24CommsDeviceHandler;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;

public class PstnToV24PassThrough
{

    public PstnToV24PassThrough(String modemPort, String socCpePort)
    {
        try
        {
            V24CommsDeviceHandler modem = new V24CommsDeviceHandler(modemPort, 115200, null);
            V24CommsDeviceHandler cpe = new V24CommsDeviceHandler(socCpePort, 115200, null);

            // The listeners are crossed: onNotify wraps the CPE handler and is installed on the
            // modem, so modem data goes to the CPE port. The name printed with each frame is that
            // of the port it is sent to.
            Notifier onNotify = new Notifier(cpe,socCpePort);
            Notifier onNotify2 = new Notifier(modem,modemPort);

            modem.setCommsDataInEventListener(onNotify);
            cpe.setCommsDataInEventListener(onNotify2);

            modem.getSerialPort().setDTR(true);
            modem.getSerialPort().setRTS(true);

        }
        catch (Exception e)
        {
            LogManager.error("comms setup failed", e);
        }
    }

    public static void main(String[] args)
    {
        // arg checking
        String modemPort = null;
        String socPort = null;

        // Any argument starting with -m or -c matches, and ++i takes the next argument as the port
        // name, so each flag must be followed by a value.
        for (int i = 0; i < args.length; i++)
        {
            String arg = args[i];
            if (arg.startsWith("-m"))
            {
                modemPort = new String(args[++i]);
                System.out.println("Modem port is: " + modemPort);
            }
            if (arg.startsWith("-c"))
            {
                socPort = new String(args[++i]);
                System.out.println("CPE port is: " + socPort);
            }
        }

        // A missing port is only reported on the console; the program continues and passes null to
        // the constructor, where the failure is logged.
        if (socPort == null)
        {
            System.out.println("Failed to set CPE Port");
        }
        if (modemPort == null)
        {
            System.out.println("Failed to set Modem port");
        }

        ConfigurationManager cm = ConfigurationManager.getInstance();

        try
        {
            LogManager.initialise(cm.load("logmanager.properties"));
        }
        catch (Exception e)
        {
            System.out.println("Failed to start Logmanager");
        }

        PstnToV24PassThrough passthrough = new PstnToV24PassThrough(modemPort, socPort);

    }

    class Notifier implements CommsDataInEventListener
    {
        V24CommsDeviceHandler handler;
        String name;

        /**
         * Returns true only when the frame was written to the other port; a CommsFailedException
         * is printed and false is returned.
         */
        public boolean processFrame(byte[] buffer)
        {
            System.out.print(name);
            System.out.println(" Received: " + ByteArrayUtils.toHexString(buffer));
            boolean result = false;
            try
            {
                handler.sendFrame(buffer);
                result = true;
            }
            catch (CommsFailedException e)
            {
                e.printStackTrace();
            }

            return result;

        }

        public Notifier(V24CommsDeviceHandler handler, String name)
        {
            this.handler = handler;
            this.name = name;
        }

    }
}
