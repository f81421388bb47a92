/*
 * Stands in for the exchange (the CPE) that the program configures: the stand-in device, reached
 * over UDP on the loopback address, and on its serial line (SerialLine, setting
 * serial.port) through the javax.comm stand-in or the stand-in modem. It answers the link set-up, the login with
 * the password of its settings, database gets and sets on a node table built from the model and
 * instance files the program ships, and debug commands.
 *
 * Start: java -cp <classes> standin.device.CpeDevice [settings file] [port]
 * The settings file (default stubs/device.properties) names the port, the password, the model and
 * instance files (relative to the settings file) and the timers; a port argument overrides its port.
 */
package standin.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class CpeDevice implements LinkLayer.Listener {

	public static final String DEFAULT_SETTINGS = "stubs/device.properties";

	private final DatagramSocket socket_;

	private final LinkLayer link_;

	private final Session session_;

	private final Database database_;

	private final DebugCommands debug_;

	private final FlashDownload flash_;

	/** Its configuration database and the clock its date and time nodes follow. */
	private final NodeTable table_;

	private final Clock clock_;

	/** The router behind it (TEI 5) with its IP module's web server on logical channels. */
	private final Router router_;

	/** Its IP module's software update pages. */
	private final AimUpdate aim_;

	/** Its diagnostics and maintenance: hardware, calls, memory, counters, resets, T1 line, router module. */
	private final Diagnostics diagnostics_;

	private final Thread receiver_, ticker_;

	/** The serial port (setting serial.port), or null without one. */
	private final SerialLine serial_;

	private volatile boolean closed_ = false;

	/**
	 * @param settings the device's settings (see stubs/device.properties)
	 * @param baseDir the directory the model and instance paths are relative to
	 */
	public CpeDevice(Properties settings, File baseDir) throws Exception {
		String instance = settings.getProperty("instance");
		NodeTable table = new NodeTable(new File(baseDir, settings.getProperty("model")),
				instance == null ? null : new File(baseDir, instance), settings);
		socket_ = new DatagramSocket(new InetSocketAddress(
				InetAddress.getByName(settings.getProperty("address", "127.0.0.1")),
				Integer.parseInt(settings.getProperty("port", "0"))));
		link_ = new LinkLayer(socket_, number(settings, "window"), number(settings, "t200"),
				number(settings, "n200"), this);
		session_ = new Session(link_, settings.getProperty("password") + "|" + settings.getProperty("password2", ""), number(settings, "batch"),
				1000L * number(settings, "keepalive"));
		session_.setRacePasswords(settings.getProperty("race.password.high"), settings.getProperty("race.password.low"));
		database_ = new Database(link_, table);
		debug_ = new DebugCommands(link_);
		flash_ = new FlashDownload(link_, session_, settings);
		table_ = table;
		clock_ = new Clock(table);
		serial_ = SerialLine.open(link_, settings.getProperty("serial.port"));
		router_ = new Router(link_, settings, baseDir);
		aim_ = new AimUpdate(router_.web(), settings);
		diagnostics_ = new Diagnostics(link_, table, settings);
		receiver_ = new Thread(link_, "CpeDevice receiver");
		ticker_ = new Thread(this::tick, "CpeDevice timers");
		log("node table of " + table.size() + " leaves; listening on UDP "
				+ socket_.getLocalAddress().getHostAddress() + ":" + getPort());
	}

	private static int number(Properties settings, String key) {
		return Integer.parseInt(settings.getProperty(key).trim());
	}

	/** Reads a settings file. */
	public static Properties settings(File file) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		}
		return settings;
	}

	public void start() {
		receiver_.start();
		ticker_.start();
		if (serial_ != null) {
			serial_.start();
		}
	}

	public int getPort() {
		return socket_.getLocalPort();
	}

	/** The TCP port of the serial line, or -1 without one. */
	public int getSerialPort() {
		return serial_ == null ? -1 : serial_.getPort();
	}

	/** Its flash: the images the program downloaded and the resets it applied. */
	public FlashDownload flash() {
		return flash_;
	}

	/** The router behind it: its settings and restarts. */
	public Router router() {
		return router_;
	}

	/** The SICOFI coefficients the program programmed. */
	public Sicofi sicofi() {
		return debug_.sicofi_;
	}

	/** Its IP module's software, as updated through the module's web pages. */
	public AimUpdate aim() {
		return aim_;
	}

	/** A value of its configuration database, e.g. a voice box setting, or null without that leaf. */
	public String value(int node, int... indices) {
		List<NodeTable.Leaf> leaves = table_.get(node, indices);
		return leaves.size() == 1 && leaves.get(0).node_ == node ? leaves.get(0).value_ : null;
	}

	public boolean isLoggedIn() {
		return session_.isLoggedIn();
	}

	/** Stops answering at once, as a device that is switched off or unplugged. */
	public void close() throws InterruptedException {
		closed_ = true;
		socket_.close();
		if (serial_ != null) {
			serial_.close();
		}
		receiver_.join();
		ticker_.join();
	}

	private void tick() {
		while (!closed_) {
			long now = System.currentTimeMillis();
			link_.tick(now);
			flash_.tick(now);
			clock_.tick(now);
			session_.tick(now);
			router_.tick(now, session_.isLoggedIn());
			diagnostics_.tick(now);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void frameReceived(int tei, int pd, boolean aggregated, byte[] payload) {
		if (aggregated) {
			session_.aggregatedFrameReceived(tei);
			for (byte[] item : LinkLayer.items(payload)) {
				dispatch(tei, pd, item);
			}
		} else {
			dispatch(tei, pd, payload);
		}
	}

	private void dispatch(int tei, int pd, byte[] frame) {
		if (session_.isLoggedIn() && pd == Database.PD && diagnostics_.databaseReceived(tei, frame)) {
			return; // the router module's ISDN call log
		}
		if (session_.isLoggedIn() && pd == AimCommandLine.PD && diagnostics_.lcsReceived(frame)) {
			return; // the IP module's command line
		}
		if (session_.isLoggedIn() && router_.received(tei, pd, frame)) {
			return; // the router's database, logical channels and presence
		}
		switch (pd) {
		case Session.PD:
			session_.received(tei, frame);
			break;
		case Database.PD:
			if (session_.isLoggedIn()) {
				database_.received(tei, frame);
			}
			break;
		case 2:
		case DebugCommands.PD:
			if (session_.isLoggedIn() && !diagnostics_.debugReceived(frame)) {
				debug_.received(tei, frame);
			}
			break;
		case FlashDownload.PD:
			if (session_.isLoggedIn()) {
				flash_.received(tei, frame);
			}
			break;
		case Diagnostics.CROSS_POINT_PD:
			if (session_.isLoggedIn()) {
				diagnostics_.crossPointReceived(tei, frame);
			}
			break;
		default:
			log("frame for PD " + pd + " ignored");
			break;
		}
	}

	public void linkReset() {
		log("link set up (SABME)");
		session_.linkReset();
	}

	public void linkLost() {
		session_.linkLost();
	}

	static void log(String text) {
		System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " CpeDevice: " + text);
	}

	public static void main(String[] args) throws Exception {
		File file = new File(DEFAULT_SETTINGS);
		String port = null;
		for (String arg : args) {
			if (arg.matches("\\d+")) {
				port = arg;
			} else {
				file = new File(arg);
			}
		}
		Properties settings = settings(file);
		if (port != null) {
			settings.setProperty("port", port);
		}
		new CpeDevice(settings, file.getAbsoluteFile().getParentFile()).start();
	}
}
