/*
 * Stands in for the ISDN driver program (the CAPI process) that IsdnCommsDeviceHandler starts as
 * "<command> <javaPort> <driverPort>". It binds UDP driverPort on all
 * addresses, reports "OK" with its adapter details to 127.0.0.1:javaPort, and then answers the
 * program's commands: "C <number>" calls the number (COK; an engaged number gives the error
 * E 0x3491, user busy, and any number its settings do not know E 0x3483, no route to
 * destination), "P <frame>" passes one L2 frame to the called exchange (POK), "D" clears the call
 * (DOK) and ends, "S" ends (SOK). Frames the exchange sends come back bare. The call's B channel
 * is a UDP exchange with the stand-in device's UDP port, which carries the same bare frames. It
 * also ends when the program that started it has gone. The program never reads its output, so it
 * logs only to the file its settings name.
 *
 * Start (as the program does): stubs/isdn-driver.sh <javaPort> <driverPort>, or
 * java -cp <classes> standin.isdn.IsdnDriver <settings file> <javaPort> <driverPort>
 */
package standin.isdn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

public class IsdnDriver {

	private static final String DETAILS = "OK CAPI_VERSION=2.0 CAPI_MANUFACTURER=AVM-GmbH TRANSPARENT=YES";

	private final Properties settings_;

	private final DatagramSocket socket_;

	private final InetSocketAddress program_;

	private final PrintWriter log_;

	/** The B channel of the call in progress, or null. */
	private volatile DatagramSocket channel_;

	public IsdnDriver(Properties settings, int javaPort, int driverPort) throws IOException {
		settings_ = settings;
		String log = settings.getProperty("log", "").trim();
		log_ = log.isEmpty() ? null : new PrintWriter(new FileWriter(log, true), true);
		socket_ = new DatagramSocket(driverPort);
		program_ = new InetSocketAddress(InetAddress.getLoopbackAddress(), javaPort);
	}

	/** Reports ready, then answers commands until D or S, or until the program that started it has gone. */
	public void run() throws IOException {
		ProcessHandle.current().parent().ifPresent(program -> program.onExit().thenRun(() -> {
			log("the program has gone");
			System.exit(0);
		}));
		log("driver on UDP port " + socket_.getLocalPort() + " for the program's port " + program_.getPort());
		send(DETAILS.getBytes(StandardCharsets.US_ASCII));
		byte[] buf = new byte[620];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			socket_.receive(packet);
			byte[] data = Arrays.copyOf(buf, packet.getLength());
			if (data.length == 0) {
				continue;
			}
			switch (data[0]) {
			case 'C':
				call(new String(data, 1, data.length - 1, StandardCharsets.US_ASCII).trim());
				break;
			case 'P':
				DatagramSocket channel = channel_;
				try {
					if (channel != null) {
						channel.send(new DatagramPacket(data, 1, data.length - 1));
					}
				} catch (IOException e) {
					log("frame not sent: " + e);
				}
				reply("POK");
				break;
			case 'D':
				clear();
				reply("DOK");
				return;
			case 'S':
				clear();
				reply("SOK");
				return;
			default:
				log("unknown command " + (char) data[0]);
				break;
			}
		}
	}

	private void call(String number) throws IOException {
		log("call " + number);
		String busy = " " + settings_.getProperty("busy", "").replace(',', ' ') + " ";
		String target = settings_.getProperty("number." + number);
		if (busy.contains(" " + number + " ")) {
			reply("E 0x3491");
		} else if (target == null || channel_ != null) {
			reply("E 0x3483");
		} else {
			int colon = target.lastIndexOf(':');
			DatagramSocket channel = new DatagramSocket();
			channel.connect(new InetSocketAddress(target.substring(0, colon).trim(),
					Integer.parseInt(target.substring(colon + 1).trim())));
			channel_ = channel;
			Thread relay = new Thread(() -> relay(channel), "IsdnDriver B channel");
			relay.setDaemon(true);
			relay.start();
			reply("COK");
		}
	}

	/** Frames from the exchange go to the program bare. */
	private void relay(DatagramSocket channel) {
		byte[] buf = new byte[620];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				channel.receive(packet);
				send(Arrays.copyOf(buf, packet.getLength()));
			}
		} catch (IOException e) {
			// call cleared
		}
	}

	private void clear() {
		DatagramSocket channel = channel_;
		channel_ = null;
		if (channel != null) {
			channel.close();
		}
	}

	private void reply(String text) throws IOException {
		log(text);
		send(text.getBytes(StandardCharsets.US_ASCII));
	}

	private void send(byte[] data) throws IOException {
		socket_.send(new DatagramPacket(data, data.length, program_));
	}

	private void log(String text) {
		if (log_ != null) {
			log_.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " IsdnDriver: " + text);
		}
	}

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(new File(args[0]))) {
			settings.load(in);
		}
		new IsdnDriver(settings, Integer.parseInt(args[1]), Integer.parseInt(args[2])).run();
		System.exit(0);
	}
}
