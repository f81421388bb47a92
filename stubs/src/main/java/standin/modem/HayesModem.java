/*
 * Stands in for a Hayes-compatible modem on a serial port. Its serial
 * side (the DTE) is a loopback TCP port that the javax.comm stand-in's port name tcp:<host>:<port>
 * reaches; the telephone line is a TCP connection too. In command mode it answers AT command lines
 * (echo, the init strings, speed limits AT+MS, speaker, registers S0, reset, hang-up) with OK or
 * ERROR; ATD dials: a number of its settings connects to the address the settings give (the
 * stand-in device's serial line, or another modem's answer port) and answers CONNECT <speed>, an
 * engaged number BUSY, any other NO CARRIER. Once connected it passes bytes both ways until the
 * serial side closes (over TCP a DTR drop cannot be seen, so the port closing is the hang-up), the
 * far end hangs up (NO CARRIER), or +++ and ATH. With an answer port it also takes incoming calls:
 * RING, and CONNECT after the rings of register S0.
 *
 * Start: java -cp <classes> standin.modem.HayesModem [settings file] [key=value ...]
 * The settings file (default stubs/modem.properties) names the ports, numbers and speed; key=value
 * arguments override its keys (e.g. port=7103 answer.port=7104).
 */
package standin.modem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class HayesModem {

	public static final String DEFAULT_SETTINGS = "stubs/modem.properties";

	/** The silence before and after +++ that makes it an escape rather than data. */
	private static final long GUARD_MS = 1000;

	private final Properties settings_;

	private final ServerSocket dte_;

	private final ServerSocket answer_;

	private final int lineSpeed_;

	/** The serial side now connected, or null. */
	private volatile Port port_;

	public HayesModem(Properties settings) throws IOException {
		settings_ = settings;
		lineSpeed_ = Integer.parseInt(settings.getProperty("speed", "33600").trim());
		dte_ = listen(settings.getProperty("port"));
		answer_ = settings.getProperty("answer.port", "").trim().isEmpty() ? null : listen(settings.getProperty("answer.port"));
		log("serial side on TCP 127.0.0.1:" + getPort() + (answer_ == null ? "" : "; answers calls on TCP 127.0.0.1:" + getAnswerPort()));
	}

	private static ServerSocket listen(String port) throws IOException {
		ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port.trim())));
		return server;
	}

	public int getPort() {
		return dte_.getLocalPort();
	}

	public int getAnswerPort() {
		return answer_ == null ? -1 : answer_.getLocalPort();
	}

	public void start() {
		thread("serial side", this::acceptSerial);
		if (answer_ != null) {
			thread("answer", this::acceptCalls);
		}
	}

	/** Switched off: closes its ports, the serial side and any call. */
	public void close() throws IOException {
		dte_.close();
		if (answer_ != null) {
			answer_.close();
		}
		Port port = port_;
		if (port != null) {
			port.close();
		}
	}

	private static void thread(String name, Runnable body) {
		Thread t = new Thread(body, "HayesModem " + name);
		t.setDaemon(true);
		t.start();
	}

	/** One serial connection at a time; a second open of the port is dropped at once. */
	private void acceptSerial() {
		while (!dte_.isClosed()) {
			try {
				Socket s = dte_.accept();
				if (port_ != null) {
					s.close();
					continue;
				}
				s.setTcpNoDelay(true);
				Port port = new Port(s);
				port_ = port;
				thread("port", () -> {
					port.run();
					port_ = null;
				});
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** An incoming call rings on the serial side; without a free serial side it is not answered. */
	private void acceptCalls() {
		while (!answer_.isClosed()) {
			try {
				Socket call = answer_.accept();
				Port port = port_;
				if (port == null || !port.ring(call)) {
					call.close();
				}
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** The modem's state while a serial side is connected: command or data mode, and the call. */
	private class Port {

		private final Socket socket_;

		private final OutputStream out_;

		private final StringBuilder line_ = new StringBuilder();

		private boolean echo_ = true;

		private int minRate_, maxRate_, rings_;

		/** The call in progress (data mode while online_) or ringing, or null. */
		private Socket call_;

		private boolean online_, ringing_;

		private long lastData_;

		Port(Socket socket) throws IOException {
			socket_ = socket;
			out_ = socket.getOutputStream();
			reset();
		}

		private void reset() {
			echo_ = true;
			minRate_ = 300;
			maxRate_ = lineSpeed_;
			rings_ = Integer.parseInt(settings_.getProperty("rings", "1").trim());
		}

		/** Reads the serial side until it closes, then hangs up. */
		void run() {
			log("serial side opened");
			byte[] buf = new byte[1024];
			try {
				InputStream in = socket_.getInputStream();
				for (int n; (n = in.read(buf)) >= 0; ) {
					received(Arrays.copyOf(buf, n));
				}
			} catch (IOException e) {
				// closed
			}
			log("serial side closed: hang-up");
			close();
		}

		private synchronized void received(byte[] bytes) throws IOException {
			long now = System.currentTimeMillis();
			if (online_) {
				if ("+++".equals(new String(bytes, StandardCharsets.ISO_8859_1)) && now - lastData_ >= GUARD_MS) {
					online_ = false;
					reply("OK");
				} else {
					try {
						call_.getOutputStream().write(bytes);
					} catch (IOException e) {
						// the far end has gone; relay() reports NO CARRIER
					}
					lastData_ = now;
				}
				return;
			}
			if (echo_) {
				out_.write(bytes);
			}
			for (byte b : bytes) {
				if (b == '\r') {
					String command = line_.toString().trim().toUpperCase();
					line_.setLength(0);
					if (command.startsWith("AT")) {
						execute(command.substring(2));
					}
				} else if (b != '\n') {
					line_.append((char) (b & 0xFF));
				}
			}
		}

		/** Runs the commands of one AT line in order; the first it cannot take gives ERROR. */
		private void execute(String commands) throws IOException {
			log("AT" + commands);
			int i = 0;
			while (i < commands.length()) {
				char c = commands.charAt(i++);
				int start = i;
				while (i < commands.length() && Character.isDigit(commands.charAt(i))) {
					i++;
				}
				int value = i > start ? Integer.parseInt(commands.substring(start, i)) : 0;
				switch (c) {
				case ' ':
					break;
				case 'D':
					dial(commands.substring(start));
					return;
				case '+':
					if (!commands.startsWith("MS=", start) || !speeds(commands.substring(start + 3))) {
						reply("ERROR");
						return;
					}
					i = commands.length();
					break;
				case '&':
					if (i < commands.length() && commands.charAt(i) == 'F') {
						reset();
					}
					for (i++; i < commands.length() && Character.isDigit(commands.charAt(i)); i++) {
					}
					break;
				case 'E':
					echo_ = value != 0;
					break;
				case 'Z':
					reset();
					break;
				case 'H':
					hangUp();
					break;
				case 'A':
					if (!answer()) {
						reply("NO CARRIER");
					}
					return;
				case 'O':
					if (call_ == null || ringing_) {
						reply("NO CARRIER");
					} else {
						online_ = true;
						reply("CONNECT " + rate());
					}
					return;
				case 'S':
					if (i < commands.length() && commands.charAt(i) == '=') {
						start = ++i;
						while (i < commands.length() && Character.isDigit(commands.charAt(i))) {
							i++;
						}
						if (value == 0 && i > start) {
							rings_ = Integer.parseInt(commands.substring(start, i));
						}
					} else if (i < commands.length() && commands.charAt(i) == '?') {
						i++;
					}
					break;
				default:
					if (!Character.isLetter(c)) {
						reply("ERROR");
						return;
					}
					// V, Q, L, M, X and the like: accepted, nothing to do on a TCP line
					break;
				}
			}
			reply("OK");
		}

		/** AT+MS=<carrier>,<automode>,<min rate>,<max rate>: the limits a call may connect at. */
		private boolean speeds(String args) {
			String[] fields = args.split(",", -1);
			try {
				if (fields.length > 2 && !fields[2].trim().isEmpty()) {
					minRate_ = Integer.parseInt(fields[2].trim());
				}
				if (fields.length > 3 && !fields[3].trim().isEmpty()) {
					maxRate_ = Integer.parseInt(fields[3].trim());
				}
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}

		private int rate() {
			return Math.min(maxRate_, lineSpeed_);
		}

		/** ATD[T|P]<number>: the digits of the number choose what the line does. */
		private void dial(String dialString) throws IOException {
			String number = dialString.replaceAll("[^0-9*#]", "");
			List<String> busy = Arrays.asList(settings_.getProperty("busy", "").split("[,\\s]+"));
			String target = settings_.getProperty("number." + number);
			log("dialling " + number);
			if (call_ != null) {
				reply("ERROR");
			} else if (busy.contains(number)) {
				reply("BUSY");
			} else if (target == null || rate() < minRate_) {
				reply("NO CARRIER");
			} else {
				Socket call = new Socket();
				try {
					int colon = target.lastIndexOf(':');
					call.connect(new InetSocketAddress(target.substring(0, colon).trim(),
							Integer.parseInt(target.substring(colon + 1).trim())), 5000);
					call.setTcpNoDelay(true);
				} catch (IOException | RuntimeException e) {
					call.close();
					reply("NO CARRIER");
					return;
				}
				connected(call);
			}
		}

		/** An incoming call: RING, and answered at once when register S0 is not 0. */
		synchronized boolean ring(Socket call) throws IOException {
			if (call_ != null) {
				return false;
			}
			call_ = call;
			ringing_ = true;
			for (int i = 0; i < Math.max(rings_, 1); i++) {
				reply("RING");
			}
			if (rings_ > 0) {
				answer();
			}
			return true;
		}

		private boolean answer() throws IOException {
			if (call_ == null || !ringing_) {
				return false;
			}
			ringing_ = false;
			connected(call_);
			return true;
		}

		private void connected(Socket call) throws IOException {
			call_ = call;
			online_ = true;
			lastData_ = System.currentTimeMillis();
			reply("CONNECT " + rate());
			log("connected at " + rate());
			thread("line", () -> relay(call));
		}

		/** Passes what the far end sends to the serial side, while in data mode. */
		private void relay(Socket call) {
			byte[] buf = new byte[1024];
			try {
				InputStream in = call.getInputStream();
				for (int n; (n = in.read(buf)) >= 0; ) {
					synchronized (this) {
						if (online_ && call == call_) {
							out_.write(buf, 0, n);
						}
					}
				}
			} catch (IOException e) {
				// hung up
			}
			synchronized (this) {
				if (call == call_) {
					log("far end hung up");
					hangUp();
					try {
						reply("NO CARRIER");
					} catch (IOException e) {
						// serial side gone too
					}
				}
			}
		}

		private synchronized void hangUp() {
			if (call_ != null) {
				try {
					call_.close();
				} catch (IOException e) {
					// gone already
				}
				call_ = null;
			}
			online_ = false;
			ringing_ = false;
		}

		private void reply(String text) throws IOException {
			out_.write(("\r\n" + text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out_.flush();
		}

		synchronized void close() {
			hangUp();
			try {
				socket_.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	static void log(String text) {
		System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " HayesModem: " + text);
	}

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		String file = args.length > 0 && !args[0].contains("=") ? args[0] : DEFAULT_SETTINGS;
		try (InputStream in = new FileInputStream(new File(file))) {
			settings.load(in);
		}
		for (String arg : args) {
			int eq = arg.indexOf('=');
			if (eq > 0) {
				settings.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
			}
		}
		new HayesModem(settings).start();
		Thread.currentThread().join();
	}
}
